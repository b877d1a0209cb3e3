/*
 * Receives display-flow stages, as int values, through a single dispatch method.
 */
package cj.mobile.lysdk.core;

/**
 * 接收展示流程的阶段。
 */
public interface AdEventSink {
    void dispatch(int stage);
}
