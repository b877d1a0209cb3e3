/*
 * Callbacks for a bid ad: a successful load with an int price, or a failure with a code and
 * message, followed by show, click, close and reward. Simple gives every method an empty body, so
 * subclasses override only what they need.
 */
package cj.mobile.lysdk;

/**
 * 竞价广告回调。
 */
public interface LYSDKBidAdListener {
    void onLoaded(int price);

    void onLoadFailed(int code, String msg);

    void onShow();

    void onClick();

    void onClose();

    void onReward();

    /** 空实现，按需覆写。 */
    class Simple implements LYSDKBidAdListener {
        @Override
        public void onLoaded(int price) {
        }

        @Override
        public void onLoadFailed(int code, String msg) {
        }

        @Override
        public void onShow() {
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onClose() {
        }

        @Override
        public void onReward() {
        }
    }
}
