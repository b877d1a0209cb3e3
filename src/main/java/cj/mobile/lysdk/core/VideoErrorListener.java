/*
 * Handles a MediaPlayer error while a video loads. The first call cancels the pending timeout,
 * releases the player and reports the what and extra codes.
 */
package cj.mobile.lysdk.core;

import android.media.MediaPlayer;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final boolean[] firedFlag;
    public final VideoTimeoutTask timeoutTask;
    public final VideoLoadCallback callback;

    public VideoErrorListener(boolean[] firedFlag, VideoTimeoutTask timeoutTask, String url, VideoLoadCallback callback) {
        this.firedFlag = firedFlag;
        this.timeoutTask = timeoutTask;
        this.callback = callback;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        if (firedFlag[0]) return true;
        firedFlag[0] = true;
        PlayerHolder.handler.removeCallbacks(timeoutTask);
        PlayerHolder.releasePlayer(player);
        callback.onError("video error what=" + what + " extra=" + extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // OnCompletionListener.
        return true;
    }
}
