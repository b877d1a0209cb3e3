package cj.mobile.lysdk.core;

/**
 * 一个无参动作。
 */
public interface CancelAction {
    void run();
}
