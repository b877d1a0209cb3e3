/*
 * Chooses a feed ad layout style from the first material of the ad JSON. The reference size comes
 * from the probed image size, then the declared material size, then a 16:9 default. Size and
 * material kind pick an automatic style, and a user style is kept only when it fits the material;
 * otherwise a mismatch is reported and the automatic style is used.
 */
package cj.mobile.lysdk.core;

import org.json.JSONObject;

// 自动判别
public abstract class LayoutResolver {

    // 出信息流样式
    public static LayoutResult resolve(JSONObject adJson, int userStyle) {
        MaterialList ml = MaterialList.parse(adJson);
        MaterialFeature first = ml.getFirst();
        int count = ml.materials.size();
        if (first == null) {
            // With no material, the user style is used, or 1 when none is given, and the size is
            // left as 0 by 0.
            return new LayoutResult(userStyle != 0 ? userStyle : 1, 0, 0, "", false, false, count);
        }
        // 视频以封面尺寸，图文以素材尺寸，均无则默认横版
        boolean isVideo = first.isVideoFeature();
        String refUrl = isVideo ? first.coverUrl : first.materialUrl;
        int w;
        int h;
        String source;
        boolean probed;
        int[] size = ImageLoader.getSize(refUrl);
        if (size != null && size[0] > 0 && size[1] > 0) {
            w = size[0];
            h = size[1];
            source = "";
            probed = true;
        } else if (first.width > 0 && first.height > 0) {
            w = first.width;
            h = first.height;
            source = "materialSize";
            probed = false;
        } else {
            w = 16;
            h = 9;
            source = "";
            probed = false;
        }
        // 探测尺寸与声明尺寸横竖不一致时标记可疑
        boolean suspicious = false;
        if (probed && first.width > 0 && first.height > 0) {
            // Portrait means width/height is at most 0.75. For example, 720x1280 gives 0.5625,
            // which is portrait, so a 1280x720 probe against a declared 720x1280 is flagged
            // suspicious.
            boolean declaredPortrait = first.width > 0 && first.height > 0 && (float) first.width / (float) first.height <= 0.75F;
            boolean probedPortrait = w > 0 && h > 0 && (float) w / (float) h <= 0.75F;
            suspicious = declaredPortrait != probedPortrait;
        }
        // 映射推断布局
        int auto;
        // Video picks 6 when videoStyle is 1 or the ratio is at least 1.5 (1280x720 gives 1.78),
        // and 7 otherwise.
        if (isVideo) {
            // 优先依据视频样式字段，否则按封面宽高比判定
            auto = first.videoStyle == 1
                    || (w > 0 && h > 0 && (float) w / (float) h >= 1.5F)
                    ? 6 : 7;
        } else if (ml.getValidMaterials().size() >= 3) {
            // 三图及以上按多图
            auto = 4;
        } else if (w > 0 && h > 0) {
            float ratio = (float) w / (float) h;
            if (ratio <= 0.75F) {
                auto = 5;
            } else if (ratio >= 1.5F && w >= 480) {
                auto = 3;
            } else {
                auto = 1;
            }
        } else {
            auto = 1;
        }
        int result;
        // 用户指定样式与素材类型冲突时告警并改用自动推断
        if (userStyle != 0) {
            int user0 = LayoutConstants.toZeroBased(userStyle);
            boolean mismatch;
            // Zero-based style 3 needs non-video with three or more valid materials, styles 5 and
            // 6 need video, and every other style needs non-video.
            if (user0 == 3) {
                mismatch = isVideo || ml.getValidMaterials().size() < 3;
            } else if (user0 == 5 || user0 == 6) {
                mismatch = !isVideo;
            } else {
                mismatch = isVideo;
            }
            if (mismatch) {
                SdkLogger.report(null, "-", 15, SdkLogger.params("kind", "layoutHintMismatch", "hint", LayoutUtil.toLayoutName(userStyle),
                        "auto", LayoutUtil.toLayoutName(auto),
                        "materialType", isVideo ? 1 : 2, "count", ml.materials.size()), System.currentTimeMillis());
                result = auto;
            } else {
                result = userStyle;
            }
        } else {
            result = auto;
        }
        return new LayoutResult(result, w, h, source, probed, suspicious, count);
    }
}
