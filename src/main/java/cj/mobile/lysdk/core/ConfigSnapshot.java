package cj.mobile.lysdk.core;

/**
 * 一次展示的运营决策：摇一摇是否可用、引导是否可点、保护区触摸过滤、跳过规则与倒计时位置。
 */
public final class ConfigSnapshot {
    public boolean adEnabled;
    public boolean cacheEnabled;
    public boolean debugEnabled;
    public boolean testEnabled;
    public int timeoutSec;
    public int retryCount;
    public String sourceName = "";
}
