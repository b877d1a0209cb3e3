/*
 * Immutable record of one feed layout decision: the chosen style, the material width and height
 * with a label for where that size came from, two flags on how the size was obtained, and the
 * image count.
 */
package cj.mobile.lysdk.core;

/**
 * 信息流布局的判定：样式（1 左图、2 小图、3 大图、4 三图…）、素材尺寸与来源、图片数。
 */
public final class LayoutResult {
    public final int style;
    public final int width;
    public final int height;
    public final String sizeSource;
    public final boolean probed;
    public final boolean suspicious;
    public final int count;

    public LayoutResult(int style, int width, int height, String sizeSource, boolean probed, boolean suspicious, int count) {
        this.style = style;
        this.width = width;
        this.height = height;
        this.sizeSource = sizeSource;
        this.probed = probed;
        this.suspicious = suspicious;
        this.count = count;
    }
}
