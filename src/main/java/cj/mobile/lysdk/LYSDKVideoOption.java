/*
 * Native video settings: autoplay defaults to Wi-Fi only, and cover, progress, mute and
 * click-to-pause all default to on.
 */
package cj.mobile.lysdk;

/**
 * 信息流视频选项。
 */
public class LYSDKVideoOption {
    /** 自动播放策略。 */
    public enum AutoPlay {
        ALWAYS,
        WIFI,
        NEVER
    }

    public AutoPlay autoPlay = AutoPlay.WIFI;
    public boolean showCover = true;
    public boolean showProgress = true;
    public boolean muted = true;
    public boolean clickToPause = true;
}
