/*
 * Forwards a MediaPlayer completion event to the stored Runnable, but only while the shared
 * PlayerHolder's finished flag is false; a holder already marked finished fires nothing.
 */
package cj.mobile.lysdk.core;

import android.media.MediaPlayer;

/** 视频播完时执行回调（播放器已结束时跳过） */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayerHolder holder;
    public final Runnable completionAction;

    public CompletionListener(PlayerHolder holder, Runnable completionAction) {
        this.holder = holder;
        this.completionAction = completionAction;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        if (!holder.finished) {
            completionAction.run();
        }
    }
}
