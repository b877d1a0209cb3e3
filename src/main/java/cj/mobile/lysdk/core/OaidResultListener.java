/*
 * A single-method callback, usable as a lambda.
 */
package cj.mobile.lysdk.core;

/**
 * 回调式 OAID 查询的结果：id 与 error 其一为 null。
 */
public interface OaidResultListener {
    void onResult(String id, Throwable error);
}
