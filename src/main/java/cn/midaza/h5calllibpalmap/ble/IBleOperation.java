package cn.midaza.h5calllibpalmap.ble;

import java.util.List;

/**
 * A BLE beacon scanner: reports the beacons in range, a batch at a time, until it is stopped.
 */
public interface IBleOperation {

    void setOnBeaconScanListener(OnBeaconScanListener listener);

    /** Starts scanning for the venue's beacons; appId names the app/venue to the beacon service. */
    void startScan(String appId);

    void stopScan();

    interface OnBeaconScanListener {
        void onBeaconScan(List<BeaconInfo> beacons);
    }
}
