/*
 * Mutable record of one delivery job leased from the report queue. It carries the job's ids, event
 * and target, payload and endpoint, lease owner and flag, attempt count, deadline and event time,
 * and an evidence map.
 */
package cj.mobile.lysdk.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 从上报队列租出的一条投递任务。
 */
public final class DeliveryTask {
    public String taskId;
    public String reportId;
    public String reqId;
    public String event;
    public String kind;
    public String target;
    public String platform;
    public String payload;
    public String endpoint;
    public String leaseOwner;
    public int entryIndex;
    public int attempts;
    public long deadline;
    public long eventAt;
    public boolean leased;
    /**
     * LinkedHashMap keeps evidence entries in the order they were added.
     */
    public final Map<String, Object> evidence = new LinkedHashMap<>();
}
