/*
 * Robolectric tests of the JavaScriptCall bridge between a web page and the device. The Page
 * subclass of X5WebView records every URL it loads. The bridge answers the page by loading
 * javascript: URLs, so lastCall reads back the argument of the latest call to a named page
 * function. setUp gives each test a fresh activity, page and bridge. Each test then drives one
 * feature: beacon scanning, motion sensors and heading, speech recording called from a thread
 * without a Looper, map app detection and launch, and which links stay in the page.
 */
package cn.midaza.h5calllibpalmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptCallTest {

    /** The page: keeps every URL and script the bridge loads into it. */
    static class Page extends X5WebView {
        /**
         * Every URL passed to loadUrl, in order, including the javascript: calls made by the
         * bridge.
         */
        final List<String> loaded = new ArrayList<>();

        Page(Context context) {
            super(context);
        }

        @Override
        public void loadUrl(String url) {
            loaded.add(url);
            // Passing the URL on keeps the real WebView behaviour, such as getUrl, which the link
            // test checks.
            super.loadUrl(url);
        }

        /** The argument of the page's last call of a function. */
        String lastCall(String function) {
            // Searching from the end finds the most recent call; null means the function was never
            // called.
            for (int i = loaded.size() - 1; i >= 0; i--) {
                // Dropping a space after the scheme lets both "javascript: f(" and "javascript:f("
                // match.
                String url = loaded.get(i).replace("javascript: ", "javascript:");
                if (url.startsWith("javascript:" + function + "(")) {
                    // The argument starts after "javascript:" (11 characters), the function name
                    // and "(", and ends before the closing ")". For "javascript:onRotation(-90)"
                    // that is index 22 up to length minus 1, giving "-90".
                    return url.substring(function.length() + 12, url.length() - 1);
                }
            }
            return null;
        }
    }

    private Activity activity;
    private Page page;
    private JavaScriptCall bridge;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new Page(activity);
        bridge = new JavaScriptCall(activity, page, 1);
    }

    /**
     * Builds a scan result from raw advertising bytes: a flags record (length 2, type 0x01, value
     * 0x06) and, when data is given, a manufacturer-specific record (type 0xFF) with company id
     * bytes 0x4C 0x00 followed by the data.
     */
    private static ScanResult advert(String mac, byte[] manufacturerData, int rssi) {
        // Three flag bytes, plus four more when there is data: the length byte, the type and two
        // company id bytes. For the 23 bytes of iBeacon data that is 3 + 27 = 30 bytes.
        byte[] bytes = new byte[3 + (manufacturerData == null ? 0 : manufacturerData.length + 4)];
        bytes[0] = 2;
        bytes[1] = 0x01;
        bytes[2] = 0x06;
        if (manufacturerData != null) {
            // The length byte counts the type and company id as well as the data: 23 + 3 = 26.
            bytes[3] = (byte) (manufacturerData.length + 3);
            bytes[4] = (byte) 0xFF;
            bytes[5] = 0x4C;
            bytes[6] = 0x00;
            System.arraycopy(manufacturerData, 0, bytes, 7, manufacturerData.length);
        }
        // A null data argument gives an advert with no manufacturer record, which the test expects
        // the bridge to leave out.
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac),
                ScanRecord.parseFromBytes(bytes), rssi, 0);
    }

    /**
     * Builds iBeacon payload bytes: prefix 0x02 0x15, a 16-byte UUID of F0 through FF, major and
     * minor as big-endian 16-bit values, and a signed power byte.
     */
    private static byte[] iBeacon(int major, int minor) {
        byte[] data = new byte[23];
        data[0] = 0x02;
        data[1] = 0x15;
        for (int i = 0; i < 16; i++) {
            data[2 + i] = (byte) (0xF0 + i);
        }
        // High byte first: major 10001 is 0x2711, stored as 0x27 then 0x11.
        data[18] = (byte) (major >> 8);
        data[19] = (byte) major;
        data[20] = (byte) (minor >> 8);
        data[21] = (byte) minor;
        // The last byte comes back as txPower -59.
        data[22] = (byte) -59;
        return data;
    }

    @Test
    public void bleStartReportsTheBeaconsOfEachScanAndStopEndsIt() {
        BluetoothAdapter adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // what the scanner hears once the scan starts
        shadowOf(scanner).addScanResult(advert("00:11:22:33:44:55", iBeacon(10001, 7), -62));
        shadowOf(scanner).addScanResult(advert("00:11:22:33:44:66", null, -40));  // no beacon
        shadowOf(scanner).addScanResult(advert("00:11:22:33:44:77", iBeacon(10001, 8), -75));
        bridge.nativeBLEStart("hospital");
        // Advancing the main looper one second lets the bridge deliver the scan results to the
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Only the two adverts carrying beacon data are reported, and in no fixed order.
        JSONArray beacons = JSON.parseArray(page.lastCall("onSearchBeacon"));
        assertEquals(2, beacons.size());
        // seven is the index of the beacon with minor 7, so the other beacon must be at 1 - seven.
        int seven = beacons.getJSONObject(0).getIntValue("minor") == 7 ? 0 : 1;
        JSONObject first = beacons.getJSONObject(seven);
        assertEquals("F0F1F2F3-F4F5-F6F7-F8F9-FAFBFCFDFEFF", first.getString("uuid"));
        assertEquals(10001, first.getIntValue("major"));
        assertEquals(7, first.getIntValue("minor"));
        // rssi comes from the scan result (-62) and txPower from the payload's last byte (-59).
        assertEquals(-62, first.getIntValue("rssi"));
        assertEquals(-59, first.getIntValue("txPower"));
        assertEquals("00:11:22:33:44:55", first.getString("mac"));
        assertEquals(8, beacons.getJSONObject(1 - seven).getIntValue("minor"));

        bridge.nativeBLEStop();
        // Stopping must unregister the scan callback.
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());
        // Three more seconds with no new page calls show that stopping also ends any further
        // reporting.
        int calls = page.loaded.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(calls, page.loaded.size());
    }

    /**
     * Registers a shadow sensor of the type, so the bridge finds one when it starts listening.
     */
    private static Sensor sensor(SensorManager manager, int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(manager).addSensor(sensor);
        return sensor;
    }

    @Test
    public void motionSensorsReportValuesAndHeadingUntilStoppedAndAnglesGoOnWithoutAJump() throws Exception {
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor gyro = sensor(manager, Sensor.TYPE_GYROSCOPE);
        Sensor accelerometer = sensor(manager, Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensor(manager, Sensor.TYPE_MAGNETIC_FIELD);
        // π/2 radians per second, that is 90 degrees a second.
        float quarterTurn = (float) (Math.PI / 2);
        bridge.nativeGyroAndAcceStart();
        // Gravity lies along z, as when the device lies flat; the bridge reports it as accZ.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build());
        // The first gyroscope event only sets the time base at 1 s; 0 rad/s adds no angle.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyro, new float[]{0, 0, 0}).setTimestamp(1000000000L).build());
        // half a second at a quarter turn a second
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyro, new float[]{0, 0, quarterTurn}).setTimestamp(1500000000L).build());
        // gyroZ is the integrated angle in degrees: (1.5 s - 1.0 s) × 90°/s = 45°.
        JSONObject info = JSON.parseObject(page.lastCall("onSearchGyroAndAcce"));
        assertEquals(9.81, info.getDoubleValue("accZ"), 1e-4);
        assertEquals(45, info.getDoubleValue("gyroZ"), 1e-3);
        Thread.sleep(250);  // the heading is sent at most every 200 ms
        // lying flat, magnetic north along the device's x axis
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{30, 0, -40}).build());
        // With gravity on z and the field on x and -z, the heading comes out at -90 degrees,
        // within one degree.
        assertEquals(-90, Double.parseDouble(page.lastCall("onRotation")), 1);

        bridge.nativeGyroAndAcceStop();
        // Stopping must unregister every sensor listener.
        assertTrue(sensors.getListeners().isEmpty());
        // a minute later: the pause adds no angle
        bridge.nativeGyroAndAcceStart();
        // The first event after a restart sets a new time base, so the 60-second gap adds no
        // angle; only the next half second counts.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyro, new float[]{0, 0, quarterTurn}).setTimestamp(61000000000L).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyro, new float[]{0, 0, quarterTurn}).setTimestamp(61500000000L).build());
        // The angle carries on from 45: 45 + 0.5 s × 90°/s = 90. It is neither reset to 0 nor
        // grown by the minute of the pause.
        assertEquals(90, JSON.parseObject(page.lastCall("onSearchGyroAndAcce")).getDoubleValue("gyroZ"), 1e-3);
    }

    @Test
    public void recordCalledFromTheBridgeThreadGivesThePageTheTextEscaped() throws Exception {
        // the page's calls arrive on the WebView's bridge thread, which has no Looper
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        // startRecord runs on a new thread without a Looper; any throwable is kept so the test
        // fails on its own thread.
        Thread bridgeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    bridge.startRecord();
                } catch (Throwable t) {
                    failure.set(t);
                }
            }
        });
        bridgeThread.start();
        // join waits for the call to finish before the failure is checked.
        bridgeThread.join();
        assertNull(failure.get());
        // Idling the main looper runs the recognizer work that the bridge handed to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // The recognizer intent asks for zh-CN speech.
        assertEquals("zh-CN", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        bridge.stopRecord();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty result list makes no page call.
        Bundle nothing = new Bundle();
        nothing.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>());
        shadowOf(recognizer).triggerOnResults(nothing);
        assertNull(page.lastCall("getRecordResult"));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("去\"门诊楼\"\n二楼\\", "去门诊")));
        shadowOf(recognizer).triggerOnResults(results);
        // Only the first result is sent, as a quoted string literal: the quotes, the newline and
        // the backslash are escaped, and the whole is wrapped in quotes.
        assertEquals("\"去\\\"门诊楼\\\"\\n二楼\\\\\"", page.lastCall("getRecordResult"));
    }

    @Test
    public void pageLearnsWhichMapAppsAreInstalledAndAJumpOpensTheMapApp() {
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        baidu.applicationInfo = new ApplicationInfo();
        baidu.applicationInfo.packageName = baidu.packageName;
        // One map package is installed on the shadow package manager.
        shadowOf(activity.getPackageManager()).installPackage(baidu);
        // Finishing a page load makes the bridge tell the page which map apps are present.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1/pages/guide/index.html");
        // The answer is a comma-separated string of flags: 1 in the middle slot for the installed
        // package, 0 in the others.
        assertEquals("\"0,1,0\"", page.lastCall("isInstallMap"));

        String uri = "baidumap://map/direction?destination=门诊楼&mode=walking";
        // A jump starts a view intent for the given URI, bound by package to the installed map
        // app.
        bridge.jumpBaiduMap(uri);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.baidu.BaiduMap", intent.getPackage());
        assertEquals(Uri.parse(uri), intent.getData());
    }

    @Test
    public void aLinkOfTheGuideSiteStaysInThePageAndAnOutsideLinkOpensInTheBrowser() {
        // The first load sets the guide site's host and port as the page's current URL.
        page.loadUrl("http://127.0.0.1:18080/pages/guide/index.html");
        // A link under the same site loads in the page and starts no activity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:18080/pages/guide/floor2.html");
        assertEquals("http://127.0.0.1:18080/pages/guide/floor2.html", page.getUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A link to another host leaves the page on floor2 and goes out as a view intent instead.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://outside.test/page.html");
        assertEquals("http://127.0.0.1:18080/pages/guide/floor2.html", page.getUrl());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://outside.test/page.html"), intent.getData());
    }
}
