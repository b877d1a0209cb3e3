/*
 * Seven layout hints for native ads, from a small single image to portrait video.
 */
package cj.mobile.lysdk;

/**
 * 信息流布局提示；名称与布局解析的常量一一对应。
 */
public enum LYSDKAdLayout {
    SMALL_IMG,
    SMALL_IMG_COMPACT,
    BIG_IMG,
    THREE_IMG,
    PORTRAIT_IMG,
    LANDSCAPE_VIDEO,
    PORTRAIT_VIDEO
}
