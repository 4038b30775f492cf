/*
 * Fetches the maintenance notice once through HttpUtil and, when the server returns one, shows its
 * title and content in a dialog with a single dismiss button; failures are only logged.
 */
package com.dj.health.tools.maintenance;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.dj.health.R;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;

import rx.Subscriber;

/**
 * Asks the server for a maintenance notice and shows it when there is one.
 */
public class MaintenanceNoticeUtil {

    public static class NoticeInfo {
        public boolean enabled;
        public String title;
        public String content;
    }

    public static void getMainntanceNotice(final Context context) {
        try {
            HttpUtil.getMaintenanceNotice().subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    // The emitted item is read as a ResultInfo whose result holds a NoticeInfo.
                    NoticeInfo notice = (NoticeInfo) ((ResultInfo) o).result;
                    // A null result means there is no notice; a finishing Activity gets no dialog,
                    // so none is opened on a window that is closing.
                    if (notice == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
                        return;
                    }
                    new AlertDialog.Builder(context)
                            .setTitle(notice.title)
                            .setMessage(notice.content)
                            .setPositiveButton(R.string.txt_i_know, null)
                            .show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
