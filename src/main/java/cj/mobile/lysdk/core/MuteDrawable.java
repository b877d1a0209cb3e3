/*
 * Draws a speaker glyph scaled to the drawable bounds with the inherited paint, then adds either a
 * cross or two sound-wave arcs depending on the public muted flag. Setting muted does not redraw
 * anything by itself, so whoever toggles it must invalidate the drawable.
 */
package cj.mobile.lysdk.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * 静音开关图标：白色喇叭，静音时带叉，否则带声波。
 */
public final class MuteDrawable extends IconDrawable {
    public boolean muted;

    public MuteDrawable(boolean muted) {
        super(-1, Color.WHITE);
        this.muted = muted;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width();
        float h = b.height();
        Path speaker = new Path();
        // Points are fractions of the bounds: the body spans 15% to 32% of the width, and the cone
        // widens out to 52%, running from 20% to 80% of the height.
        speaker.moveTo(b.left + w * 0.15f, b.top + h * 0.38f);
        speaker.lineTo(b.left + w * 0.32f, b.top + h * 0.38f);
        speaker.lineTo(b.left + w * 0.52f, b.top + h * 0.2f);
        speaker.lineTo(b.left + w * 0.52f, b.top + h * 0.8f);
        speaker.lineTo(b.left + w * 0.32f, b.top + h * 0.62f);
        speaker.lineTo(b.left + w * 0.15f, b.top + h * 0.62f);
        speaker.close();
        // Fill for the speaker shape, then stroke for the cross or the arcs drawn after it.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(speaker, paint);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width scales with the icon at no less than 1 px; an icon 28 px wide gets 2 px.
        paint.setStrokeWidth(Math.max(1f, w / 14f));
        if (muted) {
            // Two diagonals form an X between 62% and 86% of the width and 38% and 62% of the
            // height.
            canvas.drawLine(b.left + w * 0.62f, b.top + h * 0.38f, b.left + w * 0.86f, b.top + h * 0.62f, paint);
            canvas.drawLine(b.left + w * 0.86f, b.top + h * 0.38f, b.left + w * 0.62f, b.top + h * 0.62f, paint);
        } else {
            // Each arc starts at -50° and sweeps 100°, so it is centred on 0° and opens to the
            // right; the second, larger oval draws the outer wave.
            canvas.drawArc(b.left + w * 0.45f, b.top + h * 0.3f, b.left + w * 0.75f, b.top + h * 0.7f, -50, 100, false, paint);
            canvas.drawArc(b.left + w * 0.45f, b.top + h * 0.18f, b.left + w * 0.9f, b.top + h * 0.82f, -50, 100, false, paint);
        }
    }
}
