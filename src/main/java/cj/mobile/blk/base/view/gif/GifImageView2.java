/*
 * Shows a GIF inside an ImageView and draws it with rounded corners. setBytes parses the bytes
 * into a decoder. startAnimation, or onAttachedToWindow for multi-frame GIFs, sets running and
 * starts one worker thread. Each pass, the worker moves the decoder's frame pointer, decodes that
 * frame into the shared bitmap field, posts updateImageRunnable to the main looper and sleeps for
 * the frame delay. stopAnimation clears running and animThread, and the worker checks both to end
 * itself. onDraw turns whatever drawable is set into a bitmap and paints it through a scaled
 * BitmapShader clipped to a rounded rectangle.
 */
package cj.mobile.blk.base.view.gif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import cj.mobile.blk.AppLogger;
import cj.mobile.blk.ErrorReporter;
import cj.mobile.blk.GifDataSource;
import cj.mobile.blk.GifDecoder;
import cj.mobile.blk.GifHeader;

public class GifImageView2 extends ImageView implements Runnable {

    /**
     * Paint and matrix are built once in initPaint and reused on every draw; shader is rebuilt on
     * every onDraw.
     */
    public Paint paint;
    public Matrix matrix;
    public BitmapShader shader;

    /**
     * Used as both the x and y corner radius in drawRoundRect, in canvas units; 0 gives square
     * corners.
     */
    public int borderRadius = 20;

    /**
     * Latest decoded frame. The worker thread writes it; updateImageRunnable and recycleRunnable
     * read it on the main thread.
     */
    public Bitmap bitmap = null;

    public GifDecoder decoder;
    public Thread animThread;

    /**
     * When set, the worker posts recycleRunnable after its loop ends, which frees the bitmap and
     * drops the decoder.
     */
    public boolean recycleOnFinish;
    /**
     * running keeps the worker cycling frames. renderPending asks for one pass that draws a single
     * frame while not running; the worker clears it after that pass.
     */
    public boolean running;
    public boolean renderPending;


    public OnAnimationStartListener onAnimationStart = null;
    public OnAnimationStopListener onAnimationStop = null;
    public OnFrameAvailableListener onFrameAvailable = null;
    /**
     * When positive, replaces each computed sleep; at -1 or 0 the worker sleeps the GIF delay
     * minus decode time.
     */
    public long framesDisplayDuration = -1;


    public GifImageView2(Context context) {
        super(context);
        initPaint();
    }

    public GifImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * A BitmapDrawable hands back its own bitmap unless recycled. Other drawables are drawn into a
     * new ARGB_8888 bitmap at their intrinsic size, with each axis falling back to the view size:
     * a drawable reporting -1 x -1 in a 200x100 view gives a 200x100 bitmap. Returns null when no
     * positive size exists or allocation throws.
     */
    public final Bitmap drawableToBitmap(final Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            return bitmap;
        }

        int w = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();
        if (w > 0 && h > 0) {
            try {
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvas);
                return bitmap;
            } catch (Throwable e) {
                AppLogger.logError("GifDecoderView", "drawableToBitmap error: ", e);
            }
        }
        return null;
    }


    /**
     * A failed parse leaves decoder null, so startAnimThread and onAttachedToWindow will not start
     * a worker for it.
     */
    public void setBytes(byte[] bytes) {

        decoder = new GifDecoder(new GifDataSource());
        try {
            decoder.read(bytes);
        } catch (Throwable e) {
            decoder = null;
            AppLogger.logFailure("GifImageView2 setBytes error: ", e);
            return;
        }


        // A live worker reads the decoder field on every pass, so it picks up the new decoder
        // without a restart; startAnimThread only starts a thread when none is recorded.
        if (running) {
            startAnimThread();
        } else {
            // Pointer set to -1 so the single renderPending pass advances it to (-1+1) %
            // frameCount = 0 and draws the first frame.
            if (decoder.framePointer != 0) {
                // rewind so the next step shows the first frame
                if (decoder.header.frameCount < 0) {
                    return;
                }
                decoder.framePointer = -1;
                renderPending = true;
                startAnimThread();
            }
        }


    }


    /**
     * Frames must be handed to the view on the UI thread, so the worker posts through this
     * handler.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts a worker only if there is a decoder, a reason to run (animation or one pending
     * render) and no recorded thread.
     */
    public final void startAnimThread() {
        if ((running || renderPending) && decoder != null && animThread == null) {
            animThread = new Thread(this);
            animThread.start();
        }
    }

    /**
     * These getters read the decoder header, so they need a successful setBytes first.
     */
    public int getFrameCount() {
        return decoder.header.frameCount;
    }

    public int getGifHeight() {
        return decoder.header.height;
    }

    public int getGifWidth() {
        return decoder.header.width;
    }

    @Override
    public void run() {
        // Listeners here and at the end of run are called on the worker thread, not the UI thread.
        if (onAnimationStart != null) {
            onAnimationStart.onStart();
        }

        // A thread that stopAnimation replaced ends here, so only the current one steps the decoder.
        while ((running || renderPending) && animThread == Thread.currentThread()) {
            GifHeader header = decoder.header;
            int frameCount = header.frameCount;
            boolean advance = false;
            // With frameCount 3 and loopCount 1, reaching pointer 2 bumps loopIndex. While
            // loopIndex is at most 1 the pointer wraps to 0. Once it passes 1, advance stays false
            // and the worker ends after redrawing the current frame. A loopCount of -1 loops
            // forever.
            if (frameCount > 0) {
                if (decoder.framePointer == frameCount - 1) {
                    ++decoder.loopIndex;
                }
                if (header.loopCount == -1 || decoder.loopIndex <= header.loopCount) {
                    advance = true;
                    decoder.framePointer = (decoder.framePointer + 1) % frameCount;
                }
            }


            // Decode time in milliseconds, taken from the frame delay below so frames keep their
            // intended spacing.
            long elapsed = 0;
            try {
                long start = System.nanoTime();
                bitmap = decoder.getNextFrame();
                if (onFrameAvailable != null) {
                    // The listener may return a different bitmap, and that one becomes the
                    // displayed frame.
                    bitmap = onFrameAvailable.processFrame(bitmap);
                }
                elapsed = (System.nanoTime() - start) / 1000000;


                mainHandler.post(updateImageRunnable);
            } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException ignored) {
            }

            // Cleared after one pass, so a one-shot render never repeats.
            renderPending = false;

            // A one-shot render or a finished loop count exits without sleeping. Clearing running
            // means only startAnimation can restart the animation.
            if (!running || !advance) {
                running = false;
                break;
            }

            try {
                header = decoder.header;
                int delayTime;
                // A delay of 0 or -1 gives a wait of at most 0, so no sleep. Delay 100 ms with 30
                // ms decoding sleeps 70 ms. framesDisplayDuration applies only when that wait is
                // positive, so decoding slower than the delay never sleeps.
                if (header.frameCount <= 0 || decoder.framePointer < 0) {
                    delayTime = 0;
                } else if (decoder.framePointer >= header.frameCount) {
                    delayTime = -1;
                } else {
                    delayTime = header.frames.get(decoder.framePointer).delay;
                }
                int wait = (int) (delayTime - elapsed);
                if (wait > 0) {
                    Thread.sleep(framesDisplayDuration > 0 ? framesDisplayDuration : wait);
                }
            } catch (InterruptedException ignored) {
            }

            // stopAnimation interrupts the sleep. With running now false, or a newer thread started,
            // the loop ends here.
            if (!running || animThread != Thread.currentThread()) {
                break;
            }
        }


        // Recycling runs on the main thread, after any frame post already queued.
        if (recycleOnFinish) {
            mainHandler.post(recycleRunnable);
        }

        // Lets startAnimThread create a new thread after this one ends, unless one already replaced it.
        if (animThread == Thread.currentThread()) {
            animThread = null;
        }

        if (onAnimationStop != null) {
            onAnimationStop.onStop();
        }
    }


    /**
     * The drawable is detached before recycle so the view never draws a recycled bitmap. Nulling
     * decoder also stops onAttachedToWindow from restarting.
     */
    public final Runnable recycleRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                setImageDrawable(null);
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        try {
                            bitmap.recycle();
                        } catch (Throwable ignored) {
                        }
                    }
                    bitmap = null;
                }
                if (decoder != null) {
                    decoder.clear();
                }
                decoder = null;
                animThread = null;
                recycleOnFinish = false;
            } catch (Throwable ignored) {
            }
        }
    };

    public final Runnable updateImageRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again because recycleRunnable may run between the post and this call.
            if (bitmap != null && !bitmap.isRecycled()) {
                setImageBitmap(bitmap);
            }
        }

    };

    public void setOnAnimationStart(OnAnimationStartListener onAnimationStart) {
        this.onAnimationStart = onAnimationStart;
    }

    public void setOnAnimationStop(OnAnimationStopListener onAnimationStop) {
        this.onAnimationStop = onAnimationStop;
    }

    public void setOnFrameAvailable(OnFrameAvailableListener onFrameAvailable) {
        this.onFrameAvailable = onFrameAvailable;
    }

    public void setFramesDisplayDuration(long value) {
        this.framesDisplayDuration = value;
    }

    public long getFramesDisplayDuration() {
        return this.framesDisplayDuration;
    }

    public OnAnimationStopListener getOnAnimationStop() {
        return this.onAnimationStop;
    }

    public OnFrameAvailableListener getOnFrameAvailable() {
        return this.onFrameAvailable;
    }

    /**
     * Starts the animation.
     */
    public void startAnimation() {
        // If a worker is still recorded, this only sets running, and that worker keeps going.
        running = true;
        startAnimThread();
    }

    /**
     * Stops the animation.
     */
    public void stopAnimation() {
        // Clearing animThread here lets startAnimation start a fresh thread at once, even while
        // the old one is still finishing its decode or sleep; the old one then sees it is no
        // longer animThread and ends.
        running = false;
        if (animThread != null) {
            animThread.interrupt();
            animThread = null;
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Only GIFs with more than one frame animate on attach. Any throw here, such as from
            // getFrameCount, is swallowed.
            if (decoder != null && getFrameCount() > 1) {
                startAnimation();
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            stopAnimation();
            // Drops a frame post that is still queued, so a detached view is not given a new
            // bitmap afterwards.
            mainHandler.removeCallbacks(updateImageRunnable);
        } catch (Throwable ignored) {
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the view's scaleType has no effect on what is drawn.
        if (getDrawable() == null) {
            return;
        }
        try {
            Bitmap bmp = drawableToBitmap(getDrawable());
            if (bmp == null || bmp.isRecycled()) {
                return;
            }
            shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scale = 1.0f;
            if (bmp.getWidth() != getWidth() || bmp.getHeight() != getHeight()) {
                // Uses the larger ratio so the bitmap covers the whole view. A 100x50 bitmap in a
                // 200x200 view scales by max(2, 4) = 4 to 400x200. With no translation, it is
                // cropped from the top-left corner.
                scale = Math.max(getWidth() * 1.0f / bmp.getWidth(), getHeight() * 1.0f / bmp.getHeight());
            }
            matrix.setScale(scale, scale);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
        } catch (Throwable e) {
            AppLogger.logThrowable(e);
            ErrorReporter.report(e);
        }
    }


    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
    }


    public interface OnFrameAvailableListener {
        /**
         * Called on the worker thread for each decoded frame; returning null means nothing is
         * shown for that frame.
         */
        Bitmap processFrame(Bitmap bitmap);
    }

    public interface OnAnimationStartListener {
        void onStart();
    }

    public interface OnAnimationStopListener {
        void onStop();
    }


}
