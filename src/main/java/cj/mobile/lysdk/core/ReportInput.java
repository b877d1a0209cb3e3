/*
 * Mutable holder for one business report before it is stored. The source fields start empty, the
 * evidence map keeps insertion order, and the monitor entries start as an empty list.
 */
package cj.mobile.lysdk.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一条待落库的业务上报。
 */
public final class ReportInput {
    public String localKey;
    public String reportId;
    public String reqId;
    public String event;
    public String sourceKey = "";
    public String sourceScope = "";
    public Map<String, Object> evidence = new LinkedHashMap<>();
    public long eventAt;
    public long monitorDeadline;
    public List<MonitorEntry> monitorEntries = new ArrayList<>();
}
