/*
 * Tracks one ad impression on a view. start registers a draw listener and posts an ExposureTicker
 * to the shared main handler. report marks the first on-screen drawing and drops the listener.
 * stop sets cancelled and removes the listener on the main thread. The static helpers let the
 * ticker read the visible share of the view, whether it is still attached and not cancelled, and
 * whether its window has focus.
 */
package cj.mobile.lysdk.core;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一次展示的曝光：素材首次画上屏时（ExposureDrawListener）回调 callback；至少一半可见并持续
 * minDwellMs 后（ExposureTicker）记一次有效曝光并通知 listener。
 */
public final class ExposureTracker {
    public interface Listener {
        void onValidExposure();
    }

    public boolean exposed;
    public boolean reported;
    public boolean finished;
    public boolean cancelled;
    public boolean checkOverlay = true;
    public boolean reportEnabled = true;
    public boolean lossNoted;
    public boolean shakeArmed;
    public boolean shakeOff;
    public final View target;
    public final View adView;
    public final ViewGroup material;
    public final ViewGroup container;
    public final Runnable callback;
    public final Handler handler = BidAdController.mainHandler;
    public long visibleSince;
    public long minDwellMs = 1000L;
    public final String traceId;
    public final String slotId;
    public Object shakeGrade;
    public final Listener listener;
    /**
     * One instance per tracker, so the same object that was added can later be removed.
     */
    private final ExposureDrawListener drawListener = new ExposureDrawListener(this);

    /**
     * All four view fields end up pointing at the same view passed in.
     */
    public ExposureTracker(ViewGroup view, String traceId, String slotId, Runnable callback, Listener listener) {
        this.target = view;
        this.adView = view;
        this.material = view;
        this.container = view;
        this.traceId = traceId;
        this.slotId = slotId;
        this.callback = callback;
        this.listener = listener;
    }

    public void start() {
        target.getViewTreeObserver().addOnDrawListener(drawListener);
        handler.post(new ExposureTicker(this));
    }

    public void stop() {
        cancelled = true;
        // cancelled is set at once, so canExpose turns false immediately. Listener removal is
        // posted to the main handler, which lets stop be called from another thread.
        handler.post(() -> target.getViewTreeObserver().removeOnDrawListener(drawListener));
    }

    /** 首次上屏已报：不再监听绘制。 */
    public void report() {
        exposed = true;
        target.getViewTreeObserver().removeOnDrawListener(drawListener);
        SdkLogger.log(traceId, "SHOW", "素材已上屏 slot=" + slotId);
    }

    /** 屏幕上可见部分占视图面积的比例。 */
    public static double visibleRatio(ExposureTracker t) {
        Rect visible = new Rect();
        // The long product avoids int overflow on large views; a zero-sized view returns 0.
        long area = (long) t.target.getWidth() * t.target.getHeight();
        // getGlobalVisibleRect returns false when no part of the view is on screen.
        if (area <= 0 || !t.target.getGlobalVisibleRect(visible)) return 0d;
        // Example: a 1000x500 view with a 1000x250 visible rect gives 250000 / 500000 = 0.5. min
        // caps the ratio at 1.
        return Math.min(1d, (double) visible.width() * visible.height() / area);
    }

    public static boolean canExpose(ExposureTracker t) {
        // A null window token means the view is not attached to a window.
        return !t.cancelled && t.target.getWindowToken() != null;
    }

    /** 所在窗口在最上层（未被对话框等盖住）。 */
    public static boolean isUncovered(ExposureTracker t) {
        return t.target.hasWindowFocus();
    }
}
