/*
 * Card container that caps its width when measured and sets the material frame's height from the
 * material aspect ratio. The result is cached per width.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 信息流大图卡：素材区高度按素材比例随宽度变化（宽度不超过 sizeConstraint，0 为不限）。
 * 尺寸变化时 cachedWidth/cachedHeight 置 -1 重新计算。
 */
public final class FeedContainer extends FrameLayout {
    public final FrameLayout materialFrame;
    public final View[] rows;
    public final int ordinal;
    public final int sizeConstraint;
    public int materialWidth;
    public int materialHeight;
    public int cachedWidth = -1;
    public int cachedHeight = -1;
    public int horizontalInset;
    public int verticalInset;

    public FeedContainer(Context context, FrameLayout materialFrame, View[] rows, int materialWidth, int materialHeight,
                         int ordinal, int sizeConstraint) {
        super(context);
        this.materialFrame = materialFrame;
        this.rows = rows;
        // Non-positive sizes fall back to a 16:9 ratio, which also keeps the division in onMeasure
        // from hitting zero.
        this.materialWidth = materialWidth > 0 ? materialWidth : 16;
        this.materialHeight = materialHeight > 0 ? materialHeight : 9;
        this.ordinal = ordinal;
        this.sizeConstraint = sizeConstraint;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        // The cap is forced as an EXACTLY spec, so the parent cannot make the card wider than
        // sizeConstraint.
        if (sizeConstraint > 0 && width > sizeConstraint) {
            width = sizeConstraint;
            widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        // A zero width, as in an UNSPECIFIED pass, is skipped, and an unchanged width reuses the
        // earlier height.
        if (width > 0 && width != cachedWidth) {
            int frameWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight() - horizontalInset);
            cachedWidth = width;
            // Example: width 1080, no padding, inset 40 and 16:9 give 1040 * 9 / 16 = 585; integer
            // division truncates.
            cachedHeight = frameWidth * materialHeight / materialWidth;
            // Edits the frame's existing layout params in place before super.onMeasure measures
            // children, so materialFrame must already have params.
            materialFrame.getLayoutParams().height = cachedHeight;
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
