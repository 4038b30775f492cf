package com.dj.health.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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
        context.startActivity(new Intent(context, ChronicListActivity.class));
    }

    public static void startMyReport(Context context, String patientId) {
    }

    public static void startFastConsult(Context context) {
    }

    public static void startOrderManager(Context context) {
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
    }

    public static void startFastPay(Context context) {
    }

    public static void startMyAddress(Context context, int from) {
    }

    public static void startChangePassword(Context context) {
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
        intent.putExtra(ChronicHistoryActivity.DATA_INFO, info);
        context.startActivity(intent);
    }

    public static void startChronicDrugs(Context context, SubmitChronicPrescReqInfo info) {
        Intent intent = new Intent(context, ChronicDrugsActivity.class);
        intent.putExtra(ChronicDrugsActivity.DATA_INFO, info);
        context.startActivity(intent);
    }

    /**
     * The choose-patient screen (the booking area's), which posts Event.SelectedPatientEvent.
     */
    public static void startChoosePatient(Context context, int from) {
    }
}
