/*
 * Checks AdPool's pick order, per-material frequency cap and time-based price decay through the
 * shared INSTANCE and its static flags. Those flags are reset after each test.
 */
package cj.mobile.lysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdPoolTest {

    private static JSONObject ad(String image) throws Exception {
        return new JSONObject("{\"adMaterialInfo\":{\"materialFeature\":[{\"materialUrl\":\"" + image + "\"}]}}");
    }

    @After
    public void reset() {
        AdPool.pacingEnabled = false;
        AdPool.frequencyCap = 0;
        AdPool.INSTANCE.clear();
    }

    @Test
    public void bestPriceWinsAndTheSameMaterialIsCappedInItsWindow() throws Exception {
        AdPool pool = AdPool.INSTANCE;
        // Two ads under one key with different materials and prices; AdPool's own picking decides
        // the order.
        pool.put("k", ad("a.png"), 100, 60, "t1", 1, 0);
        pool.put("k", ad("b.png"), 120, 60, "t2", 2, 0);
        AdPool.frequencyCap = 1;
        // The cap is switched on after the puts, so it applies at pick time.
        assertEquals(120, pool.pick("k", null).code);
        assertEquals(100, pool.pick("k", null).code); // b.png used up its one pick in the window
        assertNull(pool.pick("k", null));
    }

    @Test
    public void priceDecaysOnlyWhenPacingIsOnInTheLastHalfOfTheWindow() {
        // A base price of 100 over a window running from 0 to 1000.
        TimedQuota quota = new TimedQuota(new JSONObject(), 100, 0L, 1000L, "", 0L, 0L);
        assertEquals(100, quota.quotaAt(900L));
        AdPool.pacingEnabled = true;
        assertEquals(100, quota.quotaAt(400L));
        // With pacing on, the price falls linearly over the last half, from 100 at 500 to 50 at
        // 1000; 750 lies halfway, giving 75.
        assertEquals(75, quota.quotaAt(750L));
        assertEquals(50, quota.quotaAt(1000L));
    }
}
