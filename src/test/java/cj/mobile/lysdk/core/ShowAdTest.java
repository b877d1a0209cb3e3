/*
 * Drives complete ad shows under Robolectric against AdServiceStub. The stub's base URL reaches
 * LYSDKCloudConfig through a system property, so slot config, ads, media, trackers and APKs all
 * come from it. Each test loads an ad through show(). show() clears AdPool, builds a
 * RequestHolder, waits for onLoaded and renders into host. frames() then advances the main looper
 * so that countdowns, visibility checks and playback move forward. Assertions read the rendered
 * views by tag or text, the Heard event list and the stub's recorded hits. Video durations are
 * given to ShadowMediaPlayer, so playback ends at known looper times.
 */
package cj.mobile.lysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adservice.AdServiceStub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cj.mobile.lysdk.LYSDKAd;
import cj.mobile.lysdk.LYSDKAdLayout;
import cj.mobile.lysdk.LYSDKAdType;
import cj.mobile.lysdk.LYSDKBidAdListener;
import cj.mobile.lysdk.LYSDKConfig;
import cj.mobile.lysdk.LYSDKDownloadListener;
import cj.mobile.lysdk.render.LYSDKDeeplinkRelayActivity;
import cj.mobile.lysdk.LYSDKVideoOption;
import cj.mobile.lysdk.conf.LYSDKCloudConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShowAdTest {
    private AdServiceStub server;
    /**
     * JUnit makes a new test instance for each test, so the switch to ALWAYS in the native test
     * does not carry over.
     */
    private LYSDKVideoOption.AutoPlay autoPlay = LYSDKVideoOption.AutoPlay.WIFI;
    private Activity activity;
    private FrameLayout host;

    /** What an app's listener hears, in order. */
    static class Heard extends LYSDKBidAdListener.Simple {
        /**
         * This keeps callback names in arrival order. Tests count them with Collections.frequency
         * to prove a callback fired exactly once.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onLoaded(int price) {
            events.add("loaded");
        }

        @Override
        public void onShow() {
            events.add("show");
        }

        @Override
        public void onClick() {
            events.add("click");
        }

        @Override
        public void onClose() {
            events.add("close");
        }

        @Override
        public void onReward() {
            events.add("reward");
        }
    }

    @Before
    public void start() throws Exception {
        server = new AdServiceStub();
        System.setProperty(LYSDKCloudConfig.PROPERTY, server.base());
        // The reward video lasts 5000 ms and the feed video 4000 ms. The frames(4500) calls later
        // rely on these durations to reach the end of playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + "/media/reward.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 10));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + "/media/feed.mp4"), new ShadowMediaPlayer.MediaInfo(4000, 10));
        // windowFocusChanged(true) gives the window focus, as on a device with the app in front.
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        host = new FrameLayout(activity);
        activity.setContentView(host);
        // the window is visible on screen, as the system reports for a shown app; Robolectric leaves it GONE
        ReflectionHelpers.setField(ReflectionHelpers.getField(activity.getWindow().getDecorView(), "mAttachInfo"), "mWindowVisibility", View.VISIBLE);
        LYSDKConfig config = new LYSDKConfig();
        config.appId = "app-1";
        // Every test starts with this default config. The banner test calls init again with a
        // frequency cap.
        LYSDKAd.init(activity, config);
    }

    @After
    public void stop() {
        // frequencyCap is static, so the banner test's cap is reset here to keep it out of other
        // tests.
        AdPool.frequencyCap = 0;
        server.stop();
    }

    /** Lets time pass on the main looper, with a drawn frame every 50 ms, as a device would. */
    void frames(long ms) throws InterruptedException {
        // Each step idles 50 ms on the main looper and then dispatches onDraw, so frames(1100)
        // takes 22 steps. The short real sleep gives other threads time to progress between
        // frames.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
            Thread.sleep(2);
        }
    }

    void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        // This polls up to 200 times with 50 ms of frames each, which is at most 10 s of looper
        // time. It returns quietly on timeout, so callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) frames(50);
    }

    RequestHolder show(String slot, LYSDKAdType type, Heard heard, LYSDKAdLayout hint) throws InterruptedException {
        AdPool.INSTANCE.clear(); // each show takes the ad the service sends, not a better-priced one kept from before
        RequestHolder ad = (RequestHolder) LYSDKAd.buildAd(slot, type);
        ad.layoutParams.layoutHint = hint;
        ad.layoutParams.videoOption.autoPlay = autoPlay;
        ad.load(heard);
        // This waits up to 300 steps of 10 ms for onLoaded. renderInto below fails the test if no
        // ad arrived.
        for (int i = 0; i < 300 && !heard.events.contains("loaded"); i++) frames(10);
        assertTrue(ad.renderInto(activity, host));
        // The 400 ms after rendering give the views time to lay out and start their visibility
        // checks.
        frames(400);
        return ad;
    }

    /**
     * Searches depth-first and includes root itself when it matches.
     */
    static List<View> find(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /**
     * Returns the first TextView whose whole text matches exactly, or null if none does.
     */
    static TextView text(View root, String text) {
        for (View v : find(root, TextView.class)) {
            if (((TextView) v).getText().toString().equals(text)) return (TextView) v;
        }
        return null;
    }

    @Test
    public void splashFillsTheScreenCountsDownWhileVisibleAndCloses() throws Exception {
        Heard heard = new Heard();
        RequestHolder ad = show("splash-1", LYSDKAdType.SPLASH, heard, null);
        ImageView material = (ImageView) ad.container.findViewWithTag("mg_material");
        // The image loads asynchronously, so the test waits for its drawable.
        until(() -> material.getDrawable() != null);
        assertNotNull(material.getDrawable());
        assertEquals(host.getWidth(), material.getWidth());
        assertNotNull(text(ad.container, "广告"));
        TextView skip = (TextView) ad.container.findViewWithTag("adx_countdown_action");
        // The countdown starts at 5 and reads 4 after 1100 ms. After a further 4200 ms (5300 ms in
        // all) it has run out, the ad closes and its container leaves host.
        assertEquals("跳过 5", skip.getText().toString());
        frames(1100);
        assertEquals("跳过 4", skip.getText().toString());
        frames(4200);
        assertTrue(heard.events.contains("close"));
        assertNull(ad.container.getParent());

        Heard second = new Heard();
        RequestHolder skipped = show("splash-1", LYSDKAdType.SPLASH, second, null);
        ((View) skipped.container.findViewWithTag("adx_countdown_action").getParent()).performClick();
        frames(50);
        assertTrue(second.events.contains("close"));
    }

    @Test
    public void interstitialCardShowsTheAdAndItsCloseButtonCloses() throws Exception {
        Heard heard = new Heard();
        RequestHolder ad = show("interstitial-1", LYSDKAdType.INTERSTITIAL, heard, null);
        ImageView material = (ImageView) ad.container.findViewWithTag("mg_material");
        until(() -> material.getDrawable() != null);
        assertNotNull(material.getDrawable());
        // The title and description shown are the ones the stub returns for this slot.
        assertNotNull(text(ad.container, "Green Garden"));
        assertNotNull(text(ad.container, "Plant care reminders for every season"));
        assertEquals("Download", ((TextView) ad.container.findViewWithTag("adx_style_cta")).getText().toString());
        ad.container.findViewWithTag("adx_style_close").performClick();
        frames(50);
        assertTrue(heard.events.contains("close"));
        assertNull(ad.container.getParent());
    }

    private RequestHolder playReward(Heard heard) throws Exception {
        RequestHolder ad = show("reward-1", LYSDKAdType.REWARD, heard, null);
        TextureView texture = (TextureView) ad.container.findViewWithTag("mg_material");
        SurfaceTexture surface = new SurfaceTexture(0);
        // The TextureView gets its surface and first frame by hand, since no real rendering
        // happens here. The player needs both before the show counts.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 400);
        texture.getSurfaceTextureListener().onSurfaceTextureUpdated(surface); // and its first frame
        return ad;
    }

    @Test
    public void rewardVideoPlaysMutedCountsDownAndRewardsAtTheEnd() throws Exception {
        Heard heard = new Heard();
        host.setVisibility(View.INVISIBLE); // hidden: its show is not reported
        RequestHolder ad = playReward(heard);
        frames(200);
        // While the host is invisible, playback alone does not raise onShow.
        assertFalse(heard.events.contains("show"));
        host.setVisibility(View.VISIBLE);
        frames(200);
        assertEquals(1, Collections.frequency(heard.events, "show"));
        // Becoming visible raises exactly one onShow and one show tracker hit.
        assertEquals(1, server.await("/track/show?ad=rw1", 1, 5000).size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ad.videoPlayer.mediaPlayer).getState());
        assertTrue(ad.videoPlayer.muted);
        // The first ImageView in the container is the mute toggle, and a click on it unmutes the
        // player.
        ImageView mute = (ImageView) find(ad.container, ImageView.class).get(0);
        mute.performClick();
        assertFalse(ad.videoPlayer.muted);
        frames(1000);
        // After about a second of playing, the remaining time reads 4 or 5 s depending on where
        // the looper timing falls.
        assertTrue(text(ad.container, "观看中 4秒") != null || text(ad.container, "观看中 5秒") != null);

        text(ad.container, "✕").performClick(); // before the reward: asks first
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The confirmation dialog pauses playback. The choice clicked next resumes it.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(ad.videoPlayer.mediaPlayer).getState());
        text(dialog.getWindow().getDecorView(), "抓住奖励机会").performClick();
        frames(50);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ad.videoPlayer.mediaPlayer).getState());
        // A further 4500 ms takes the 5000 ms video to its end, and the reward fires. The close
        // after that closes without asking.
        frames(4500);
        assertTrue(heard.events.contains("reward"));
        text(ad.container, "✕").performClick();
        frames(50);
        assertTrue(heard.events.contains("close"));

        Heard leaving = new Heard();
        RequestHolder early = playReward(leaving);
        frames(100);
        ((View) early.container.findViewWithTag("mg_material").getParent().getParent()).performClick(); // after its show
        assertEquals(1, server.await("/track/click?ad=rw1", 1, 5000).size());
        text(early.container, "✕").performClick();
        // Choosing the other dialog option closes the ad without any reward.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "放弃奖励离开").performClick();
        frames(50);
        assertTrue(leaving.events.contains("close"));
        assertFalse(leaving.events.contains("reward"));
    }

    @Test
    public void bannerShowsTheAdAndARefreshSwapsInTheNextOne() throws Exception {
        LYSDKConfig capped = new LYSDKConfig();
        capped.frequencyCap = 1; // a shown banner does not win the next refresh again
        LYSDKAd.init(activity, capped);
        Heard heard = new Heard();
        BannerView banner = new BannerView(activity, "banner-1", heard);
        host.addView(banner, new FrameLayout.LayoutParams(-1, 200));
        // This waits up to 100 steps of 20 ms for the first banner ad.
        for (int i = 0; i < 100 && banner.currentAd == null; i++) frames(20);
        assertNotNull(text(banner, "Red Kitchen"));
        assertNotNull(text(banner, "Cook"));
        ImageView image = (ImageView) banner.findViewWithTag("mg_material");
        until(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        RequestHolder first = banner.currentAd;
        // A new load replaces currentAd. The old holder is closed, and its views give way to the
        // next ad.
        banner.load();
        for (int i = 0; i < 100 && banner.currentAd == first; i++) frames(20);
        assertNotNull(text(banner, "Purple Notes"));
        assertNull(text(banner, "Red Kitchen"));
        assertTrue(first.closed);
    }

    @Test
    public void nativeFeedTakesTheLayoutItsMaterialsAndHintCall() throws Exception {
        RequestHolder left = show("native-1", LYSDKAdType.NATIVE, new Heard(), null); // one 16:9 image: left image
        ImageView leftImage = (ImageView) left.container.findViewWithTag("mg_material");
        // The single 16:9 image lays out on the left, narrower than half of the host width.
        assertTrue(leftImage.getLayoutParams().width > 0 && leftImage.getLayoutParams().width < host.getWidth() / 2);
        assertNotNull(text(left.container, "Orange Reader"));
        host.removeAllViews();

        RequestHolder three = show("native-1", LYSDKAdType.NATIVE, new Heard(), null); // three images
        assertTrue(find(three.container, ImageView.class).size() >= 3);
        assertNotNull(text(three.container, "Colour Studio"));
        host.removeAllViews();

        // ALWAYS starts the feed video without the WIFI check that the default option uses.
        autoPlay = LYSDKVideoOption.AutoPlay.ALWAYS;
        RequestHolder video = show("native-1", LYSDKAdType.NATIVE, new Heard(), null); // video in the large card
        assertEquals(1, find(video.container, FeedContainer.class).size());
        assertEquals(1, find(video.container, PlayButtonOverlay.class).size());
        until(() -> !find(video.container, TextureView.class).isEmpty());
        TextureView texture = (TextureView) find(video.container, TextureView.class).get(0);
        // Supplying a surface starts the 4000 ms feed video. The 4500 ms of frames then reach its
        // end and the end card.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 300, 170);
        frames(4500);
        assertNotNull(text(video.container, "重播")); // the end card after the video
        host.removeAllViews();

        RequestHolder small = show("native-1", LYSDKAdType.NATIVE, new Heard(), LYSDKAdLayout.SMALL_IMG_COMPACT);
        RequestHolder big = show("native-1", LYSDKAdType.NATIVE, new Heard(), LYSDKAdLayout.BIG_IMG);
        // The layout hint overrides the chosen layout. The compact small image has no
        // FeedContainer, and the big image has one.
        assertEquals(0, find(small.container, FeedContainer.class).size());
        assertEquals(1, find(big.container, FeedContainer.class).size());

        JSONObject downloadable = new JSONObject().put("adConversionInfo", new JSONObject().put("appDownloadUrl", server.base() + "/apk/green-garden.apk"));
        // The static factory is called directly. Given adConversionInfo.appDownloadUrl, it builds
        // a download bar whose button carries the CTA text.
        View smallDownload = SplashLoader.createSmallImageFeedView(host.getContext(), "Green Garden", "Download", downloadable, null);
        assertNotNull(text(smallDownload, "Download")); // its one button, in the download bar
    }

    @Test
    public void showFiresOnceOnScreenAndAValidExposureIsReportedOnce() throws Exception {
        Heard heard = new Heard();
        RequestHolder ad = show("interstitial-1", LYSDKAdType.INTERSTITIAL, heard, null);
        until(() -> heard.events.contains("show"));
        frames(1500);
        assertEquals(1, Collections.frequency(heard.events, "show"));
        // After 1500 ms on screen the exposure is complete. Another second must not raise a second
        // onShow.
        assertTrue(ad.exposure.finished);
        frames(1000);
        assertEquals(1, Collections.frequency(heard.events, "show"));
    }

    /** Also hears the download statuses, as an app's listener may. */
    static final class DownloadHeard extends Heard implements LYSDKDownloadListener {
        @Override
        public void onDownloadStatus(String status) {
            events.add(status);
        }
    }

    private static void swipeUp(View guide) {
        long now = SystemClock.uptimeMillis();
        // DOWN at y=350 and UP at y=150, 80 ms apart, make a 200 px upward swipe.
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 350, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 100, 150, 0));
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aDeeplinkClickGoesThroughTheRelaySendingShowThenClickTrackersOnce() throws Exception {
        Intent deeplink = new Intent(Intent.ACTION_VIEW, Uri.parse("bluesky://today"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.bluesky";
        app.activityInfo.name = "Main";
        // Registering a resolver makes the deeplink look installed, so the click takes the
        // deeplink path.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(deeplink, app);
        Heard heard = new Heard();
        RequestHolder ad = show("splash-1", LYSDKAdType.SPLASH, heard, null);
        until(() -> heard.events.contains("show"));
        assertEquals(1, server.await("/track/show?ad=sp1", 1, 5000).size());
        View guide = find(ad.container, AutomaticGuideView.class).get(0);
        swipeUp(guide);
        frames(50);
        assertEquals(1, Collections.frequency(heard.events, "click"));
        assertEquals(1, server.await("/track/click?ad=sp1", 1, 5000).size());

        // The click starts the relay activity, not the deeplink itself.
        Intent relayIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LYSDKDeeplinkRelayActivity.class.getName(), relayIntent.getComponent().getClassName());
        ActivityController<LYSDKDeeplinkRelayActivity> relay = Robolectric.buildActivity(LYSDKDeeplinkRelayActivity.class, relayIntent).setup();
        assertEquals("bluesky://today", shadowOf(relay.get()).getNextStartedActivity().getDataString());
        // Once the relay is paused and stopped, it marks the click handled and finishes, and it
        // starts no fallback page.
        relay.pause().stop(); // the other app is in front now
        frames(50);
        assertTrue(relay.get().handled && relay.get().isFinishing());
        assertNull(nextStarted());

        // A second swipe on the same ad must not repeat the click tracker or the show tracker. The
        // 300 ms leave time for any stray request.
        swipeUp(guide); // a second click sends no second click tracker
        frames(300);
        assertEquals(1, server.hits("/track/click?ad=sp1").size());
        assertEquals(1, server.hits("/track/show?ad=sp1").size());

        shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(deeplink, "com.example.bluesky");
        Intent again = shadowOf(activity).getNextStartedActivity();
        // Without a resolving app, the relay falls back to the ad's web page URL.
        ActivityController<LYSDKDeeplinkRelayActivity> noApp = Robolectric.buildActivity(LYSDKDeeplinkRelayActivity.class, again).setup();
        assertTrue(noApp.get().handled);
        assertEquals(server.base() + "/page/blue-sky", nextStarted().getDataString()); // the fallback
    }

    @Test
    public void aDownloadClickAsksFirstThenDownloadsWithProgressAndInstalls() throws Exception {
        DownloadHeard heard = new DownloadHeard();
        RequestHolder ad = show("reward-1", LYSDKAdType.REWARD, heard, null);
        TextView cta = (TextView) ad.container.findViewWithTag("adx_style_cta");
        cta.performClick();
        frames(50);
        Dialog ask = ShadowDialog.getLatestDialog();
        // This choice cancels. The listener hears "cancelled", and no APK is requested.
        text(ask.getWindow().getDecorView(), "取消").performClick();
        frames(50);
        assertTrue(heard.events.contains("cancelled"));
        assertTrue(server.hits("/apk/").isEmpty());

        cta.performClick();
        frames(50);
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载").performClick();
        // The "permission" status comes after the download finishes, when installs are not yet
        // allowed.
        until(() -> heard.events.contains("permission"));
        assertEquals(1, server.hits("/apk/puzzle-harbour.apk").size());
        assertTrue(heard.events.contains("start") && heard.events.contains("progress 100") && heard.events.contains("complete"));
        assertEquals("下载完成，点击安装", cta.getText().toString()); // the progress shows on the action button
        // With installs not allowed, the SDK opens the unknown-sources settings screen before
        // installing.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, nextStarted().getAction());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true); // the user allowed it
        // A newly resumed activity stands for the user's return. The SDK then fires the install
        // intent with the APK MIME type and a content URI.
        Robolectric.buildActivity(Activity.class).setup(); // and came back
        frames(50);
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue(heard.events.contains("install"));
    }

    @Test
    public void aShakeWhileTheHintShowsIsOneClickAndNothingWhenShakingIsOff() throws Exception {
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        // An accelerometer must exist, or the splash cannot register its shake listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Heard heard = new Heard();
        show("splash-1", LYSDKAdType.SPLASH, heard, null);
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // A y reading of 30 counts as a shake and gives one click. The same shake again adds no
        // second click.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 30f, 0f}).build());
        frames(100);
        assertEquals(1, Collections.frequency(heard.events, "click"));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 30f, 0f}).build());
        frames(100);
        assertEquals(1, Collections.frequency(heard.events, "click"));

        LYSDKAd.setShakeEnabled(false);
        try {
            Heard off = new Heard();
            show("splash-1", LYSDKAdType.SPLASH, off, null);
            // With shaking off, the new splash registers no sensor listener, so the same event
            // does nothing.
            assertEquals(0, shadowOf(sensors).getListeners().size());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 30f, 0f}).build());
            frames(100);
            assertFalse(off.events.contains("click"));
        } finally {
            // The switch is stored by PrivacySettings, so it is turned back on in finally even if
            // an assertion fails.
            LYSDKAd.setShakeEnabled(true);
        }
    }
}
