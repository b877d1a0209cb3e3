/*
 * Captures the identifiers derived from an LYSDKConfig once and snapshots the launch counter. A
 * null config yields empty appId and endpoint instead of failing.
 */
package cj.mobile.lysdk.core;

import cj.mobile.lysdk.LYSDKConfig;

/**
 * 诊断上下文：appId + endpoint + headerKey，创建时记录一次计数快照。
 */
public final class DiagHeader {
    public final LYSDKConfig config;
    public final String appId;
    public final String diagEndpoint;
    public final String headerKey;
    /**
     * Computed once here, so later changes to the config do not update it.
     */
    public final boolean appIdEmpty;
    public final long startCount;                            // 创建时读取的计数快照

    public DiagHeader(LYSDKConfig cfg) {
        this.config = cfg;
        this.appId = cfg == null ? "" : cfg.appId;
        this.diagEndpoint = cfg == null ? "" : cfg.diagEndpoint;
        // headerKey 与 diagEndpoint 绑定
        this.headerKey = this.appId + "|" + Base64Util.encode(this.diagEndpoint);
        this.appIdEmpty = "".equals(appId);
        // Reads the shared counter only at construction; later increments leave startCount
        // unchanged.
        this.startCount = DiagConfigHolder.state.launchCounter.get();
    }
}
