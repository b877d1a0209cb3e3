/*
 * Shows a video's first frame in the material ImageView when only an image is expected. run
 * returns early when the host's textureView is not attached to a window, or when the view tagged
 * mg_material is not an ImageView. Otherwise it sets the bitmap with centre-crop and records the
 * image as shown on the view's ImageRequest holder.
 */
package cj.mobile.lysdk.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/** IMAGE_ONLY 兜底：把视频首帧填入素材 ImageView。 */
public final class FirstFrameFallbackTask implements Runnable {
    public final FirstFrameTask owner;
    public final Bitmap bitmap;

    public FirstFrameFallbackTask(FirstFrameTask owner, Bitmap bitmap) { this.owner = owner; this.bitmap = bitmap; }

    @Override
    public void run() {
        if (owner.host.textureView.getWindowToken() == null) return;
        View child = owner.host.textureView.findViewWithTag("mg_material");
        if (!(child instanceof ImageView)) return;
        ImageView target = (ImageView) child;
        target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        target.setImageBitmap(bitmap);
        ImageRequest holder = ImageLoader.getHolder(target, true);
        long version;
        // The version is bumped under the holder's lock, and that new number goes to apply
        // together with whether a drawable is now present.
        synchronized (holder) {
            version = ++holder.version;
            holder.ready = true;
            holder.pending = false;
        }
        holder.apply(version, target.getDrawable() != null);
        SdkLogger.info("IMAGE_ONLY 首帧兜底：已用视频首帧 " + bitmap.getWidth() + "" + bitmap.getHeight() + "");
    }
}
