/*
 * Checks the device and network JSON built by DeviceInfoBuilder and the gates that decide whether
 * the app list is collected. Each case reads the reason stored in a TimingRecord. PrivacySettings,
 * ConsentGate and the LYSDKTamperGuard flags are shared static state, so they are initialised
 * before each test and reset afterwards. Each gate case changes one setting and builds a fresh
 * RequestOptions from ConsentGate.current.
 */
package cj.mobile.lysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cj.mobile.lysdk.LYSDKConfig;
import cj.mobile.lysdk.LYSDKController;
import cj.mobile.lysdk.internal.LYSDKTamperGuard;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceProfileTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LYSDKConfig config = new LYSDKConfig();

    @Before
    public void init() {
        PrivacySettings.INSTANCE.init(context, config);
        ConsentGate.init(context, config);
    }

    @After
    public void reset() {
        ConsentGate.setRevoked(false);
        PrivacySettings.INSTANCE.setLimitPersonalizedAd(false);
        LYSDKTamperGuard.checkEnabled = LYSDKTamperGuard.enforce = LYSDKTamperGuard.detected = false;
    }

    private static RequestOptions request() {
        // Snapshots ConsentGate.current and its session into a native request for slot-1 under the
        // current package name.
        ConfigCache current = ConsentGate.current;
        return new RequestOptions(current, current.currentSession, CloudPolicy.UNBOUND, 0L,
                new RouteKey("native", "slot-1", "client", current.packageName), null, null, false, false);
    }

    private String appListReason(RequestOptions data) {
        TimingRecord timing = new TimingRecord();
        JSONObject device = DeviceInfoBuilder.buildDeviceInfo(context, new String[1], "s", timing, data, OaidProvider.current());
        // The app list must stay empty in every case, whichever reason is recorded.
        assertEquals(0, device.optJSONArray("appPackageNo").length());
        return timing.owner.reason;
    }

    @Test
    public void revokingConsentGatesCollectionAndGrantingLiftsIt() {
        RequestOptions before = request();
        assertTrue(before.isSessionOpen());
        ConsentGate.setRevoked(true);
        // The request built before revocation also reports closed, so the session check is not
        // fixed when a request is built.
        assertFalse(before.isSessionOpen());
        assertFalse(request().isReady());
        assertEquals("consent_or_scope_changed", appListReason(request()));

        // Repeating init stands in for a new process start and must not clear the revoked state.
        ConsentGate.init(context, config); // a restart keeps the revocation
        assertFalse(request().isSessionOpen());
        ConsentGate.setRevoked(false);
        assertTrue(request().isSessionOpen());
        assertEquals("mapping_error", appListReason(request())); // collected, but the mapping is hidden data
    }

    @Test
    public void deviceProfileWithItsGates() throws Exception {
        // The controller's OAID and Android ID reach the profile as given, and the Android ID is
        // also sent as its MD5.
        config.controller = new LYSDKController() {
            @Override
            public String getDevOaid() {
                return "5c0f7a2e-1111-4222-8333-444455556666";
            }

            @Override
            public String getDevAndroidId() {
                return "a1b2c3";
            }
        };
        String[] source = new String[1];
        JSONObject device = DeviceInfoBuilder.buildDeviceInfo(context, source, "s", new TimingRecord(), request(), OaidProvider.current());
        assertEquals(1, device.getInt("osType"));
        assertEquals(android.os.Build.MODEL, device.getString("model"));
        assertEquals("a1b2c3", device.getString("androidId"));
        assertEquals(HashUtil.md5("a1b2c3"), device.getString("androidIdMd5"));
        assertEquals("5c0f7a2e-1111-4222-8333-444455556666", device.getString("oaid"));
        // oaidSource 3 and "HOST" in source[0] are the markers expected when the OAID comes from
        // the app's controller.
        assertEquals(3, device.getInt("oaidSource"));
        assertEquals("HOST", source[0]);
        String odid = device.getString("odid");
        // A second getOrCreateOdid returns the same value, yet the raw bytes of the stored file do
        // not contain it.
        assertEquals(odid, DeviceInfoBuilder.getOrCreateOdid(context)); // kept in its record file
        assertFalse(new String(java.nio.file.Files.readAllBytes(DeviceInfoBuilder.getOdidFile(context).toPath())).contains(odid));

        JSONObject network = DeviceInfoBuilder.buildNetworkInfo(context);
        assertTrue(network.has("connectionType"));
        assertFalse(network.getString("userAgent").isEmpty());

        config.controller = new LYSDKController() {
            @Override
            public boolean isCanUseAppList() {
                return false;
            }
        };
        assertEquals("app_list_disabled", appListReason(request()));
        // The controller is dropped before the tamper case, so the app-list switch cannot produce
        // the reason instead.
        config.controller = null;
        // Chained assignment sets all three guard flags to true.
        LYSDKTamperGuard.checkEnabled = LYSDKTamperGuard.enforce = LYSDKTamperGuard.detected = true;
        assertEquals("tamper_degraded", appListReason(request()));
        // detected is cleared first, so "personalized_off" is reached only through the limit
        // setting.
        LYSDKTamperGuard.detected = false;
        PrivacySettings.INSTANCE.setLimitPersonalizedAd(true);
        assertEquals("personalized_off", appListReason(request()));
    }
}
