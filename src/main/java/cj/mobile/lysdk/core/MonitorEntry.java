/*
 * Plain mutable holder filled field by field; nothing is validated here.
 */
package cj.mobile.lysdk.core;

/**
 * 随业务上报一起落库的监测请求。status 为 PREPARED 时入队，EMPTY 时跳过，其余记为失败。
 */
public final class MonitorEntry {
    public String taskId;
    public String target;
    public String platform;
    public int entryIndex;
    public String payload;
    public String status;
}
