/*
 * On each draw of the tracked view tree, reports the tracker's exposure once. This happens only
 * after the material is showing, the visible ratio is positive, the target is shown and
 * window-visible, and canExpose passes.
 */
package cj.mobile.lysdk.core;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ExposureDrawListener implements ViewTreeObserver.OnDrawListener {
    public final ExposureTracker tracker;

    public ExposureDrawListener(ExposureTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onDraw() {
        if (tracker.exposed || tracker.reported) {
            return;
        }
        if (!SplashLoader.isMaterialShowing(tracker.material)) {
            return;
        }

        double visibleRatio = ExposureTracker.visibleRatio(tracker);
        if (visibleRatio <= 0.0d) {
            return;
        }
        if (!tracker.target.isShown() || tracker.target.getWindowVisibility() != View.VISIBLE) {
            return;
        }
        if (!ExposureTracker.canExpose(tracker)) {
            return;
        }

        // Set before posting so later draws return at the first check instead of reporting again;
        // the callback runs right away, while report() runs later on the handler.
        tracker.reported = true;
        Runnable complete = tracker.callback;
        tracker.handler.post(() -> tracker.report());
        if (complete != null) {
            complete.run();
        }
    }
}
