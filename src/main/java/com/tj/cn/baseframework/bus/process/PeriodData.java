/*
 * Mutable start and end pair with no checks: both read 0 until set, and nothing stops endTime from
 * being earlier than startTime.
 */
package com.tj.cn.baseframework.bus.process;

/**
 * 时间段(毫秒时间戳)，如夯锤电磁阀一次打开的起止时间
 */
public class PeriodData {
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
