package cj.mobile.lysdk.core;

import android.util.Log;

/**
 * 崩溃采集：保留原默认处理器，装上 {@link CrashHandler}；崩溃作为 CRASH 诊断事件入队。
 */
public abstract class CrashReporter {
    public static volatile Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized void install() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof CrashHandler) return;
        defaultHandler = current;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    public static void reportCrash(Thread thread, Throwable error) {
        SdkLogger.report(null, "-", 19, SdkLogger.params("thread", thread.getName(),
                "error", String.valueOf(error), "stack", Log.getStackTraceString(error)), System.currentTimeMillis());
    }
}
