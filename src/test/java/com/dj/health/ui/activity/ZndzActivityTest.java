/*
 * Robolectric tests for the smart triage flow: a body-map touch lists the symptoms of that section
 * for the chosen gender, a symptom leads to a question form or straight to a result screen, and
 * results rank diseases with match percentages. Other tests cover NewZndzResultActivity, the
 * EventBus section event and a presenter switching gender. The static helpers keep every started
 * screen's controller in one list so tearDown destroys them all. tap finds shown text and clicks
 * it or its list row, and touch presses a body-map part, then stops the endless wave animations so
 * the looper can be idled for a fixed time.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.bean.zndz.GetZndzRequestInfo;
import com.dj.health.bean.zndz.ZndzSymptomInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.zndz.ZndzPresenter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZndzActivityTest {
    /**
     * Static and shared across tests; finishAll empties it after each test.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.logOut();
    }

    @After
    public void tearDown() {
        finishAll();
    }

    /** Destroys the screens a test started, so their presenters leave the EventBus. */
    static void finishAll() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // A null intent is accepted, as the home screen's start shows.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The screen the activity asked to start next, started. */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // Consumes the recorded intent and fails the test if a different screen was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /**
     * A depth-first search for the first shown TextView whose text equals the given text exactly.
     * A hidden view returns null at once, so its whole subtree is skipped; the search also returns
     * null when nothing matches.
     */
    static View shownText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text, or the list row that holds it. */
    static void tap(View root, String text) {
        // Waits first because the text may only appear after a load.
        waitUntil(() -> shownText(root, text) != null);
        View view = shownText(root, text);
        View row = view;
        // Climbs until the parent is a RecyclerView, so tapping 胸痛 clicks its whole row. With no
        // RecyclerView above, the climb ends at the root and the text view itself is clicked.
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        (row.getParent() instanceof RecyclerView ? row : view).performClick();
    }

    private static void touch(View part) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make one tap on the part.
        part.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        part.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // the labels' wave animations repeat without end, and each frame would idle the looper again
        stopWaves(part.getRootView());
        // Runs the main looper through 800 ms of simulated time so work posted by the tap is done
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    private static void stopWaves(View view) {
        // Only the two wave image views are stopped; the search recurses through every child of
        // the root.
        if (view.getId() == R.id.iv_wave_1 || view.getId() == R.id.iv_wave_2) {
            view.clearAnimation();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stopWaves(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void waitLoaded() {
        // Passes once a dialog has been shown and is no longer showing, that is, after the load it
        // covered.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static List<String> texts(Activity activity) {
        return shownTexts(activity.getWindow().getDecorView());
    }

    @Test
    public void homeGridLeadsFromTheTouchedChestToTheDiseasesOfTheAnswers() {
        HomeActivity home = start(HomeActivity.class, null);
        tap(home.getWindow().getDecorView(), "智能导诊");
        ZndzActivity triage = startNext(home, ZndzActivity.class);
        // The home grid opens triage with gender 0.
        assertEquals("0", triage.getIntent().getStringExtra(ZndzActivity.DATA_GENDER));
        waitLoaded();

        // After female is picked, the question screen receives gender 1, so the female choice is
        // sent as 1.
        triage.findViewById(R.id.rb_female).performClick();
        waitLoaded();
        touch(triage.findViewById(R.id.man_brest));
        // The female chest list has 乳房胀痛 besides the shared chest symptoms.
        waitUntil(() -> texts(triage).contains("乳房胀痛"));
        assertTrue(texts(triage).containsAll(java.util.Arrays.asList("胸部", "胸痛", "咳嗽", "心悸")));

        tap(triage.findViewById(R.id.recyclerview_symptom), "胸痛");
        ZndzQuestionActivity questions = startNext(triage, ZndzQuestionActivity.class);
        assertEquals("1", questions.getIntent().getStringExtra(ZndzActivity.DATA_GENDER));
        View form = questions.getWindow().getDecorView();
        tap(form, "深呼吸或转身时");
        tap(form, "持续数小时");
        questions.findViewById(R.id.btn_submit).performClick();
        // Submitting closes the form before the result screen is started.
        assertTrue(questions.isFinishing());

        ZndzResultActivity result = startNext(questions, ZndzResultActivity.class);
        waitUntil(() -> texts(result).contains("胃食管反流病"));
        List<String> shown = texts(result);
        // 3 points for 肋间神经痛 and 1 for 胃食管反流病 from the two answers; none for 冠心病
        assertTrue(shown.indexOf("肋间神经痛") < shown.indexOf("胃食管反流病"));
        assertTrue(shown.contains("匹配度 80%") && shown.contains("匹配度 20%"));
        assertFalse(shown.contains("冠心病"));
    }

    @Test
    public void symptomWithoutQuestionsShowsItsOwnDiseases() {
        ZndzActivity triage = start(ZndzActivity.class,
                new Intent().putExtra(ZndzActivity.DATA_GENDER, "0"));
        waitLoaded();
        touch(triage.findViewById(R.id.man_brest));
        tap(triage.findViewById(R.id.recyclerview_symptom), "心悸");
        ZndzResultActivity result = startNext(triage, ZndzResultActivity.class);
        waitUntil(() -> texts(result).contains("心律失常"));
        List<String> shown = texts(result);
        // 心悸's own weights: 心律失常 4, 甲状腺功能亢进症 3, 焦虑症 2, 缺铁性贫血 1
        assertTrue(shown.indexOf("心律失常") < shown.indexOf("甲状腺功能亢进症"));
        // The weights add up to 4 + 3 + 2 + 1 = 10, so 心律失常's 4 shows as 40%.
        assertTrue(shown.contains("匹配度 40%") && shown.contains("缺铁性贫血"));
    }

    @Test
    public void symptomsFollowGenderAndAnswerlessSubmitGivesNoData() {
        ZndzActivity triage = start(ZndzActivity.class,
                new Intent().putExtra(ZndzActivity.DATA_GENDER, "0"));
        waitLoaded();
        // With gender 0 the perineum section lists 阴囊肿痛 and must not list 白带异常.
        touch(triage.findViewById(R.id.man_huiyin));
        waitUntil(() -> texts(triage).contains("阴囊肿痛"));
        assertFalse(texts(triage).contains("白带异常"));

        ShadowToast.reset();
        ZndzSymptomInfo chestPain = new ZndzSymptomInfo();
        chestPain.id = "121";
        chestPain.part_id = "3";
        chestPain.name = "胸痛";
        // A symptom built by hand with a question count of 2, sent as DATA_INFO; the form is
        // submitted with nothing chosen.
        chestPain.question = 2;
        ZndzQuestionActivity questions = start(ZndzQuestionActivity.class, new Intent()
                .putExtra(ZndzActivity.DATA_GENDER, "0").putExtra(ZndzActivity.DATA_INFO, chestPain));
        waitUntil(() -> texts(questions).contains("活动或劳累后"));
        questions.findViewById(R.id.btn_submit).performClick();
        ZndzResultActivity result = startNext(questions, ZndzResultActivity.class);
        // With no answers, no disease gets points, and the result screen toasts 暂无数据.
        waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        // only the hint above the disease cards
        assertEquals(1, ((ViewGroup) result.findViewById(R.id.layout_result)).getChildCount());
    }

    @Test
    public void newResultScreenListsEveryDiseaseOfTheSymptom() {
        GetZndzRequestInfo request = new GetZndzRequestInfo();
        request.gender = "1";
        // Symptom id 121 is the 胸痛 used above.
        request.symptom_id = "121";
        NewZndzResultActivity result = start(NewZndzResultActivity.class,
                new Intent().putExtra(ZndzActivity.DATA_INFO, request));
        waitUntil(() -> texts(result).contains("肋间神经痛"));
        List<String> shown = texts(result);
        // all options of 胸痛 counted: 冠心病 5, 肋间神经痛 4, 胃食管反流病 4 points
        assertTrue(shown.indexOf("冠心病") < shown.indexOf("肋间神经痛"));
        // 5 of 5 + 4 + 4 = 13 points is 38.46%, shown as 38%.
        assertTrue(shown.contains("胃食管反流病") && shown.contains("匹配度 38%"));
    }

    /** Keeps the ids of the body map's section events. */
    public static class Sections {
        final List<String> ids = new ArrayList<>();

        /**
         * EventBus finds this method by reflection, so the method and its class stay public.
         */
        @Subscribe
        public void onSection(Event.ClickBodySectionEvent event) {
            ids.add(event.id);
        }
    }

    @Test
    public void aTapOnTheBodyMapSendsOneSectionEvent() {
        ZndzActivity triage = start(ZndzActivity.class,
                new Intent().putExtra(ZndzActivity.DATA_GENDER, "0"));
        waitLoaded();
        Sections sections = new Sections();
        EventBus.getDefault().register(sections);
        try {
            touch(triage.findViewById(R.id.man_brest));
        } finally {
            EventBus.getDefault().unregister(sections);
        }
        // One touch on the chest gives exactly one event, with section id 3, the part_id of 胸痛
        // above.
        assertEquals(java.util.Arrays.asList("3"), sections.ids);
    }

    @Test
    public void aPresenterGivenTheOtherGenderLoadsThatGendersSymptoms() {
        ZndzActivity triage = start(ZndzActivity.class,
                new Intent().putExtra(ZndzActivity.DATA_GENDER, "0"));
        waitLoaded();
        // A second presenter on the same screen, with the activity passed twice; each bindData
        // reloads symptoms for a gender before clickSection shows section 3.
        ZndzPresenter presenter = new ZndzPresenter(triage, triage);
        presenter.bindData("0");
        waitLoaded();
        presenter.clickSection("3");
        waitUntil(() -> texts(triage).contains("咳嗽"));
        presenter.bindData("1");
        waitLoaded();
        presenter.clickSection("3");
        waitUntil(() -> texts(triage).contains("乳房胀痛"));
    }
}
