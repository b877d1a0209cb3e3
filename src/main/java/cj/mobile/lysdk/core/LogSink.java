package cj.mobile.lysdk.core;

/**
 * 日志输出端（占位类型，调用方只读取引用）。
 */
public final class LogSink {
}
