package cj.mobile.lysdk.core;

/**
 * 下载进度（主线程）：小于 0 复位，达到 100 为完成。
 */
public interface DownloadProgressListener {
    void onProgress(int percent);
}
