/*
 * Reads Android system properties by reflection on the SystemProperties class.
 */
package cj.mobile.lysdk.core;

/**
 * 读取系统属性（android.os.SystemProperties）。
 */
public abstract class SystemPropertyUtil {

    /** 属性存在且非空。 */
    public static boolean hasProperty(String name) {
        try {
            // Any reflective failure, such as the class being absent off-device, yields false.
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, name);
            return value != null && !value.toString().isEmpty();
        } catch (Throwable e) {
            return false;
        }
    }
}
