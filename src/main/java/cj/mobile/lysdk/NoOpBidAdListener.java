package cj.mobile.lysdk;

/**
 * 丢弃全部回调（预取用）。
 */
public class NoOpBidAdListener extends LYSDKBidAdListener.Simple {
}
