package cn.midaza.h5calllibpalmap.ble;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.util.Locale;

/**
 * An iBeacon seen by a scan: its UUID, major and minor, the signal strength it was received with,
 * its calibrated power at 1 m and its device address.
 */
public class BeaconInfo {
    private static final int APPLE_COMPANY_ID = 0x004C;

    public String uuid;
    public int major;
    public int minor;
    public int rssi;
    public int txPower;
    public String mac;

    /** The beacon a scan result advertises, or null when it advertises no iBeacon. */
    public static BeaconInfo from(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        byte[] data = record == null ? null : record.getManufacturerSpecificData(APPLE_COMPANY_ID);
        // type 0x02, length 0x15: UUID (16), major (2), minor (2), power (1)
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (int i = 2; i < 18; i++) {
            hex.append(String.format(Locale.US, "%02X", data[i]));
            if (i == 5 || i == 7 || i == 9 || i == 11) {
                hex.append('-');
            }
        }
        BeaconInfo beacon = new BeaconInfo();
        beacon.uuid = hex.toString();
        beacon.major = ((data[18] & 0xff) << 8) | (data[19] & 0xff);
        beacon.minor = ((data[20] & 0xff) << 8) | (data[21] & 0xff);
        beacon.txPower = data[22];
        beacon.rssi = result.getRssi();
        beacon.mac = result.getDevice().getAddress();
        return beacon;
    }

    /** A JavaScript object literal, pasted as it is into the page's onSearchBeacon([...]). */
    @Override
    public String toString() {
        return "{\"uuid\":\"" + uuid + "\",\"major\":" + major + ",\"minor\":" + minor + ",\"rssi\":" + rssi
                + ",\"txPower\":" + txPower + ",\"mac\":\"" + mac + "\"}";
    }
}
