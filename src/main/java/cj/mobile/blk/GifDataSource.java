/*
 * Allocates a new ARGB_8888 bitmap of the requested size each time a decoded frame is returned.
 */
package cj.mobile.blk;

import android.graphics.Bitmap;

/**
 * Supplies the bitmaps that a GifDecoder renders its frames into.
 */
public class GifDataSource {

    public Bitmap obtain(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
