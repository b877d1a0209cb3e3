/*
 * Robolectric example that builds a small GIF in memory with GifWriter and feeds it to
 * GifImageView2. For each frame it prints the elapsed time, frame index and top-left colour.
 * Finally it renders the view into a PNG. It waits on a latch once after setBytes and again after
 * attaching the view.
 */
package cj.mobile.blk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cj.mobile.blk.base.view.gif.GifImageView2;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Example: GifImageView2 under Robolectric plays a three-frame GIF made here (red 300 ms, green 600 ms,
 * blue 900 ms, shown twice), prints what it shows and saves the view as drawn to target/gif-example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifExample {

    @Test
    public void play() throws Exception {
        // The image is 4×3 with a four-colour table. Each frame gives twelve pixel indices, one
        // per pixel, all naming a single table entry, with delays of 300, 600 and 900.
        byte[] gif = new GifWriter(4, 3, 0x000000, 0xE53935, 0x43A047, 0x1E88E5).loop(1)
                .frame(0, 0, 4, 3, 300, 0, -1, null, false, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1)
                .frame(0, 0, 4, 3, 600, 0, -1, null, false, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2)
                .frame(0, 0, 4, 3, 900, 0, -1, null, false, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3).finish();
        Activity activity = Robolectric.setupActivity(Activity.class);
        GifImageView2 view = new GifImageView2(activity);
        long start = System.nanoTime();
        // The callback returns the bitmap unchanged, so it only observes frames; the mask drops
        // alpha from the printed colour.
        view.setOnFrameAvailable(bitmap -> {
            System.out.printf("%5d ms  frame %d  #%06X%n", (System.nanoTime() - start) / 1_000_000,
                    view.decoder.framePointer, bitmap.getPixel(0, 0) & 0xFFFFFF);
            return bitmap;
        });
        CountDownLatch stopped = new CountDownLatch(1);
        // The first wait covers playback after setBytes; await returns false on timeout, and since
        // that result is not checked the test continues either way.
        view.setOnAnimationStop(stopped::countDown);
        view.setBytes(gif);
        System.out.printf("frames %d, size %dx%d%n", view.getFrameCount(), view.getGifWidth(), view.getGifHeight());
        stopped.await(5, TimeUnit.SECONDS);

        CountDownLatch finished = new CountDownLatch(1);
        view.setOnAnimationStop(finished::countDown);
        activity.setContentView(view); // attaching a multi-frame GIF starts it
        finished.await(30, TimeUnit.SECONDS);
        // Idling the main looper runs any posted work before the view is measured and drawn.
        shadowOf(Looper.getMainLooper()).idle();

        // Exact 200×150 measure and layout are needed because the view is drawn straight into a
        // bitmap of that size, outside any normal layout pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 150);
        Bitmap drawn = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // The relative path resolves against the working directory; if the target folder is
        // missing, opening the stream throws.
        try (OutputStream out = new FileOutputStream("target/gif-example.png")) {
            drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/gif-example.png");
    }
}
