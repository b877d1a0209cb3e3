/*
 * Plain settings object passed at SDK initialisation. It groups the app id and debug flag, the
 * privacy controller, shake interaction, pool price decay and frequency capping, diagnostics
 * upload, crash reporting and integrity switches; defaults come from the field initialisers.
 */
package cj.mobile.lysdk;

/**
 * SDK 初始化配置。
 */
public class LYSDKConfig {
    public String appId;
    public boolean debug;
    public LYSDKController controller;
    public boolean shakeEnabled = true;

    /** 缓存池价格随时间衰减。 */
    public boolean poolTimeDecay;
    /** 同素材频控：窗口内最多展示次数，0 为不限。 */
    public int frequencyCap;
    /**
     * Length in seconds of the window that frequencyCap counts within.
     */
    public long frequencyWindowSec;

    /** 诊断上报：总开关、采样率（0-100）、地址、批大小、刷新周期（秒）。 */
    public boolean diagRemote;
    public int diagSampleRate = 100;
    public String diagEndpoint;
    public int diagBatchSize = 20;
    public int diagFlushSec = 30;
    public boolean crashReport;

    public boolean antiFarm;
    public boolean tamperCheck;
    public boolean tamperEnforce;
}
