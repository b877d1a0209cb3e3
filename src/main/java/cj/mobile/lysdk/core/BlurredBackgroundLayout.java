/*
 * Paints a blurred, cover-scaled background behind its children, built from the ImageView's bitmap
 * or from a frame read out of the TextureView. While attached the layout is its own pre-draw
 * listener. Each onPreDraw may shrink the current source so its long side is 48 pixels, blur it
 * with three 5×5 box passes, swap it into blurBitmap and invalidate; dispatchDraw then paints it
 * under the children. Callers set imageView directly and call findTextureView to pick up the video
 * surface. Once a video frame is captured, blurDone stops further updates until detach resets all
 * state.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.TextureView;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cj.mobile.lysdk.R;

/** 对素材图/视频帧缩小后做 3 次均值模糊，铺满作背景。 */
public final class BlurredBackgroundLayout extends FrameLayout implements ViewTreeObserver.OnPreDrawListener {

    /**
     * FILTER_BITMAP_FLAG gives bilinear filtering both when the source is shrunk and when the tiny
     * blur is stretched up to the layout size.
     */
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final RectF destRect = new RectF();
    public Bitmap blurBitmap;
    /**
     * Last drawable seen on imageView; the image path runs again only when the drawable instance
     * changes, so one image is not re-blurred every frame.
     */
    public Drawable lastDrawable;
    public ImageView imageView;
    public TextureView textureView;
    /**
     * Counts TextureView reads that passed every readiness check; capped at 2 per attachment.
     */
    public int attemptCount;
    /**
     * Set once a video frame is captured; after that neither source is read again.
     */
    public boolean blurDone;

    public BlurredBackgroundLayout(Context context) { super(context); }

    /**
     * Only the first child is checked; if it is not a TextureView, textureView keeps its previous
     * value.
     */
    public void findTextureView(FrameLayout sizeFixLayout) {
        if (sizeFixLayout.getChildCount() > 0 && sizeFixLayout.getChildAt(0) instanceof TextureView) {
            textureView = (TextureView) sizeFixLayout.getChildAt(0);
        }
    }

    @Override public void dispatchDraw(Canvas canvas) {
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            float left = getPaddingLeft(), top = getPaddingTop();
            float w = getWidth() - left - getPaddingRight(), h = getHeight() - top - getPaddingBottom();
            if (w > 0 && h > 0) {
                // Cover scaling: the larger ratio fills both dimensions, centred, and the overflow
                // is clipped. E.g. a 48×27 blur in a 300×600 area gives max(6.25, 22.2) = 22.2, so
                // it is drawn about 1067×600 with roughly 383 px spilling past each side.
                float scale = Math.max(w / blurBitmap.getWidth(), h / blurBitmap.getHeight());
                float sw = blurBitmap.getWidth() * scale, sh = blurBitmap.getHeight() * scale;
                destRect.set(left + (w - sw) / 2, top + (h - sh) / 2, left + (w + sw) / 2, top + (h + sh) / 2);
                // The clip keeps the cover-scaling overflow out of the padding; restoreToCount
                // undoes only this clip.
                int clipSave = canvas.save();
                canvas.clipRect(left, top, left + w, top + h);
                canvas.drawBitmap(blurBitmap, null, destRect, paint);
                // Light white wash over the blur, drawn inside the same clip.
                canvas.drawColor(0x22FFFFFF);
                canvas.restoreToCount(clipSave);
            }
        }
        // Children are drawn after the background so they stay on top.
        super.dispatchDraw(canvas);
    }

    /**
     * This pre-draw hook is what drives blur updates, so it exists only while the view is
     * attached.
     */
    @Override public void onAttachedToWindow() { super.onAttachedToWindow(); getViewTreeObserver().addOnPreDrawListener(this); }

    /**
     * Removes the hook only while the observer is alive, frees the blur and resets every field, so
     * a re-attach starts over with two fresh TextureView attempts.
     */
    @Override public void onDetachedFromWindow() {
        if (getViewTreeObserver().isAlive()) getViewTreeObserver().removeOnPreDrawListener(this);
        if (blurBitmap != null) { blurBitmap.recycle(); blurBitmap = null; }
        lastDrawable = null;
        blurDone = false;
        attemptCount = 0;
        super.onDetachedFromWindow();
    }

    @Override public boolean onPreDraw() {
        Bitmap result = null;
        // 获取图片 Bitmap
        if (!blurDone && imageView != null && imageView.getDrawable() != lastDrawable) {
            // Recorded before the type check, so a drawable that is not a BitmapDrawable is also
            // remembered and not inspected again.
            lastDrawable = imageView.getDrawable();
            if (lastDrawable instanceof BitmapDrawable) {
                // 缩到最长边 48 像素
                Bitmap src = ((BitmapDrawable) lastDrawable).getBitmap();
                if (src != null && !src.isRecycled()) {
                    result = null;
                    try {
                        // ratio maps the long side to 48: a 1080×1920 image gives 0.025, so 27×48.
                        // Math.max(1, …) keeps a very thin image from rounding to a zero
                        // dimension.
                        float ratio = 48f / Math.max(src.getWidth(), src.getHeight());
                        int w = Math.max(1, Math.round(src.getWidth() * ratio));
                        int h = Math.max(1, Math.round(src.getHeight() * ratio));
                        result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        new Canvas(result).drawBitmap(src, null, new Rect(0, 0, w, h), paint);
                    } catch (RuntimeException | OutOfMemoryError ignored) {
                        // A partly built bitmap is freed and result stays null, so nothing is
                        // replaced this round.
                        if (result != null) result.recycle();
                        result = null;
                    }
                }
            }
        }
        // 最多尝试 2 次获取 TextureView Bitmap
        if (!blurDone && attemptCount < 2 && textureView != null && textureView.isAvailable() && Boolean.TRUE.equals(textureView.getTag(R.id.mgmobi_material_readiness))) {
            // The attempt is counted before reading, so a read that throws or returns null still
            // uses one of the two tries. The readiness tag is set only after a frame has reached
            // the surface.
            attemptCount++;
            try {
                // getBitmap(48, 48) returns a square frame whatever the video's aspect;
                // dispatchDraw's cover scaling then fills the area.
                Bitmap frame = textureView.getBitmap(48, 48);
                if (frame != null) {
                    // A video frame wins over an image prepared in the same pass, and the image
                    // bitmap is freed.
                    if (result != null) result.recycle();
                    result = frame;
                    blurDone = true;
                }
            } catch (RuntimeException | OutOfMemoryError ignored) { /* 下一轮重试 */ }
        }
        // 3 次 5×5 均值模糊后替换 blurBitmap
        if (result != null) {
            int width = result.getWidth(), height = result.getHeight();
            int[] in = new int[width * height];
            int[] out = new int[width * height];
            result.getPixels(in, 0, width, 0, 0, width, height);
            // Each pass averages up to a 5×5 window around a pixel. At edges the window is cut to
            // the bitmap and count divides only by the pixels summed, e.g. 9 at a corner. Alpha is
            // forced opaque.
            final int radius = 2;
            for (int pass = 0; pass < 3; pass++) {
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int red = 0, green = 0, blue = 0, count = 0;
                        for (int kernelY = Math.max(0, y - radius); kernelY <= Math.min(height - 1, y + radius); kernelY++) {
                            for (int kernelX = Math.max(0, x - radius); kernelX <= Math.min(width - 1, x + radius); kernelX++) {
                                int pixel = in[kernelY * width + kernelX];
                                red += (pixel >> 16) & 0xFF;
                                green += (pixel >> 8) & 0xFF;
                                blue += pixel & 0xFF;
                                count++;
                            }
                        }
                        out[y * width + x] = 0xFF000000 | ((red / count) << 16) | ((green / count) << 8) | (blue / count);
                    }
                }
                // The swap makes each pass read the previous pass's output; after the last pass
                // the result is in `in`, which is why setPixels reads `in`.
                int[] swap = in; in = out; out = swap;
            }
            result.setPixels(in, 0, width, 0, 0, width, height);
            // The old blur is freed only once the new one is ready; invalidate then triggers
            // dispatchDraw.
            if (blurBitmap != null) blurBitmap.recycle();
            blurBitmap = result;
            invalidate();
        }
        // Always returns true, so drawing is never cancelled.
        return true;
    }
}
