/*
 * A callback with no arguments and no result.
 */
package cj.mobile.lysdk.core;

/**
 * 一个无参动作。
 */
public interface DownloadAction {
    void run();
}
