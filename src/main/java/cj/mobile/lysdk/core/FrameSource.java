/*
 * On the first attach of the view it listens to, starts a named background thread running
 * FirstFrameTask with this object. The object carries the video url, the target group and a
 * main-thread handler.
 */
package cj.mobile.lysdk.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * 纯图模式下没有封面的视频：首次上屏时在后台抽第一帧作素材图。
 */
public final class FrameSource implements View.OnAttachStateChangeListener {
    /**
     * A one-element array, shared by reference with whoever passed it in; once it is set, no later
     * attach starts another thread.
     */
    public final boolean[] once;
    public final String url;
    public final ViewGroup textureView;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public FrameSource(boolean[] once, String url, ViewGroup root) {
        this.once = once;
        this.url = url;
        this.textureView = root;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // The flag is set before the thread starts, so a second attach returns here.
        if (once[0]) return;
        once[0] = true;
        new Thread(new FirstFrameTask(this), "lysdk-first-frame").start();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
