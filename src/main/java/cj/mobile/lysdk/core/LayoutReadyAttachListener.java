/*
 * Keeps a covering view shown until the splash content is ready to be seen, then hides it. While
 * the view is attached, a pre-draw listener rechecks readiness before each frame and removes
 * itself once it has hidden the view. Attaching a view that is already GONE registers nothing, and
 * detaching unregisters the listener.
 */
package cj.mobile.lysdk.core;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

// 等待画面可见
public final class LayoutReadyAttachListener implements View.OnAttachStateChangeListener {
    // 待隐藏视图
    public final View view;
    // 等待回调
    public final ViewTreeObserver.OnPreDrawListener preDrawListener;

    // 初始化
    public LayoutReadyAttachListener(FrameLayout content, View view) {
        this.view = view;
        preDrawListener = () -> hideWhenLaidOut(content, view);
    }

    // 内容就绪后隐藏视图
    public boolean hideWhenLaidOut(FrameLayout content, View view) {
        // Unflagged material, and flagged material with no visible TextureView, wait for
        // isMaterialReady. Flagged material that has a visible TextureView waits for
        // hasVisibleTextureView instead.
        if (!SplashLoader.isMaterialFlagged(content)) {
            if (SplashLoader.isMaterialReady(content)) {
            } else {
                return true;
            }
        } else if (!SplashLoader.hasAnyVisibleTextureView(content)) {
            if (SplashLoader.isMaterialReady(content)) {
            } else {
                return true;
            }
        } else if (!SplashLoader.hasVisibleTextureView(content)) {
            return true;
        }
        view.setVisibility(View.GONE);
        content.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        // Returning true lets each frame draw, even while the listener is still waiting.
        return true;
    }

    // 接管等待
    @Override
    public void onViewAttachedToWindow(View attachedView) {
        if (view.getVisibility() == View.GONE) {
        } else {
            attachedView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View detachedView) {
        try {
            detachedView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        } catch (Throwable ignore) {
        }
    }
}
