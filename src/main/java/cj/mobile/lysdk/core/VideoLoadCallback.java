/*
 * Two outcomes: onReady hands over a PlayerHolder, and onError passes a reason string.
 */
package cj.mobile.lysdk.core;

/** 视频准备结果：播放器就绪或不可播 */
public interface VideoLoadCallback {
    void onReady(PlayerHolder ph);

    void onError(String reason);
}
