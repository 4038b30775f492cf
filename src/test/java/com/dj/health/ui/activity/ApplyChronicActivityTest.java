/*
 * Robolectric tests of the chronic-prescription flow. ApplyChronicActivity collects a disease, a
 * description, pictures and a confirmation; ChronicHistoryActivity picks past drugs;
 * ChronicDrugsActivity submits; the list and ChronicDetailActivity then show the result. Patients,
 * screens and row lookups come from ChronicSupport, and results are checked both on screen and in
 * the server's stored JSON. Pictures upload in the background, so the tests count log entries
 * tagged "图片上传" that end in "成功" to learn when each upload finished. ChronicSupport.closeAll tears
 * everything down after each test.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static com.dj.health.ui.activity.ChronicSupport.clickText;
import static com.dj.health.ui.activity.ChronicSupport.openListFromHome;
import static com.dj.health.ui.activity.ChronicSupport.patient;
import static com.dj.health.ui.activity.ChronicSupport.row;
import static com.dj.health.ui.activity.ChronicSupport.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.bean.ChronicPrescInfo;
import com.dj.health.bean.request.SubmitChronicPrescReqInfo;
import com.dj.server.MessageApi;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplyChronicActivityTest {

    @After
    public void tearDown() {
        ChronicSupport.closeAll();
    }

    @Test
    public void applyWithADiseaseAPictureAndPastDrugsThenTheListAndDetailShowIt() throws Exception {
        // Each test uses its own user id so that patients and applications from one test never
        // show up in another.
        long user = 7201;
        TestSupport.logIn(user);
        int zhang = patient(user, "张三", ChronicSupport.HYPERTENSION);
        ChronicListActivity list = openListFromHome();
        // A new user starts with no applications, so the list shows its empty text.
        waitUntil(() -> shownTexts(list.findViewById(R.id.recycler_view)).contains("暂无配药申请"));

        // the patient may apply
        list.findViewById(R.id.btn_apply).performClick();
        // The wait lets the click's start request be recorded before started builds the activity
        // from it.
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        ApplyChronicActivity apply = started(list, ApplyChronicActivity.class);
        ViewGroup diseases = apply.findViewById(R.id.layout_diseases);
        // Five disease views and one patient must be loaded before a disease can be clicked.
        waitUntil(() -> diseases.getChildCount() == 5 && apply.getPatientAdapter().getData().size() == 1);
        clickText(diseases, "高血压");
        ((EditText) apply.findViewById(R.id.et_desc)).setText("血压平稳，续开原方");

        // a picture picked from the gallery is uploaded
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView images = apply.findViewById(R.id.recycler_image);
        // Row 0 is the add tile while no picture has been picked; with storage permissions
        // granted, tapping it starts a pick intent for a result.
        row(images, 0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // as big as the detail's 80dp box (mdpi), which Glide crops the picture to
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Writes a blank 80 by 80 PNG and keeps its exact bytes to compare with what the server
        // stores.
        ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] picture = png.toByteArray();
        File file = new File(apply.getCacheDir(), "case.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        // Feeds the file's URI back as the pick result, just as a gallery would.
        shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The adapter now holds the picked picture plus the add tile, hence two entries.
        waitUntil(() -> apply.getAdapter().getData().size() == 2);
        // The upload runs in the background, and its success shows only in the log.
        waitUntil(() -> ShadowLog.getLogsForTag("图片上传").stream().anyMatch(l -> l.msg.endsWith("成功")));

        // the confirmation ticked, on to the past prescriptions
        apply.findViewById(R.id.cb_confirm).performClick();
        // The confirmation box is ticked, so Next passes the check and finishes the apply screen.
        apply.findViewById(R.id.btn_next).performClick();
        assertTrue(apply.isFinishing());
        ChronicHistoryActivity history = started(apply, ChronicHistoryActivity.class);
        RecyclerView drugs = history.findViewById(R.id.recycler_view);
        // the latest one
        waitUntil(() -> history.getAdapter().getData().size() == 3);
        // Ticks the first and third past prescriptions; the confirm screen below therefore lists
        // two drugs.
        row(drugs, 0).performClick();
        row(drugs, 2).performClick();
        history.findViewById(R.id.btn_next).performClick();
        ChronicDrugsActivity confirm = started(history, ChronicDrugsActivity.class);
        List<String> texts = shownTexts(confirm.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("病种：高血压"));
        // One drug view for each ticked prescription.
        assertEquals(2, ((ViewGroup) confirm.findViewById(R.id.layout_drugs)).getChildCount());

        confirm.findViewById(R.id.btn_submit).performClick();
        // Submitting closes both the confirm screen and the history screen behind it.
        waitUntil(() -> confirm.isFinishing() && history.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> list.getAdapter().getData().size() == 1);
        ChronicPrescInfo shown = list.getAdapter().getData().get(0);
        assertEquals("待审核", shown.status_name);
        // The list row joins the two drugs and their box counts into one text.
        assertEquals("硝苯地平控释片 ×4盒、阿卡波糖片 ×1盒",
                ((TextView) row(list.findViewById(R.id.recycler_view), 0).findViewById(R.id.tv_drugs)).getText().toString());

        // Reads the stored application back by id to check what the app sent: the patient id as a
        // string, the description, the disease code and the picture URL.
        JSONObject stored = TestSupport.server().chronic().get(shown.id);
        assertEquals(String.valueOf(zhang), stored.getString("patient_id"));
        assertEquals("血压平稳，续开原方", stored.getString("desc"));
        assertEquals("GXY", stored.getJSONArray("diseases").getJSONObject(0).getString("code"));
        String url = stored.getJSONArray("imgs").getString(0);
        // The bytes the server received must equal the ones written to the file.
        assertArrayEquals(picture, MessageApi.of(TestSupport.server()).uploaded(url));

        // its detail shows the uploaded picture
        row(list.findViewById(R.id.recycler_view), 0).performClick();
        ChronicDetailActivity detail = started(list, ChronicDetailActivity.class);
        ViewGroup pictures = detail.findViewById(R.id.layout_images);
        // The detail loads the picture asynchronously, so the test waits for exactly one image
        // view that has a drawable set.
        waitUntil(() -> pictures.getChildCount() == 1 && ((ImageView) pictures.getChildAt(0)).getDrawable() != null);
        Drawable picked = ((ImageView) pictures.getChildAt(0)).getDrawable();
        // 80 by 80 matches both the written picture and the detail's box.
        assertEquals(80, picked.getIntrinsicWidth());
        assertEquals(80, picked.getIntrinsicHeight());
    }

    @Test
    public void theConfirmationIsNeededAndNoTickedDrugIsRefused() {
        long user = 7202;
        TestSupport.logIn(user);
        int zhang = patient(user, "张三", ChronicSupport.HYPERTENSION);
        // Built directly with the patient id extra, which skips the list screen.
        ApplyChronicActivity apply = ChronicSupport.build(ApplyChronicActivity.class,
                new Intent().putExtra(ApplyChronicActivity.DATA_PATIENT_ID, String.valueOf(zhang)));
        ViewGroup diseases = apply.findViewById(R.id.layout_diseases);
        waitUntil(() -> diseases.getChildCount() == 5 && apply.getPatientAdapter().getData().size() == 1);
        clickText(diseases, "糖尿病");
        apply.findViewById(R.id.btn_next).performClick();
        // Without the confirmation tick, Next only shows a toast and starts nothing.
        assertEquals("请先勾选我确认已在医院就诊过，并已明确用药方案", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(apply).getNextStartedActivity());

        apply.findViewById(R.id.cb_confirm).performClick();
        apply.findViewById(R.id.btn_next).performClick();
        ChronicHistoryActivity history = started(apply, ChronicHistoryActivity.class);
        waitUntil(() -> history.getAdapter().getData().size() == 3);
        // With no prescription ticked, Next is refused with a toast and the history screen stays
        // open.
        history.findViewById(R.id.btn_next).performClick();
        assertEquals("请先选择处方", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(history).getNextStartedActivity());
        assertFalse(history.isFinishing());
    }

    @Test
    public void eachKeptPictureIsSentOnceAfterADeleteAndANextBeforeThePatients() throws Exception {
        long user = 7203;
        TestSupport.logIn(user);
        int zhang = patient(user, "张三", ChronicSupport.HYPERTENSION);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[][] pictures = new byte[4][];
        ApplyChronicActivity apply;
        // the server answers the patient list only after the pictures are up and Next was tapped once
        synchronized (TestSupport.server().patients()) {
            apply = ChronicSupport.build(ApplyChronicActivity.class,
                    new Intent().putExtra(ApplyChronicActivity.DATA_PATIENT_ID, String.valueOf(zhang)));
            RecyclerView images = apply.findViewById(R.id.recycler_image);
            // Picks three pictures of different widths so that each has different bytes.
            for (int i = 0; i < 3; i++) {
                pictures[i] = pick(apply, images, i);
            }
            // the middle one deleted, then one more picked
            row(images, 1).findViewById(R.id.btn_delete).performClick();
            pictures[3] = pick(apply, images, 3);
            apply.findViewById(R.id.cb_confirm).performClick();
            // With no patient loaded yet, Next does not finish the screen.
            apply.findViewById(R.id.btn_next).performClick();
            assertFalse(apply.isFinishing());
        }
        // Once the lock is released the patient arrives, and the second Next then starts the
        // history screen.
        waitUntil(() -> apply.getPatientAdapter().getData().size() == 1);
        apply.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(apply).getNextStartedActivity();
        // The request info carried in the intent holds the image URLs that will be submitted.
        List<String> imgs = ((SubmitChronicPrescReqInfo) next.getParcelableExtra(ChronicHistoryActivity.DATA_INFO)).imgs;
        // the pictures sent, by the order they were picked in
        List<Integer> sent = new ArrayList<>();
        // Maps each URL back to the index of the picture whose bytes it holds; if pictures 0, 2
        // and 3 were each sent once the list is [0, 2, 3], while a duplicate or the deleted
        // picture 1 would change it.
        for (String url : imgs) {
            byte[] uploaded = MessageApi.of(TestSupport.server()).uploaded(url);
            for (int i = 0; i < pictures.length; i++) {
                if (Arrays.equals(pictures[i], uploaded)) {
                    sent.add(i);
                }
            }
        }
        // Sorting makes the check ignore URL order while still requiring each kept picture exactly
        // once.
        Collections.sort(sent);
        assertEquals(Arrays.asList(0, 2, 3), sent);
    }

    /** Picks the n-th picture (its own size) on the add tile and waits for its upload; its bytes. */
    private static byte[] pick(ApplyChronicActivity apply, RecyclerView images, int n) throws Exception {
        // The add tile is the adapter's last entry, after the pictures already picked.
        row(images, apply.getAdapter().getData().size() - 1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A width of 20 + n gives each picture its own size and so its own bytes; n = 3 gives 23
        // by 20.
        ImageIO.write(new BufferedImage(20 + n, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        File file = new File(apply.getCacheDir(), "picture" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }
        // The count is taken before the result arrives so that the wait below catches exactly this
        // picture's upload.
        long uploaded = uploads();
        shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitUntil(() -> uploads() == uploaded + 1);
        return png.toByteArray();
    }

    private static long uploads() {
        // Within a test this grows by one for each finished upload, which is what pick waits on.
        return ShadowLog.getLogsForTag("图片上传").stream().filter(l -> l.msg.endsWith("成功")).count();
    }
}
