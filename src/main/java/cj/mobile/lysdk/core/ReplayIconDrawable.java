package cj.mobile.lysdk.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 重播图标：白色的环形箭头，大小 sizePx。
 */
public final class ReplayIconDrawable extends Drawable {
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ReplayIconDrawable(int sizePx) {
        size = sizePx;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, sizePx / 8f));
        setBounds(0, 0, sizePx, sizePx);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float inset = b.width() * 0.2f;
        RectF oval = new RectF(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset);
        canvas.drawArc(oval, -60, 300, false, paint);
        Path head = new Path();
        head.moveTo(oval.right, oval.top);
        head.lineTo(oval.right, oval.centerY() - inset / 2);
        head.lineTo(oval.right - inset, oval.centerY() - inset / 2);
        canvas.drawPath(head, paint);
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
        return PixelFormat.TRANSLUCENT;
    }
}
