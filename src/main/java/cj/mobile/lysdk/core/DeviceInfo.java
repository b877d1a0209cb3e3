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

    /** Trimmed country code of the placement region. */
    public final String countryCode;

    /** Trimmed province code. */
    public final String provinceCode;

    /** Trimmed city code. */
    public final String cityCode;

    /** Whether the region codes are known, as passed in. */
    public final boolean regionResolved;

    /**
     * @param channel channel name as supplied by the host app; null is accepted.
     * @param countryCode country code; null is treated as empty string.
     * @param provinceCode province code; null is treated as empty string.
     * @param cityCode city code; null is treated as empty string.
     * @param regionResolved whether the region codes are known.
     */
    public DeviceInfo(String channel, String countryCode, String provinceCode,
                      String cityCode, boolean regionResolved) {
        // Read only for the side effect of initialising TimeUtil.
        TimeZone timeZone = TimeUtil.timeZone;
        // The channel is trimmed before lower-casing. Locale.ROOT keeps the result independent of
        // the device locale: " Store_A " becomes "store_a".
        this.channel = (channel == null ? "" : channel.trim()).toLowerCase(Locale.ROOT);
        // Build fields pass through normalize, so a null value becomes "".
        this.brand = normalize(Build.BRAND);
        this.model = normalize(Build.MODEL);
        this.osVersion = normalize(Build.VERSION.RELEASE);
        this.countryCode = normalize(countryCode);
        this.provinceCode = normalize(provinceCode);
        this.cityCode = normalize(cityCode);
        this.regionResolved = regionResolved;
    }

    /**
     * Never returns null, so every string field is non-null, possibly empty.
     */
    private static String normalize(String value) {
        return value == null ? "" : value.trim();
    }
}
