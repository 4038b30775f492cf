/*
 * Registers accelerometer, gyroscope and magnetometer with one SensorManager and turns their
 * events into updates of a shared SensorInfo for a single SensorChangeListener. Gyroscope rates
 * are integrated over the time between samples into running angles, which are reported in degrees.
 * Accelerometer values are passed straight through, while magnetometer values are only stored. At
 * least 200 ms apart, the latest stored accelerometer and magnetic vectors give a rotation matrix
 * whose azimuth is reported in degrees. Callers call start() after construction and stop() to
 * unregister; events are ignored while no listener is set.
 */
package cn.midaza.h5calllibpalmap.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class DeviceSensor implements SensorEventListener {

    private static final String TAG = "DeviceSensor";

    /**
     * SensorEvent timestamps are in nanoseconds; e.g. a gap of 20,000,000 ns gives dT = 0.02 s.
     */
    private static final float NANOS_TO_SECONDS = 1.0f / 1000000000.0f;

    private SensorManager sensorManager = null;

    private Sensor accelerometer = null;
    private Sensor gyroscope = null;
    private Sensor magnetometer = null;

    private SensorChangeListener listener = null;

    /**
     * Zero means no gyroscope sample has been seen since start, so the first sample only stores its
     * timestamp.
     */
    private long lastGyroTimestamp = 0;

    /**
     * Running rotation in radians about x, y and z; stop() leaves it as is, so totals carry over a
     * restart.
     */
    private float[] angles = new float[3];

    private SensorInfo info = null;

    /**
     * Wall-clock milliseconds of the last orientation update; starting at zero makes the first
     * event trigger one.
     */
    private long lastUpdateTime = 0;

    /**
     * The register methods call sensorManager without a null check, so this lookup must succeed
     * before start().
     */
    public DeviceSensor(Context context) {
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
    }

    /**
     * Each register method looks up its sensor on first use and reuses the cached Sensor
     * afterwards.
     */
    public void start() {
        registerAccelerometer();
        registerGyroscope();
        registerMagnetometer();
    }

    /**
     * Unregisters every sensor for this listener and drops info, so the next event creates a new
     * SensorInfo. The gyroscope time is forgotten, so the pause adds no angle.
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        info = null;
        lastGyroTimestamp = 0;
    }

    /**
     * Caches the default accelerometer and registers it at SENSOR_DELAY_UI.
     */
    public void registerAccelerometer() {
        if (accelerometer == null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Removes only the accelerometer; does nothing if it was never looked up.
     */
    public void unregisterAccelerometer() {
        if (sensorManager != null && accelerometer != null) {
            sensorManager.unregisterListener(this, accelerometer);
        }
    }

    public void registerGyroscope() {
        if (gyroscope == null) {
            gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        }
        sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_UI);
    }

    public void unregisterGyroscope() {
        if (sensorManager != null && gyroscope != null) {
            sensorManager.unregisterListener(this, gyroscope);
        }
    }

    public void registerMagnetometer() {
        if (magnetometer == null) {
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void unregisterMagnetometer() {
        if (sensorManager != null && magnetometer != null) {
            sensorManager.unregisterListener(this, magnetometer);
        }
    }

    /**
     * The same listener receives both callbacks, and onSensorChanged drops events while it is
     * null.
     */
    public void setSensorChangeListener(SensorChangeListener sensorChangeListener) {
        listener = sensorChangeListener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (listener == null) {
            return;
        }

        // Created lazily on the first event after construction or stop(), so all three sensor
        // cases write into one object.
        if (info == null) {
            info = new SensorInfo();
        }

        switch (event.sensor.getType()) {
            case Sensor.TYPE_GYROSCOPE:
                // The first gyroscope sample after start or stop only records its timestamp, since
                // there is no earlier sample to measure dT against.
                if (lastGyroTimestamp != 0) {
                    // e.g. a rate of 0.5 rad/s over dT = 0.02 s adds 0.01 rad to that axis.
                    final float dT = (event.timestamp - lastGyroTimestamp) * NANOS_TO_SECONDS;

                    // integrate angular speed into accumulated angles
                    angles[0] += event.values[0] * dT;
                    angles[1] += event.values[1] * dT;
                    angles[2] += event.values[2] * dT;

                    // The radian totals are converted to degrees for reporting; 0.01 rad becomes
                    // about 0.57 degrees.
                    info.gyroX = (float) Math.toDegrees(angles[0]);
                    info.gyroY = (float) Math.toDegrees(angles[1]);
                    info.gyroZ = (float) Math.toDegrees(angles[2]);

                    listener.onSensorInfoChanged(info);
                }
                lastGyroTimestamp = event.timestamp;
                break;
            case Sensor.TYPE_ACCELEROMETER:
                info.accX = event.values[0];
                info.accY = event.values[1];
                info.accZ = event.values[2];

                // Accelerometer samples notify at once; magnetometer samples below only refresh
                // the stored vector.
                listener.onSensorInfoChanged(info);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                info.magX = event.values[0];
                info.magY = event.values[1];
                info.magZ = event.values[2];
                break;
            default:
                break;
        }

        // Runs on any sensor type, throttled to 200 ms; abs also lets a backwards clock jump of
        // 200 ms or more trigger an update.
        if (Math.abs(System.currentTimeMillis() - lastUpdateTime) >= 200) {
            updateOrientation();
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * Builds the rotation matrix from the last stored accelerometer and magnetometer vectors
     * without an inclination matrix, then reports orientation[0], the azimuth, converted from
     * radians to degrees.
     */
    private void updateOrientation() {
        if (info == null) {
            return;
        }
        float[] orientation = new float[3];
        float[] R = new float[9];
        float[] accelerometerValues = {info.accX, info.accY, info.accZ};
        float[] magneticFieldValues = {info.magX, info.magY, info.magZ};
        SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
        SensorManager.getOrientation(R, orientation);
        if (listener != null) {
            listener.onOrientationChanged(Math.toDegrees(orientation[0]));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * onSensorInfoChanged receives the shared SensorInfo instance each time; onOrientationChanged
     * receives the azimuth in degrees.
     */
    public interface SensorChangeListener{
        void onSensorInfoChanged(SensorInfo info);
        void onOrientationChanged(double degree);
    }

}
