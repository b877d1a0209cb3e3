package cj.mobile.lysdk.core;

/**
 * 厂商链整体的 OAID 结果：第一个取到的值，或全部失败。
 */
public interface OaidListener extends OaidCallback {
}
