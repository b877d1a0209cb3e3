/*
 * Draws a white stroked phone outline with one arc on each side, all scaled to the view's current
 * width and height.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 摇一摇图标：白色手机轮廓与两侧的摆动弧线。
 */
public final class ShakeIconView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShakeIconView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Stroke width follows the width at w/18 but never drops below 2 px; a 90 px wide view
        // gets 5 px.
        paint.setStrokeWidth(Math.max(2f, w / 18f));
        canvas.drawRoundRect(w * 0.32f, h * 0.18f, w * 0.68f, h * 0.82f, w * 0.06f, w * 0.06f, paint);
        // The left arc sweeps from 120° to 240°, the side facing the phone; the right arc sweeps
        // from -60° to 60°.
        canvas.drawArc(w * 0.08f, h * 0.3f, w * 0.3f, h * 0.7f, 120, 120, false, paint);
        canvas.drawArc(w * 0.7f, h * 0.3f, w * 0.92f, h * 0.7f, -60, 120, false, paint);
    }
}
