package com.dj.health.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.adapter.DoctorAdapter;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.bean.ShiftListInfo;

/**
 * The row of one shift of a doctor: its day and half day, its kind and fee, the numbers left and a
 * book button that hands the shift to the callback while numbers are left.
 */
public class TimeDateViewUtil {

    /**
     * type 0 is the doctor's own screen, 1 a row of the doctor list (without the fee).
     */
    public static View createView(Context context, int type, final DoctorInfo doctorInfo, final ShiftListInfo shiftListInfo,
                                  final DoctorAdapter.ReservationCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_shift, null, false);
        ((TextView) view.findViewById(R.id.tv_date)).setText(shiftListInfo.shiftDate + " " + shiftListInfo.weekDay + " " + shiftListInfo.amPmStr);
        String typeName = shiftListInfo.shiftType == null ? "" : shiftListInfo.shiftType.name;
        if (type == 0 && shiftListInfo.shiftType != null) {
            typeName += " " + context.getString(R.string.txt_pay_price, String.format("%.2f", shiftListInfo.shiftType.realPrice));
        }
        ((TextView) view.findViewById(R.id.tv_type)).setText(typeName);
        ((TextView) view.findViewById(R.id.tv_remain)).setText(context.getString(R.string.txt_shift_remain,
                shiftListInfo.remainNums, shiftListInfo.totalNums));
        TextView btnReservation = view.findViewById(R.id.btn_reservation);
        final boolean open = !shiftListInfo.isStop && shiftListInfo.remainNums > 0;
        btnReservation.setEnabled(open);
        btnReservation.setText(shiftListInfo.isStop ? R.string.txt_shift_stop
                : open ? R.string.txt_reservation : R.string.txt_shift_full);
        btnReservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open && callback != null) {
                    callback.callback(doctorInfo, shiftListInfo);
                }
            }
        });
        return view;
    }
}
