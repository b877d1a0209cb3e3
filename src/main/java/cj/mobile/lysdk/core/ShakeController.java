package cj.mobile.lysdk.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * 摇一摇：设备有加速度传感器才可用；服务端下发的等级为 0（或非正数、空）时关闭。
 */
public final class ShakeController {

    public static boolean isAvailable(Context context) {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensors != null && sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public static boolean isDisabledGrade(Object grade) {
        if (grade == null || grade == org.json.JSONObject.NULL) return false;
        try {
            return Double.parseDouble(String.valueOf(grade)) <= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
