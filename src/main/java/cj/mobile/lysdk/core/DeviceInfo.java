package cj.mobile.lysdk.core;

import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Snapshot of the device identity fields sent to the SDK backend.
 * <p>
 * Every string is trimmed and null becomes an empty string; the channel is
 * additionally lower-cased.
 */
public final class DeviceInfo {

    /** Lower-cased, trimmed channel name. */
    public final String channel;

    /** Trimmed {@link Build#BRAND}. */
    public final String brand;

    /** Trimmed {@link Build#MODEL}. */
    public final String model;

    /** Trimmed {@link Build.VERSION#RELEASE}. */
    public final String osVersion;

    /** Trimmed IMEI. */
    public final String imei;

    /** Trimmed OAID. */
    public final String oaid;

    /** Trimmed Android ID. */
    public final String androidId;

    /** Limit-ad-tracking flag as passed in. */
    public final boolean limitTracking;

    /**
     * @param channel channel name as supplied by the host app; null is accepted.
     * @param imei raw IMEI; null is treated as empty string.
     * @param oaid raw OAID; null is treated as empty string.
     * @param androidId raw Android ID; null is treated as empty string.
     * @param limitTracking limit-ad-tracking flag.
     */
    public DeviceInfo(String channel, String imei, String oaid,
                      String androidId, boolean limitTracking) {
        // Read only for the side effect of initialising TimeUtil.
        TimeZone timeZone = TimeUtil.timeZone;
        // The channel is trimmed before lower-casing. Locale.ROOT keeps the result independent of
        // the device locale: " Store_A " becomes "store_a".
        this.channel = (channel == null ? "" : channel.trim()).toLowerCase(Locale.ROOT);
        // Build fields pass through normalize, so a null value becomes "".
        this.brand = normalize(Build.BRAND);
        this.model = normalize(Build.MODEL);
        this.osVersion = normalize(Build.VERSION.RELEASE);
        this.imei = normalize(imei);
        this.oaid = normalize(oaid);
        this.androidId = normalize(androidId);
        this.limitTracking = limitTracking;
    }

    /**
     * Never returns null, so every string field is non-null, possibly empty.
     */
    private static String normalize(String value) {
        return value == null ? "" : value.trim();
    }
}
