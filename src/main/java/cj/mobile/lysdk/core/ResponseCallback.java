/*
 * Receives either a response body or a failure code with a message.
 */
package cj.mobile.lysdk.core;

/**
 * JSON 请求的结果回调。
 */
public interface ResponseCallback {
    void onSuccess(String body);

    void onFailure(int code, String message);
}
