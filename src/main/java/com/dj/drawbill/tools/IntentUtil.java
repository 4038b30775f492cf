package com.dj.drawbill.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dj.drawbill.bean.BillBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.ui.activity.DrugActivity;
import com.dj.drawbill.ui.activity.MultiOpenBillActivity;
import com.dj.drawbill.ui.activity.TemplateActivity;

/**
 * Starts the screens of the bill module with their extras.
 */
public class IntentUtil {

    public static void startMultiOpenBillActivity(Context context, String recordId, boolean isEdit) {
        startMultiOpenBillWithBillActivity(context, recordId, null, isEdit);
    }

    /**
     * A saved bill of the visit, opened in its own order type.
     */
    public static void startMultiOpenBillWithBillActivity(Context context, String recordId, BillBean bill, boolean isEdit) {
        Intent intent = new Intent(context, MultiOpenBillActivity.class);
        intent.putExtra(Constants.reservationIdKey, recordId);
        intent.putExtra(Constants.isEditKey, isEdit);
        if (bill != null) {
            intent.putExtra(Constants.infoKey, bill);
        }
        start(context, intent);
    }

    public static void startDrugActivity(Context context, int type, String recordId) {
        startDrugActivity(context, type, recordId, null);
    }

    /**
     * The stand-alone prescription screen of a kind (Constants.typeWestDrug / typeChineseDrug) for a visit,
     * in the order type whose catalogue it prescribes from.
     */
    public static void startDrugActivity(Context context, int type, String recordId, OrderTypeInfo orderType) {
        Intent intent = new Intent(context, DrugActivity.class);
        intent.putExtra(Constants.typeKey, type);
        intent.putExtra(Constants.reservationIdKey, recordId);
        intent.putExtra(Constants.infoKey, orderType);
        start(context, intent);
    }

    /**
     * The template list for a field: the chosen template comes back in a SelectedTemplateEvent
     * with this type.
     */
    public static void startTemplateActivity(Context context, int type, String title) {
        Intent intent = new Intent(context, TemplateActivity.class);
        intent.putExtra(Constants.typeKey, type);
        intent.putExtra(Constants.titleNameKey, title);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
