package cj.mobile.lysdk;

/**
 * 竞价广告对象。
 */
public interface LYSDKBidAd {
    /** 发起加载，结果回调给 listener；未能发起时返回 false。 */
    boolean load(LYSDKBidAdListener listener);
}
