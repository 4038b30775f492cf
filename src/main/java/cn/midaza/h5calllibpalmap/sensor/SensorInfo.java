package cn.midaza.h5calllibpalmap.sensor;

/**
 * The latest motion values of DeviceSensor: gyroscope angles (degrees), acceleration (m/s²) and
 * magnetic field (μT) on the device's x, y and z axes.
 */
public class SensorInfo {
    public float gyroX, gyroY, gyroZ;
    public float accX, accY, accZ;
    public float magX, magY, magZ;

    /** A JavaScript object literal, pasted as it is into the page's onSearchGyroAndAcce(...). */
    @Override
    public String toString() {
        return "{\"gyroX\":" + gyroX + ",\"gyroY\":" + gyroY + ",\"gyroZ\":" + gyroZ
                + ",\"accX\":" + accX + ",\"accY\":" + accY + ",\"accZ\":" + accZ
                + ",\"magX\":" + magX + ",\"magY\":" + magY + ",\"magZ\":" + magZ + "}";
    }
}
