/*
 * Attach-state listener that starts at most one video preparation when its view is attached and
 * releases the player when the view detaches. The one-element arrays are state shared with other
 * objects. fetching and a filled adRef both block another preparation, and closeFlag tells the
 * other parts that the splash is gone.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 开屏/插屏的视频素材：视图上屏时准备视频（就绪后由 SplashCallback 挂上），离屏时释放播放器。
 */
public final class SplashView implements View.OnAttachStateChangeListener {
    public final boolean[] exposeFlag;
    public final String adId;
    public final String adName;
    public final Context host;
    public final FrameLayout container;
    public final RewardAdCallback adContext;
    public final PlayerHolder[] adRef;
    public final boolean[] fetching;
    public final boolean[] closeFlag;

    public SplashView(boolean[] exposeFlag, String scene, String videoUrl, Context host, FrameLayout container,
                      RewardAdCallback adContext, PlayerHolder[] adRef, boolean[] fetching, boolean[] closeFlag) {
        this.exposeFlag = exposeFlag;
        // The scene argument is stored as adId and videoUrl as adName; both go to
        // PlayerHolder.prepare.
        this.adId = scene;
        this.adName = videoUrl;
        this.host = host;
        this.container = container;
        this.adContext = adContext;
        this.adRef = adRef;
        this.fetching = fetching;
        this.closeFlag = closeFlag;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Returns early while a preparation is under way, when a player already exists, or when
        // there is no video URL, so re-attaching never starts a second preparation.
        if (fetching[0] || adRef[0] != null || adName == null || adName.isEmpty()) return;
        fetching[0] = true;
        // SplashCallback receives this object so it can reach the shared arrays once the video is
        // ready.
        PlayerHolder.prepare(adName, 8000, adId, new SplashCallback(this));
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // The close flag is set before the release so exposure checks and completion callbacks see
        // the splash as gone.
        closeFlag[0] = true;
        PlayerHolder player = adRef[0];
        if (player != null) {
            player.release();
            adRef[0] = null;
        }
    }
}
