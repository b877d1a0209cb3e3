/*
 * Holds one observation of whether the app list may be used; create asks the controller, records
 * the result through ExtraParams, and sets gateOk false only when that check throws.
 */
package cj.mobile.lysdk.core;

import cj.mobile.lysdk.LYSDKController;

/**
 * 一次应用列表门控的观察结果。
 */
public final class AppListState {
    /**
     * Stays -1 until a caller measures it; PrepareTask sets it to the time elapsed since
     * startedAtMs, or to -1 if the clock reads earlier than the start.
     */
    public long costMs = -1L;
    public final boolean gateOk;
    public final boolean appListGranted;
    public final long startedAtMs;
    public final boolean fromCache;
    public AppListState(boolean gateOk, boolean appListGranted, long startedAtMs, boolean fromCache) {
        this.gateOk = gateOk;
        this.appListGranted = appListGranted;
        this.startedAtMs = startedAtMs;
        this.fromCache = fromCache;
    }

    public static AppListState create(LYSDKController controller, long startedAtMs) {
        try {
            // 未配置控制器时视为允许
            boolean granted = controller == null || controller.isCanUseAppList();
            ExtraParams.record("appListGateObserved", granted, false);
            return new AppListState(true, granted, startedAtMs, false);
        } catch (Throwable ignored) {
            ExtraParams.record("appListGateObserved", null, true);
            return new AppListState(false, false, startedAtMs,  false);
        }
    }
}
