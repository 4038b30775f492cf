/*
 * Shows a call popup whose title and body come from a GetRoomInfoRespInfo that bindData parses out
 * of an IM message's JSON data. The enter button closes the popup and passes that room to
 * enterRoom, which opens either the chat with the doctor or the video consult of the reservation.
 * showDialog keeps only the latest popup in a static field and dismisses a still-showing one
 * first. bindData is chained after showDialog and finds its text views in the content that
 * initView sets.
 */
package com.dj.health.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.bean.IMMsgInfo;
import com.dj.health.bean.response.GetRoomInfoRespInfo;
import com.dj.health.tools.IntentUtil;
import com.dj.health.utils.JsonUtil;
import com.ha.cjy.common.ui.base.BaseDialog;

/**
 * "The doctor is calling you" popup: the doctor and the queue number of the call (the room of the
 * reservation, the action's data); enter opens the consult (video or chat), later closes it.
 */
public class CallPatientDialog extends BaseDialog {
    /**
     * Latest popup made by this class's showDialog, kept so a new call replaces it instead of
     * stacking on it.
     */
    private static CallPatientDialog dialog;
    /**
     * Room the enter button opens; set by bindData here or by bindRoomInfo in the subclass, and
     * null until then or when parsing gives null.
     */
    protected GetRoomInfoRespInfo room;

    public CallPatientDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static CallPatientDialog showDialog(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CallPatientDialog(context, com.dj.health.R.style.style_dialog);
        dialog.show();
        return dialog;
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.dialog_room);
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first; with no room bound, enterRoom returns without opening
                // anything.
                dismiss();
                enterRoom(getContext(), room);
            }
        });
    }

    public CallPatientDialog bindData(IMMsgInfo msgInfo) {
        // A null parse result leaves the layout's texts unchanged and makes the enter button do
        // nothing beyond closing.
        room = (GetRoomInfoRespInfo) JsonUtil.parsData(msgInfo.data, GetRoomInfoRespInfo.class);
        if (room != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(getContext().getString(R.string.txt_call_patient_title, room.doctor_name));
            ((TextView) findViewById(R.id.tv_content)).setText(getContext().getString(R.string.txt_call_patient_content, room.queueNo));
        }
        return this;
    }

    /**
     * Opens the consult of a room: the video room, or the chat with the doctor.
     */
    public static void enterRoom(Context context, GetRoomInfoRespInfo room) {
        if (room == null) {
            return;
        }
        // When isPicText is true, the chat opens with the doctor's id and name; any other room
        // opens the video consult by reservation id.
        if (room.isPicText()) {
            IntentUtil.startChat(context, room.doctor, room.doctor_name);
        } else {
            IntentUtil.startVideoConsult(context, room.reservationId);
        }
    }
}
