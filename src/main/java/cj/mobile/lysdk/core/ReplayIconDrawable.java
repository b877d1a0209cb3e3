/*
 * Draws a white stroked circular arrow scaled to its bounds; the stroke is one eighth of sizePx
 * and never thinner than one pixel.
 */
package cj.mobile.lysdk.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 重播图标：白色的环形箭头，大小 sizePx。
 */
public final class ReplayIconDrawable extends IconDrawable {
    public ReplayIconDrawable(int sizePx) {
        super(sizePx, Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, sizePx / 8f));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Both the 20 percent inset and the arrow head derive from the bounds width, so the icon
        // scales with it.
        float inset = b.width() * 0.2f;
        RectF oval = new RectF(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset);
        // Sweeps 300 degrees clockwise from -60, which leaves a 60-degree gap at the top.
        canvas.drawArc(oval, -60, 300, false, paint);
        Path head = new Path();
        // The head is an open two-segment corner that starts at the oval's top-right bounding
        // corner, goes down to just above centre, then goes left by the inset.
        head.moveTo(oval.right, oval.top);
        head.lineTo(oval.right, oval.centerY() - inset / 2);
        head.lineTo(oval.right - inset, oval.centerY() - inset / 2);
        canvas.drawPath(head, paint);
    }
}
