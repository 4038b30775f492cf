package com.dj.health.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dj.health.bean.AddressInfo;
import com.dj.health.bean.DepartmentInfo;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.bean.MedicineOrderInfo;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.SettleInfo;
import com.dj.health.bean.response.GetMoneyUrlRespInfo;
import com.dj.health.ui.activity.AddAddressActivity;
import com.dj.health.ui.activity.ChargeActivity;
import com.dj.health.ui.activity.CollectListActivity;
import com.dj.health.ui.activity.ConfirmFastPayActivity;
import com.dj.health.ui.activity.DateRangeActivity;
import com.dj.health.ui.activity.FastPayActivity;
import com.dj.health.ui.activity.FocusActivity;
import com.dj.health.ui.activity.MedicineOrderListActivity;
import com.dj.health.ui.activity.MyAddressActivity;
import com.dj.health.ui.activity.OrderDetailActivity;
import com.dj.health.ui.activity.PayReceiptActivity;
import com.dj.health.ui.activity.SettleDetailActivity;
import com.dj.health.ui.activity.SettledDetailActivity;
import com.dj.health.ui.activity.SettledListActivity;
import com.dj.health.ui.activity.WebActivity;

/**
 * Opens the app's screens. A method whose screen has not been brought into the build yet opens
 * nothing; the issue that brings the screen in fills it.
 */
public class IntentUtil {

    public static void startLogin(Activity activity) {
    }

    public static void startDeptList(Context context, int from, DepartmentInfo info, String imType) {
    }

    public static void startDoctorDetail(Context context, DoctorInfo info) {
    }

    public static void startConfirmReservation(Context context, DoctorInfo info) {
    }

    public static void startAppointments(Context context) {
    }

    public static void startChronicList(Context context) {
    }

    public static void startMyReport(Context context, String patientId) {
    }

    public static void startFastConsult(Context context) {
    }

    public static void startOrderManager(Context context) {
        context.startActivity(new Intent(context, MedicineOrderListActivity.class));
    }

    public static void startZndz(Context context, String gender) {
    }

    public static void startLocationGuide(Context context, String url) {
    }

    public static void startAppeal(Context context, String title, String url, String id) {
    }

    public static void startMyFocus(Context context) {
        context.startActivity(new Intent(context, FocusActivity.class));
    }

    public static void startCollectList(Context context) {
        context.startActivity(new Intent(context, CollectListActivity.class));
    }

    /**
     * A web page with a title.
     */
    public static void startWebView(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.DATA_TITLE, title);
        intent.putExtra(WebActivity.DATA_URL, url);
        context.startActivity(intent);
    }

    public static void startPatientManager(Context context) {
    }

    public static void startImgTextReservation(Context context) {
    }

    public static void startVideoReservation(Context context) {
    }

    public static void startCharge(Context context) {
        context.startActivity(new Intent(context, ChargeActivity.class));
    }

    public static void startFastPay(Context context) {
        context.startActivity(new Intent(context, FastPayActivity.class));
    }

    /**
     * from 0: manage the addresses; 1: pick one for paying.
     */
    public static void startMyAddress(Context context, int from) {
        Intent intent = new Intent(context, MyAddressActivity.class);
        intent.putExtra(MyAddressActivity.DATA_FROM, from);
        context.startActivity(intent);
    }

    public static void startChangePassword(Context context) {
    }

    // ---- payments ----

    /**
     * The recharge screen for the patient of a balance (type 1 from paying charges, 2 from a booking).
     */
    public static void startCharge(Context context, GetMoneyUrlRespInfo balance, int type) {
        Intent intent = new Intent(context, ChargeActivity.class);
        if (balance != null) {
            intent.putExtra(ChargeActivity.DATA_PATIENT_ID, balance.patient_id);
        }
        intent.putExtra(ChargeActivity.DATA_TYPE, type);
        context.startActivity(intent);
    }

    public static void startAddAddress(Context context, int from, boolean isEdit, AddressInfo info) {
        Intent intent = new Intent(context, AddAddressActivity.class);
        intent.putExtra(MyAddressActivity.DATA_FROM, from);
        intent.putExtra(AddAddressActivity.DATA_IS_EDIT, isEdit);
        intent.putExtra(AddAddressActivity.DATA_INFO, info);
        context.startActivity(intent);
    }

    public static void startConfirmFastPay(Context context, String patientId, String amount, String miAmount,
                                           String selfAmount, String orderNos, boolean hasDrug, boolean isChronic) {
        Intent intent = new Intent(context, ConfirmFastPayActivity.class);
        intent.putExtra("data_patient_id", patientId);
        intent.putExtra("data_money", amount);
        intent.putExtra("data_mi_money", miAmount);
        intent.putExtra("data_self_money", selfAmount);
        intent.putExtra("data_order_nos", orderNos);
        intent.putExtra("data_has_drug", hasDrug);
        intent.putExtra("data_is_Chronic", isChronic);
        context.startActivity(intent);
    }

    /**
     * The receipt of a payment; type is the take-medicine way ("2": mailed, the receipt then leads to
     * the drug orders).
     */
    public static void startPayReceipt(Context context, String type, String patientId, String chargeFlow) {
        Intent intent = new Intent(context, PayReceiptActivity.class);
        intent.putExtra("data_patient_id", patientId);
        intent.putExtra("data_info", chargeFlow);
        intent.putExtra("data_type", "2".equals(type));
        context.startActivity(intent);
    }

    public static void startSettleDetail(Context context, String chargeFlag, String patientId, String orderNo) {
        Intent intent = new Intent(context, SettleDetailActivity.class);
        intent.putExtra(SettleDetailActivity.DATA_CHARGE_FLAG, chargeFlag);
        intent.putExtra(SettleDetailActivity.DATA_PATIENT_ID, patientId);
        intent.putExtra(SettleDetailActivity.DATA_ORDER_NO, orderNo);
        context.startActivity(intent);
    }

    public static void startSettledList(Context context) {
        context.startActivity(new Intent(context, SettledListActivity.class));
    }

    public static void startSettledDetail(Context context, PatientInfo patient, SettleInfo settleInfo) {
        Intent intent = new Intent(context, SettledDetailActivity.class);
        intent.putExtra(SettledDetailActivity.DATA_PATIENT_ID, patient.id);
        intent.putExtra(SettledDetailActivity.DATA_PATIENT_NAME, patient.name);
        intent.putExtra(SettledDetailActivity.DATA_INFO, settleInfo);
        context.startActivity(intent);
    }

    /**
     * Picks a range of days; the answer is posted as Event.SelectDateRangeEvent.
     */
    public static void startDateRange(Context context) {
        context.startActivity(new Intent(context, DateRangeActivity.class));
    }

    public static void startOrderDetail(Context context, MedicineOrderInfo info, String patientId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(OrderDetailActivity.DATA_INFO, info);
        intent.putExtra(OrderDetailActivity.DATA_PATIENT_ID, patientId);
        context.startActivity(intent);
    }

    /**
     * The choose-patient screen (the booking issue's); it posts Event.SelectedPatientEvent.
     */
    public static void startChoosePatient(Context context, int from) {
    }
}
