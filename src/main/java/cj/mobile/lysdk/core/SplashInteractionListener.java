/*
 * Reports 100 percent "endPlay" progress when the splash video completes, unless the shared close
 * flag shows the splash was already dismissed.
 */
package cj.mobile.lysdk.core;

import android.media.MediaPlayer;

/**
 * 开屏视频播完：报告播放结束（开屏按倒计时收起）。
 */
public final class SplashInteractionListener implements MediaPlayer.OnCompletionListener {
    public final boolean[] closeFlag;
    public final RewardAdCallback adContext;

    public SplashInteractionListener(boolean[] closeFlag, RewardAdCallback adContext) {
        this.closeFlag = closeFlag;
        this.adContext = adContext;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!closeFlag[0]) adContext.reportProgress(100, "endPlay");
    }
}
