package cj.mobile.lysdk.core;

import android.graphics.Bitmap;

/**
 * 图片主色：在 16×16 网格上取样求平均。
 */
public abstract class BitmapColorUtil {

    public static int dominantColor(Bitmap bitmap, int fallback) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) return fallback;
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                int c = bitmap.getPixel(bitmap.getWidth() * i / 16, bitmap.getHeight() * j / 16);
                if ((c >>> 24) == 0) continue;
                r += c >> 16 & 0xff;
                g += c >> 8 & 0xff;
                b += c & 0xff;
                n++;
            }
        }
        return n == 0 ? fallback : 0xff000000 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
    }
}
