/*
 * Groups the hint text, the cover view and the reward callback a countdown works on; all three are
 * fixed at construction.
 */
package cj.mobile.lysdk.core;

import android.view.View;
import android.widget.TextView;

/**
 * 激励图片倒计时的目标：提示文字、到点后显示的关闭项、奖励回调。
 */
public final class RewardCountdownCallback {
    public final TextView hintText;
    public final View coverView;
    public final RewardAdCallback player;

    public RewardCountdownCallback(TextView hintText, View coverView, RewardAdCallback player) {
        this.hintText = hintText;
        this.coverView = coverView;
        this.player = player;
    }
}
