/*
 * Background job that loads a bitmap from url through ImageLoader.loadBitmap. It then posts a
 * BitmapDeliveryTask, carrying itself and the result, to ImageLoader.mainHandler, where the stored
 * request, start time, image view and callback are used.
 */
package cj.mobile.lysdk.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class ImageLoadTask implements Runnable {
    public final String url;
    public final ImageRequest request;
    public final long startTime;
    public final ImageView imageView;
    public final BitmapCallback callback;

    public ImageLoadTask(String url, ImageRequest request, long startTime, ImageView imageView,
            BitmapCallback callback) {
        this.url = url;
        this.request = request;
        this.startTime = startTime;
        this.imageView = imageView;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap bitmap = ImageLoader.loadBitmap(3, url);
        ImageLoader.mainHandler.post(new BitmapDeliveryTask(this, bitmap));
    }
}
