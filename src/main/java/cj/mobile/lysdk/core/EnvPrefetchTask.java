/*
 * Background job that fills DeviceInfoBuilder's cached network info and its OAID-available flag.
 */
package cj.mobile.lysdk.core;

import android.content.Context;

/**
 * 后台预取环境：网络信息（含 UA）与 OAID 是否可用，存入 DeviceInfoBuilder。
 */
public final class EnvPrefetchTask implements Runnable {
    public final Context context;

    public EnvPrefetchTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Every throwable is swallowed, so a failure keeps earlier values. If building network
        // info fails, the OAID flag is not updated either.
        try {
            DeviceInfoBuilder.cachedInfo = DeviceInfoBuilder.buildNetworkInfo(context);
            DeviceInfoBuilder.oaidAvailable = OaidProvider.current().oaid != null;
        } catch (Throwable ignored) {
        }
    }
}
