package com.dj.health.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dj.health.bean.ChildrenSecondInfo;
import com.dj.health.bean.DepartmentInfo;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.bean.DrugLibInfo;
import com.dj.health.bean.zndz.GetZndzRequestInfo;
import com.dj.health.bean.zndz.ZndzSymptomInfo;
import com.dj.health.ui.activity.DrugDetailActivity;
import com.dj.health.ui.activity.DrugListActivity;
import com.dj.health.ui.activity.DrugSecondCategoryActivity;
import com.dj.health.ui.activity.ZndzActivity;
import com.dj.health.ui.activity.ZndzQuestionActivity;
import com.dj.health.ui.activity.ZndzResultActivity;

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
        context.startActivity(new Intent(context, ZndzActivity.class).putExtra(ZndzActivity.DATA_GENDER, gender));
    }

    public static void startZndzQuestion(Context context, String gender, ZndzSymptomInfo info) {
        context.startActivity(new Intent(context, ZndzQuestionActivity.class)
                .putExtra(ZndzActivity.DATA_GENDER, gender).putExtra(ZndzActivity.DATA_INFO, info));
    }

    /** The result screen that scores the chosen options (ZndzPresenter's). */
    public static void startZndzResult(Context context, GetZndzRequestInfo info) {
        context.startActivity(new Intent(context, ZndzResultActivity.class).putExtra(ZndzActivity.DATA_INFO, info));
    }

    public static void startDrugSecondCategory(Context context, ChildrenSecondInfo info) {
        context.startActivity(new Intent(context, DrugSecondCategoryActivity.class).putExtra(DrugListActivity.DATA_INFO, info));
    }

    public static void startDrugList(Context context, ChildrenSecondInfo info) {
        context.startActivity(new Intent(context, DrugListActivity.class).putExtra(DrugListActivity.DATA_INFO, info));
    }

    public static void startDrugDetail(Context context, DrugLibInfo info) {
        context.startActivity(new Intent(context, DrugDetailActivity.class).putExtra(DrugListActivity.DATA_INFO, info));
    }

    public static void startLocationGuide(Context context, String url) {
    }

    public static void startAppeal(Context context, String title, String url, String id) {
    }
}
