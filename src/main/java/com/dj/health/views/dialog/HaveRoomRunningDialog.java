/*
 * Reuses CallPatientDialog's layout and its enter and later buttons, but takes its room straight
 * from a GetRoomInfoRespInfo instead of an IM message, and its texts say a consult with that
 * doctor is already running. Its showDialog does not close an earlier popup.
 */
package com.dj.health.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.bean.response.GetRoomInfoRespInfo;

/**
 * "You have a consult going on" popup: enter opens it, later closes the popup.
 */
public class HaveRoomRunningDialog extends CallPatientDialog {

    public HaveRoomRunningDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static HaveRoomRunningDialog showDialog(Context context) {
        HaveRoomRunningDialog dialog = new HaveRoomRunningDialog(context, R.style.style_dialog);
        dialog.show();
        return dialog;
    }

    public HaveRoomRunningDialog bindRoomInfo(GetRoomInfoRespInfo info) {
        // Setting the inherited room decides what enter opens; info must be non-null, because its
        // doctor name is read on the next lines.
        room = info;
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_room_running_title);
        ((TextView) findViewById(R.id.tv_content)).setText(getContext().getString(R.string.txt_room_running_content, info.doctor_name));
        return this;
    }
}
