/*
 * Adds no behaviour to FrameLayout; only its type sets it apart from other containers.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 包在素材外的容器（如视频层），查找素材时向上越过它。
 */
public class MaterialContainer extends FrameLayout {
    public MaterialContainer(Context context) {
        super(context);
    }
}
