/*
 * Derives a SplitSizes triple whose first two values are equal and clamped between a gap-based
 * floor and 80% of the width. The third value is the leftover height capped by the headroom.
 */
package cj.mobile.lysdk.core;

/**
 * 根据宽高及两个限制值计算 SplitSizes。
 */
public abstract class SplitCalculator {

    public static SplitSizes computeLayout(int width, int height, int rawHeadroom, int gap) {
        // width/height 非法时返回全 0
        if (width <= 0 || height <= 0) {
            return new SplitSizes(0, 0, 0);
        } else {
            // 上限为宽度的 0.8
            int rawHeight = Math.max(1, (int) (width * 0.8f));
            // 下限取 gap 与高度一半中较小者，且不超过上限
            int headroom = Math.min(rawHeight, Math.min(Math.max(1, gap), Math.max(1, height / 2)));
            int eff = Math.max(0, rawHeadroom);
            // Example: width 100, height 300, rawHeadroom 50 and gap 40 give rawHeight 80,
            // headroom 40 and valid 80, so the result is (80, 80, 50).
            int valid = Math.max(headroom, Math.min(rawHeight, height - eff));
            return new SplitSizes(valid, valid, Math.min(eff, Math.max(0, height - valid)));
        }
    }
}
