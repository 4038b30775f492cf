/*
 * Turns an HTML string into styled text for a TextView. Each link is replaced by a blue,
 * non-underlined clickable span whose tap posts an EventBus event for one of three known link
 * values. Any other link stays coloured, but tapping it does nothing.
 */
package com.dj.health.tools;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.dj.health.DJHealthApplication;
import com.dj.health.constants.Event;
import com.dj.health.utils.CLog;
import com.dj.health.widgets.CustomLinkMovementMethod;

import org.greenrobot.eventbus.EventBus;

/**
 * 富文本工具类
 */
public class HtmlUtil {

    public static void setHtmlText(TextView tvdescription, String auditDetail) {
        CharSequence sequence = Html.fromHtml(auditDetail);
        SpannableString spannableStringBuilder = new SpannableString(sequence);
        // Spans are collected once, before the loop changes the text, so removing each URLSpan
        // inside the loop does not upset the array being iterated.
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            int start = spannableStringBuilder.getSpanStart(urlSpan);
            int end = spannableStringBuilder.getSpanEnd(urlSpan);
            final String link = urlSpan.getURL();
            CLog.e("html", "link=" + link);
            // The colour and the clickable span reuse the URLSpan's exact start and end, so the
            // styled and tappable range is the same text the HTML marked as a link.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {

                    // The appeal link does nothing in the doctor build. "private" and "service"
                    // post ClickPoliceServiceEvent with that same value.
                    if ("link://action/appeal".equals(link)){   //退费申诉链接
                        if (DJHealthApplication.APP_VERSION_DOCTOR){    //医生版则屏蔽跳转申诉
                            return;
                        }
                        EventBus.getDefault().post(new Event.LinkClickActionEvent("link://action/appeal"));
                    }else if ("private".equals(link)){
                        EventBus.getDefault().post(new Event.ClickPoliceServiceEvent("private"));
                    }else if ("service".equals(link)){
                        EventBus.getDefault().post(new Event.ClickPoliceServiceEvent("service"));
                    }

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setAntiAlias(true);
                    // Turns off the underline that the ClickableSpan draw state adds by default.
                    ds.setUnderlineText(false);
                }
            };
            spannableStringBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The URLSpan is removed because it is itself clickable and would open its URL;
            // without it, the new span is the only handler for the tap.
            spannableStringBuilder.removeSpan(urlSpan);
        }
        tvdescription.setLinksClickable(true);
        tvdescription.setFocusable(false);
        tvdescription.setClickable(false);
        // Link taps are handled by CustomLinkMovementMethod, while the view itself stays
        // unfocusable and unclickable.
        tvdescription.setMovementMethod(CustomLinkMovementMethod.getInstance());
        tvdescription.setText(spannableStringBuilder);
    }

}
