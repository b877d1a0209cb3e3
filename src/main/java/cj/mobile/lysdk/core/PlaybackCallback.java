/*
 * Receives the result of preparing a video for one slot of a RequestHolder load. On success, with
 * the token and session still current and accepting work, the holder takes over the player and the
 * slot's load goes on; otherwise the player is released and the session is told the result came
 * late. A failure for a still-current session fails the load with code 204.
 */
package cj.mobile.lysdk.core;

import cj.mobile.lysdk.load.LYSDKMediaLoadSession;

/** 视频准备结果回调：会话仍有效时接管播放器并继续加载，否则释放播放器 */
public final class PlaybackCallback implements VideoLoadCallback {
    public final RequestHolder loader;
    public final LYSDKMediaLoadSession session;
    public final long token;
    public final int slot;

    public PlaybackCallback(RequestHolder loader, LYSDKMediaLoadSession session, long token, int slot) {
        this.loader = loader;
        this.session = session;
        this.token = token;
        this.slot = slot;
    }

    @Override
    public final void onReady(PlayerHolder ph) {
        // Check and hand-off share the loader's lock, so a player is either stored or released
        // here, never both.
        synchronized (loader) {
            if (!loader.isSessionCurrent(token, session) || !session.acceptingWork()) {
                ph.release();
                session.late("video_prepare");
                return;
            }
            loader.videoPlayer = ph;
            RequestHolder.loadInternalSync(loader, slot);
        }
    }

    @Override
    public final void onError(String reason) {
        // Unlike onReady this takes no lock, and a stale error is dropped silently, without
        // calling late.
        if (!loader.isSessionCurrent(token, session) || !session.acceptingWork()) {
            return;
        }
        loader.ready = false;
        SdkLogger.event(loader.requestId, "FILL",
                "视频不可播（" + reason + "）→ 判无填充，让聚合层要下一家");
        loader.failLoad(204, "video not playable: " + reason);
    }
}
