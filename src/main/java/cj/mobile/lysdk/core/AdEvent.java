/*
 * Immutable event that carries the PlayerHolder of a video that has started playing.
 */
package cj.mobile.lysdk.core;

/**
 * 视频开始播放的事件：携带播放器。
 */
public final class AdEvent {
    public final PlayerHolder holder;

    public AdEvent(PlayerHolder holder) {
        this.holder = holder;
    }
}
