/*
 * Routes view events to its BidAdController. Clicks go to onAdClick. Close, skip and the end of
 * the countdown all go to close, and reaching the reward goes to reward. Video errors and progress
 * are only logged under the host's request id.
 */
package cj.mobile.lysdk.core;

/**
 * 广告视图的回调：点击、关闭、跳过、奖励与视频进度都交给其控制器（host）。
 */
public class RewardAdCallback implements AdCallback {
    public final BidAdController host;

    public RewardAdCallback(BidAdController host) {
        this.host = host;
    }

    @Override
    public void onSuccess(AdResponse response) {
        host.onAdClick(response);
    }

    @Override
    public void onError(int code, String raw) {
        SdkLogger.log(host.requestId, "VIDEO", raw + " " + code);
    }

    @Override
    public void onClose() {
        host.close();
    }

    /** 跳过（开屏倒计时、奖励前离开）：即关闭。 */
    public void onSkip() {
        onClose();
    }

    @Override
    public boolean canSkip() {
        // Skipping is allowed exactly when resolveDecision returns a snapshot, the same value that
        // getPayload hands out.
        return host.resolveDecision() != null;
    }

    @Override
    public ConfigSnapshot getPayload() {
        return host.resolveDecision();
    }

    @Override
    public void reportProgress(int percent, String event) {
        SdkLogger.log(host.requestId, "VIDEO", event + " " + percent + "%");
    }

    @Override
    public void onStart(AdEvent event) {
        // Each start replaces the host's videoController with a new one for the event's player
        // holder.
        host.videoController = new VideoController(event.holder);
    }

    /** 达到奖励条件（一次）。 */
    public void onRewardReached() {
        host.reward();
    }

    /** 开屏曝光倒计时走完：收起。 */
    public void finishCountdown() {
        onClose();
    }
}
