/*
 * Immutable rectangle given by its edges, used for overlap and containment tests that first
 * require both rectangles to be finite and to have positive width and height.
 */
package cj.mobile.lysdk.core;

import java.util.Locale;

/**
 * 浮点矩形（左、上、右、下）。
 */
public final class FloatRect {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public FloatRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public boolean isValid() {
        return FloatCheck.isFinite(left) && FloatCheck.isFinite(top) && FloatCheck.isFinite(right) && FloatCheck.isFinite(bottom) && right - left > 0f && bottom - top > 0f;
    }

    public boolean intersects(FloatRect other) {
        final float epsilon = 0.01f;
        // Overlap must exceed 0.01 on each axis, so rectangles that merely touch do not count;
        // e.g. x ranges [0,10] and [9.995,20] give false.
        return other != null && isValid() && other.isValid() && left < other.right - epsilon && right > other.left + epsilon && top < other.bottom - epsilon && bottom > other.top + epsilon;
    }

    public boolean contains(FloatRect other) {
        final float epsilon = 0.01f;
        // Lets other extend past any edge by up to 0.01, e.g. other.right 10.005 still fits within
        // right 10.
        return isValid() && other.isValid() && other.left >= left - epsilon && other.top >= top - epsilon && other.right <= right + epsilon && other.bottom <= bottom + epsilon;
    }

    public FloatRect inflate(float padding) {
        // Negative padding shrinks the rectangle, which becomes invalid once its width or height
        // reaches zero.
        return new FloatRect(left - padding, top - padding, right + padding, bottom + padding);
    }

    @Override public String toString() {
        return String.format(Locale.ROOT, "", left, top, right, bottom);
    }
}
