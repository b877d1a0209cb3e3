/*
 * Optional callback that reports download status as a string.
 */
package cj.mobile.lysdk;

/**
 * 可选：同时实现本接口的 LYSDKBidAdListener 收到下载状态。
 */
public interface LYSDKDownloadListener {
    void onDownloadStatus(String status);
}
