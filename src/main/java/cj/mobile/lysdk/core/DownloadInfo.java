/*
 * Pulls the display and link fields for a download ad from the adBaseInfo and adConversionInfo
 * objects of an ad JSON, using empty strings as defaults.
 */
package cj.mobile.lysdk.core;

import org.json.JSONObject;

/**
 * 下载类广告的应用信息：名称、图标、开发者、下载与应用市场地址。
 */
public final class DownloadInfo {
    public String appName = "";
    public String iconUrl;
    public String developer = "";
    public String downloadUrl = "";
    public String marketUrl = "";

    public static DownloadInfo parse(JSONObject adInfo) {
        DownloadInfo info = new DownloadInfo();
        // A null ad, or a missing section, leaves base or conversion null; those nulls are passed
        // on to JsonHelper as they are.
        JSONObject base = adInfo != null ? adInfo.optJSONObject("adBaseInfo") : null;
        JSONObject conversion = adInfo != null ? adInfo.optJSONObject("adConversionInfo") : null;
        info.appName = JsonHelper.optStringOrDefault("appName", "", base);
        String icon = JsonHelper.optStringOrDefault("appIconUrl", "", base);
        // An empty icon address becomes null, so callers test iconUrl for null rather than for
        // emptiness.
        info.iconUrl = icon.isEmpty() ? null : icon;
        info.developer = JsonHelper.optStringOrDefault("corporationName", "", base);
        info.downloadUrl = JsonHelper.optStringOrDefault("appDownloadUrl", "", conversion);
        info.marketUrl = JsonHelper.optStringOrDefault("marketUrl", "", conversion);
        return info;
    }
}
