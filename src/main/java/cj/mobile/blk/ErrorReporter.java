/*
 * Logs a caught throwable at warning level under the ErrorReporter tag, with the fixed message
 * "reported".
 */
package cj.mobile.blk;

import android.util.Log;

/**
 * Reports errors that the view code caught; they are logged through android.util.Log.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(Throwable e) {
        Log.w(TAG, "reported", e);
    }
}
