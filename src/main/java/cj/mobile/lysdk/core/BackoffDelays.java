/*
 * Retry delay ladder in milliseconds, from 2 seconds up to 5 minutes.
 */
package cj.mobile.lysdk.core;

/**
 * 退避延迟表（毫秒）。
 */
public abstract class BackoffDelays {
    public static final long[] RETRY_BACKOFF_MILLIS = {2000, 5000, 15000, 60000, 300000};
}
