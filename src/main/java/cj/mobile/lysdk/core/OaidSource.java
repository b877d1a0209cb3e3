package cj.mobile.lysdk.core;

// OAID 来源接口
public interface OaidSource {
    // 是否可用
    boolean isAvailable();

    // 查询 OAID
    void fetch(OaidProviderCall callback);
}
