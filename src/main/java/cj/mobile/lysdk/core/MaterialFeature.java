/*
 * Reads one material entry from JSON into final fields, using defaults for missing keys.
 */
package cj.mobile.lysdk.core;

import org.json.JSONObject;

public final class MaterialFeature {
    public final int featureType;
    public final String materialUrl;
    public final String coverUrl;
    public final int width;
    public final int height;
    public final int videoDuration;
    public final int videoStyle;

    public MaterialFeature(JSONObject m) {
        // A missing featureType defaults to 2, so an entry without one is not treated as video.
        this.featureType = m.optInt("featureType", 2);
        this.materialUrl = JsonHelper.optStringOrDefault("materialUrl", "", m);
        this.coverUrl = JsonHelper.optStringOrDefault("coverUrl", "", m);

        JSONObject size = m.optJSONObject("materialSize");
        int w = size != null ? size.optInt("width", 0) : 0;
        int h = size != null ? size.optInt("height", 0) : 0;
        // The nested materialSize wins. Its width or height is replaced by the top-level key when
        // missing or not positive; for example, materialSize {width:0} with width:720 gives 720.
        this.width = w <= 0 ? m.optInt("width", 0) : w;
        this.height = h <= 0 ? m.optInt("height", 0) : h;
        this.videoDuration = m.optInt("videoDuration", 0);
        this.videoStyle = m.optInt("videoStyle", 0);
    }

    public boolean isVideoFeature() {
        return featureType == 1;
    }
}
