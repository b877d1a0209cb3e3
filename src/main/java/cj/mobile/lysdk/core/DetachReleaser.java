/*
 * Releases the player when the view leaves its window, then clears slot 0 of the shared array;
 * other code holding the same array sees the null, and a second detach does nothing.
 */
package cj.mobile.lysdk.core;

import android.view.View;

/** onDetach 时释放播放器 */
public final class DetachReleaser implements View.OnAttachStateChangeListener {
    public final PlayerHolder[] holders;  // 用数组包装以便置 null

    public DetachReleaser(PlayerHolder[] holders) {
        this.holders = holders;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        PlayerHolder holder = holders[0];
        if (holder != null) {
            holder.release();
            holders[0] = null;
        }
    }
}
