/*
 * Bitmap callback that takes the dominant color of a loaded image, halves its red, green and blue
 * channels and paints that darker color as the background of every non-null view it was given.
 */
package cj.mobile.lysdk.core;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Applies a weighted-down material background color.
 */
public final class BackgroundColorApplier implements BitmapCallback {
    public final View[] views;

    public BackgroundColorApplier(View[] views) {
        this.views = views;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int color = BitmapColorUtil.dominantColor(bitmap, 0);
        // A result of 0, like a null bitmap, leaves the backgrounds unchanged.
        if (color == 0) {
            return;
        }
        int alpha = color >>> 24 & 0xff;
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        // Alpha is kept as is; for example, 0xFF804020 becomes 0xFF402010.
        int weighted = alpha << 24
                | Math.round(0.5f * red) << 16
                | Math.round(0.5f * green) << 8
                | Math.round(0.5f * blue);
        for (View view : views) {
            if (view != null) {
                view.setBackgroundColor(weighted);
            }
        }
    }
}
