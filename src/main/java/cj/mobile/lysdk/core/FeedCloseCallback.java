package cj.mobile.lysdk.core;

import android.view.View;
import android.widget.FrameLayout;

/**
 * 信息流的关闭键：收起这条信息流再回调关闭。
 */
public final class FeedCloseCallback implements AdCallback {
    public final RewardAdCallback callback;
    public final FrameLayout wrapper;

    public FeedCloseCallback(RewardAdCallback callback, FrameLayout wrapper) {
        this.callback = callback;
        this.wrapper = wrapper;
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
        wrapper.setVisibility(View.GONE);
        callback.onClose();
    }
}
