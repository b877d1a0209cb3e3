/*
 * Five ad formats, from splash to banner, with ordinals 0 to 4.
 */
package cj.mobile.lysdk;

/**
 * 广告形态。顺序固定：渲染按 ordinal 分支。
 */
public enum LYSDKAdType {
    SPLASH,
    INTERSTITIAL,
    NATIVE,
    REWARD,
    BANNER
}
