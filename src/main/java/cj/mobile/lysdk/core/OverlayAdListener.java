/*
 * Forwards success, error and close unchanged to the wrapped RewardAdCallback, which must be
 * non-null because every method calls it.
 */
package cj.mobile.lysdk.core;

import android.widget.FrameLayout;

/**
 * 运营模式下素材图的点击与关闭，转给广告回调。
 */
public class OverlayAdListener implements AdCallback {
    public final RewardAdCallback callback;
    public final FrameLayout root;

    public OverlayAdListener(RewardAdCallback callback, FrameLayout root) {
        this.callback = callback;
        this.root = root;
    }

    @Override
    public void onSuccess(AdResponse response) {
        callback.onSuccess(response);
    }

    @Override
    public void onError(int code, String raw) {
        callback.onError(code, raw);
    }

    @Override
    public void onClose() {
        callback.onClose();
    }
}
