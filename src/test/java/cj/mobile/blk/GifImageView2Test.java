/*
 * Checks GifImageView2 playback and GifDecoder rendering against GIFs built in memory by
 * GifWriter, so every expected pixel follows from the colour indexes written. The view tests run
 * under Robolectric: setBytes and startAnimation make frames reach the frame callback from an
 * animation thread, the stop callback releases a latch, and every wait is bounded to five seconds.
 * The decoder tests skip the view, parse the bytes directly and render chosen frames by moving
 * framePointer. COLORS is the shared global table, so index 1 reads back as RED, 2 as GREEN and 3
 * as BLUE.
 */
package cj.mobile.blk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import cj.mobile.blk.base.view.gif.GifImageView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GifImageView2Test {
    private static final int RED = 0xFF0000;
    private static final int GREEN = 0x00FF00;
    private static final int BLUE = 0x0000FF;
    /**
     * Index 0 is black, so an index-0 pixel reads back as 0 through rgb, the same value as a fully
     * transparent pixel.
     */
    private static final int[] COLORS = {0x000000, RED, GREEN, BLUE};

    private static int rgb(Bitmap bitmap, int x, int y) {
        // Masks off alpha so colours compare regardless of opacity; for example, opaque red
        // 0xFFFF0000 becomes 0xFF0000.
        return bitmap.getPixel(x, y) & 0xFFFFFF;
    }

    private static GifDecoder decode(byte[] gif) {
        GifDecoder decoder = new GifDecoder(new GifDataSource());
        decoder.read(gif);
        return decoder;
    }

    private static Bitmap frame(GifDecoder decoder, int index) {
        // The tests rely on getNextFrame returning the frame at the pointer set here, so index 1
        // yields the second frame written.
        decoder.framePointer = index;
        return decoder.getNextFrame();
    }

    @Test
    public void playsFramesInOrderWithDelaysAndLoopsAsTheHeaderSays() throws Exception {
        // Three solid 2x2 frames (red, green, blue) with delays of 100, 200 and 300 ms, and a loop
        // block of 1.
        byte[] gif = new GifWriter(2, 2, COLORS).loop(1)
                .frame(0, 0, 2, 2, 100, 0, -1, null, false, 1, 1, 1, 1)
                .frame(0, 0, 2, 2, 200, 0, -1, null, false, 2, 2, 2, 2)
                .frame(0, 0, 2, 2, 300, 0, -1, null, false, 3, 3, 3, 3).finish();
        Activity activity = Robolectric.setupActivity(Activity.class);
        GifImageView2 view = new GifImageView2(activity);
        activity.setContentView(view);
        List<Integer> shown = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        // A one-slot array lets the stop callback see the latch that replaces this one later in
        // the test.
        CountDownLatch[] stopped = {new CountDownLatch(1)};
        view.setOnFrameAvailable(bitmap -> {
            shown.add(rgb(bitmap, 0, 0));
            times.add(System.nanoTime() / 1_000_000);
            return bitmap;
        });
        view.setOnAnimationStop(() -> stopped[0].countDown());

        view.setBytes(gif); // stopped: renders the first frame once
        assertTrue(stopped[0].await(5, TimeUnit.SECONDS));
        assertEquals(List.of(RED), shown);
        assertEquals(3, view.getFrameCount());

        // The first latch has already counted down, so a fresh one is needed to wait for the end
        // of playback.
        stopped[0] = new CountDownLatch(1);
        view.startAnimation();
        assertTrue(stopped[0].await(5, TimeUnit.SECONDS));
        // loop count 1: two passes, then the last frame stays
        assertEquals(List.of(RED, GREEN, BLUE, RED, GREEN, BLUE, BLUE), shown);
        // Runs pending main-looper work before the drawable is read, so the view shows what the
        // last callback produced.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BLUE, rgb(((BitmapDrawable) view.getDrawable()).getBitmap(), 1, 1));
        // Each gap is the delay of the earlier of two shown frames: gap 0 runs from GREEN
        // (times[1]) to BLUE (times[2]) and must be at least 200 - 5 = 195 ms. times[0] is skipped
        // because it comes from setBytes, not from playback.
        int[] delays = {200, 300, 100, 200, 300};
        for (int i = 0; i < delays.length; i++) {
            long gap = times.get(i + 2) - times.get(i + 1);
            assertTrue("gap " + i + " was " + gap, gap >= delays[i] - 5);
        }
    }

    @Test
    public void stoppingAndStartingAgainAtOnceLeavesOneThreadPlaying() throws Exception {
        // Loops forever with 300 ms per frame, so without a stop the animation thread never ends.
        byte[] gif = new GifWriter(1, 1, COLORS).loop(0)
                .frame(0, 0, 1, 1, 300, 0, -1, null, false, 1)
                .frame(0, 0, 1, 1, 300, 0, -1, null, false, 2).finish();
        GifImageView2 view = new GifImageView2(Robolectric.setupActivity(Activity.class));
        Set<Thread> stepping = ConcurrentHashMap.newKeySet();
        CountDownLatch playing = new CountDownLatch(1);
        CountDownLatch firstFrameShown = new CountDownLatch(1);
        view.setOnAnimationStop(firstFrameShown::countDown);
        view.setBytes(gif);
        assertTrue(firstFrameShown.await(5, TimeUnit.SECONDS));
        // Registered only after setBytes has shown its frame, so the thread that rendered that
        // frame is never recorded.
        view.setOnFrameAvailable(bitmap -> {
            stepping.add(Thread.currentThread());
            playing.countDown();
            return bitmap;
        });
        view.startAnimation();
        assertTrue(playing.await(5, TimeUnit.SECONDS));

        stepping.clear();
        view.stopAnimation(); // as on detach and reattach, while the thread sleeps
        view.startAnimation();
        // One second covers about three 300 ms delays, time enough for a second playing thread to
        // deliver a frame and be caught.
        Thread.sleep(1000);
        assertEquals(Set.of(view.animThread), stepping);
        // Ends the endless loop so its thread does not outlive the test.
        view.stopAnimation();
    }

    @Test
    public void transparencyAndDisposalBetweenFrames() {
        GifDecoder decoder = decode(new GifWriter(4, 1, COLORS)
                .frame(0, 0, 4, 1, 100, 1, -1, null, false, 1, 1, 1, 1) // red, left in place
                .frame(0, 0, 4, 1, 100, 3, 0, null, false, 2, 0, 2, 0) // index 0 transparent; restored after
                .frame(3, 0, 1, 1, 100, 2, -1, null, false, 3) // blue at x 3; cleared after
                .frame(0, 0, 1, 1, 100, 0, -1, null, false, 3).finish());
        // Frame 2 maps index 0 to transparent, so x 1 keeps frame 1's red, and x 0 takes green
        // from index 2.
        Bitmap second = frame(decoder, 1);
        assertEquals(GREEN, rgb(second, 0, 0));
        assertEquals(RED, rgb(second, 1, 0));
        // Frame 2 uses disposal 3, so the canvas goes back to all red before frame 3 draws blue at
        // x 3 only.
        Bitmap third = frame(decoder, 2);
        assertEquals(RED, rgb(third, 0, 0));
        assertEquals(BLUE, rgb(third, 3, 0));
        // Frame 3 uses disposal 2, so x 3 is cleared. Frame 4 then covers only x 0, and x 2 still
        // holds red from frame 1.
        Bitmap fourth = frame(decoder, 3);
        assertEquals(BLUE, rgb(fourth, 0, 0));
        assertEquals(RED, rgb(fourth, 2, 0));
        // getPixel is used without rgb here because a cleared pixel must also have alpha 0, and
        // rgb would throw that away.
        assertEquals(0, fourth.getPixel(3, 0)); // restored to transparent
        // Green at x 2 came only from frame 2, which frame 3's restore erased. Seeing it again
        // shows that frame 2 was rebuilt from frame 1 rather than drawn over frame 4.
        assertEquals(GREEN, rgb(frame(decoder, 1), 2, 0)); // going back renders from the start again
    }

    @Test
    public void interlacedRowsAndLocalColourTable() {
        // The indexes are in display order (0, 1, 2, 3, 1); GifWriter stores the rows in pass
        // order 0, 4, 2, 1, 3, so the decoder must put each row back in place.
        GifDecoder decoder = decode(new GifWriter(1, 5, COLORS)
                .frame(0, 0, 1, 5, 100, 0, -1, null, true, 0, 1, 2, 3, 1)
                .frame(0, 0, 1, 3, 100, 0, -1, new int[] {0xFFFF00, 0x00FFFF, 0xFF00FF, 0}, true, 2, 1, 0).finish());
        Bitmap rows = frame(decoder, 0);
        int[] expected = {0, RED, GREEN, BLUE, RED};
        for (int y = 0; y < 5; y++) {
            assertEquals("row " + y, expected[y], rgb(rows, 0, y));
        }
        // The second frame has a 4-entry local table and is 3 rows tall, stored in pass order 0,
        // 2, 1. Display indexes 2, 1, 0 therefore read local[2], local[1], local[0] from top to
        // bottom, and row 4 outside the frame keeps frame 1's red.
        Bitmap local = frame(decoder, 1);
        assertEquals(0xFF00FF, rgb(local, 0, 0));
        assertEquals(0x00FFFF, rgb(local, 0, 1));
        assertEquals(0xFFFF00, rgb(local, 0, 2));
        assertEquals(RED, rgb(local, 0, 4));
    }

    @Test
    public void bytesThatAreNotAGifAreLoggedAndTheViewStaysUsable() throws Exception {
        GifImageView2 view = new GifImageView2(Robolectric.setupActivity(Activity.class));
        // These bytes are not a GIF, so setBytes is expected to log under the "AppLogger" tag and
        // leave decoder null instead of throwing.
        view.setBytes("PNG, not a GIF".getBytes());
        assertNull(view.decoder);
        assertTrue(ShadowLog.getLogsForTag("AppLogger").get(0).msg.contains("setBytes error"));
        // A bare six-byte header with no screen descriptor must make the decoder itself throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> decode(new byte[] {'G', 'I', 'F', '8', '9', 'a'}));

        CountDownLatch stopped = new CountDownLatch(1);
        view.setOnAnimationStop(stopped::countDown);
        // A valid 1x1 green image loaded after the failure must still render, which shows the
        // earlier error left no broken state behind.
        view.setBytes(new GifWriter(1, 1, COLORS).frame(0, 0, 1, 1, 100, 0, -1, null, false, 2).finish());
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GREEN, rgb(((BitmapDrawable) view.getDrawable()).getBitmap(), 0, 0));
    }
}
