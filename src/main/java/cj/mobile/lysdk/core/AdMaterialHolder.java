/*
 * Holds one LYSDKAdMaterial reference in a final field, fixed at construction.
 */
package cj.mobile.lysdk.core;

import cj.mobile.lysdk.LYSDKAdMaterial;

public final class AdMaterialHolder {
    public final LYSDKAdMaterial material;

    public AdMaterialHolder(LYSDKAdMaterial material) {
        this.material = material;
    }
}
