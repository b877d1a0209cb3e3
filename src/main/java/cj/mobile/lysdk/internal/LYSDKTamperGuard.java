/*
 * Static flags shared across threads. isTampered is true only when checking is enabled,
 * enforcement is on and a tamper was detected, all three together.
 */
package cj.mobile.lysdk.internal;

/**
 * 防篡改开关与结果：检查开启（tamperCheck）且强制（tamperEnforce）时，检出篡改即降级（不采应用列表）。
 */
public final class LYSDKTamperGuard {
    public static volatile boolean checkEnabled;
    public static volatile boolean enforce;
    public static volatile boolean started;
    /** TamperGuardTask 检出篡改。 */
    public static volatile boolean detected;

    private LYSDKTamperGuard() {
    }

    public static boolean isTampered() {
        return checkEnabled && enforce && detected;
    }
}
