/*
 * A single-method callback that hands a Bitmap to its receiver.
 */
package cj.mobile.lysdk.core;

import android.graphics.Bitmap;

/**
 * 位图回调。
 */
public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);
}
