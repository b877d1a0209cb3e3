/*
 * FrameLayout that hosts a full-size overlay and drives a countdown through an ExposureTask posted
 * on attach. Elapsed time is measured on the elapsedRealtime clock from construction, minus paused
 * spans. stop hides the overlay and removes the task. finish also restores the click views to
 * their recorded visibilities. refreshOverlay syncs the skip view with skipReady and redraws.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 带倒计时遮罩的曝光视图：上屏后由 ExposureTask 逐帧推进（计时、暂停、跳过、点击区显隐）。
 */
public class ExposureView extends FrameLayout {
    /** 广告是否就绪。 */
    public interface Ad {
        boolean isReady();
    }

    /** 视图所属的展示。 */
    public abstract static class Controller {
        public final Ad ad;

        protected Controller(Ad ad) {
            this.ad = ad;
        }

        public abstract boolean isActive();

        public abstract boolean isShowing();

        public abstract void onCountDownStarted();
    }

    /** 模板配置：跳过延迟、倒计时秒数、模板号与广告形态。 */
    public static final class Config {
        public int skipDelaySeconds;
        public int countDownSeconds;
        public String templateId = "";
        public String adType = "";

        public boolean isAdType(String type) {
            return adType.equals(type);
        }
    }

    public boolean ended;
    public boolean focused;
    public boolean started;
    public boolean skipReady;
    public boolean skipLocked;
    /**
     * -1 means not paused; otherwise it is the start of the current pause.
     */
    public long pausedAt = -1L;
    public long pausedDuration;
    /**
     * -1 means no skip start time has been set.
     */
    public long skipStartTime = -1L;
    public final ExposureOverlay overlay;
    public final PlaybackState countDown = new PlaybackState();
    public final List<View> clickViews = new ArrayList<>();
    public final List<Integer> clickViewVisibilities = new ArrayList<>();
    public final Set<View> hiddenViews = new HashSet<>();
    public final Controller controller;
    public final Config config;
    /**
     * Taken at construction, so elapsed time counts from creation, not from attach.
     */
    private final long createdAt = SystemClock.elapsedRealtime();
    private final ExposureTask task = new ExposureTask(this);

    public ExposureView(Context context, Controller controller, Config config) {
        super(context);
        this.controller = controller;
        this.config = config;
        // The overlay starts hidden and fills the frame; -1 is MATCH_PARENT in both directions.
        overlay = new ExposureOverlay(context);
        overlay.setVisibility(GONE);
        addView(overlay, new LayoutParams(-1, -1));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting defers the first step until after this attach pass; each new attach posts the
        // task again.
        post(task);
    }

    /** 暂停计时（离屏、失焦）。 */
    public void pause() {
        // Repeated calls keep the first start time, so an ongoing pause is not shortened.
        if (pausedAt < 0) pausedAt = SystemClock.elapsedRealtime();
    }

    /** 除去暂停的时长。 */
    public long elapsedTime() {
        // Adds finished pauses to the running one. Example: created at 10000, now 20000, 2000
        // already paused, paused again since 18000. Elapsed is 10000 - (2000 + 2000) = 6000.
        long paused = pausedDuration + (pausedAt >= 0 ? SystemClock.elapsedRealtime() - pausedAt : 0L);
        return SystemClock.elapsedRealtime() - createdAt - paused;
    }

    public void stop() {
        ended = true;
        overlay.setVisibility(GONE);
        // Removes any posted task so nothing runs after the view has ended.
        removeCallbacks(task);
    }

    /** 结束：收起遮罩，放回被藏起的点击区。 */
    public void finish() {
        stop();
        // The two lists are parallel: entry i of clickViewVisibilities is the visibility to
        // restore on clickViews entry i, so they must stay the same length.
        for (int i = 0; i < clickViews.size(); i++) clickViews.get(i).setVisibility(clickViewVisibilities.get(i));
        hiddenViews.clear();
    }

    public static void refreshOverlay(ExposureView view) {
        if (view.overlay.skipView != null) view.overlay.skipView.setVisibility(view.skipReady ? VISIBLE : GONE);
        view.overlay.invalidate();
    }
}
