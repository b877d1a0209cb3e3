/*
 * Records the OAID outcome in OaidProvider's static state. A valid id is stored with its elapsed
 * time. done is set on every success or error call, and only after the id fields are written.
 */
package cj.mobile.lysdk.core;

import android.os.SystemClock;

public final class TimedOaidCallback implements OaidCallback {
    public final long startTime;

    public TimedOaidCallback(long startTime) { this.startTime = startTime; }

    @Override
    public void onSuccess(String rawId) {
        if (OaidProvider.isValid(rawId)) {
            OaidProvider.oaid = rawId;
            OaidProvider.elapsedMillis = SystemClock.elapsedRealtime() - OaidProvider.startTime;
            SdkLogger.logInfoInitFlag("");
            SystemClock.elapsedRealtime(); }
        OaidProvider.done = true;
    }

    @Override
    public void onError(Throwable e) {
        OaidProvider.done = true;
        SdkLogger.logInfoInitFlag("" + (SystemClock.elapsedRealtime() - startTime)
                + "" + e.getMessage());
    }
}
