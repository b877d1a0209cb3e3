/*
 * Drives LYSDKAd end to end against an AdServiceStub that each test starts and stops. start gives
 * the SDK the service address and sends diagnostics to its /diag endpoint, then initialises the
 * SDK and empties the shared AdPool, so each test starts with no pooled ads. until polls the main
 * looper about every 10 ms for at most 500 rounds (about 5 s) and idles once more at the end. load
 * builds on it to wait for a listener's first event. Tests that change shared static state restore
 * it before returning.
 */
package cj.mobile.lysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adservice.AdServiceStub;

import android.content.Context;
import android.os.Looper;

import cj.mobile.lysdk.LYSDKAd;
import cj.mobile.lysdk.LYSDKAdType;
import cj.mobile.lysdk.LYSDKBidAd;
import cj.mobile.lysdk.LYSDKBidAdListener;
import cj.mobile.lysdk.LYSDKConfig;
import cj.mobile.lysdk.conf.LYSDKCloudConfig;
import cj.mobile.lysdk.load.LYSDKMediaLoadSession;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LYSDKAdTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AdServiceStub server;
    private LYSDKConfig config;

    /** Records what an app's listener hears. */
    static final class Heard extends LYSDKBidAdListener.Simple {
        /**
         * Only load results are recorded; events a test doesn't expect would show up as extra
         * entries in the comparisons.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onLoaded(int price) {
            events.add("loaded " + price);
        }

        @Override
        public void onLoadFailed(int code, String msg) {
            events.add("failed " + code);
        }
    }

    /**
     * Returns quietly when time runs out; the caller's next assertion then reports what failed to
     * arrive.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Heard load(LYSDKBidAd ad) throws InterruptedException {
        Heard heard = new Heard();
        ad.load(heard);
        until(() -> !heard.events.isEmpty());
        return heard;
    }

    @Before
    public void start() throws Exception {
        server = new AdServiceStub();
        System.setProperty(LYSDKCloudConfig.PROPERTY, server.base());
        config = new LYSDKConfig();
        config.appId = "app-1";
        config.diagRemote = true;
        config.diagEndpoint = server.base() + "/diag";
        config.diagBatchSize = 100;
        LYSDKAd.init(context, config);
        AdPool.INSTANCE.clear();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void initStartsEachPartOnce() {
        // The generation is read before the second init, so the check below shows each init adds
        // exactly one.
        long generation = DeviceInfoBuilder.stateHolder.ref.get().generation;
        assertTrue(LYSDKAd.isReady());
        assertTrue(SdkFlags.initialized && OaidProvider.prepared && DeviceInfoBuilder.prefetchStarted);
        LYSDKConfig second = new LYSDKConfig();
        LYSDKAd.init(context, second);
        assertEquals(generation + 1, DeviceInfoBuilder.stateHolder.ref.get().generation);
        assertTrue(LYSDKAd.isReady());
        // Counts live threads named "lysdk-connwarm"; two inits must not leave two of them
        // running.
        long warmups = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("lysdk-connwarm")).count();
        assertTrue(warmups <= 1);
    }

    @Test
    public void theMediationOverrideRecordsOneChangeEventPerChange() {
        // Counts change events; setting the same value twice must add only one.
        long changes = ExtraParams.counter.get();
        LYSDKAd.setLimitPersonalizedAdFromMediation(true);
        LYSDKAd.setLimitPersonalizedAdFromMediation(true);
        assertEquals(changes + 1, ExtraParams.counter.get());
        assertTrue(LYSDKAd.isLimitPersonalizedAd());
        LYSDKAd.setLimitPersonalizedAdFromMediation(false);
        assertEquals(changes + 2, ExtraParams.counter.get());
        assertFalse(LYSDKAd.isLimitPersonalizedAd());
    }

    @Test
    public void eachTypeLoadsFromTheAdServiceAndAnUnknownSlotHasNoFill() throws Exception {
        // Each row holds a slot, an ad type and the price the service is expected to answer,
        // compared as "loaded <price>".
        String[][] slots = {{"splash-1", "SPLASH", "320"}, {"interstitial-1", "INTERSTITIAL", "280"},
                {"native-1", "NATIVE", "150"}, {"reward-1", "REWARD", "500"}, {"banner-1", "BANNER", "90"}};
        for (String[] slot : slots) {
            Heard heard = load(LYSDKAd.buildAd(slot[0], LYSDKAdType.valueOf(slot[1])));
            assertEquals(slot[0], List.of("loaded " + slot[2]), heard.events);
        }
        // A slot the service doesn't know reports code 204, meaning no fill.
        assertEquals(List.of("failed 204"), load(LYSDKAd.buildAd("nowhere-1")).events);
        // The first recorded request body must carry the app id, the SDK version, an odid in
        // deviceInfo and networkInfo.
        JSONObject request = new JSONObject(server.hits("/ad/request").get(0).body);
        assertEquals("app-1", request.getString("appId"));
        assertEquals(LYSDKAd.VERSION, request.getString("sdkVersion"));
        assertTrue(request.getJSONObject("deviceInfo").has("odid"));
        assertTrue(request.has("networkInfo"));
    }

    @Test
    public void preloadFillsThePoolUntilTheAdExpires() throws Exception {
        // Ads now expire one second after the service answers.
        server.ttlSeconds = 1;
        LYSDKAd.preload("native-1", LYSDKAdType.NATIVE);
        until(() -> LYSDKAd.hasReadyAd("native-1", LYSDKAdType.NATIVE));
        assertTrue(LYSDKAd.hasReadyAd("native-1", LYSDKAdType.NATIVE));
        // The same slot asked for as another type finds nothing, so readiness depends on the type
        // as well as the slot.
        assertFalse(LYSDKAd.hasReadyAd("native-1", LYSDKAdType.BANNER));
        // 1100 ms outlasts the one-second lifetime, so the pooled ad must now count as expired.
        Thread.sleep(1100);
        assertFalse(LYSDKAd.hasReadyAd("native-1", LYSDKAdType.NATIVE));
    }

    @Test
    public void aResultAfterItsMediaSessionClosedIsLate() throws Exception {
        // The session is bound before loading; loadForMedia returns true when it accepts the load.
        LYSDKMediaLoadSession session = LYSDKAd.beginMediaLoad("banner-1", 2);
        LYSDKAd.bindMediaLoad(session);
        Heard heard = new Heard();
        assertTrue(LYSDKAd.loadForMedia(LYSDKAd.buildAd("banner-1", LYSDKAdType.BANNER), heard, session));
        until(() -> !heard.events.isEmpty());
        assertEquals(List.of("loaded 90"), heard.events);

        server.answer("/ad/request", 200, 300);
        Heard slow = new Heard();
        LYSDKAd.loadForMedia(LYSDKAd.buildAd("banner-1", LYSDKAdType.BANNER), slow, session);
        // Waits until the service has received the second request, so close comes after it was
        // sent but before its answer arrives.
        server.await("/ad/request", 2, 5000);
        session.close(); // the answer is still on its way
        until(() -> session.lateCount.get() > 0);
        assertEquals(1, session.lateCount.get());
        // The late answer is counted on the session, and the app's listener never hears it.
        assertTrue(slow.events.isEmpty());
    }

    @Test
    public void aDeviceBlockClearsThePool() throws Exception {
        LYSDKAd.preload("native-1", LYSDKAdType.NATIVE);
        until(() -> LYSDKAd.hasReadyAd("native-1", LYSDKAdType.NATIVE));
        // The service now answers with a one-minute device block. This load fails, and the pool
        // filled earlier is emptied too.
        server.blockMinutes = 1;
        assertEquals(List.of("failed 204"), load(LYSDKAd.buildAd("banner-1", LYSDKAdType.BANNER)).events);
        assertFalse(LYSDKAd.hasReadyAd("native-1", LYSDKAdType.NATIVE));
        server.blockMinutes = 0;
        // With the service block lifted, the client still refuses with -6 until
        // BlockListGuard.blockUntil passes. Resetting it afterwards keeps other tests unblocked.
        assertEquals(List.of("failed -6"), load(LYSDKAd.buildAd("banner-1", LYSDKAdType.BANNER)).events);
        BlockListGuard.blockUntil = 0;
    }

    @Test
    public void slotFloorGoesOutAndRevokingConsentClearsWhatIsKept() throws Exception {
        LYSDKAd.setSlotFloor("native-1", 145);
        assertEquals(List.of("loaded 150"), load(LYSDKAd.buildAd("native-1")).events);
        // The floor set for the slot is sent in the request body as "floor".
        assertEquals(145, new JSONObject(server.hits("/ad/request").get(0).body).getInt("floor"));
        // the next ad's 140 is below the floor: no fill, and the pooled 150 answers
        assertEquals(List.of("loaded 150"), load(LYSDKAd.buildAd("native-1")).events);
        // Both loads reached the service, so the second answer came from the pool only after the
        // service had no fill.
        assertTrue(server.hits("/ad/request").size() == 2);

        LYSDKAd.preload("banner-1", LYSDKAdType.BANNER);
        until(() -> LYSDKAd.hasReadyAd("banner-1", LYSDKAdType.BANNER));
        DeviceInfoBuilder.getOrCreateOdid(context);
        // Writing an odid and a report makes sure there are stored records for revocation to
        // remove.
        SdkLogger.report(null, "r", 5, SdkLogger.params(), System.currentTimeMillis());
        assertTrue(Logger.store.query("SELECT COUNT(*) FROM delivery_task") > 0);
        LYSDKAd.onConsentRevoked();
        // Revoking consent deletes the queued delivery tasks, the pooled banner, the odid file and
        // the cached OAID.
        assertEquals(0, Logger.store.query("SELECT COUNT(*) FROM delivery_task"));
        assertFalse(LYSDKAd.hasReadyAd("banner-1", LYSDKAdType.BANNER));
        assertFalse(DeviceInfoBuilder.getOdidFile(context).exists());
        assertNull(OaidProvider.cachedInfo);
        LYSDKAd.onConsentGranted();
        // PrivacySettings is shared, so consent is granted again and the slot floors are cleared
        // before other tests run.
        PrivacySettings.INSTANCE.slotFloors.clear();
    }
}
