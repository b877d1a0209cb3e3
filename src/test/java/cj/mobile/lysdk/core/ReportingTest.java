/*
 * Exercises the diagnostic logger, the tracker engine and the crash reporter against a local
 * AdServiceStub. Logger events wait as PENDING rows in delivery_task of Logger.store until a batch
 * fills, and then go to the configured endpoint. TrackEngine sends each tracker once per source
 * and event, and holds a click until that source's show is sent. Its queue survives in
 * lysdk_track.json and is resent by init. Logger is static, so @After turns it off with an empty
 * endpoint.
 */
package cj.mobile.lysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import adservice.AdServiceStub;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    private AdServiceStub server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = new AdServiceStub();
    }

    @After
    public void stop() {
        // This leaves the shared static Logger disabled with no endpoint, so the next test starts
        // from a known state.
        Logger.configure(context, false, 100, "", 1, 3600);
        server.stop();
    }

    private static long pending() {
        // Only undelivered rows count, so a sent batch and a cleared queue both read as zero.
        return Logger.store.query("SELECT COUNT(*) FROM delivery_task WHERE state='PENDING'");
    }

    @Test
    public void diagnosticEventsReachTheEndpointInBatches() throws Exception {
        // Logging is on and the batch size is 2, so a batch goes out only once two events are
        // pending.
        Logger.configure(context, true, 100, server.base() + "/diag", 2, 3600);
        // report returns true when the event is queued, which needs logging to be enabled.
        assertTrue(SdkLogger.report(null, "req-0", 9, SdkLogger.params(), System.currentTimeMillis()));
        assertEquals(1, pending()); // 1 of 2: its commit audit does not go out
        // clearQueue drops the pending row, so it never joins the next batch.
        Logger.clearQueue();
        assertEquals(0, pending());

        // A single event stays queued, and the stub has seen nothing yet.
        SdkLogger.report(null, "req-1", 5, SdkLogger.params("slotId", "s1"), System.currentTimeMillis());
        assertTrue(server.hits("/diag").isEmpty());
        // The second event fills the batch of two, and the batch is then posted to /diag.
        SdkLogger.report(null, "req-2", 6, SdkLogger.params("slotId", "s1"), System.currentTimeMillis());
        List<AdServiceStub.Hit> batches = server.await("/diag", 1, 5000);
        assertEquals(1, batches.size());
        JSONArray logs = new JSONObject(batches.get(0).body).getJSONArray("logs");
        List<String> points = new ArrayList<>();
        for (int i = 0; i < logs.length(); i++) points.add(logs.getJSONObject(i).getJSONObject("contents").getString("point"));
        // The points are sorted because the test does not fix their order within the batch.
        Collections.sort(points);
        assertEquals(Arrays.asList("CLICK", "SHOW"), points); // the cleared CONV event is gone

        Logger.configure(context, false, 100, server.base() + "/diag", 1, 3600);
        // With logging disabled, report returns false and stores no row.
        assertFalse(SdkLogger.report(null, "req-4", 5, SdkLogger.params(), System.currentTimeMillis()));
        assertEquals(0, pending());

        // buildLogJson accepts an AuditLog whose extras are null and still writes its reqId into
        // contents.
        String noExtras = AuditLogBuilder.buildLogJson(Arrays.asList(new AuditLog("SHOW", "req-5", null, 1L)), context, false, false);
        assertEquals("req-5", new JSONObject(noExtras).getJSONArray("logs").getJSONObject(0).getJSONObject("contents").getString("reqId"));
    }

    @Test
    public void trackersAreSentOncePerSourceAndEventWithClicksAfterTheShow() throws Exception {
        // The user agent is static state. The click hit below confirms that requests carry it.
        HttpExecutor.userAgent = "test-agent";
        TrackEngine.init(context);
        String url = server.base() + "/track/";
        // The macro map replaces __PRICE__ in the URL, which gives show?price=12.
        TrackEngine.track(0, null, "a", "show", Collections.singletonList(url + "show?price=__PRICE__"),
                Collections.singletonMap("__PRICE__", "12"), false);
        // This has the same source "a" and event "show", so the second URL is dropped. The count
        // of one later proves it.
        TrackEngine.track(0, null, "a", "show", Collections.singletonList(url + "show?price=again"), null, false);
        // Source b's click comes before b's show, so it is held rather than sent.
        TrackEngine.track(0, null, "b", "click", Collections.singletonList(url + "click"), null, false);
        assertEquals("/track/show?price=12", server.await("/track/show", 1, 5000).get(0).path);
        assertTrue(server.hits("/track/click").isEmpty());

        // b's show releases the held click.
        TrackEngine.track(0, null, "b", "show", Collections.singletonList(url + "show-b"), null, false);
        assertEquals(1, server.await("/track/click", 1, 5000).size());
        assertEquals("test-agent", server.hits("/track/click").get(0).userAgent);
        // The pause lets any late duplicate show arrive before the hits are counted.
        Thread.sleep(200);
        // The prefix "/track/show?" matches only a's URL, because b's show goes to show-b.
        assertEquals(1, server.hits("/track/show?").size());
        // pendingTracks keys start with the source and "|". No key for a or b may remain once
        // everything has been sent.
        assertTrue(TrackEngine.pendingTracks.keySet().stream().noneMatch(k -> k.startsWith("a|") || k.startsWith("b|")));
    }

    @Test
    public void aQueueLeftInTheFileIsSentAfterARestart() throws Exception {
        HttpExecutor.userAgent = "test-agent";
        File file = new File(context.getNoBackupFilesDir(), "lysdk_track.json");
        // This puts an entry where TrackEngine looks at init, as an earlier process would have
        // left it.
        TrackFileStore.write(file, new ArrayList<>(Collections.singletonList(
                new CacheEntry("c|show|0", "c", "show", server.base() + "/track/left", 0L, 0))));
        TrackEngine.init(context);
        assertEquals(1, server.await("/track/left", 1, 5000).size());
    }

    @Test
    public void uncaughtExceptionIsReportedAndHandedOn() throws Exception {
        // The batch size of 100 keeps the crash event queued until the explicit flush below.
        Logger.configure(context, true, 100, server.base() + "/diag", 100, 3600);
        List<Throwable> handedOn = new ArrayList<>();
        // This stands in as the handler installed before CrashReporter. The test then checks that
        // the same exception reaches it.
        Thread.UncaughtExceptionHandler previous = (t, e) -> handedOn.add(e);
        Thread.setDefaultUncaughtExceptionHandler(previous);
        try {
            CrashReporter.install();
            RuntimeException boom = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            assertSame(boom, handedOn.get(0));
        } finally {
            // The global handler is cleared so that later tests do not pass through CrashReporter.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        // flush sends the queued crash even though the batch is far from full.
        Logger.flush();
        JSONObject crash = new JSONObject(server.await("/diag", 1, 5000).get(0).body)
                .getJSONArray("logs").getJSONObject(0).getJSONObject("contents");
        assertEquals("CRASH", crash.getString("point"));
        assertTrue(crash.getString("error").contains("boom"));
    }
}
