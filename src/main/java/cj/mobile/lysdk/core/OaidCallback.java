/*
 * One OAID read ends in exactly one of the two calls: the value or the cause of failure.
 */
package cj.mobile.lysdk.core;

/**
 * 一次 OAID 读取的结果。
 */
public interface OaidCallback {
    void onSuccess(String oaid);

    void onError(Throwable error);
}
