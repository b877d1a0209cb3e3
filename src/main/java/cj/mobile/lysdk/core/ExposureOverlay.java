/*
 * A plain View whose two public fields, a countdown flag and a skip view, are set and read by
 * other classes.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.view.View;

/**
 * 曝光视图上的遮罩：倒计时开关与跳过按钮。
 */
public final class ExposureOverlay extends View {
    public boolean countDownEnabled;
    public View skipView;

    public ExposureOverlay(Context context) {
        super(context);
    }
}
