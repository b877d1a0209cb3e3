/*
 * Keeps references to the image and the optional video layer, so InterstitialContainer can size
 * the slot from the image's drawable.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 插屏素材区：素材图片，视频挂上后视频层盖在图片上。
 */
public final class MaterialSlotLayout extends FrameLayout {
    public ImageView materialView;
    public FrameLayout videoLayer;

    public MaterialSlotLayout(Context context) {
        super(context);
    }

    public void setVideoLayer(FrameLayout layer) {
        videoLayer = layer;
        // The layer must already be a child of this layout for bringToFront to place it above the
        // image.
        layer.bringToFront();
    }
}
