package com.dj.health;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;

/**
 * Helpers for the failure-path tests: a list's load-more asked again, as the list's retry does, a
 * pull to refresh while a load-more is on its way, and the exceptions the app's event subscribers
 * threw.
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

    /**
     * Asks for more and, while that is on its way, the user pulls to refresh; then handles the
     * answers one by one until the list has changed.
     */
    public static void refreshWhileLoadingMore(Runnable loadMore, Runnable refresh, Callable<Boolean> changed) throws Exception {
        loadMore.run();
        refresh.run();
        long end = System.currentTimeMillis() + 10000;
        while (!changed.call() && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** A screen's presenter. */
    @SuppressWarnings("unchecked")
    public static <T> T presenter(Object screen) {
        try {
            Field field = screen.getClass().getDeclaredField("presenter");
            field.setAccessible(true);
            return (T) field.get(screen);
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
