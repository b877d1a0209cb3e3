/*
 * Turns accelerometer readings into a single shake trigger. The constructor fixes the threshold,
 * and arm() registers the listener. On each reading, onSensorChanged measures how far the vector's
 * length departs from standard gravity. The first reading at or above the threshold records the
 * scores and margin, unregisters the listener and runs the callback. isAvailable and
 * isDisabledGrade are static checks that callers can make before building one.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：摇一摇提示显示期间监听加速度传感器，去掉重力后的加速度峰值超过等级门槛（等级 1 为 13 m/s²，
 * 每级加 3）即触发一次并停止监听。设备有加速度传感器才可用；下发等级为 0（或非正数）时关闭。
 */
public final class ShakeController implements SensorEventListener {
    public final Object grade;
    public final boolean linear = false;
    public float scoreX;
    public float scoreY;
    public float scoreZ;
    /**
     * Largest deviation seen so far, updated on every reading until the trigger fires, including
     * readings below the threshold.
     */
    public double peak;
    /**
     * Amount by which the triggering reading exceeded the threshold.
     */
    public double margin;
    private final SensorManager sensors;
    private final Runnable onShake;
    private final double threshold;
    private boolean fired;

    public ShakeController(Context context, Object grade, Runnable onShake) {
        this.grade = grade;
        this.onShake = onShake;
        this.sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        double level = 1;
        try {
            // Grades below 1 become level 1, and so does text that does not parse, including a
            // null grade, which becomes "null". Grade "3" gives 13 + 3 × 2 = 19 m/s²; grade 0.5
            // gives 13.
            level = Math.max(1, Double.parseDouble(String.valueOf(grade)));
        } catch (NumberFormatException ignored) {
        }
        this.threshold = 13 + 3 * (level - 1);
    }

    public static boolean isAvailable(Context context) {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensors != null && sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public static boolean isDisabledGrade(Object grade) {
        // Missing or JSON-null grades count as enabled, as does unparseable text; only a numeric
        // value of zero or less disables.
        if (grade == null || grade == org.json.JSONObject.NULL) return false;
        try {
            return Double.parseDouble(String.valueOf(grade)) <= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean arm() {
        Sensor sensor = sensors != null ? sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        // registerListener's own result is returned, so a refused registration reads as not armed.
        return sensor != null && sensors.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void disarm() {
        if (sensors != null) sensors.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // After firing, events delivered before unregistration takes effect are ignored; readings
        // with fewer than three axes are skipped.
        if (fired || event.values.length < 3) return;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Deviation from standard gravity in either direction: a device at rest reads about 9.81
        // and gives roughly 0, while free fall reads near 0 and gives about 9.81.
        double force = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
        peak = Math.max(peak, force);
        if (force < threshold) return;
        fired = true;
        // Scores are the triggering axis values expressed in units of g.
        scoreX = x / SensorManager.GRAVITY_EARTH;
        scoreY = y / SensorManager.GRAVITY_EARTH;
        scoreZ = z / SensorManager.GRAVITY_EARTH;
        margin = force - threshold;
        disarm();
        onShake.run();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
