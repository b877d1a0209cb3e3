/*
 * Finishes video loading once MediaPlayer is prepared, unless firedFlag is already set. On the
 * first call it cancels the timeout and reads the duration. It then either hands the player on in
 * a PlayerHolder or releases it and reports an error.
 */
package cj.mobile.lysdk.core;

import android.media.MediaPlayer;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final boolean[] firedFlag;
    public final VideoTimeoutTask timeoutTask;
    public final VideoLoadCallback callback;

    public VideoPreparedListener(boolean[] firedFlag, VideoTimeoutTask timeoutTask, String url, VideoLoadCallback callback) {
        this.firedFlag = firedFlag;
        this.timeoutTask = timeoutTask;
        this.callback = callback;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // 首次回调即置位，之后的回调直接丢弃
        if (firedFlag[0]) return;
        firedFlag[0] = true;
        PlayerHolder.handler.removeCallbacks(timeoutTask);
        int durationMs = 0;
        try { durationMs = player.getDuration(); } catch (Throwable ignored) {}
        // A zero, negative or unreadable duration fails the load. On success the player is not
        // released here; it is handed on inside the PlayerHolder.
        if (durationMs <= 0) {
            PlayerHolder.releasePlayer(player);
            callback.onError("video duration unavailable");
            return;
        }
        callback.onReady(new PlayerHolder(player, durationMs));
    }
}
