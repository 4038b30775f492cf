package com.dj.drawbill.tools;

import android.content.Context;

import com.dj.drawbill.R;
import com.ha.cjy.common.util.Util;

/**
 * The texts of the action and type lists, as string resource ids.
 */
public class ApplyTypeUtil {

    /**
     * The actions of a bill row's "more" button.
     */
    public static int[] getActionTextIds(Context context) {
        return getResourceIds(context, R.array.bill_action_texts);
    }

    /**
     * The string resource ids of an array of string references.
     */
    public static int[] getResourceIds(Context context, int arrayResId) {
        return Util.getResourceIds(context, arrayResId);
    }
}
