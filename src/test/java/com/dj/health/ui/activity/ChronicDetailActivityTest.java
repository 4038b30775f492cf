/*
 * Runs the chronic-prescription detail screen end to end. It uploads a picture through HttpUtil,
 * makes an application carrying it on the server, opens the list from the home grid and taps the
 * row to reach the detail. It checks the shown fields, the drug rows, and that the first image
 * view's tag is the uploaded URL, which serves back the same bytes. It then cancels through the
 * confirm dialog, checks the server status and the list's update, and checks that apply starts
 * ApplyChronicActivity for the same patient.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static com.dj.health.ui.activity.ChronicSupport.apply;
import static com.dj.health.ui.activity.ChronicSupport.openListFromHome;
import static com.dj.health.ui.activity.ChronicSupport.patient;
import static com.dj.health.ui.activity.ChronicSupport.row;
import static com.dj.health.ui.activity.ChronicSupport.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChronicDetailActivityTest {

    @After
    public void tearDown() {
        ChronicSupport.closeAll();
    }

    @Test
    public void detailShowsDrugsStateAndPicturesThenCancelsAndAppliesAgain() throws Exception {
        long user = 7301;
        TestSupport.logIn(user);
        int zhang = patient(user, "张三", ChronicSupport.HYPERTENSION);
        // Arbitrary bytes; later they are compared with what the server returns for the uploaded
        // URL.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 9, 8, 7};
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "case.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        // A one-element array lets the subscribe lambda hand its result out, because a captured
        // local must be effectively final.
        String[] uploaded = new String[1];
        HttpUtil.uploadPicture(file).subscribe(o -> uploaded[0] = (String) ((ResultInfo) o).result);
        waitUntil(() -> uploaded[0] != null);
        String url = uploaded[0];
        // The URL is wrapped in quotes so it becomes one JSON string in the imgs array; two drug
        // codes give two drug rows on the screen.
        String id = apply(user, zhang, "\"" + url + "\"", "D01", "D02");
        ChronicListActivity list = openListFromHome();
        waitUntil(() -> list.getAdapter().getData().size() == 1);
        row(list.findViewById(R.id.recycler_view), 0).performClick();
        ChronicDetailActivity detail = started(list, ChronicDetailActivity.class);
        TextView status = detail.findViewById(R.id.tv_status);
        // The status text appears only after the detail has loaded from the server, so the text
        // checks wait for it.
        waitUntil(() -> "待审核".equals(status.getText().toString()));
        List<String> texts = shownTexts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("就诊人：张三") && texts.contains("病种：高血压")
                && texts.contains("病情描述：血压控制平稳"));
        assertTrue(texts.toString(), texts.contains("硝苯地平控释片  30mg*7片  ×4盒"));
        // One child per drug code passed to apply.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.layout_drugs)).getChildCount());
        ViewGroup images = detail.findViewById(R.id.layout_images);
        assertEquals(url, images.getChildAt(0).getTag());
        // the server serves the picture at its address
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                bytes.write(b);
            }
            assertArrayEquals(picture, bytes.toByteArray());
        }
        assertTrue(detail.findViewById(R.id.btn_cancel).isShown());
        // While the application waits for review, only the cancel action is visible.
        assertFalse(detail.findViewById(R.id.btn_pay).isShown() || detail.findViewById(R.id.btn_apply).isShown());

        detail.findViewById(R.id.btn_cancel).performClick();
        // Cancelling goes through a confirmation dialog; its ok button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> "已取消".equals(status.getText().toString()));
        // The server records the cancelled state as "-1".
        assertEquals("-1", TestSupport.server().chronic().get(id).getString("status"));
        assertFalse(detail.findViewById(R.id.btn_cancel).isShown());
        // the list hears of it
        waitUntil(() -> "已取消".equals(list.getAdapter().getData().get(0).status_name));

        detail.findViewById(R.id.btn_apply).performClick();
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity still
        // returns it below.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ApplyChronicActivity.class.getName(), next.getComponent().getClassName());
        // The patient id travels as a string extra.
        assertEquals(String.valueOf(zhang), next.getStringExtra(ApplyChronicActivity.DATA_PATIENT_ID));
    }
}
