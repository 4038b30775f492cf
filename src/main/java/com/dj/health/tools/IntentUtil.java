package com.dj.health.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.DepartmentInfo;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.bean.ReservationInfo;
import com.dj.health.ui.activity.DeptListActivity;
import com.dj.health.ui.activity.DoctorDetailActivity;
import com.dj.health.ui.activity.DoctorListActivity;
import com.dj.health.ui.activity.ELicenseInfoActivity;
import com.dj.health.ui.activity.QureryDoctorOrDeptListActivity;

/**
 * Opens the app's screens. A method whose screen has not been brought into the build yet opens
 * nothing; the issue that brings the screen in fills it.
 */
public class IntentUtil {

    public static void startLogin(Activity activity) {
    }

    /**
     * The department screen; a pick comes back as Event.SelectedDeptEvent (from 0).
     */
    public static void startDeptList(Context context) {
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
        context.startActivity(doctorList(context, info, consultType).putExtra("data_info", imType));
    }

    /**
     * The doctors for a disease (no department).
     */
    public static void startDoctorList(Context context, DepartmentInfo info, String consultType, BaseKeyVauleInfo disease) {
        context.startActivity(doctorList(context, info, consultType).putExtra("data_info", disease));
    }

    private static Intent doctorList(Context context, DepartmentInfo info, String consultType) {
        return new Intent(context, DoctorListActivity.class)
                .putExtra(DoctorListActivity.DATA_DEPT_INFO, info)
                .putExtra("data_consult_type", consultType);
    }

    public static void startDoctorDetail(Context context, DoctorInfo info) {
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
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * The doctor's e-licence: the licence screen for the licence QR content, which is the doctor's
     * code.
     */
    public static void startElicensePhoto(Context context, DoctorInfo info) {
        context.startActivity(new Intent(context, ELicenseInfoActivity.class)
                .putExtra(ELicenseInfoActivity.QRCODE_CONTENT, info.code));
    }

    public static void startChoosePatient(Context context, int type) {
    }

    public static void startConfirmPay(Context context, ReservationInfo info) {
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
    }

    public static void startAppeal(Context context, String title, String url, String id) {
    }
}
