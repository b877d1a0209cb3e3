/*
 * Counts down on the main thread by re-posting itself once a second. Each tick shows the seconds
 * left; the tick after the last one shows the done text, reveals the close text and reports the
 * reward.
 */
package cj.mobile.lysdk.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * 激励图片的倒计时（不看曝光）：5 秒后给奖励并显示关闭。
 */
public final class RewardCountdownTimer implements Runnable {
    public final TextView watching;
    public final TextView closeText;
    public final RewardAdCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int secondsLeft = 5;

    public RewardCountdownTimer(TextView watching, TextView closeText, RewardAdCallback callback) {
        this.watching = watching;
        this.closeText = closeText;
        this.callback = callback;
    }

    public void start() {
        run();
    }

    @Override
    public void run() {
        // Once the host is closed, no further tick is posted and no reward is given.
        if (callback.host.closed) return;
        if (secondsLeft <= 0) {
            watching.setText("已达成");
            closeText.setVisibility(View.VISIBLE);
            callback.onRewardReached();
            return;
        }
        watching.setText("观看 " + secondsLeft + "秒获得奖励");
        // Trace: the values 5, 4, 3, 2 and 1 are shown a second apart, and the run five seconds
        // after start gives the reward.
        secondsLeft--;
        handler.postDelayed(this, 1000L);
    }
}
