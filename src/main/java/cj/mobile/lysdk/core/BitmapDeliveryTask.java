package cj.mobile.lysdk.core;

import android.graphics.Bitmap;

/**
 * 主线程交付取回的图片：仍是该 ImageView 的最新请求时上屏，再回调；没有图时只结束加载状态。
 */
public final class BitmapDeliveryTask implements Runnable {
    public final ImageLoadTask task;
    public final Bitmap bitmap;

    public BitmapDeliveryTask(ImageLoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        ImageRequest request = task.request;
        if (bitmap == null) {
            if (request != null) request.apply(request.version, false);
            return;
        }
        if (task.imageView != null && request != null) {
            long version;
            boolean latest;
            synchronized (request) {
                version = request.version;
                latest = task.url.equals(request.url);
            }
            if (latest) {
                task.imageView.setImageBitmap(bitmap);
                request.apply(version, task.imageView.getDrawable() != null);
            }
        }
        if (task.callback != null) task.callback.onBitmap(bitmap);
    }
}
