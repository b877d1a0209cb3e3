/*
 * Lays out its children in one row when they fit the offered width and switches to a column when
 * they do not. Each measure pass first measures the visible children without limits and picks the
 * orientation from that. It then sets gravity and the margins of the child at index 1, and only
 * after that runs the normal LinearLayout measure.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public final class AdaptiveLinearLayout extends LinearLayout {
    public AdaptiveLinearLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sums the padding and the natural child widths; GONE children neither add width nor count
        // as visible.
        int required = getPaddingLeft() + getPaddingRight();
        int visible = 0;
        for (int childIndex = 0; childIndex < getChildCount(); childIndex++) {
            View child = getChildAt(childIndex);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            required += child.getMeasuredWidth();
            visible++;
        }
        // One 6dp gap is added when two or more children show. For example, widths of 120 and 90
        // px at density 2 give 222 px, so an EXACTLY 200 px spec flips the layout to vertical.
        required += visible > 1 ? SplashLoader.dpToPx(getContext(), 6) : 0;
        // 横排放不下时改为竖排
        int orientation = visible > 1
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && required > MeasureSpec.getSize(widthMeasureSpec) ? VERTICAL : HORIZONTAL;
        if (getOrientation() != orientation) {
            setOrientation(orientation);
        }
        // In a column, children align right only when this view's FrameLayout gravity resolves to
        // right; otherwise they align left. In a row they are centred vertically.
        setGravity(orientation == VERTICAL
                && getLayoutParams() instanceof FrameLayout.LayoutParams
                ? ((Gravity.getAbsoluteGravity(((FrameLayout.LayoutParams) getLayoutParams()).gravity,
                getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT
                ? Gravity.RIGHT : Gravity.LEFT)
                : Gravity.CENTER_VERTICAL);
        if (getChildCount() > 1) {
            LinearLayout.LayoutParams secondLabelParams = (LinearLayout.LayoutParams) getChildAt(1).getLayoutParams();
            secondLabelParams.leftMargin = orientation == VERTICAL ? 0 : SplashLoader.dpToPx(getContext(), 6);
            secondLabelParams.topMargin = orientation == VERTICAL ? SplashLoader.dpToPx(getContext(), 6) : 0;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
