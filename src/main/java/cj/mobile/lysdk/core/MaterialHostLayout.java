/*
 * FrameLayout that hosts the material image, or the ancestor of it that is its direct child, at
 * full size, plus an operation bar from SplashLoader.createShakeHint drawn over the material.
 * Measure and layout size this view from the material child and lay that child out full-size.
 * repositionOperationBar then finds the material's drawn rectangle, from a ready TextureView in
 * the slot or else from the image drawable and its image matrix. It collects the close, protected,
 * CTA and scroll-view rectangles inside slot and asks SplashLoader.findFreeRect for a spot with an
 * 8 dp margin. The bar is hidden whenever no rectangle or spot is found. Repositioning also runs
 * before each draw while attached, and does nothing until ready is true.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cj.mobile.lysdk.R;

import java.util.ArrayList;

/**
 * Keeps the ad-operation label inside the rendered material area.
 */
public final class MaterialHostLayout extends FrameLayout {
    public final ImageView materialImage;
    public final InterstitialContainer slot;
    public final LinearLayout operationBar;
    /**
     * repositionOperationBar returns at once while this is false.
     */
    public boolean ready;
    /**
     * When set, this scroll view is a blocking area the bar must avoid.
     */
    public ScrollView scrollView;
    public final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        repositionOperationBar();
        return true;
    };

    public MaterialHostLayout(Context context, ImageView materialImage, InterstitialContainer slot) {
        super(context);
        this.materialImage = materialImage;
        this.slot = slot;
        setTag("adx_operation_material_host");
        setClickable(false);
        setFocusable(false);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        addView(materialImage, new LayoutParams(-1, -1));
        operationBar = SplashLoader.createShakeHint(context);
        addView(operationBar, new LayoutParams(-2, -2));
    }

    public void repositionOperationBar() {
        if (!ready) {
            return;
        }
        RectF imageRect = null;
        // The TextureView path is tried only when slot contains a view tagged
        // adx_interstitial_material_slot.
        if (slot.findViewWithTag("adx_interstitial_material_slot") != null) {
            // Walk up to the direct child of this layout that holds the material image.
            View textureHost = materialImage;
            while (textureHost.getParent() instanceof View && textureHost.getParent() != this) {
                textureHost = (View) textureHost.getParent();
            }
            TextureView readyTexture = findReadyTextureView(textureHost);
            if (readyTexture != null) {
                // The texture's transform maps its full bounds to the area the video content
                // covers. The result is then shifted into this layout's coordinates by the
                // difference of the two screen positions. For example, a 1080x1920 texture scaled
                // by 0.5 from the origin maps to 540x960; with the texture at screen (0,300) and
                // the host at (0,200), the rect becomes (0,100)-(540,1060).
                RectF transformed = new RectF(0, 0, readyTexture.getWidth(), readyTexture.getHeight());
                Matrix transform = new Matrix();
                readyTexture.getTransform(transform);
                transform.mapRect(transformed);
                int[] textureLocation = new int[2];
                int[] hostLocation = new int[2];
                readyTexture.getLocationOnScreen(textureLocation);
                getLocationOnScreen(hostLocation);
                transformed.offset(textureLocation[0] - hostLocation[0], textureLocation[1] - hostLocation[1]);
                imageRect = transformed;
            }
        }
        if (imageRect == null) {
            // Fallback: the drawable's intrinsic bounds mapped by the ImageView's image matrix
            // give where the bitmap is drawn, and the padding is added because that matrix applies
            // inside the padded content area.
            Drawable drawable = materialImage.getDrawable();
            if (drawable == null || drawable.getIntrinsicWidth() <= 0
                    || drawable.getIntrinsicHeight() <= 0
                    || getWidth() <= 0
                    || getHeight() <= 0) {
                operationBar.setVisibility(View.INVISIBLE);
                return;
            }
            RectF fallback = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            materialImage.getImageMatrix().mapRect(fallback);
            fallback.offset(materialImage.getPaddingLeft(), materialImage.getPaddingTop());
            imageRect = fallback;
        }
        // intersect clips the material rectangle to this layout's bounds in place, and returns
        // false when they don't overlap, which hides the bar.
        if (!imageRect.intersect(0, 0, getWidth(), getHeight())) {
            operationBar.setVisibility(View.INVISIBLE);
            return;
        }
        ArrayList<RectF> blockingRects = new ArrayList<>();
        int[] hostLocation = new int[2];
        getLocationOnScreen(hostLocation);
        // Blocking rects are gathered from slot, not from this layout, but expressed in this
        // layout's coordinates.
        collectBlockingRects(slot, hostLocation, blockingRects);
        // The bar's size comes from the measure in onMeasure, and a null result hides the bar.
        RectF candidate = SplashLoader.findFreeRect(
                imageRect,
                operationBar.getMeasuredWidth(),
                operationBar.getMeasuredHeight(),
                SplashLoader.dpToPx(getContext(), 8),
                blockingRects);
        if (candidate == null) {
            operationBar.setVisibility(View.INVISIBLE);
            return;
        }
        // The bar is placed here directly, because onLayout lays out only the material child.
        operationBar.layout(
                Math.round(candidate.left),
                Math.round(candidate.top),
                Math.round(candidate.right),
                Math.round(candidate.bottom));
        operationBar.setVisibility(View.VISIBLE);
        // Keeping the bar as the last child makes it draw above the material. bringToFront
        // requests a layout, so calling it every time would request a new layout on every pass.
        if (getChildAt(getChildCount() - 1) != operationBar) {
            operationBar.bringToFront();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This repositions the bar before each frame, so changes that don't relayout this view,
        // such as texture transforms or scrolling, are still followed.
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            // Removal throws if the observer is no longer alive, and that is ignored.
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        } catch (Throwable ignored) {
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout isn't called: only the material child is laid out here, at the full size
        // of this layout.
        View child = materialImage;
        // Walks up from the image to the direct child of this layout, because the image may sit
        // inside another container.
        while (child.getParent() instanceof View && child.getParent() != this) {
            child = (View) child.getParent();
        }
        child.layout(0, 0, getWidth(), getHeight());
        repositionOperationBar();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = materialImage;
        while (child.getParent() instanceof View && child.getParent() != this) {
            child = (View) child.getParent();
        }
        // Only the material child decides this layout's size.
        measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        setMeasuredDimension(
                resolveSize(child.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
        // The bar is measured with at most this layout's width and an unbounded height, and that
        // size is what findFreeRect receives.
        operationBar.measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Depth-first search for the first TextureView that is shown, has a non-zero size and has
     * Boolean.TRUE under the mgmobi_material_readiness tag; returns null if none qualifies.
     */
    public static TextureView findReadyTextureView(View view) {
        if (view instanceof TextureView
                && view.isShown()
                && view.getWidth() > 0
                && view.getHeight() > 0
                && Boolean.TRUE.equals(view.getTag(R.id.mgmobi_material_readiness))) {
            return (TextureView) view;
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                TextureView result = findReadyTextureView(((ViewGroup) view).getChildAt(index));
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Adds, in host coordinates, the bounds of scrollView and of views tagged adx_style_close,
     * adx_style_protected or adx_style_cta. A matching view is added whole, and its children are
     * not visited. Non-visible subtrees and the bar itself are skipped. A matching view with zero
     * size isn't added and doesn't return, so its children are still searched.
     */
    public void collectBlockingRects(View view, int[] hostLocation, ArrayList<RectF> output) {
        if (view == null || view == operationBar || view.getVisibility() != View.VISIBLE) {
            return;
        }
        Object tag = view.getTag();
        if ((view == scrollView
                || "adx_style_close".equals(tag)
                || "adx_style_protected".equals(tag)
                || "adx_style_cta".equals(tag))
                && view.getWidth() > 0 && view.getHeight() > 0) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            output.add(new RectF(
                    location[0] - hostLocation[0],
                    location[1] - hostLocation[1],
                    location[0] - hostLocation[0] + view.getWidth(),
                    location[1] - hostLocation[1] + view.getHeight()));
            return;
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                collectBlockingRects(((ViewGroup) view).getChildAt(index), hostLocation, output);
            }
        }
    }
}
