/*
 * A single yes-or-no check consulted before a send; its answer decides whether the send goes
 * ahead.
 */
package cj.mobile.lysdk.core;

/**
 * 发送闸口：返回 false 或抛出时请求以 -6 结束。
 */
public interface SendGate {
    boolean allow();
}
