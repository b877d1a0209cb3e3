/*
 * Draws a play button centred on the view on every draw: a translucent black circle whose radius
 * is 12% of the shorter side, then a white triangle scaled to that radius. One anti-aliased paint
 * is reused, with its colour switched between the two shapes.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 视频封面上的播放键：居中的半透明圆与白色三角。
 */
public final class PlayButtonOverlay extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlayButtonOverlay(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) * 0.12f;
        paint.setColor(0x80000000);
        canvas.drawCircle(cx, cy, r, paint);
        Path triangle = new Path();
        // The triangle runs from 0.35r left of centre to 0.55r right of it, and is r tall; for r =
        // 24, x goes from -8.4 to +13.2.
        triangle.moveTo(cx - r * 0.35f, cy - r * 0.5f);
        triangle.lineTo(cx + r * 0.55f, cy);
        triangle.lineTo(cx - r * 0.35f, cy + r * 0.5f);
        triangle.close();
        paint.setColor(Color.WHITE);
        canvas.drawPath(triangle, paint);
    }
}
