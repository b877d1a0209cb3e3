package cj.mobile.lysdk.core;

/**
 * 全局未捕获异常处理器：先记录崩溃，再交给原默认处理器。
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Reports the crash and then passes it on; reporting errors are swallowed so the handoff still
     * happens.
     */
    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        try { CrashReporter.reportCrash(t, e); } catch (Throwable ignored) { }
        /* 有原默认处理器则转交；否则结束进程。 */
        try {
            if (CrashReporter.defaultHandler != null) {
                CrashReporter.defaultHandler.uncaughtException(t, e);
                return;
            }
        } catch (Throwable ignored) { }
        // With no earlier handler to pass to, the process is killed, and exit is the fallback if
        // that returns.
        try { android.os.Process.killProcess(android.os.Process.myPid()); } catch (Throwable ignored) { }
        System.exit(10);
    }
}
