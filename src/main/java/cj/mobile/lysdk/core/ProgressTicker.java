/*
 * Self-rescheduling Runnable that sizes the progress view to the played fraction every 200 ms; it
 * stops once the player slot is cleared or the container leaves its window, and must be posted
 * again to restart.
 */
package cj.mobile.lysdk.core;

import android.widget.FrameLayout;

/** 进度条更新：视图仍在窗口上时每 200ms 刷新一次 */
public final class ProgressTicker implements Runnable {
    public final VideoFeedController owner;

    public ProgressTicker(VideoFeedController host) {
        this.owner = host;
    }

    @Override
    public final void run() {
        PlayerHolder ph = owner.holder[0];
        if (ph == null || owner.container.getWindowToken() == null) {
            return;
        }
        int dur = ph.durationMs;
        // A duration of 0 skips resizing, but the ticker keeps rescheduling.
        if (dur > 0) {
            // 按播放进度设置进度条宽度，限制在容器宽度内
            FrameLayout.LayoutParams params = owner.matchParent;
            // Example: position 3,000 of 10,000 ms in a 600 px container gives width 180; the
            // clamp keeps the result within 0..600.
            params.width = Math.max(0, Math.min(owner.container.getWidth(), (int) ((float) ph.getPosition() / dur * (float) owner.container.getWidth())));
            owner.progressView.setLayoutParams(owner.matchParent);
        }
        owner.container.postDelayed(this, 200);
    }
}
