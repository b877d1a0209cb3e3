/*
 * Base for single-colour icon drawables. Subclasses draw with the shared antialiased paint, and
 * alpha and colour filter calls go straight to that paint.
 */
package cj.mobile.lysdk.core;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 单色画笔绘制的小图标的共同部分：画笔、透明度、滤色与固有大小（sizePx 小于 0 时不定）。
 */
public abstract class IconDrawable extends Drawable {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    protected IconDrawable(int sizePx, int color) {
        size = sizePx;
        paint.setColor(color);
        // A negative size leaves the bounds unset and reports a negative intrinsic width and
        // height, so the drawable has no intrinsic size and takes whatever bounds it is given.
        if (sizePx >= 0) setBounds(0, 0, sizePx, sizePx);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, whatever the paint's alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
