/*
 * Clickable text span that, when tapped, passes its stored context, event type, download URL and
 * target id to DownloadStarter.start.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 点击时按保存的参数启动对应动作的文本链接。
 */
public final class LinkSpan extends ClickableSpan {
    public final Context ctx;
    public final String eventType;
    public final String downloadUrl;
    public final String targetId;

    public LinkSpan(Context c, String u, String p, String s) {
        ctx = c;
        eventType = u;
        downloadUrl = p;
        targetId = s;
    }

    @Override public void onClick(View view) {
        DownloadStarter.start(ctx, eventType, downloadUrl, targetId);
    }

    // 浅色文字并加下划线
    @Override public void updateDrawState(TextPaint ds) {
        // A fixed opaque ARGB color is set without calling super, so the theme's link color is not
        // applied.
        ds.setColor(0xFFE8EEF6);
        ds.setUnderlineText(true);
    }
}
