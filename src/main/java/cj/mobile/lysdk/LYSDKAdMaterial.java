/*
 * Material kinds a media may require; only image-only is defined.
 */
package cj.mobile.lysdk;

/**
 * 媒体要求的素材类型。
 */
public enum LYSDKAdMaterial {
    IMAGE_ONLY
}
