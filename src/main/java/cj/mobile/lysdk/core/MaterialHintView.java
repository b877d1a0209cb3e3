/*
 * Overlays a shake hint on an ad material and keeps it inside the visible part of that material's
 * content. updateHintPosition runs on every pre-draw while attached and after each layout. It
 * finds the content rectangle, from a ready TextureView through its transform or from an ImageView
 * drawable through its image matrix. It then converts that rectangle to host coordinates, clips
 * it, and asks SplashLoader.findFreeRect for a spot avoiding excludedViews. The hint stays
 * invisible whenever a step finds no room, and nothing happens until layoutReady is true, which
 * this class never sets itself.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class MaterialHintView extends FrameLayout {
    public final View target;
    public final View[] excludedViews;
    public final LinearLayout hintLayout;
    public boolean layoutReady;
    public boolean compact;
    /**
     * lastWidth is the host width at the last hint measure, so a width change forces a remeasure.
     */
    public int lastWidth;

    public final ViewTreeObserver.OnPreDrawListener preDrawListener
            = () ->
    {
        updateHintPosition();
        return true;
    };

    public MaterialHintView(Context context, View target, View... excludedViews) {
        super(context);
        this.target = target;
        this.excludedViews = excludedViews;
        setClickable(false);
        setFocusable(false);
        setTag("adx_material_hint_host");
        hintLayout = SplashLoader.createShakeHint(context);
        hintLayout.setPadding(0, 0, 0, 0);
        // Starts invisible until a position is found; unlike GONE, INVISIBLE still lets it be
        // measured and laid out.
        hintLayout.setVisibility(View.INVISIBLE);
        addView(hintLayout, new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
    }

    public void updateHintPosition() {
        if (!layoutReady || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Starts from the target's FrameLayout parent when there is one and climbs through any
        // MaterialContainer ancestors, widening the tree handed to findReadyTextureView.
        View searchView = target.getParent() instanceof FrameLayout ? (View) target.getParent() : target;
        while (searchView.getParent() instanceof MaterialContainer) {
            searchView = (View) searchView.getParent();
        }
        TextureView textureView = MaterialHostLayout.findReadyTextureView(searchView);
        View anchor = textureView;
        android.graphics.RectF anchorRect = null;
        if (anchor != null) {
            float width = anchor.getWidth();
            float height = anchor.getHeight();
            // The texture's transform maps the full view rectangle to the area the content covers
            // after scaling.
            anchorRect = new android.graphics.RectF(0, 0, width, height);
            Matrix matrix = new Matrix();
            textureView.getTransform(matrix);
            matrix.mapRect(anchorRect);
        } else if (target instanceof ImageView) {
            ImageView imageView = (ImageView) target;
            android.graphics.drawable.Drawable drawable = imageView.getDrawable();
            // A drawable without a positive intrinsic size gives no content bounds, leaving
            // anchorRect null.
            if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable
                    .getIntrinsicHeight() > 0) {
                float intrinsicWidth = drawable.getIntrinsicWidth();
                float intrinsicHeight = drawable.getIntrinsicHeight();
                anchorRect
                        = new android.graphics.RectF(0, 0, intrinsicWidth, intrinsicHeight);
                // The image matrix maps drawable bounds into the content area, which starts after
                // the padding, hence the offset.
                imageView.getImageMatrix().mapRect(anchorRect);
                anchorRect.offset(
                        imageView.getPaddingLeft(),
                        imageView.getPaddingTop());
                anchor = imageView;
            }
        }

        if (anchorRect == null) {
            hintLayout.setVisibility(View.INVISIBLE);
            return;
        }

        int[] hostPos = new int[2];
        int[] anchorRectRect = new int[2];
        getLocationInWindow(hostPos);
        anchor.getLocationInWindow(anchorRectRect);
        // Converts to this host's coordinates using the difference of window positions, the
        // coordinates that getGlobalVisibleRect gives too.
        anchorRect.offset(anchorRectRect[0] - hostPos[0], anchorRectRect[1] - hostPos[1]);
        Rect visibleRect = new Rect();
        // Clip the content rect to the anchor bounds, its visible part and this host
        if (!anchor.getGlobalVisibleRect(visibleRect) || !anchorRect
                .intersect((float) anchorRectRect[0]
                        - hostPos[0], (float) anchorRectRect[1] - hostPos[1], (float) anchorRectRect[0]
                - hostPos[0] + anchor.getWidth(), (float) anchorRectRect[1] - hostPos[1] + anchor
                .getHeight()) || !anchorRect.intersect(visibleRect.left - hostPos[0], visibleRect.top
                - hostPos[1], visibleRect.right - hostPos[0], visibleRect.bottom - hostPos[1]) || !anchorRect
                .intersect(0, 0, getWidth(), getHeight())) {
            hintLayout.setVisibility(View.INVISIBLE);
            return;
        }

        java.util.List<android.graphics.RectF> excludedRects = new java.util.ArrayList<>();
        for (View view : excludedViews) {
            if (view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
                // Reuses anchorRectRect as scratch, so it no longer holds the anchor's position
                // after this loop.
                view.getLocationInWindow(anchorRectRect);
                excludedRects.add(new android.graphics.RectF(anchorRectRect[0] - hostPos[0], anchorRectRect[1] - hostPos[1], anchorRectRect[0] - hostPos[0] + view.getWidth(), anchorRectRect[1] - hostPos[1] + view.getHeight()));
            }
        }

        // Below 116 dp of content width the hint switches to compact sizes, and the views are
        // resized only when the mode flips.
        boolean compact = anchorRect.width() < SplashLoader.dpToPx(getContext(), 116);
        if (compact != this.compact) {
            this.compact = compact;
            // Relies on the createShakeHint structure: a row at child 0 holding the icon at index
            // 0 and a TextView at index 1.
            LinearLayout row = (LinearLayout) hintLayout.getChildAt(0);
            row.setPadding(SplashLoader.dpToPx(getContext(), compact ? 6 : 10), SplashLoader.dpToPx(getContext(), 4), SplashLoader.dpToPx(getContext(), compact ? 6 : 10), SplashLoader.dpToPx(getContext(), 4));
            View icon = row.getChildAt(0);
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            int size = SplashLoader.dpToPx(getContext(), compact ? 20 : 24);
            params.width = size;
            params.height = size;
            icon.setLayoutParams(params);
            TextView textView = (TextView) row.getChildAt(1);
            textView.setTextSize(compact ? 12f : 14f);
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            textParams.leftMargin = SplashLoader.dpToPx(getContext(), compact ? 4 : 6);
            textView.setLayoutParams(textParams);
        }

        // Remeasures only on a pending layout request, a host width change or before the first
        // measure, with width capped at the host's and height unbounded.
        if (hintLayout.isLayoutRequested() || lastWidth != getWidth() || hintLayout
                .getMeasuredWidth() == 0) {
            hintLayout.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            lastWidth = getWidth();
        }

        // Inset is half the spare width, floored, clamped to 0 and capped at 12 dp; for example, a
        // 220 px anchor and a 200 px hint give floor(20 / 2) = 10 px when the cap is larger.
        float inset = Math.min(SplashLoader.dpToPx(getContext(), 12), Math.max(0f, (float) Math.floor((anchorRect.width() - hintLayout.getMeasuredWidth()) / 2f)));
        android.graphics.RectF placeRect = SplashLoader.findFreeRect(anchorRect, hintLayout.getMeasuredWidth(), hintLayout.getMeasuredHeight(), inset, excludedRects);
        if (placeRect == null) {
            hintLayout.setVisibility(View.INVISIBLE);
            return;
        }

        int left = Math.round(placeRect.left);
        int top = Math.round(placeRect.top);
        int right = Math.round(placeRect.right);
        int bottom = Math.round(placeRect.bottom);
        // Calls layout only when the placement changed or a layout is pending, since this runs on
        // every pre-draw.
        if (hintLayout.isLayoutRequested() || hintLayout.getLeft() != left || hintLayout
                .getTop() != top || hintLayout.getRight() != right || hintLayout
                .getBottom() != bottom) {
            hintLayout.layout(left, top, right, bottom);
        }

        if (hintLayout.getVisibility() != View.VISIBLE) {
            hintLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            // Removing from a tree observer that is no longer alive throws, so failures are
            // ignored.
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        } catch (Throwable ignored) {

        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateHintPosition();
    }
}
