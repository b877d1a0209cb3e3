/*
 * Static helpers that write error-level entries to android.util.Log, either under a tag the caller
 * gives or under the fixed AppLogger tag, always passing the throwable so its stack trace is
 * logged.
 */
package cj.mobile.blk;

import android.util.Log;

/**
 * Logs failures of the view code through android.util.Log.
 */
public final class AppLogger {
    private static final String TAG = "AppLogger";

    private AppLogger() {
    }

    public static void logError(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void logFailure(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void logThrowable(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
