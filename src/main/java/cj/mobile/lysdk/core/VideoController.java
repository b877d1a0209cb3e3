/*
 * Holds the PlayerHolder of a displayed video so callers can control playback.
 */
package cj.mobile.lysdk.core;

/**
 * 已展示视频的控制：暂停、继续、静音。
 */
public final class VideoController {
    public final PlayerHolder player;

    public VideoController(PlayerHolder player) {
        this.player = player;
    }
}
