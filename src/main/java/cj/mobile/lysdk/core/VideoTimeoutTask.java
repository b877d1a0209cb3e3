/*
 * Timeout side of a race on a shared one-element flag. The task does nothing if the flag is
 * already set. Otherwise it sets the flag before releasing the player and reporting the error, so
 * the error is reported once.
 */
package cj.mobile.lysdk.core;

import android.media.MediaPlayer;

/**
 * 视频准备超时：尚无结果时释放播放器并报错。
 */
public final class VideoTimeoutTask implements Runnable {
    public final boolean[] firedFlag;
    public final MediaPlayer player;
    public final VideoLoadCallback callback;

    public VideoTimeoutTask(boolean[] firedFlag, MediaPlayer player, VideoLoadCallback callback) {
        this.firedFlag = firedFlag;
        this.player = player;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (firedFlag[0]) return;
        firedFlag[0] = true;
        PlayerHolder.releasePlayer(player);
        callback.onError("video prepare timeout");
    }
}
