/*
 * Wraps one MediaPlayer for an ad video. The static prepare races async preparation against a
 * timeout on the main looper, and the outcome reaches a VideoLoadCallback. A holder draws onto a
 * TextureView surface and starts only once shown and with no pause reasons left; pause reasons are
 * OR-ed bits. It remembers the pause position so it can seek back later, and it applies mute as
 * volume 0 or 1. The volatile released and finished flags stop most player calls after release(),
 * and release() frees the player and surface once.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * 已准备好的广告视频：MediaPlayer 画在 TextureView 上；暂停按原因计数，全部撤销后继续；静音、进度、释放。
 * prepare(url, …) 异步准备并限时，结果交给 VideoLoadCallback。
 */
public final class PlayerHolder {
    /**
     * This handler is tied to the main looper, so the preparation timeout task runs on the UI
     * thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public final MediaPlayer mediaPlayer;
    public final int durationMs;
    public Surface surface;
    public volatile boolean released;
    public volatile boolean finished;
    /**
     * Starts muted; applyMute turns this flag into volume 0 or 1 on both channels.
     */
    public boolean muted = true;
    public boolean shown;
    /** 加载层记录的广告类型（LYSDKAdType 序号）。 */
    public int adType;
    /** 暂停原因（位），为 0 时播放。 */
    private int pauseReasons;
    /**
     * Position saved by the last pause; prepare() seeks here only when it is above zero.
     */
    private int resumeAtMs;

    public PlayerHolder(MediaPlayer mediaPlayer, int durationMs) {
        this.mediaPlayer = mediaPlayer;
        this.durationMs = durationMs;
    }

    /** 异步准备 url，timeoutMs 内无结果按失败处理。 */
    public static void prepare(String url, int timeoutMs, String trace, VideoLoadCallback callback) {
        MediaPlayer player = new MediaPlayer();
        // A one-element flag that is passed to the timeout, prepared and error listeners and is
        // also set by the catch below before reporting, so a claimed outcome is not reported
        // twice.
        boolean[] fired = new boolean[1];
        VideoTimeoutTask timeout = new VideoTimeoutTask(fired, player, callback);
        player.setOnPreparedListener(new VideoPreparedListener(fired, timeout, url, callback));
        player.setOnErrorListener(new VideoErrorListener(fired, timeout, url, callback));
        // The timeout is posted before the data source is set, so a source that never prepares
        // still ends in a result; the catch removes it if setup throws.
        handler.postDelayed(timeout, timeoutMs);
        try {
            player.setDataSource(UrlSchemeUpgrader.upgradeCleartextUrl(url));
            player.prepareAsync();
        } catch (Throwable e) {
            handler.removeCallbacks(timeout);
            // If another outcome has already claimed the flag, nothing more is done; otherwise the
            // unused player is released and the exception text is reported.
            if (!fired[0]) {
                fired[0] = true;
                releasePlayer(player);
                callback.onError("video source " + e);
            }
        }
    }

    public static void releasePlayer(MediaPlayer player) {
        try {
            player.release();
        } catch (Throwable ignored) {
        }
    }

    /** 视频等比缩放后居中放进 TextureView。 */
    public static void configureTransform(PlayerHolder holder, TextureView view, int width, int height) {
        // A released player counts as size 0, and the guard below turns that into no transform at
        // all.
        int videoW = holder.released ? 0 : holder.mediaPlayer.getVideoWidth();
        int videoH = holder.released ? 0 : holder.mediaPlayer.getVideoHeight();
        if (videoW <= 0 || videoH <= 0 || width <= 0 || height <= 0) return;
        // The fit scale is the smaller ratio; for example, a 1280x720 video in a 1080x1920 view
        // gives min(0.84375, 2.667)=0.84375, so the drawn size is 1080x607.5.
        float scale = Math.min((float) width / videoW, (float) height / videoH);
        Matrix matrix = new Matrix();
        // TextureView stretches content to the full view, so the matrix scales by drawn size over
        // view size around the centre; in the example that is 1.0 in x and about 0.316 in y,
        // leaving bands above and below.
        matrix.setScale(videoW * scale / width, videoH * scale / height, width / 2f, height / 2f);
        view.setTransform(matrix);
    }

    /** Surface 就绪、起播前：应用静音并回到上次位置。 */
    public void prepare() {
        applyMute();
        // Seeks only when a pause recorded a position above zero, so a first start plays from the
        // beginning.
        if (resumeAtMs > 0) mediaPlayer.seekTo(resumeAtMs);
    }

    public void applyMute() {
        if (released) return;
        float volume = muted ? 0f : 1f;
        mediaPlayer.setVolume(volume, volume);
    }

    /** 视频画面：TextureView 就绪后起播。 */
    public FrameLayout createSurface(Context context, int background) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(background);
        TextureView texture = new TextureView(context);
        texture.setTag("mg_material");
        // The holder and the same texture are handed to VideoSurfaceListener, which receives the
        // texture's surface callbacks.
        texture.setSurfaceTextureListener(new VideoSurfaceListener(this, texture));
        // -1 is MATCH_PARENT for both sizes, so the texture fills the frame and stays centred.
        frame.addView(texture, new FrameLayout.LayoutParams(-1, -1, android.view.Gravity.CENTER));
        return frame;
    }

    public void show() {
        shown = true;
        // A pause reason raised before show keeps the video stopped until resume clears it.
        if (pauseReasons == 0) start();
    }

    public void start() {
        // Does nothing after release or completion, so a late resume cannot restart a finished
        // video; errors from an illegal player state are swallowed.
        if (released || finished) return;
        try {
            mediaPlayer.start();
        } catch (Throwable ignored) {
        }
    }

    /** 以 reason（位）暂停。 */
    public void pause(int reason) {
        // Reason 0 is recorded as bit 1, so pause(0) still counts as a pause; for example,
        // pause(2) then pause(4) leaves 6, and the bits are stored even after release.
        pauseReasons |= reason == 0 ? 1 : reason;
        if (released) return;
        try {
            if (mediaPlayer.isPlaying()) mediaPlayer.pause();
            // The current position is saved here so that prepare() can seek back to it later.
            resumeAtMs = mediaPlayer.getCurrentPosition();
        } catch (Throwable ignored) {
        }
    }

    /** 撤销 reason（0 撤销全部）；没有暂停原因时继续播放。 */
    public void resume(int reason) {
        // Clears only the given bits; for example, reasons 6 with resume(2) leave 4, so playback
        // stays paused, while resume(0) clears all of them.
        pauseReasons = reason == 0 ? 0 : pauseReasons & ~reason;
        if (pauseReasons == 0) start();
    }

    public long getPosition() {
        if (released) return 0L;
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (Throwable e) {
            return 0L;
        }
    }

    public void setOnCompletion(Runnable action) {
        // MediaPlayer holds a single completion listener, so this replaces any listener set
        // earlier, including one from setListener.
        if (!released) mediaPlayer.setOnCompletionListener(new CompletionListener(this, action));
    }

    /** 播放结束的监听（激励倒计时、开屏收尾）。 */
    public void setListener(MediaPlayer.OnCompletionListener listener) {
        // Uses the same single completion slot as setOnCompletion, so whichever call comes last
        // wins.
        if (!released) mediaPlayer.setOnCompletionListener(listener);
    }

    public void release() {
        // Repeated calls do nothing; both flags are set before the player is freed, so start() and
        // the other guarded calls stop touching it.
        if (released) return;
        released = true;
        finished = true;
        releasePlayer(mediaPlayer);
        // The surface is released here as well, so whoever assigns surface hands its lifetime to
        // this holder.
        if (surface != null) surface.release();
    }
}
