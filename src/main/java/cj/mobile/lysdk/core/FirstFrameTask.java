/*
 * Runs off the main thread to read the frame at time 0 (nearest sync frame) from host.url, then
 * posts a FirstFrameFallbackTask carrying that bitmap to host.handler.
 */
package cj.mobile.lysdk.core;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/** IMAGE_ONLY: 异步抽第一帧（拿到后 post 回主线程替换占位色块） */
public final class FirstFrameTask implements Runnable {
    public final FrameSource host;

    public FirstFrameTask(FrameSource host) {
        this.host = host;
    }

    @Override
    public final void run() {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            mmr.setDataSource(host.url, new HashMap<String, String>());
            frame = mmr.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);  // 读取失败时可能返回 null
        } catch (Throwable ignored) {
        }
        // The retriever is released in every case, even after a failed setDataSource; errors from
        // reading or releasing are swallowed.
        try {
            mmr.release();
        } catch (Throwable ignored) {
        }
        // A thrown error and a null frame end the same way: a log line, and nothing is posted.
        if (frame == null) {
            SdkLogger.info("IMAGE_ONLY 首帧兜底：抽帧失败，保持占位色块");
            return;
        }
        final Bitmap finalFrame = frame;
        host.handler.post(new FirstFrameFallbackTask(this, finalFrame));
    }
}
