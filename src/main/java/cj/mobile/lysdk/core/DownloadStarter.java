/*
 * Builds a small TextView line for a download ad with the app name, the developer when present,
 * and a clickable download link. It also opens a link with an ACTION_VIEW intent. The link span
 * carries the target address and app name. Each open is logged, and a failure to start the viewer
 * is only warned about.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

/**
 * 下载类广告的应用信息栏（应用名、开发者、下载链接），以及链接的打开。
 */
public abstract class DownloadStarter {

    /**
     * Default form: card styling with dark text, no overlay.
     */
    public static View createView(Context context, DownloadInfo info) {
        return createView(context, info, true, false);
    }

    /** onCard：卡片上（深色字）；overlay：铺在素材上的底栏（浅色字）。 */
    public static View createView(Context context, DownloadInfo info, boolean onCard, boolean overlay) {
        TextView view = new TextView(context);
        view.setTag("adx_style_protected");
        view.setTextSize(11);
        view.setTextColor(overlay ? Color.WHITE : 0xFF666666);
        SpannableStringBuilder text = new SpannableStringBuilder("应用：" + info.appName);
        if (!info.developer.isEmpty()) text.append("  开发者：").append(info.developer);
        // Prefers the direct download address and falls back to the market address; when both are
        // empty, no link is added.
        String target = !info.downloadUrl.isEmpty() ? info.downloadUrl : info.marketUrl;
        if (!target.isEmpty()) {
            text.append("  ");
            int start = text.length();
            text.append("下载");
            text.setSpan(new LinkSpan(context, "download", target, info.appName), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The movement method is set only when a span exists, so a line without a link stays
            // plain text.
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
        view.setText(text);
        return view;
    }

    /** 打开链接（eventType 说明用途，targetId 为应用名）。 */
    public static void start(Context context, String eventType, String url, String targetId) {
        SdkLogger.log("-", "DL", eventType + " " + targetId);
        try {
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the viewer.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            SdkLogger.warn("无法打开 " + url + "：" + e);
        }
    }
}
