/*
 * Runnable that reports a download status: it logs it against the owner's controller request id
 * and forwards it to the bid listener when that listener also handles download events.
 */
package cj.mobile.lysdk.core;

import cj.mobile.lysdk.LYSDKBidAdListener;
import cj.mobile.lysdk.LYSDKDownloadListener;

/**
 * 下载状态广播任务（DL 日志 + 可选下载状态回调）。
 */
public final class DownloadStatusTask implements Runnable {
    public final DeeplinkDownloader owner;
    public final String status;

    public DownloadStatusTask(DeeplinkDownloader owner, String status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public final void run() {
        ViewHolderRef h = owner.holder;
        // If the owner has no holder, nothing is logged and no callback is made.
        if (h == null) return;
        SdkLogger.log(h.controller.requestId, "DL", "下载状态=" + status);
        LYSDKBidAdListener l = h.controller.bidListener;
        // Only a bid listener that also implements LYSDKDownloadListener receives the status;
        // others get just the log.
        if (l instanceof LYSDKDownloadListener) ((LYSDKDownloadListener) l).onDownloadStatus(status);
    }
}
