/*
 * Runs the SDK end to end inside Robolectric for a manual look at rendered ads. It starts an
 * AdServiceStub, gives its base address to the SDK through a system property and gives
 * Robolectric's media player the durations of the service's videos. It then initialises LYSDKAd on
 * an activity and handles each slot:TYPE entry of -Dad in turn. frames advances the main looper
 * while the loop waits for a listener event. RequestHolder.renderInto draws the ad into the
 * container, surfaces hands each TextureView a surface, and texts and a PNG drawing record what
 * ended up on screen.
 */
package cj.mobile.lysdk;

import static org.robolectric.Shadows.shadowOf;

import adservice.AdServiceStub;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cj.mobile.lysdk.conf.LYSDKCloudConfig;
import cj.mobile.lysdk.core.AdPool;
import cj.mobile.lysdk.core.RequestHolder;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Example: starts the stand-in ad service, points the SDK at it, initialises LYSDKAd, then for each ad
 * named by -Dad (slot:TYPE, comma-separated) loads it, shows it in an activity's container, prints what
 * the listener hears and the texts the view holds, and saves target/ad-SLOT.png of the shown ad.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdExample {

    /**
     * Each step advances main-looper time by 50 ms, fires the decor view's draw listeners and
     * sleeps 2 ms of real time so background threads can progress. ms = 10 gives exactly one step.
     */
    static void frames(Activity activity, long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
            Thread.sleep(2);
        }
    }

    static void surfaces(View view) {
        // Only TextureViews with a listener are handled. A new SurfaceTexture(0) is passed in with
        // the view's current size, then one update follows, so the views see a surface and a first
        // frame.
        if (view instanceof android.view.TextureView && ((android.view.TextureView) view).getSurfaceTextureListener() != null) {
            android.view.TextureView.SurfaceTextureListener listener = ((android.view.TextureView) view).getSurfaceTextureListener();
            android.graphics.SurfaceTexture texture = new android.graphics.SurfaceTexture(0);
            listener.onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
            listener.onSurfaceTextureUpdated(texture); // and its first frame
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) surfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    static void texts(View view, List<String> out) {
        // Only non-empty text from TextViews that are currently shown is collected, depth first in
        // child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void run() throws Exception {
        AdServiceStub server = new AdServiceStub();
        System.setProperty(LYSDKCloudConfig.PROPERTY, server.base());
        // the device's media player (Robolectric's) learns the stand-in's videos
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + "/media/reward.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 10));
        // MediaInfo takes a duration and a preparation delay in ms: here a 4000 ms video prepared
        // after 10 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + "/media/feed.mp4"), new ShadowMediaPlayer.MediaInfo(4000, 10));
        // windowFocusChanged(true) gives the window focus, so code that checks focus before
        // showing can proceed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Sets the decor view's attach-info window visibility to VISIBLE through reflection, so
        // visibility checks that read it treat the window as on screen.
        ReflectionHelpers.setField(ReflectionHelpers.getField(activity.getWindow().getDecorView(), "mAttachInfo"), "mWindowVisibility", View.VISIBLE);
        LYSDKConfig config = new LYSDKConfig();
        config.appId = "example-app";
        LYSDKAd.init(activity, config);
        // Defaults to "native-1:NATIVE". An entry without a type, such as "banner-1", falls back
        // to NATIVE, and an unknown type name makes valueOf throw.
        for (String spec : System.getProperty("ad", "native-1:NATIVE").split(",")) {
            String[] parts = spec.trim().split(":");
            LYSDKAdType type = LYSDKAdType.valueOf(parts.length > 1 ? parts[1] : "NATIVE");
            List<String> heard = new ArrayList<>();
            // Emptying the pool makes each entry load from the service instead of reusing an ad
            // pooled by an earlier entry.
            AdPool.INSTANCE.clear();
            LYSDKBidAd ad = LYSDKAd.buildAd(parts[0], type);
            ad.load(new LYSDKBidAdListener.Simple() {
                @Override
                public void onLoaded(int price) {
                    heard.add("onLoaded price=" + price);
                }

                @Override
                public void onLoadFailed(int code, String msg) {
                    heard.add("onLoadFailed code=" + code + " message=" + msg);
                }

                @Override
                public void onShow() {
                    heard.add("onShow");
                }
            });
            // Waits at most 300 single steps (15 s of looper time) for the first listener event,
            // then goes on even if nothing was heard.
            for (int i = 0; i < 300 && heard.isEmpty(); i++) frames(activity, 10);
            System.out.println(parts[0] + " " + type + ": " + heard);
            container.removeAllViews();
            // When renderInto reports false, nothing is shown, so the entry gets no text listing
            // and no PNG.
            if (!((RequestHolder) ad).renderInto(activity, container)) continue;
            frames(activity, 300);
            surfaces(container); // a device gives each video view its surface and frames once it is on screen
            frames(activity, 1200);
            List<String> shown = new ArrayList<>();
            texts(container, shown);
            System.out.println("  listener: " + heard + "\n  view texts: " + shown);
            // The bitmap takes the container's laid-out size; a zero width or height makes
            // createBitmap throw.
            Bitmap png = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
            container.draw(new Canvas(png));
            // The target directory must already exist, or FileOutputStream throws.
            try (OutputStream out = new FileOutputStream("target/ad-" + parts[0] + ".png")) {
                png.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  saved target/ad-" + parts[0] + ".png");
        }
        server.stop();
    }
}
