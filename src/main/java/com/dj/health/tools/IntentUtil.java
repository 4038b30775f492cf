package com.dj.health.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dj.health.bean.DepartmentInfo;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.ui.activity.CollectListActivity;
import com.dj.health.ui.activity.FocusActivity;
import com.dj.health.ui.activity.WebActivity;
import com.dj.health.ui.activity.LocationGuideActivity;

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
    }

    public static void startZndz(Context context, String gender) {
    }

    public static void startLocationGuide(Context context, String url) {
        Intent intent = new Intent(context, LocationGuideActivity.class);
        intent.putExtra(LocationGuideActivity.DATA_URL, url);
        context.startActivity(intent);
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
}
