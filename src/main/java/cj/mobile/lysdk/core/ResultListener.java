package cj.mobile.lysdk.core;

/**
 * HTTP 请求结果：ok 仅在 2xx 时为 true；code 为 HTTP 状态码或负数错误码。
 */
public interface ResultListener {
    void onResult(boolean ok, int code, String body);
}
