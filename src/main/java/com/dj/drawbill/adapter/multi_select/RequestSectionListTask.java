/*
 * Subscribes to HttpUtil.getSections() and passes each delivered section list to the callback. A
 * failure gives the callback an empty list instead.
 */
package com.dj.drawbill.adapter.multi_select;

import android.content.Context;

import com.dj.drawbill.tools.http.HttpUtil;
import com.dj.drawbill.tools.http.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Loads the examination-site tree from the server and hands it to the callback on the main thread
 * (an empty list when the call fails).
 */
public class RequestSectionListTask {
    private final Callback callback;

    public RequestSectionListTask(Context context, Callback callback) {
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void execute() {
        HttpUtil.getSections().subscribe(new Subscriber<ResultInfo<List<SectionFunctionInfo>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // An empty list is delivered on error, so the callback cannot tell a failed call
                // from an empty tree.
                callback.onSectionsLoaded(new ArrayList<SectionFunctionInfo>());
            }

            @Override
            public void onNext(ResultInfo<List<SectionFunctionInfo>> info) {
                // Null data becomes a new empty list, so the callback never gets null; it is
                // called once for each onNext.
                callback.onSectionsLoaded(info.data == null ? new ArrayList<SectionFunctionInfo>() : info.data);
            }
        });
    }

    public interface Callback {
        void onSectionsLoaded(List<SectionFunctionInfo> list);
    }
}
