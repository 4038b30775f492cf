package cn.midaza.h5calllibpalmap.ble;

import android.content.Context;

/**
 * Makes the beacon scanner of an engine type. The one engine here is the system's BLE scanner
 * (SystemBleEngine), which serves every type.
 */
public class BleEngineFactory {

    public static IBleOperation createEngine(Context context, int engineType) {
        return new SystemBleEngine(context);
    }
}
