/*
 * Polls the splash container until it is shown, then marks exposure and resumes playback. While
 * the container is hidden, the check pauses the player and reposts itself every 250 ms. The loop
 * ends once the close flag is set or the player has been released.
 */
package cj.mobile.lysdk.core;

import android.widget.FrameLayout;

/**
 * 视频挂上 250ms 后核对：开屏仍在屏上则记为已曝光并播放；不在屏上时暂停，稍后再查。
 */
public final class SplashExposeCheck implements Runnable {
    /**
     * Reason code passed to both pause and resume, so this check lifts only the pause it set
     * itself.
     */
    static final int OFF_SCREEN = 2;
    public final boolean[] closeFlag;
    public final FrameLayout container;
    public final PlayerHolder player;
    public final boolean[] exposeFlag;
    public final RewardAdCallback adContext;
    public final int adType;

    public SplashExposeCheck(boolean[] closeFlag, FrameLayout container, PlayerHolder player, boolean[] exposeFlag,
                             RewardAdCallback adContext, int adType) {
        this.closeFlag = closeFlag;
        this.container = container;
        this.player = player;
        this.exposeFlag = exposeFlag;
        this.adContext = adContext;
        this.adType = adType;
    }

    @Override
    public void run() {
        // The container can outlive the ad, so both the close flag and the player's release state
        // end the polling.
        if (closeFlag[0] || player.released) return;
        if (container.isShown()) {
            exposeFlag[0] = true;
            player.resume(OFF_SCREEN);
        } else {
            player.pause(OFF_SCREEN);
            container.postDelayed(this, 250L);
        }
    }
}
