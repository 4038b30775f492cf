/*
 * Shows date picker dialogs and reports the outcome through a SelectTimeResultCallback. A
 * confirmed date is sent to result() as a yyyy-MM-dd string. The cancel button calls cancel(), and
 * closing the dialog calls dismiss(). The two dialog methods differ only in the cancel button's
 * label and colour.
 */
package com.dj.health.tools;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dj.health.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /**
     * 开始选择时间
     * @param context 上下文
     */
    public static void showDateDialog(Context context,final SelectTimeResultCallback callback){
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // Every callback call is null-checked, so passing no callback just shows the
                // dialog.
                if (callback != null){
                    callback.result(DateUtil.getTime(date));
                }
            }
        })

                .setCancelText("清空")//取消按钮文字
                .setCancelColor(context.getResources().getColor(R.color.color_home_red))//取消按钮文字颜色
                .setSubmitColor(context.getResources().getColor(R.color.color_home_red))//确定按钮文字颜色
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null){
                            callback.cancel();
                        }
                    }
                })//cancel标签监听
                .build();

        // Dismissal is reported through its own dismiss() callback, apart from result() and
        // cancel().
        pvTime.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (callback != null){
                    callback.dismiss();
                }
            }
        });
        pvTime.show();
    }

    /**
     * 开始选择时间
     * @param context 上下文
     */
    public static void showDateCancelDialog(Context context,final SelectTimeResultCallback callback){
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                if (callback != null){
                    callback.result(DateUtil.getTime(date));
                }
            }
        })

                .setCancelText("取消")//取消按钮文字
                .setCancelColor(context.getResources().getColor(R.color.color_gray_b9))//取消按钮文字颜色
                .setSubmitColor(context.getResources().getColor(R.color.color_home_red))//确定按钮文字颜色
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null){
                            callback.cancel();
                        }
                    }
                })//cancel标签监听
                .build();

        pvTime.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (callback != null){
                    callback.dismiss();
                }
            }
        });
        pvTime.show();
    }


    /**
     * Keeps only the calendar date, with zero-padded month and day: a Date on the fifth day of the
     * third month becomes "yyyy-03-05", where yyyy is the four-digit year. The default time zone
     * is used, and a new formatter is made on each call, so no SimpleDateFormat instance is shared
     * between callers.
     */
    public static String getTime(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }
}
