/*
 * Mutable option bag passed into rendering; videoOption starts as a fresh default instance rather
 * than null.
 */
package cj.mobile.lysdk.core;

import cj.mobile.lysdk.LYSDKAdLayout;
import cj.mobile.lysdk.LYSDKAdMaterial;
import cj.mobile.lysdk.LYSDKVideoOption;

/**
 * 一次渲染的选项：素材要求、布局提示、信息流宽度上限（像素，0 为不限）与视频选项。
 */
public final class LayoutParamsHolder {
    public LYSDKAdMaterial material;
    public LYSDKAdLayout layoutHint;
    public int sizeConstraint;
    public LYSDKVideoOption videoOption = new LYSDKVideoOption();
}
