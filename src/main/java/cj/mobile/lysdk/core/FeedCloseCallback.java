/*
 * Close handler for a feed ad: hides the wrapper root, then runs the inherited close behaviour.
 */
package cj.mobile.lysdk.core;

import android.view.View;
import android.widget.FrameLayout;

/**
 * 信息流的关闭键：收起这条信息流再回调关闭。
 */
public final class FeedCloseCallback extends OverlayAdListener {

    public FeedCloseCallback(RewardAdCallback callback, FrameLayout wrapper) {
        super(callback, wrapper);
    }

    @Override
    public void onClose() {
        // Hiding comes first, so the card is already gone when the callback runs.
        root.setVisibility(View.GONE);
        super.onClose();
    }
}
