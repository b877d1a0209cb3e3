package cj.mobile.lysdk.core;

import android.os.Handler;
import android.widget.TextView;

/**
 * 激励视频的倒计时：每 250ms 按播放位置刷新"观看中"文字；播完（位置到时长）时给奖励并允许关闭。
 */
public final class CountdownTicker implements Runnable {
    public final PlayerHolder player;
    public final boolean[] rewarded;
    public final RewardAdCallback callback;
    public final int durationMs;
    public final TextView watching;
    public final boolean[] closable;
    public final Handler handler;

    public CountdownTicker(PlayerHolder player, boolean[] rewarded, RewardAdCallback callback, int durationMs,
                           TextView watching, boolean[] closable, Handler handler) {
        this.player = player;
        this.rewarded = rewarded;
        this.callback = callback;
        this.durationMs = durationMs;
        this.watching = watching;
        this.closable = closable;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (player.released || rewarded[0]) return;
        long left = Math.max(0L, durationMs - player.getPosition());
        if (left <= 0L || player.finished) {
            finish();
            return;
        }
        watching.setText("观看中 " + (left + 999) / 1000 + "秒");
        handler.postDelayed(this, 250L);
    }

    /** 看完：奖励一次，可关闭。 */
    public void finish() {
        handler.removeCallbacks(this);
        if (!rewarded[0]) {
            rewarded[0] = true;
            callback.onRewardReached();
        }
        closable[0] = true;
        watching.setText("已获得奖励");
    }
}
