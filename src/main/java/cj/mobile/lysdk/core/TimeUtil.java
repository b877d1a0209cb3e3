/*
 * Shared fixed-offset zone GMT+08:00, which has no daylight-saving shifts.
 */
package cj.mobile.lysdk.core;

import java.util.TimeZone;

/**
 * 服务端约定的时区（UTC+8）。
 */
public abstract class TimeUtil {
    public static final TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
}
