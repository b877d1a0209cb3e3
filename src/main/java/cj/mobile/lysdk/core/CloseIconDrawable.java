/*
 * Draws a rounded square in the fill color with a three-armed line shape cut out of it, so
 * whatever lies behind shows through the cut. All geometry is rebuilt on each draw() from the
 * current bounds, reusing the three Path fields, so shapes scale with the bounds while size only
 * sets the intrinsic width and height. Alpha and color filter go to fillPaint, the only paint that
 * draws.
 */
package cj.mobile.lysdk.core;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** 圆角方块图标：以三条圆头粗线的描边轮廓从填充方块中挖空，露出底色 */
public final class CloseIconDrawable extends Drawable {
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int size;
    public final Path bodyPath = new Path();
    public final Path crossPath = new Path();
    public final Path strokeOutlinePath = new Path();

    public CloseIconDrawable(int size, int fillColor) {
        this.size = size;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect b = getBounds();
        // Empty bounds draw nothing, which also keeps the width-based ratios below from building
        // degenerate paths.
        if (b.width() <= 0 || b.height() <= 0) {
            return;
        }
        float left = b.left;
        float top = b.top;
        float w = b.width();
        float h = b.height();

        bodyPath.reset();
        float inset = w * 0.04f;  // 方块为主，贴近边缘
        // Example: at w = 100 px the square is inset 4 px on each side with 20 px corner radii.
        float radius = w * 0.20f;
        bodyPath.addRoundRect(left + inset, top + inset, left + w - inset, top + h - inset, radius, radius, Path.Direction.CW);

        // 三条线共用一个交点，交点略偏左下
        float cx = left + w * 0.44f;
        float cy = top + h * 0.52f;
        crossPath.reset();
        // 向左上延伸
        crossPath.moveTo(cx, cy);
        crossPath.lineTo(left + w * 0.09f, top + h * 0.08f);
        // 向右上延伸
        crossPath.moveTo(cx, cy);
        crossPath.lineTo(left + w * 0.82f, top + h * 0.12f);
        // 向下延伸并探出底边
        crossPath.moveTo(cx, cy);
        crossPath.lineTo(left + w * 0.40f, top + h * 1.02f);

        // Stroke width scales with w (14.5 px at w = 100), so it is set here rather than in the
        // constructor.
        strokePaint.setStrokeWidth(w * 0.145f);
        strokeOutlinePath.reset();
        // getFillPath turns the stroked arms, round caps included, into a filled outline so
        // DIFFERENCE can subtract them as an area; the open lines of crossPath alone have no area
        // and would cut nothing.
        strokePaint.getFillPath(crossPath, strokeOutlinePath);
        bodyPath.op(strokeOutlinePath, Path.Op.DIFFERENCE);

        canvas.drawPath(bodyPath, fillPaint);
    }

    @Override
    public final int getIntrinsicWidth() {
        return size;
    }

    @Override
    public final int getIntrinsicHeight() {
        return size;
    }

    @Override
    public final void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        // Translucent because the cut-out and the antialiased edges leave transparent pixels.
        return android.graphics.PixelFormat.TRANSLUCENT;
    }
}
