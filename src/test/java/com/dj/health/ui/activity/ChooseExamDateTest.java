/*
 * Drives the exam-date booking screen under Robolectric against the in-process HospitalServer from
 * TestSupport, checking both what the screens show and the appointment the server records. One
 * test goes from the home grid through the exam list into the date screen, books a scope, checks
 * the report screen, then reopens the booking from the list and changes its scope. The other test
 * checks that a scope already full on the server cannot be confirmed. The three controller fields
 * hold whichever screens are currently built, so tearDown can destroy them, and each test cancels
 * its booking in a finally block so the server keeps no appointment for that request whether the
 * test passes or fails.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.clickText;
import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.bean.ExamAppointsInfo;
import com.dj.health.tools.IntentUtil;
import com.dj.server.ExamApi;
import com.dj.server.HospitalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ChooseExamDateTest {
    /**
     * Controllers of the date, report and list screens currently built. book, report and open
     * replace these fields, and book and report first destroy the screen they replace.
     */
    private ActivityController<ChooseExamDateActivity> controller;
    private ActivityController<ExamAppointmentReportActivity> report;
    private ActivityController<ExamAppointsActivity> list;

    /**
     * Each controller is destroyed only if it was built; fullScopeCannotBeChosen builds only the
     * date screen, so report and list stay null there.
     */
    @After
    public void tearDown() {
        if (report != null) {
            report.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (list != null) {
            list.pause().stop().destroy();
        }
    }

    /** From the home grid's 报告查询: a request is booked, then changed; the report shows the server's time. */
    @Test
    public void reportQueryBooksAnExamThenChangesItsTime() {
        HospitalServer server = TestSupport.server();
        TestSupport.logIn(5401);
        server.patients().add(5401, JSON.parseObject("{\"name\":\"张伟\",\"idNo\":\"370802198001011234\"}"));
        // LocalDate.toString gives the ISO yyyy-MM-dd form, the same text compared with the
        // server's stored date and with the report line below.
        String tomorrow = LocalDate.now().plusDays(1).toString();
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            clickText(home.getWindow().getDecorView(), "报告查询");
            // Robolectric only records the intent the home click started, so the list screen is
            // built here from that intent.
            list = Robolectric.buildActivity(ExamAppointsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
            RecyclerView rows = list.get().findViewById(R.id.exam_listview);
            // The rows load asynchronously, so the test polls until both exams show with their
            // not-booked label, in that order.
            waitUntil(() -> shownTexts(rows).equals(Arrays.asList("腹部彩超", "未预约", "胸部CT", "未预约")));

            clickText(rows, "腹部彩超");
            ChooseExamDateActivity screen = book(list.get());
            // The month header joins year, 年, the unpadded month value and 月, so a month value of
            // 3 must read 3月 and not 03月.
            assertEquals(LocalDate.now().plusDays(1).getYear() + "年" + LocalDate.now().plusDays(1).getMonthValue() + "月",
                    ((TextView) screen.findViewById(R.id.tv_month)).getText().toString());
            clickText(screen.findViewById(R.id.scope_listview), "09:00-10:00");
            // Picking a free scope is what enables the confirm button.
            assertTrue(screen.findViewById(R.id.btn_sure).isEnabled());
            screen.findViewById(R.id.btn_sure).performClick();
            // The submit is asynchronous; the screen finishes only after the server has answered.
            waitUntil(screen::isFinishing);
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
            // The server keys the appointment by hospital code and request id, and stores the date
            // and the scope as a pair.
            assertArrayEquals(new String[]{tomorrow, "09:00-10:00"}, ExamApi.of(server).appointment("H001/EX1001"));
            String booked = "预约时间：" + tomorrow + " 09:00-10:00";
            report(screen, booked);

            // the list shows the booking; tapping it changes it: the booked scope is shown chosen
            waitUntil(() -> shownTexts(rows).contains(booked));
            // Tapping the booked row opens the date screen again, this time to change the booking.
            clickText(rows, booked);
            ChooseExamDateActivity edit = book(list.get());
            // No scope is clicked before this check: the button becomes enabled once the
            // preselected booked scope has loaded.
            waitUntil(() -> edit.findViewById(R.id.btn_sure).isEnabled());
            clickText(edit.findViewById(R.id.scope_listview), "14:00-15:00");
            edit.findViewById(R.id.btn_sure).performClick();
            waitUntil(edit::isFinishing);
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            assertArrayEquals(new String[]{tomorrow, "14:00-15:00"}, ExamApi.of(server).appointment("H001/EX1001"));
            report(edit, "预约时间：" + tomorrow + " 14:00-15:00");
            waitUntil(() -> shownTexts(rows).contains("预约时间：" + tomorrow + " 14:00-15:00"));
        } finally {
            // Runs even when an assertion fails, so the booking made above does not outlive the
            // test.
            ExamApi.of(server).cancel("H001/EX1001");
        }
    }

    /** The date screen the list opened, once its scopes are shown. */
    private ChooseExamDateActivity book(Activity list) {
        // Destroys the previous date screen first, so two instances never stay alive at once.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The intent is taken from the list activity, so this is the screen that the tapped row
        // started.
        controller = Robolectric.buildActivity(ChooseExamDateActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        RecyclerView scopes = controller.get().findViewById(R.id.scope_listview);
        // Five rows is the number of scopes the server offers for the day; the screen is returned
        // only once all of them are laid out.
        waitUntil(() -> scopes.getChildCount() == 5);
        return controller.get();
    }

    /** The report screen the date screen opened shows the exam and this time. */
    private void report(Activity screen, String time) {
        // As in book, the old report screen is destroyed before the new one is built.
        if (report != null) {
            report.pause().stop().destroy();
        }
        report = Robolectric.buildActivity(ExamAppointmentReportActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        View decor = report.get().getWindow().getDecorView();
        // The time line comes from the server, so the test waits for it before checking the exam
        // name.
        waitUntil(() -> shownTexts(decor).contains(time));
        assertTrue(shownTexts(decor).contains("检查项目：腹部彩超"));
    }

    /**
     * Another request, EX1002, takes the 10:00-11:00 scope first, so that scope is full when
     * EX1003 opens the date screen with no date or scope of its own.
     */
    @Test
    public void fullScopeCannotBeChosen() {
        HospitalServer server = TestSupport.server();
        TestSupport.logIn(5402);
        String tomorrow = LocalDate.now().plusDays(1).toString();
        ExamApi.of(server).book("H001/EX1002", tomorrow, "10:00-11:00", false);
        try {
            ChooseExamDateActivity screen = open(info("EX1003", null, null), false);
            RecyclerView scopes = screen.findViewById(R.id.scope_listview);
            List<String> texts = shownTexts(scopes);
            // shownTexts lists texts in view order, so the text right after a scope's time is that
            // scope's status label.
            assertEquals("已约满", texts.get(texts.indexOf("10:00-11:00") + 1));

            clickText(scopes, "10:00-11:00");
            // Clicking the full scope must leave confirm disabled, while clicking a free scope
            // enables it.
            assertFalse(screen.findViewById(R.id.btn_sure).isEnabled());
            clickText(scopes, "08:00-09:00");
            assertTrue(screen.findViewById(R.id.btn_sure).isEnabled());
        } finally {
            // Frees the scope booked for EX1002, whether or not the assertions passed.
            ExamApi.of(server).cancel("H001/EX1002");
        }
    }

    /**
     * A bare Activity starts the date screen through IntentUtil, so the intent carries the extras
     * the app itself would build. The controller field is set so that tearDown destroys the
     * screen.
     */
    private ChooseExamDateActivity open(ExamAppointsInfo info, boolean isEdit) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.startChooseExamDate(home, info, isEdit);
        controller = Robolectric.buildActivity(ChooseExamDateActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ChooseExamDateActivity screen = controller.get();
        RecyclerView scopes = screen.findViewById(R.id.scope_listview);
        waitUntil(() -> scopes.getChildCount() == 5);
        return screen;
    }

    /**
     * Hospital code and exam name are fixed; date and scope may be null, as for a request not yet
     * booked.
     */
    private static ExamAppointsInfo info(String requestId, String date, String scope) {
        ExamAppointsInfo info = new ExamAppointsInfo();
        info.requestId = requestId;
        info.hospitalCode = "H001";
        info.examName = "腹部彩超";
        info.scheduleDate = date;
        info.scheduleScope = scope;
        return info;
    }
}
