/*
 * Receives ad lifecycle events, and only onSuccess, onError and onClose must be implemented. By
 * default onFailure calls dismiss and dismiss calls onClose, so a failure ends in a close.
 */
package cj.mobile.lysdk.core;

public interface AdCallback {

    default void onStart(AdEvent ev) {}

    void onSuccess(AdResponse response);

    void onError(int code, String raw);

    default void dismiss() {
        onClose();
    }

    default boolean canSkip() {
        return false;
    }

    default void onFailure(int code, AdResponse response, boolean trusted) {
        dismiss();
    }

    void onClose();

    default ConfigSnapshot getPayload() { return null; }

    default Object getExtra() { return null; }

    /** 视频播放进度（百分比）随 event 上报。 */
    default void reportProgress(int percent, String event) {}
}
