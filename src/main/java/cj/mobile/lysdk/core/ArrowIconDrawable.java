/*
 * Draws a right-pointing chevron as a single stroked path inside the drawable's bounds, using the
 * size and colour given to IconDrawable.
 */
package cj.mobile.lysdk.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * 向右的箭头（按钮文字前的图标），大小 sizePx。
 */
public final class ArrowIconDrawable extends IconDrawable {
    public ArrowIconDrawable(int sizePx, int color) {
        super(sizePx, color);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is one-eighth of the size but never below 1 px; for example, size 24 gives a
        // 3 px stroke.
        paint.setStrokeWidth(Math.max(1f, sizePx / 8f));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        Path path = new Path();
        // The chevron spans 35% to 70% of the width and 20% to 80% of the height, with its tip at
        // the vertical centre.
        path.moveTo(b.left + b.width() * 0.35f, b.top + b.height() * 0.2f);
        path.lineTo(b.left + b.width() * 0.7f, b.centerY());
        path.lineTo(b.left + b.width() * 0.35f, b.top + b.height() * 0.8f);
        canvas.drawPath(path, paint);
    }
}
