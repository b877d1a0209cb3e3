/*
 * Callback that receives a stage name with an elapsed time in milliseconds.
 */
package cj.mobile.lysdk.core;

public interface TimingCallback {
    void onTiming(String stage, long elapsedMs);
}
