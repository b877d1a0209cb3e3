/*
 * Immutable timing record kept in StateSnapshot; PrepareTask stores "running" with endedAtMs -1
 * while its work is in progress.
 */
package cj.mobile.lysdk.core;

/**
 * 信号准备状态：任务 ID、状态名与起止时间戳。
 */
public final class PrepStatus {
    public final long taskId;
    public final String state;
    public final long startedAtMs;
    public final long endedAtMs;
    public PrepStatus(long taskId, String state, long startedAtMs, long endedAtMs) {
        this.taskId = taskId;
        this.state = state;
        this.startedAtMs = startedAtMs;
        this.endedAtMs = endedAtMs;
    }
}
