/*
 * When the rewarded video ends, this marks the ticker's player as finished, ends the countdown,
 * shows the close button and reports 100 percent with the event "endPlay" to the ad callback.
 */
package cj.mobile.lysdk.core;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

/**
 * 激励视频播完：结束倒计时（给奖励），亮出关闭按钮，报告播放结束。
 */
public final class PlaybackListener implements MediaPlayer.OnCompletionListener {
    public final boolean[] closable;
    public final Handler handler;
    public final CountdownTicker ticker;
    public final RewardAdCallback callback;
    public final TextView watching;
    public final TextView closeButton;

    public PlaybackListener(boolean[] closable, Handler handler, CountdownTicker ticker, RewardAdCallback callback,
                            TextView watching, TextView closeButton) {
        this.closable = closable;
        this.handler = handler;
        this.ticker = ticker;
        this.callback = callback;
        this.watching = watching;
        this.closeButton = closeButton;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player state is set to finished before ticker.finish() runs, so anything the finish
        // step triggers already sees the video as done.
        ticker.player.finished = true;
        ticker.finish();
        closeButton.setVisibility(View.VISIBLE);
        callback.reportProgress(100, "endPlay");
    }
}
