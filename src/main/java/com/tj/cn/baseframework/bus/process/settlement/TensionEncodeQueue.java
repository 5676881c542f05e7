/*
 * A sliding window kept behind synchronized methods, because ArrayDeque itself is not thread-safe.
 * EnQueue evicts the oldest entries so the size never exceeds capacity, and getOffset averages
 * whatever remains.
 */
package com.tj.cn.baseframework.bus.process.settlement;

import java.util.ArrayDeque;

/**
 * 批量推导夯沉量
 * 保存最近 capacity 击的落距差，满时丢弃最早的一击；临时队列计算平均值作为下一击的夯沉量。
 */
public class TensionEncodeQueue {
    private final int capacity;
    private final ArrayDeque<TensionWithEncode> queue;

    public TensionEncodeQueue(int capacity) {
        this.capacity = capacity < 1 ? 1 : capacity;
        this.queue = new ArrayDeque<>(this.capacity);
    }

    public synchronized void EnQueue(TensionWithEncode value) {
        if (value == null) {
            return;
        }
        while (queue.size() >= capacity) {
            queue.pollFirst();
        }
        queue.addLast(value);
    }

    /**
     * 队列中落距差的平均值(米)，队列为空时为 0
     */
    public synchronized double getOffset() {
        if (queue.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (TensionWithEncode value : queue) {
            sum += value.getEncodeDelta();
        }
        // Example: capacity 3 holding 0.2, 0.3 and 0.4 after 0.1 was evicted gives 0.3.
        return sum / queue.size();
    }
}
