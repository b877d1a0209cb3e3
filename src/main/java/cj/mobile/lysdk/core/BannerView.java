package cj.mobile.lysdk.core;

import android.content.Context;
import android.os.SystemClock;
import android.widget.FrameLayout;

import cj.mobile.lysdk.LYSDKAdType;
import cj.mobile.lysdk.LYSDKBidAdListener;

/**
 * Banner 位：上屏时加载并展示一条 Banner，每 refreshMs 拉下一条；拉到且渲染成功才换下当前这条。
 */
public final class BannerView extends FrameLayout {
    public final String slotId;
    public LYSDKBidAdListener listener;
    public RequestHolder pendingAd;
    public RequestHolder currentAd;
    public boolean attached;
    public long lastLoadTime;
    public long refreshMs = 30000L;
    private final Runnable refresh = this::load;

    public BannerView(Context context, String slotId, LYSDKBidAdListener listener) {
        super(context);
        this.slotId = slotId;
        this.listener = listener;
    }

    /** 拉一条新 Banner，成功后替换当前这条。 */
    public void load() {
        RequestHolder candidate = new RequestHolder(slotId, LYSDKAdType.BANNER, false, false);
        pendingAd = candidate;
        lastLoadTime = SystemClock.elapsedRealtime();
        candidate.load(new BannerBidListener(this, candidate));
    }

    public void restartRefreshTimer() {
        removeCallbacks(refresh);
        if (attached) postDelayed(refresh, refreshMs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (currentAd == null && pendingAd == null) load();
        else restartRefreshTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        removeCallbacks(refresh);
    }
}
