/*
 * Runnable that polls an ExposureTracker every 200 ms on the tracker's handler until the tracker
 * is finished or cancelled. A tick counts the ad as visible only when all of these hold: at least
 * half of it is visible, it is shown in a visible window, it is uncovered, and, if checkOverlay is
 * set, the splash material is showing. Once that visibility has lasted minDwellMs without a break,
 * the ticker marks the tracker finished, logs, reports the metrics if enabled and calls
 * onValidExposure.
 */
package cj.mobile.lysdk.core;

import android.os.SystemClock;
import android.view.View;

/** Periodic check that reports a valid exposure once the view has stayed visible long enough. */
public final class ExposureTicker implements Runnable {
    public final ExposureTracker tracker;

    public ExposureTicker(ExposureTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        ExposureTracker t = tracker;
        if (t.finished || t.cancelled) {
            return;
        }
        double ratio = ExposureTracker.visibleRatio(t);
        boolean visible = ratio >= 0.5
                && t.adView.isShown()
                && t.adView.getWindowVisibility() == View.VISIBLE
                && ExposureTracker.isUncovered(t)
                && (!t.checkOverlay || SplashLoader.isMaterialShowing(t.container));
        long now = SystemClock.uptimeMillis();
        if (visible) {
            // visibleSince marks the start of the current visible streak, and any non-visible tick
            // resets it to 0, so dwell counts only unbroken visibility. For example, with
            // minDwellMs 1000 and visible ticks at 0, 200, …, 1000 ms, the tick at 1000 ms
            // finishes.
            if (t.visibleSince == 0) {
                t.visibleSince = now;
            }
            long dwell = now - t.visibleSince;
            if (dwell >= t.minDwellMs) {
                // finished is set before the callback, so any other queued tick returns at once
                // and the exposure fires at most once.
                t.finished = true;
                SdkLogger.log(t.traceId, "VIEW", "有效展示达标");
                if (t.reportEnabled) {
                    // visibleRatio is rounded to two decimals, for example 0.8765 becomes 0.88.
                    SdkLogger.report(null, t.traceId, 5,
                            SdkLogger.fields("visibleRatio", Math.round(ratio * 100) / 100.0,
                                    "dwellMs", dwell, "shakeArmed", t.shakeArmed, "shakeGrade", t.shakeGrade,
                                    "shakeOff", t.shakeOff, "slotId", t.slotId),
                            System.currentTimeMillis());
                }
                t.listener.onValidExposure();
                return;
            }
        } else {
            if (t.visibleSince != 0) {
                if (!t.lossNoted) {
                    t.lossNoted = true;
                }
            }
            t.visibleSince = 0;
        }
        if (visible) {
            t.lossNoted = false;
        }
        // Rescheduling happens only on paths that have not finished.
        t.handler.postDelayed(this, 200);
    }
}
