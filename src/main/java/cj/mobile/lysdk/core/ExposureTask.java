/*
 * Runs one tick of an ad exposure loop against the state held by an ExposureView and its
 * controller, reading and writing that view's fields directly. Each tick either ends the loop by
 * stopping, finishing or pausing the view, or reposts itself: after 150 ms while the ad is not
 * ready, after 33 ms while the controller keeps showing. A tick that returns without reposting
 * ends the loop until something outside this class posts it again.
 */
package cj.mobile.lysdk.core;

import android.os.SystemClock;
import android.view.View;

/**
 * Drives the visibility, count-down and click-view updates of an
 * {@link ExposureView} on the UI thread.
 * <p>
 * One {@link Runnable} reposts itself every 33 ms while the view keeps showing,
 * or every 150 ms while the ad is not ready yet. Each cycle:
 * <ol>
 *   <li>Re-evaluates visibility and window focus, pausing the view when it is
 *       no longer focused or visible.</li>
 *   <li>Adds up the paused time, marks the view as started and starts the
 *       count-down when it is enabled.</li>
 *   <li>Hides or restores the registered click views to match the overlay.</li>
 * </ol>
 */
public final class ExposureTask implements Runnable {

    /** The exposure view being driven. */
    public final ExposureView target;

    /**
     * @param target the owner exposure view.
     */
    public ExposureTask(ExposureView target) {
        this.target = target;
    }

    @Override
    public final void run() {
        // An ended view is only finished once the controller is no longer active; while it stays
        // active the tick falls through and does not repost.
        if (this.target.ended) {
            if (!this.target.controller.isActive()) {
                this.target.finish();
                return;
            }
        } else {
            if (!this.target.controller.isShowing()) {
                this.target.stop();
                return;
            }
            boolean hasWindowFocus = this.target.hasWindowFocus();
            boolean isVisible = this.target.isShown()
                    && this.target.getWindowVisibility() == View.VISIBLE;
            // focused latches to true on the first tick with window focus and is never reset here,
            // so a view that was ever focused is paused on later focus loss even before it has
            // started.
            if (hasWindowFocus) {
                this.target.focused = true;
            }
            // A lost focus or hidden view ends the loop at this point without a repost.
            if (!hasWindowFocus || !isVisible) {
                if (this.target.started || this.target.focused) {
                    this.target.pause();
                }
            } else {
                // An ad that stops being ready after exposure started ends the exposure; before
                // start the tick just polls again in 150 ms.
                if (!this.target.controller.ad.isReady()) {
                    if (this.target.started) {
                        this.target.stop();
                        this.target.finish();
                        return;
                    } else {
                        this.target.postDelayed(this, 150L);
                        return;
                    }
                }
                // pausedAt uses -1 as the no-pause marker; pausedAt 1000 and a clock of 1500 add
                // 500 ms, and the max guards against a negative gap.
                long pausedAt = this.target.pausedAt;
                if (pausedAt >= 0) {
                    this.target.pausedDuration += Math.max(0L,
                            SystemClock.elapsedRealtime() - pausedAt);
                    this.target.pausedAt = -1L;
                }
                this.target.started = true;
                this.target.overlay.setVisibility(View.VISIBLE);
                ExposureView.refreshOverlay(this.target);
                long now = SystemClock.elapsedRealtime();
                if (!this.target.skipReady && !this.target.skipLocked) {
                    long startTime = this.target.skipStartTime;
                    if (startTime >= 0) {
                        long elapsed = this.target.elapsedTime();
                        // For example skipDelaySeconds 5 and skipStartTime 2000 mark the skip
                        // ready once elapsedTime reaches 7000.
                        if (elapsed - this.target.skipStartTime >= this.target.config.skipDelaySeconds * 1000L) {
                            this.target.skipReady = true;
                        }
                    }
                }
                PlaybackState playback = this.target.countDown;
                boolean isCountDownOver;
                // finished is read under the state's own lock, so the same lock presumably guards
                // writes made elsewhere.
                synchronized (playback) {
                    isCountDownOver = playback.finished;
                }
                if (!isCountDownOver) {
                    ExposureOverlay exposureOverlay = this.target.overlay;
                    // The count-down runs only for interstitial ads with the overlay's count-down
                    // enabled; onCountDownStarted fires only when start reports true.
                    boolean shouldCountDown = exposureOverlay.countDownEnabled && this.target.config.isAdType("interstitial");
                    if (shouldCountDown) {
                        PlaybackState countDown = this.target.countDown;
                        long duration = this.target.config.countDownSeconds * 1000L;
                        if (countDown.start(now, duration, true)) {
                            this.target.controller.onCountDownStarted();
                        }
                    }
                }
                if (!this.target.ended) {
                    boolean isShowing = this.target.controller.isShowing();
                    boolean hideClickViews = true;
                    if (isShowing) {
                        // Click views stay hidden only when the count-down is enabled and either a
                        // skip view exists or the template is S11 or S12.
                        if (!this.target.overlay.countDownEnabled
                                || (this.target.overlay.skipView == null
                                        && !"S11".equals(this.target.config.templateId)
                                        && !"S12".equals(this.target.config.templateId))) {
                            hideClickViews = false;
                        }
                        for (int i = 0; i < this.target.clickViews.size(); i++) {
                            View view = this.target.clickViews.get(i);
                            // clickViewVisibilities holds each click view's own visibility at the
                            // same index, so only views meant to be visible get hidden, and
                            // restoring puts that recorded value back.
                            boolean shouldHide = hideClickViews
                                    && this.target.clickViewVisibilities.get(i) == View.VISIBLE;
                            if (shouldHide) {
                                this.target.hiddenViews.add(view);
                            } else {
                                this.target.hiddenViews.remove(view);
                            }
                            view.setVisibility(shouldHide
                                    ? View.INVISIBLE
                                    : this.target.clickViewVisibilities.get(i));
                        }
                        this.target.overlay.invalidate();
                        // The 33 ms repost happens only on this showing path.
                        this.target.postDelayed(this, 33L);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
