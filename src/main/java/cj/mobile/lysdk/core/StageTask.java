/*
 * Runnable that, when run, hands its stage number to the sink's dispatch, so a stage can be posted
 * for later delivery.
 */
package cj.mobile.lysdk.core;

// 阶段触发
public final class StageTask implements Runnable {
    // 队列
    public final AdEventSink queue;
    // 阶段
    public final int stage;

    // 初始化
    public StageTask(AdEventSink queue, int stage) {
        this.queue = queue;
        this.stage = stage;
    }

    // 派发阶段
    @Override
    public void run() {
        queue.dispatch(stage);
    }
}
