/*
 * MaterialContainer that releases its PlayerHolder once it is detached from the window, after the
 * superclass has done its own detach work.
 */
package cj.mobile.lysdk.core;

import android.content.Context;

/**
 * 素材与其视频层的容器：离开窗口时释放播放器。
 */
public final class VideoContainer extends MaterialContainer {
    public final PlayerHolder player;

    public VideoContainer(Context context, PlayerHolder player) {
        super(context);
        this.player = player;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        player.release();
    }
}
