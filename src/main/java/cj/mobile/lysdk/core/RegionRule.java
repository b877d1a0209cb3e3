/*
 * Holds two codes and no logic of its own; both are fixed at construction.
 */
package cj.mobile.lysdk.core;

/**
 * 地区规则：省级码，城市码为空时覆盖全省。
 */
public final class RegionRule {
    public final String provinceCode;
    public final String cityCode;

    public RegionRule(String provinceCode, String cityCode) {
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
    }
}
