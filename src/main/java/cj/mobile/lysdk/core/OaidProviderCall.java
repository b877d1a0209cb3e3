/*
 * Callback for one OAID source in the chain. On success it passes the id straight to the final
 * listener. On error it logs the source name, the message and the time elapsed since the attempt
 * began, then starts the next source at index + 1.
 */
package cj.mobile.lysdk.core;

import android.os.SystemClock;

import java.util.ArrayList;

// OAID 单次调用
public final class OaidProviderCall implements OaidCallback {
    // 厂商名
    public final String providerName;
    // 开始时间
    public final long startTime;
    // 结果回调
    public final OaidListener callback;
    // 厂商列表
    public final ArrayList providers;
    // 当前位置
    public final int index;

    // 初始化
    public OaidProviderCall(String providerName, long startTime, OaidListener callback, ArrayList providers, int index) {
        this.providerName = providerName;
        this.startTime = startTime;
        this.callback = callback;
        this.providers = providers;
        this.index = index;
    }

    @Override
    public void onSuccess(String oaid) {
        callback.onSuccess(oaid);
    }

    // 失败后尝试下一个厂商
    @Override
    public void onError(Throwable e) {
        SdkLogger.warn("[OAID] " + providerName + "" + e.getMessage() + "" + (SystemClock.elapsedRealtime() - startTime) + "");
        // When this was the last source, the chain reports failure to the listener.
        OaidProviderChain.tryProviders(providers, index + 1, callback);
    }
}
