package com.dj.health;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the failure-path tests: a list's load-more asked again, as the list's retry does, and
 * the exceptions the app's event subscribers threw.
 */
public final class FailureSupport {
    private final List<Throwable> thrown = new ArrayList<>();

    /** Calls the adapter's load-more listener, as the list's retry after a failed load does. */
    public static void loadMore(BaseQuickAdapter<?, ?> adapter) {
        try {
            Field listener = BaseQuickAdapter.class.getDeclaredField("loadMoreListener");
            listener.setAccessible(true);
            ((BaseQuickAdapter.RequestLoadMoreListener) listener.get(adapter)).onLoadMoreRequested();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts collecting what the event subscribers throw; stop with {@link #stop()}. */
    public static FailureSupport subscriberErrors() {
        FailureSupport errors = new FailureSupport();
        EventBus.getDefault().register(errors);
        return errors;
    }

    @Subscribe
    public void onSubscriberException(SubscriberExceptionEvent event) {
        thrown.add(event.throwable);
    }

    /** Stops collecting; the exceptions thrown until now. */
    public List<Throwable> stop() {
        EventBus.getDefault().unregister(this);
        return thrown;
    }
}
