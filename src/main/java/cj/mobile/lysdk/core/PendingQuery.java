/*
 * Immutable ticket that pairs a task id with the config and generation it was started under, so a
 * finished read can be matched to the state it belongs to.
 */
package cj.mobile.lysdk.core;

import cj.mobile.lysdk.LYSDKConfig;

/**
 * 一次应用列表读取的登记：属于哪个配置与代次；active 为 false 时结果不入状态。
 */
public final class PendingQuery {
    public final long taskId;
    public final LYSDKConfig config;
    public final long generation;
    public final boolean active;

    public PendingQuery(long taskId, LYSDKConfig config, long generation, boolean active) {
        this.taskId = taskId;
        this.config = config;
        this.generation = generation;
        this.active = active;
    }
}
