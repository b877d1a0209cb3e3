/*
 * Handles the callbacks of one candidate ad fetched during a banner refresh. Click, close and show
 * events are forwarded to the banner's listener when one is set. A load result is honored only
 * while this candidate is still the banner's pendingAd. Failed loads, and loads that reach an
 * attached banner, restart the refresh timer.
 */
package cj.mobile.lysdk.core;

import android.os.SystemClock;

import cj.mobile.lysdk.LYSDKBidAdListener;

/**
 * Banner 刷新时单个候选广告的回调：加载成功且仍是待定候选时替换当前展示的广告，
 * 失败时保留当前广告并重新计时。
 */
public final class BannerBidListener implements LYSDKBidAdListener {
    public final BannerView banner;
    public final RequestHolder candidate;

    public BannerBidListener(BannerView banner, RequestHolder candidate) {
        this.banner = banner;
        this.candidate = candidate;
    }

    @Override
    public void onClick() {
        if (this.banner.listener != null) {
            this.banner.listener.onClick();
        }
    }

    @Override
    public void onClose() {
        if (this.banner.listener != null) {
            this.banner.listener.onClose();
        }
    }

    /**
     * Reward events are ignored for banners.
     */
    @Override
    public void onReward() {
    }

    @Override
    public void onLoadFailed(int code, String message) {
        // pendingAd is cleared only if it still points at this candidate, so a newer refresh's
        // pending candidate is left alone.
        if (this.banner.pendingAd == this.candidate) {
            this.banner.pendingAd = null;
        }
        this.candidate.destroy();
        SdkLogger.warn("Banner 刷新未拉到广告（" + code + " " + message + "），保留当前这条，下轮再试");
        this.banner.restartRefreshTimer();
    }

    @Override
    public void onLoaded(int price) {
        // A superseded candidate, where pendingAd is now another object or null, is destroyed
        // without touching the shown ad and without restarting the timer.
        if (this.banner.pendingAd != this.candidate) {
            this.candidate.destroy();
            return;
        }
        this.banner.pendingAd = null;
        // On a detached banner the candidate is dropped, and no timer restart follows.
        if (!this.banner.attached) {
            this.candidate.destroy();
            return;
        } else {
            RequestHolder old = this.banner.currentAd;
            // Views are cleared before rendering. On success the old ad is destroyed only after
            // the new one is in place, and lastLoadTime records the swap on the elapsed-realtime
            // clock.
            this.banner.removeAllViews();
            if (this.candidate.renderInto(this.banner.getContext(), this.banner)) {
                this.banner.currentAd = this.candidate;
                this.banner.lastLoadTime = SystemClock.elapsedRealtime();
                if (old != null) {
                    old.destroy();
                }
            } else {
                // 新广告渲染失败时恢复旧广告
                this.candidate.destroy();
                // currentAd still references the old ad here, so re-rendering it restores a
                // consistent state.
                if (old != null) {
                    old.renderInto(this.banner.getContext(), this.banner);
                }
            }
        }
        this.banner.restartRefreshTimer();
    }

    @Override
    public void onShow() {
        if (this.banner.listener != null) {
            this.banner.listener.onShow();
        }
    }
}
