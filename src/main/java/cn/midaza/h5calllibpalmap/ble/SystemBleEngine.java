/*
 * Collects iBeacon sightings from the system scanner into a shared map and flushes that map on a
 * main-thread timer. startScan first resets through stopScan, then checks the adapter, starts an
 * unfiltered low-latency scan and schedules the first report. Each report copies and empties the
 * map under its lock, hands the copy to the listener and schedules the next report. Scan callbacks
 * and reports both touch the map, so both lock on it. stopScan cancels the timer, stops the
 * scanner and drops sightings not yet reported.
 */
package cn.midaza.h5calllibpalmap.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans with the system's BluetoothLeScanner and reports, once a second, the iBeacons heard in
 * that second (the latest reading of each). Without a Bluetooth adapter that is on, nothing is
 * scanned.
 */
public class SystemBleEngine implements IBleOperation {
    static final long REPORT_PERIOD_MS = 1000;

    private final Context context;
    /**
     * Bound to the main looper, so every report, and so every listener call, runs on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by "uuid:major:minor", so a beacon heard ten times in one period is reported once,
     * with its latest reading; a put on an existing key keeps the order in which that key was
     * first heard.
     */
    private final Map<String, BeaconInfo> heard = new LinkedHashMap<>();
    private OnBeaconScanListener listener;
    private BluetoothLeScanner scanner;

    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            hear(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                hear(result);
            }
        }
    };

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            List<BeaconInfo> beacons;
            synchronized (heard) {
                // Copy first, then clear, so the listener's list cannot change under it; sightings
                // that arrive after the clear go into the next period.
                beacons = new ArrayList<>(heard.values());
                heard.clear();
            }
            if (listener != null) {
                listener.onBeaconScan(beacons);
            }
            // The report reschedules itself until stopScan removes it; a period with no sightings
            // still calls the listener, with an empty list.
            handler.postDelayed(this, REPORT_PERIOD_MS);
        }
    };

    SystemBleEngine(Context context) {
        // Keeps the application context, so the engine does not hold a shorter-lived context such
        // as an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void setOnBeaconScanListener(OnBeaconScanListener listener) {
        this.listener = listener;
    }

    /** appId is for hosted beacon services: the system scanner hears every beacon in range. */
    @Override
    public void startScan(String appId) {
        // Without this, a second startScan would post a second report runnable, and the listener
        // would get two reports per period.
        stopScan();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            // Returns with no scan and no report scheduled, so the listener is never called.
            return;
        }
        scanner = adapter.getBluetoothLeScanner();
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        // With null filters every advertisement arrives here; hear() keeps only what
        // BeaconInfo.from can read as an iBeacon.
        scanner.startScan(null, settings, callback);
        handler.postDelayed(report, REPORT_PERIOD_MS);
    }

    @Override
    public void stopScan() {
        handler.removeCallbacks(report);
        if (scanner != null) {
            scanner.stopScan(callback);
            scanner = null;
        }
        synchronized (heard) {
            // Cleared here as well, so a later startScan does not report sightings from before the
            // stop.
            heard.clear();
        }
    }

    private void hear(ScanResult result) {
        BeaconInfo beacon = BeaconInfo.from(result);
        if (beacon != null) {
            synchronized (heard) {
                heard.put(beacon.uuid + ":" + beacon.major + ":" + beacon.minor, beacon);
            }
        }
    }
}
