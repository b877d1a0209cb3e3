/*
 * Builds a list of MaterialFeature from an ad item's adMaterialInfo.materialFeature array and
 * offers filtered and first-element views of it. A null item, a missing object or an empty array
 * yields the shared EMPTY instance.
 */
package cj.mobile.lysdk.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MaterialList {
    public static final MaterialList EMPTY = new MaterialList(Collections.<MaterialFeature>emptyList());

    /**
     * May contain nulls, and the list inside EMPTY cannot be modified.
     */
    public final List<MaterialFeature> materials;

    public MaterialList(List<MaterialFeature> materials) {
        this.materials = materials;
    }

    /** 无 materialFeature 时返回 EMPTY；无法解析的元素保留为 null */
    public static MaterialList parse(JSONObject adItem) {
        JSONObject info = adItem != null ? adItem.optJSONObject("adMaterialInfo") : null;
        JSONArray arr = info != null ? info.optJSONArray("materialFeature") : null;
        if (arr == null || arr.length() == 0) return EMPTY;
        List<MaterialFeature> list = new ArrayList<MaterialFeature>(arr.length());
        for (int i = 0; i < arr.length(); i++) {
            JSONObject m = arr.optJSONObject(i);
            // A null placeholder keeps each later element at its source index.
            list.add(m != null ? new MaterialFeature(m) : null);
        }
        return new MaterialList(list);
    }

    /** featureType≠1 且 materialUrl 非空的素材，按原顺序 */
    public ArrayList<MaterialFeature> getValidMaterials() {
        ArrayList<MaterialFeature> all = new ArrayList<MaterialFeature>(materials.size());
        for (MaterialFeature m : materials) {
            if (m != null && !m.isVideoFeature() && !m.materialUrl.isEmpty()) {
                all.add(m);
            }
        }
        return all;
    }

    /** 第一个素材；列表为空时返回 null */
    public MaterialFeature getFirst() {
        // The first element may itself be null when it was not a JSON object, so a null result
        // does not prove the list is empty.
        return materials.isEmpty() ? null : materials.get(0);
    }
}
