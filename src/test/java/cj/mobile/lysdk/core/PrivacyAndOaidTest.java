/*
 * Checks that the privacy switches survive a simulated restart through SharedPreferences, and that
 * an OAID comes only from the host's controller. The first test fills AdPool, flips the switches
 * and reads the stored booleans back. It then nulls the in-memory fields and runs init again,
 * which shows the values are restored from storage. The second test swaps controllers on one
 * shared config and reads OaidProvider.current(), whose answer is kept in cachedInfo until
 * clearCache().
 */
package cj.mobile.lysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import cj.mobile.lysdk.LYSDKConfig;
import cj.mobile.lysdk.LYSDKController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndOaidTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void switchesPersistAcrossARestartAndAChangeClearsThePool() {
        PrivacySettings settings = PrivacySettings.INSTANCE;
        settings.init(context, new LYSDKConfig());
        // An entry goes into the pool before the switches change, so the test can see the limit
        // change drop it.
        AdPool.INSTANCE.put("s#NATIVE", new JSONObject(), 10, 60, "t", 0, 0);
        settings.setShakeEnabled(false);
        settings.setLimitPersonalizedAd(true);
        assertFalse(settings.isShakeEnabled());
        // refreshPersonalizedState returns the effective limit. It is true here because
        // setLimitPersonalizedAd(true) was just called.
        assertTrue(settings.refreshPersonalizedState());
        assertNull(AdPool.INSTANCE.peek("s#NATIVE", null)); // the limit changed: filled ads are dropped

        SharedPreferences prefs = context.getSharedPreferences("lysdk_pa", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("shake", true));
        assertTrue(prefs.getBoolean("limit", false));
        // Nulling the three fields mimics a fresh process, so the next init has only the stored
        // preferences to go on.
        settings.shakeEnabled = null; // a new process starts with nothing set
        settings.limitPersonalizedAd = null;
        settings.lastApplied = null;
        settings.init(context, new LYSDKConfig());
        assertFalse(settings.isShakeEnabled());
        // initSource tells whether init took its values from storage. Here it must be "restored"
        // because the in-memory fields were empty.
        assertEquals("restored", settings.initSource);
        assertTrue(settings.refreshPersonalizedState());

        settings.setLimitPersonalizedAd(false);
        assertFalse(settings.refreshPersonalizedState());
        settings.limitOverride = true; // the mediation override takes part in the OR
        // With the stored limit false, the override alone turns the result true.
        assertTrue(settings.refreshPersonalizedState());
        // Both the override and the stored limit are reset so that later tests start with
        // personalization allowed.
        settings.limitOverride = null;
        settings.setLimitPersonalizedAd(false);
    }

    @Test
    public void oaidComesFromTheHostOrNowhere() {
        LYSDKConfig config = new LYSDKConfig();
        PrivacySettings.INSTANCE.init(context, config);
        AdIdInfo none = OaidProvider.current();
        assertEquals(AdIdInfo.NONE, none.source);
        assertNull(none.oaid);

        config.controller = new LYSDKController() {
            @Override
            public String getDevOaid() {
                return "0f2b6c1e-aaaa-4bbb-8ccc-123456789abc";
            }
        };
        AdIdInfo host = OaidProvider.current();
        assertEquals(AdIdInfo.HOST, host.source);
        assertEquals("0f2b6c1e-aaaa-4bbb-8ccc-123456789abc", host.oaid);
        // current() keeps its answer in cachedInfo. Clearing it makes the next call consult the
        // controller that is set now.
        assertSame(host, OaidProvider.cachedInfo);
        OaidProvider.clearCache();
        assertNull(OaidProvider.cachedInfo);

        config.controller = new LYSDKController() {
            @Override
            public String getDevOaid() {
                return "00000000-0000-0000-0000-000000000000"; // tracking limited: not an id
            }
        };
        assertEquals(AdIdInfo.NONE, OaidProvider.current().source);
        PrivacySettings.INSTANCE.init(context, null);
    }
}
