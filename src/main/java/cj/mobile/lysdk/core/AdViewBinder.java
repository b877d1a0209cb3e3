/*
 * Walks a template view tree once, at construction, and collects the image views tagged
 * "mg_material" and the text views whose material-text tag holds Boolean TRUE. When coverElement
 * is set, the trimmed, non-empty ad title and description from adData's adBaseInfo object are
 * stored in knownTexts before the walk. The bounds rect and the enabled flag are only stored here,
 * for other code to read.
 */
package cj.mobile.lysdk.core;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cj.mobile.lysdk.R;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

/** 收集模板中标记为素材的图片（mg_material）与文本 View，并记录广告标题/描述 */
public final class AdViewBinder {
    public final ArrayList<ImageView> images = new ArrayList<>();
    public final ArrayList<TextView> texts = new ArrayList<>();
    public final HashSet<String> knownTexts = new HashSet<>();
    public final Rect bounds = new Rect();
    public final boolean enabled;

    public AdViewBinder(ViewGroup root, boolean coverElement, JSONObject adData, boolean enabled) {
        this.enabled = enabled;
        if (coverElement) {
            JSONObject adInfo = adData != null ? adData.optJSONObject("adBaseInfo") : null;
            String title = JsonHelper.optStringOrDefault("adTitle", "", adInfo).trim();
            String desc = JsonHelper.optStringOrDefault("adDescription", "", adInfo).trim();
            if (!title.isEmpty()) {
                knownTexts.add(title);
            }
            if (!desc.isEmpty()) {
                knownTexts.add(desc);
            }
        }
        collectViews(root);
    }

    /**
     * Depth-first pre-order recursion, so both lists come out in tree order with parents before
     * children; tags are compared with equals, so a view with no tag is skipped.
     */
    public final void collectViews(View view) {
        if (view instanceof ImageView && "mg_material".equals(view.getTag())) {
            images.add((ImageView) view);
        }
        if (view instanceof TextView && Boolean.TRUE.equals(view.getTag(R.id.mgmobi_material_text))) {
            texts.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectViews(group.getChildAt(i));
            }
        }
    }

}
