/*
 * Exposes a video player's progress through the PriceProvider interface: getPrice returns the
 * holder's durationMs and getFloorPrice returns the MediaPlayer's current position. Both return
 * null once the holder is released.
 */
package cj.mobile.lysdk.core;

// 播放进度
public final class PlaybackProgressSource implements PriceProvider {
    // 播放事件
    public final AdEvent playback;

    // 初始化
    public PlaybackProgressSource(AdEvent playback) {
        this.playback = playback;
    }

    // 播放时长
    @Override
    public Integer getPrice() {
        PlayerHolder playback = this.playback.holder;
        if (playback.released) {
            return null;
        }
        return playback.durationMs;
    }

    // 当前进度
    @Override
    public Integer getFloorPrice() {
        PlayerHolder playback = this.playback.holder;
        if (playback.released) {
            return null;
        }
        try {
            // An error from the player also gives null.
            return playback.mediaPlayer.getCurrentPosition();
        } catch (Throwable ignore) {
            return null;
        }
    }
}
