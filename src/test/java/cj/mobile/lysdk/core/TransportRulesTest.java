/*
 * Checks the transport rules: HttpExecutor.requestOn with a deadline, its handling of non-2xx
 * answers and a SendGate, and ReportStore's lease, retry back-off and expiry of delivery tasks.
 * call() turns the callback into a CompletableFuture, so each request is awaited for at most ten
 * seconds. The store test passes explicit timestamps rather than reading the clock.
 */
package cj.mobile.lysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adservice.AdServiceStub;

import android.os.SystemClock;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransportRulesTest {

    private static String[] call(String url, long budgetMs, SendGate gate) throws Exception {
        CompletableFuture<String[]> result = new CompletableFuture<>();
        // The deadline is the elapsedRealtime clock plus the budget, so budgetMs is measured from
        // the call.
        HttpExecutor.requestOn(url, null, SystemClock.elapsedRealtime() + budgetMs, HttpExecutor.adHttpPool, gate, 3000,
                (ok, code, body) -> result.complete(new String[] {String.valueOf(ok), String.valueOf(code), body}));
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void httpDeadlineNon2xxAndSendGate() throws Exception {
        AdServiceStub server = new AdServiceStub();
        try {
            server.answer("/slow", 200, 3000);
            server.answer("/broken", 503, 0);
            // /slow answers after 3000 ms against a 300 ms budget, and this is reported as code
            // -3.
            assertEquals("-3", call(server.base() + "/slow", 300, null)[1]);
            String[] broken = call(server.base() + "/broken", 5000, null);
            assertEquals("false", broken[0]);
            assertEquals("503", broken[1]);
            // For a non-2xx answer, ok is false and the body becomes a JSON object holding the
            // status code.
            assertEquals("{\"code\":503}", broken[2]);
            // A gate returning false stops the request before sending, with code -6. The hit count
            // of one shows that only the allowed call reached the stub.
            assertEquals("-6", call(server.base() + "/ok", 5000, () -> false)[1]);
            assertEquals("true", call(server.base() + "/ok", 5000, () -> true)[0]);
            assertEquals(1, server.hits("/ok").size()); // the denied call never left
        } finally {
            server.stop();
        }
    }

    private static String state(ReportStore store, String taskId) {
        // Returns RETRY_WAIT or EXPIRED for the task's current state, or "?" when it is in
        // neither.
        return store.query("SELECT COUNT(*) FROM delivery_task WHERE task_id=? AND state='RETRY_WAIT'", taskId) > 0 ? "RETRY_WAIT"
                : store.query("SELECT COUNT(*) FROM delivery_task WHERE task_id=? AND state='EXPIRED'", taskId) > 0 ? "EXPIRED" : "?";
    }

    @Test
    public void reportStoreRetryLeaseAndExpiry() {
        ReportStore store = new ReportStore(RuntimeEnvironment.getApplication());
        long now = 1_000_000L;
        store.enqueueClsAudit("t1", "r", "SHOW", "{\"contents\":{}}", "http://x", now);

        DeliveryTask first = store.leaseNextTask(now, "cls");
        assertTrue(first.leased);
        // A lease taken at 1,000,000 holds until 1,060,000, so a second lease a second later finds
        // nothing.
        assertNull(store.leaseNextTask(now + 1000, "cls")); // leased for 60 s
        DeliveryTask reclaimed = store.leaseNextTask(now + 60_000, "cls");
        assertEquals(2, reclaimed.attempts);
        // Completing with the first, reclaimed lease is ignored as STALE_RESULT, and the task
        // stays with the newer attempt.
        assertEquals("STALE_RESULT", store.completeAttempt(first, true, 200, now + 60_001, null));

        assertEquals("RETRY_WAIT", store.completeAttempt(reclaimed, false, 503, now + 61_000, "HTTP_503"));
        assertEquals("RETRY_WAIT", state(store, "t1"));
        // The 503 at 1,061,000 schedules the retry for 1,066,000. One millisecond earlier there is
        // nothing to lease.
        assertNull(store.leaseNextTask(now + 61_000 + 4999, "cls")); // second back-off step: 5 s
        DeliveryTask retry = store.leaseNextTask(now + 61_000 + 5000, "cls");
        assertNotNull(retry);
        assertEquals("HTTP_OK", store.completeAttempt(retry, true, 200, now + 67_000, null));

        store.enqueueClsAudit("t2", "r", "SHOW", "{\"contents\":{}}", "http://x", now);
        // 604,800,000 ms is seven days after enqueue. The task then expires rather than being
        // leased, and comes back with leased false.
        DeliveryTask late = store.leaseNextTask(now + 604_800_000L, "cls");
        assertFalse(late.leased);
        assertEquals("EXPIRED", state(store, "t2"));
        assertNull(store.leaseNextTask(now + 604_800_000L, "cls"));
    }
}
