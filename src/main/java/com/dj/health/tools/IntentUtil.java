/*
 * Builds an Intent for a screen of the app, fills its extras and starts it from the given context.
 * Most extra keys are constants of the target activity; some are literal strings such as
 * "data_info", "data_reservation" and "data_type", which the target has to read under the same
 * name. Several methods only pass on to another: the password ones reuse the register screen with
 * an SMS-code type, the reservation lists share one screen chosen by a type string, and the
 * patient manager is the patient chooser in manage mode. None of them starts for a result; the
 * pickers noted below answer through EventBus.
 */
package com.dj.health.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dj.health.bean.ChildrenSecondInfo;
import com.dj.health.bean.DepartmentInfo;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.bean.request.SubmitChronicPrescReqInfo;
import com.dj.health.ui.activity.ApplyChronicActivity;
import com.dj.health.ui.activity.ChronicDetailActivity;
import com.dj.health.ui.activity.ChronicDrugsActivity;
import com.dj.health.ui.activity.ChronicHistoryActivity;
import com.dj.health.ui.activity.ChronicListActivity;
import com.dj.health.ui.activity.CollectListActivity;
import com.dj.health.ui.activity.FocusActivity;
import com.dj.health.ui.activity.WebActivity;
import com.dj.health.ui.activity.LocationGuideActivity;
import com.dj.health.ui.activity.HomeActivity;
import com.dj.health.ui.activity.NewLoginActivity;
import com.dj.health.ui.activity.RegisterActivity;
import com.dj.health.ui.activity.RegisterCompleteActivity;
import com.dj.health.bean.ReservationInfo;
import com.dj.health.ui.activity.ChatActivity;
import com.dj.health.ui.activity.FastConsultChatActivity;
import com.dj.health.ui.activity.NewVideoConsultActivity;
import com.dj.health.ui.activity.ShowImageActivity;
import com.dj.health.ui.activity.ChoosePatientActivity;
import com.dj.health.ui.activity.ConfirmPayActivity;
import com.dj.health.ui.activity.ReservationDetailActivity;
import com.dj.health.ui.activity.ReservationRecordManagerActivity;

import java.util.ArrayList;
import java.util.List;
import com.dj.health.bean.DrugLibInfo;
import com.dj.health.bean.zndz.GetZndzRequestInfo;
import com.dj.health.bean.zndz.ZndzSymptomInfo;
import com.dj.health.ui.activity.DrugDetailActivity;
import com.dj.health.ui.activity.DrugListActivity;
import com.dj.health.ui.activity.DrugSecondCategoryActivity;
import com.dj.health.ui.activity.ZndzActivity;
import com.dj.health.ui.activity.ZndzQuestionActivity;
import com.dj.health.ui.activity.ZndzResultActivity;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.DepartmentInfo;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.bean.ReservationInfo;
import com.dj.health.ui.activity.DeptListActivity;
import com.dj.health.ui.activity.DoctorDetailActivity;
import com.dj.health.ui.activity.DoctorListActivity;
import com.dj.health.ui.activity.ELicenseInfoActivity;
import com.dj.health.ui.activity.QureryDoctorOrDeptListActivity;
import com.dj.health.bean.AddressInfo;
import com.dj.health.bean.MedicineOrderInfo;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.SettleInfo;
import com.dj.health.bean.response.GetMoneyUrlRespInfo;
import com.dj.health.ui.activity.AddAddressActivity;
import com.dj.health.ui.activity.ChargeActivity;
import com.dj.health.ui.activity.ConfirmFastPayActivity;
import com.dj.health.ui.activity.DateRangeActivity;
import com.dj.health.ui.activity.FastPayActivity;
import com.dj.health.ui.activity.MedicineOrderListActivity;
import com.dj.health.ui.activity.MyAddressActivity;
import com.dj.health.ui.activity.OrderDetailActivity;
import com.dj.health.ui.activity.PayReceiptActivity;
import com.dj.health.ui.activity.SettleDetailActivity;
import com.dj.health.ui.activity.SettledDetailActivity;
import com.dj.health.ui.activity.SettledListActivity;

/**
 * Opens the app's screens.
 */
public class IntentUtil {

    public static void startHome(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    public static void startLogin(Activity activity) {
        activity.startActivity(new Intent(activity, NewLoginActivity.class));
    }

    /**
     * Register step 1; type 1 (register) or 2 (forgot password) is the purpose of its SMS code.
     */
    public static void startRegister(Context context, int type) {
        // One screen serves both flows, and only the "smscode_type" extra tells them apart.
        context.startActivity(new Intent(context, RegisterActivity.class).putExtra("smscode_type", type));
    }

    public static void startForgetPwd(Context context, int type) {
        // Forgot password opens the same register screen, and the caller's type decides the flow.
        startRegister(context, type);
    }

    /**
     * Register step 2 for the phone and SMS code of step 1.
     */
    public static void startRegisterComplete(Context context, String phone, String smscode, int type) {
        // Carries step 1's phone and SMS code forward, together with the same type.
        context.startActivity(new Intent(context, RegisterCompleteActivity.class).putExtra("phone", phone)
                .putExtra("smscode", smscode).putExtra("smscode_type", type));
    }

    /**
     * The department screen; a pick comes back as Event.SelectedDeptEvent (from 0).
     */
    public static void startDeptList(Context context) {
        // from 0, no department and an empty IM type.
        startDeptList(context, 0, null, "");
    }

    public static void startDeptList(Context context, int from, DepartmentInfo info, String imType) {
        Intent intent = new Intent(context, DeptListActivity.class);
        intent.putExtra(DeptListActivity.DATA_FROM, from);
        intent.putExtra(DeptListActivity.DATA_DEPT_INFO, info);
        intent.putExtra(DeptListActivity.DATA_IM_TYPE, imType);
        context.startActivity(intent);
    }

    public static void startDoctorList(Context context, DepartmentInfo info, String consultType) {
        context.startActivity(doctorList(context, info, consultType));
    }

    public static void startDoctorList(Context context, DepartmentInfo info, String consultType, String imType) {
        // The IM type goes under "data_info", the key the disease overload fills with a
        // BaseKeyVauleInfo; only the value's type differs.
        context.startActivity(doctorList(context, info, consultType).putExtra("data_info", imType));
    }

    /**
     * The doctors for a disease (no department).
     */
    public static void startDoctorList(Context context, DepartmentInfo info, String consultType, BaseKeyVauleInfo disease) {
        context.startActivity(doctorList(context, info, consultType).putExtra("data_info", disease));
    }

    private static Intent doctorList(Context context, DepartmentInfo info, String consultType) {
        // Shared base of the three doctor-list overloads, holding the department and the consult
        // type; callers add "data_info" when they need it.
        return new Intent(context, DoctorListActivity.class)
                .putExtra(DoctorListActivity.DATA_DEPT_INFO, info)
                .putExtra("data_consult_type", consultType);
    }

    public static void startDoctorDetail(Context context, DoctorInfo info) {
        // An empty IM type is passed when none is given.
        startDoctorDetail(context, info, "");
    }

    public static void startDoctorDetail(Context context, DoctorInfo info, String imType) {
        context.startActivity(new Intent(context, DoctorDetailActivity.class)
                .putExtra(DoctorDetailActivity.DATA_DOCTOR, info)
                .putExtra("data_info", imType));
    }

    /**
     * The search panel, over the current screen without an animation.
     */
    public static void startQueryDoctorOrDept(Context context, String keyword) {
        context.startActivity(new Intent(context, QureryDoctorOrDeptListActivity.class)
                .putExtra(QureryDoctorOrDeptListActivity.DATA_KEYWORD, keyword));
        // overridePendingTransition(0, 0) has to follow startActivity and needs an Activity; from
        // any other context the default animation stays.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * The doctor's e-licence: the licence screen for the licence QR content, which is the doctor's
     * code.
     */
    public static void startElicensePhoto(Context context, DoctorInfo info) {
        // Only info.code travels, under QRCODE_CONTENT; a null info throws before anything starts.
        context.startActivity(new Intent(context, ELicenseInfoActivity.class)
                .putExtra(ELicenseInfoActivity.QRCODE_CONTENT, info.code));
    }

    /** The user's patients; type 1 picks one (Event.SelectedPatientEvent), 0 manages them. */
    public static void startChoosePatient(Context context, int type) {
        context.startActivity(new Intent(context, ChoosePatientActivity.class).putExtra(ChoosePatientActivity.DATA_TYPE, type));
    }

    public static void startConfirmPay(Context context, ReservationInfo info) {
        // The reservation goes under "data_reservation", the same key the detail screen is given.
        context.startActivity(new Intent(context, ConfirmPayActivity.class).putExtra("data_reservation", info));
    }

    public static void startReservationDetail(Context context, ReservationInfo info) {
        // ReservationDetailPresenter.clickPay passes true after a payment; this overload passes
        // false.
        startReservationDetail(context, info, false);
    }

    public static void startReservationDetail(Context context, ReservationInfo info, boolean paySuccess) {
        context.startActivity(new Intent(context, ReservationDetailActivity.class).putExtra("data_reservation", info)
                .putExtra(ReservationDetailActivity.PAY_SUCCESS, paySuccess));
    }

    /** The reservation records of a kind: "4" clinic bookings, "video" or "imgtext" consults. */
    private static void startReservationRecords(Context context, String type) {
        // One record screen serves all three kinds, and the "data_type" string picks which.
        context.startActivity(new Intent(context, ReservationRecordManagerActivity.class).putExtra("data_type", type));
    }

    public static void startConfirmReservation(Context context, DoctorInfo info) {
        context.startActivity(new Intent(context, com.dj.health.ui.activity.ConfirmReservationActivity.class)
                .putExtra(com.dj.health.ui.activity.ConfirmReservationActivity.DATA_DOCTOR, info));
    }

    public static void startAppointments(Context context) {
        // "4" selects clinic bookings.
        startReservationRecords(context, "4");
    }

    public static void startChronicList(Context context) {
        context.startActivity(new Intent(context, ChronicListActivity.class));
    }

    /** The exam requests of a patient (null: the default patient) and their appointments. */
    public static void startMyReport(Context context, String patientId) {
        context.startActivity(new Intent(context, com.dj.health.ui.activity.ExamAppointsActivity.class)
                .putExtra(com.dj.health.ui.activity.ExamAppointsActivity.DATA_PATIENT_ID, patientId));
    }

    public static void startFastConsult(Context context) {
        context.startActivity(new Intent(context, FastConsultChatActivity.class));
    }

    public static void startOrderManager(Context context) {
        context.startActivity(new Intent(context, MedicineOrderListActivity.class));
    }

    public static void startZndz(Context context, String gender) {
        context.startActivity(new Intent(context, ZndzActivity.class).putExtra(ZndzActivity.DATA_GENDER, gender));
    }

    public static void startZndzQuestion(Context context, String gender, ZndzSymptomInfo info) {
        // Uses ZndzActivity's keys too, so the question screen reads gender and symptom under the
        // same names as the triage screen.
        context.startActivity(new Intent(context, ZndzQuestionActivity.class)
                .putExtra(ZndzActivity.DATA_GENDER, gender).putExtra(ZndzActivity.DATA_INFO, info));
    }

    /** The result screen that scores the chosen options (ZndzPresenter's). */
    public static void startZndzResult(Context context, GetZndzRequestInfo info) {
        // The request info with the chosen options also goes under ZndzActivity.DATA_INFO.
        context.startActivity(new Intent(context, ZndzResultActivity.class).putExtra(ZndzActivity.DATA_INFO, info));
    }

    public static void startDrugSecondCategory(Context context, ChildrenSecondInfo info) {
        // All three drug screens read their object under DrugListActivity.DATA_INFO: a category
        // here and in startDrugList, a drug in startDrugDetail.
        context.startActivity(new Intent(context, DrugSecondCategoryActivity.class).putExtra(DrugListActivity.DATA_INFO, info));
    }

    public static void startDrugList(Context context, ChildrenSecondInfo info) {
        context.startActivity(new Intent(context, DrugListActivity.class).putExtra(DrugListActivity.DATA_INFO, info));
    }

    public static void startDrugDetail(Context context, DrugLibInfo info) {
        context.startActivity(new Intent(context, DrugDetailActivity.class).putExtra(DrugListActivity.DATA_INFO, info));
    }

    public static void startLocationGuide(Context context, String url) {
        Intent intent = new Intent(context, LocationGuideActivity.class);
        intent.putExtra(LocationGuideActivity.DATA_URL, url);
        context.startActivity(intent);
    }

    public static void startAppeal(Context context, String title, String url, String id) {
        startWebView(context, title, url);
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
        // Type 0 opens the chooser in manage mode.
        startChoosePatient(context, 0);
    }

    /** The form that adds a patient of the user. */
    public static void startAddPatient(Context context) {
        context.startActivity(new Intent(context, com.dj.health.ui.activity.AddPatientActivity.class));
    }

    /** Books (or with isEdit changes) the appointment of an exam request: a day and a time scope. */
    public static void startChooseExamDate(Context context, com.dj.health.bean.ExamAppointsInfo info, boolean isEdit) {
        context.startActivity(new Intent(context, com.dj.health.ui.activity.ChooseExamDateActivity.class)
                .putExtra(com.dj.health.ui.activity.ChooseExamDateActivity.DATA_INFO, info)
                .putExtra(com.dj.health.ui.activity.ChooseExamDateActivity.DATA_IS_EDIT, isEdit));
    }

    /** The appointment of an exam request. */
    public static void startExamAppointmentReport(Context context, com.dj.health.bean.ExamAppointsInfo info) {
        context.startActivity(new Intent(context, com.dj.health.ui.activity.ExamAppointmentReportActivity.class)
                .putExtra(com.dj.health.ui.activity.ExamAppointmentReportActivity.DATA_INFO, info));
    }

    public static void startImgTextReservation(Context context) {
        // "imgtext" selects image-text consults.
        startReservationRecords(context, "imgtext");
    }

    public static void startVideoReservation(Context context) {
        // "video" selects video consults.
        startReservationRecords(context, "video");
    }

    public static void startCharge(Context context) {
        // Opens the recharge screen with no patient id and no type, unlike the overload below.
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

    /** A new password is set as a forgotten one is: with an SMS code to the account's phone. */
    public static void startChangePassword(Context context) {
        // Passes 2, the value startRegister documents as forgot password.
        startForgetPwd(context, 2);
    }

    public static void startShowImage(Context context, List<String> paths, int position) {
        Intent intent = new Intent(context, ShowImageActivity.class);
        // The paths are copied into an ArrayList because putStringArrayListExtra takes only that
        // type; a null list throws here.
        intent.putStringArrayListExtra(ShowImageActivity.DATA_PATHS, new ArrayList<>(paths));
        intent.putExtra(ShowImageActivity.DATA_POSITION, position);
        context.startActivity(intent);
    }

    /**
     * The chat with an IM account (name: shown as the title).
     */
    public static void startChat(Context context, String account, String name) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(ChatActivity.DATA_ACCOUNT, account);
        intent.putExtra(ChatActivity.DATA_NAME, name);
        context.startActivity(intent);
    }

    /**
     * The chat of a reservation's consult.
     */
    public static void startChatHistory(Context context, ReservationInfo info) {
        Intent intent = new Intent(context, ChatActivity.class);
        // The same ChatActivity as startChat, given a reservation instead of an account and a
        // name.
        intent.putExtra(ChatActivity.DATA_RESERVATION, info);
        context.startActivity(intent);
    }

    public static void startVideoConsult(Context context, String reservationId) {
        Intent intent = new Intent(context, NewVideoConsultActivity.class);
        // The reservation id travels as a string.
        intent.putExtra(NewVideoConsultActivity.DATA_RESERVATION_ID, reservationId);
        context.startActivity(intent);
    }

    // chronic-disease prescriptions

    public static void startChronicDetail(Context context, String id) {
        Intent intent = new Intent(context, ChronicDetailActivity.class);
        intent.putExtra(ChronicDetailActivity.DATA_ID, id);
        context.startActivity(intent);
    }

    public static void startApplyChronic(Context context, String patientId) {
        Intent intent = new Intent(context, ApplyChronicActivity.class);
        intent.putExtra(ApplyChronicActivity.DATA_PATIENT_ID, patientId);
        context.startActivity(intent);
    }

    public static void startChronicHistory(Context context, SubmitChronicPrescReqInfo info) {
        Intent intent = new Intent(context, ChronicHistoryActivity.class);
        // The history and drug steps of a chronic application both get the request object, each
        // under its own DATA_INFO key.
        intent.putExtra(ChronicHistoryActivity.DATA_INFO, info);
        context.startActivity(intent);
    }

    public static void startChronicDrugs(Context context, SubmitChronicPrescReqInfo info) {
        Intent intent = new Intent(context, ChronicDrugsActivity.class);
        intent.putExtra(ChronicDrugsActivity.DATA_INFO, info);
        context.startActivity(intent);
    }

    // ---- payments ----

    /**
     * The recharge screen for the patient of a balance (type 1 from paying charges, 2 from a booking).
     */
    public static void startCharge(Context context, GetMoneyUrlRespInfo balance, int type) {
        Intent intent = new Intent(context, ChargeActivity.class);
        // Without a balance no patient id is put, and the recharge screen opens with only the
        // type.
        if (balance != null) {
            intent.putExtra(ChargeActivity.DATA_PATIENT_ID, balance.patient_id);
        }
        intent.putExtra(ChargeActivity.DATA_TYPE, type);
        context.startActivity(intent);
    }

    public static void startAddAddress(Context context, int from, boolean isEdit, AddressInfo info) {
        Intent intent = new Intent(context, AddAddressActivity.class);
        // from uses MyAddressActivity.DATA_FROM, the key startMyAddress also fills.
        intent.putExtra(MyAddressActivity.DATA_FROM, from);
        intent.putExtra(AddAddressActivity.DATA_IS_EDIT, isEdit);
        intent.putExtra(AddAddressActivity.DATA_INFO, info);
        context.startActivity(intent);
    }

    public static void startConfirmFastPay(Context context, String patientId, String amount, String miAmount,
                                           String selfAmount, String orderNos, boolean hasDrug, boolean isChronic) {
        Intent intent = new Intent(context, ConfirmFastPayActivity.class);
        // All seven values travel under literal keys, and the amounts stay the strings they were
        // given as.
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
        // The type string becomes a boolean here: "2" gives true, and any other value or null
        // gives false.
        intent.putExtra("data_type", "2".equals(type));
        context.startActivity(intent);
    }

    public static void startSettleDetail(Context context, String chargeFlag, String patientId, String orderNo) {
        Intent intent = new Intent(context, SettleDetailActivity.class);
        // Charge flag, patient id and order number go under SettleDetailActivity's keys.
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
        // Only the patient's id and name travel, not the PatientInfo itself, so patient must be
        // non-null.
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
}
