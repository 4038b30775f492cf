/*
 * Sends a request that sets whether an item of the given type and id is focused, showing a loading
 * dialog while it runs. On success it posts UpdateFocusStateEvent with the same id, type and flag.
 * On failure, or if subscribing throws, the dialog is hidden and the error is only printed.
 */
package com.dj.health.tools;

import android.content.Context;

import com.dj.health.constants.Event;
import com.dj.health.tools.http.HttpUtil;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class FocusUtil {
    public static void focus(final Context context, final int id, final String type, final boolean isFocus){

        try {

            LoadingDialog.showLoading(context);
            HttpUtil.focus(String.valueOf(id), type, isFocus).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    e.printStackTrace();

                }

                @Override
                public void onNext(Object o) {
                    LoadingDialog.hideLoading();
                    // The event carries the requested state, not one read from the response.
                    EventBus.getDefault().post(new Event.UpdateFocusStateEvent(id, type, isFocus));
                }
            });

        }catch (Exception e){
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }

    }
}
