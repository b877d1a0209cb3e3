/*
 * Ties a PlayerHolder's MediaPlayer to the lifecycle of a TextureView's surface. When the surface
 * appears, it is wrapped, playback is prepared and started, and the transform is sized; when it is
 * destroyed, the player is detached and the wrapper released. Each new frame sets the readiness
 * tag that BlurredBackgroundLayout checks before reading a frame, and destruction clears it.
 */
package cj.mobile.lysdk.core;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import cj.mobile.lysdk.R;

/** Surface 就绪后绑定播放器并起播；用 readiness 标记 TextureView 当前是否有可读帧。 */
public final class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
    public final PlayerHolder owner;
    public final TextureView textureView;

    public VideoSurfaceListener(PlayerHolder owner, TextureView textureView) { this.owner = owner; this.textureView = textureView; }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A released player is left alone and no Surface is created.
        if (owner.released) return;
        owner.surface = new Surface(surface);
        try {
            owner.mediaPlayer.setSurface(owner.surface);
            owner.prepare();
            owner.mediaPlayer.start();
            PlayerHolder.configureTransform(owner, textureView, width, height);
        } catch (Throwable t) {
            // A failure while binding or starting is only logged, so playback stays off.
            SdkLogger.info("视频起播失败: " + t);
        }
    }

    @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Surface 已销毁，标记当前帧不可再读取。
        textureView.setTag(R.id.mgmobi_material_readiness, Boolean.FALSE);
        // 解绑并释放包装的 Surface，纹理重建时 onSurfaceTextureAvailable 会新建一个。
        if (!owner.released) owner.mediaPlayer.setSurface(null);
        // The wrapper is released even when the player is already released.
        if (owner.surface != null) owner.surface.release();
        owner.surface = null;
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }
    @Override public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) { PlayerHolder.configureTransform(owner, textureView, width, height); }
    @Override public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Set on every frame, so the tag becomes true again once a recreated surface draws.
        if (!owner.released) textureView.setTag(R.id.mgmobi_material_readiness, Boolean.TRUE);
    }
}
