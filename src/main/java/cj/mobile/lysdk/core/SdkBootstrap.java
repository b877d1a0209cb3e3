/*
 * Flushes queued diagnostics on the Logger worker only when config is present and remote
 * diagnostics are on, then logs completion without waiting for the flush.
 */
package cj.mobile.lysdk.core;

import android.content.Context;

import cj.mobile.lysdk.LYSDKConfig;

/**
 * init 的收尾：上次运行留在队列里的诊断（如崩溃）立即发送，不等刷新周期。
 */
public abstract class SdkBootstrap {

    public static void start(Context context, LYSDKConfig config) {
        if (config != null && config.diagRemote) Logger.worker.execute(Logger::flush);
        SdkLogger.log("LYSDKAd init 完成");
    }
}
