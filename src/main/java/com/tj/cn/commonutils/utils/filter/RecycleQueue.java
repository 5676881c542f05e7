/*
 * Debounces integer readings by a majority count over a fixed ring of the latest samples.
 */
package com.tj.cn.commonutils.utils.filter;

/**
 * 循环队列滤波：保留最近size个采样，某个值在其中出现不少于threshold次才作为新的输出，
 * 否则保持上一次输出（去抖）。第一个采样直接输出。
 */
public class RecycleQueue {
    private final int[] samples;
    private final int threshold;
    private int count = 0;
    private int cursor = 0;
    private int output;

    public RecycleQueue(int size, int threshold) {
        this.samples = new int[size];
        this.threshold = threshold;
    }

    /**
     * With size 3 and threshold 2, the inputs 5,7,7 give 5 (first sample), then 5 (only one 7),
     * then 7 (two 7s). size must be at least 1, and a threshold of 1 or less passes every sample
     * straight through.
     */
    public synchronized int autoFilter(int sample) {
        samples[cursor] = sample;
        // The cursor wraps, so once the ring is full each new sample overwrites the oldest one.
        cursor = (cursor + 1) % samples.length;
        if (count < samples.length) {
            count++;
        }
        if (count == 1) {
            output = sample;
            return output;
        }
        int same = 0;
        // Before the ring fills, only the first count slots have been written. Counting past them
        // would include the initial zeros.
        for (int i = 0; i < count; i++) {
            if (samples[i] == sample) {
                same++;
            }
        }
        if (same >= threshold) {
            output = sample;
        }
        return output;
    }
}
