/*
 * Maps each LYSDKAdType ordinal to a fixed case number from 1 to 5, so switch code can branch on
 * stable numbers. Ordinals that receive no assignment stay 0.
 */
package cj.mobile.lysdk.core;

import cj.mobile.lysdk.LYSDKAdType;

/**
 * LYSDKAdType 的 switch 序号映射表。
 */
public abstract class AdTypeIndex {
    /**
     * Sized by the enum's value count, so every ordinal is a valid index.
     */
    public static final int[] $SwitchMap$cj$mobile$lysdk$LYSDKAdType = new int[LYSDKAdType.values().length];

    static {
        // Each assignment is guarded on its own, so a NoSuchFieldError for one constant leaves
        // only that slot at 0.
        try {
            $SwitchMap$cj$mobile$lysdk$LYSDKAdType[LYSDKAdType.SPLASH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$cj$mobile$lysdk$LYSDKAdType[LYSDKAdType.INTERSTITIAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$cj$mobile$lysdk$LYSDKAdType[LYSDKAdType.REWARD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$cj$mobile$lysdk$LYSDKAdType[LYSDKAdType.BANNER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$cj$mobile$lysdk$LYSDKAdType[LYSDKAdType.NATIVE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
