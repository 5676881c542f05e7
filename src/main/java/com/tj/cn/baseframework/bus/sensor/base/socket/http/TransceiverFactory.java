package com.tj.cn.baseframework.bus.sensor.base.socket.http;

/**
 * 创建HTTP收发器
 */
public class TransceiverFactory {
    /**
     * Each call returns a new HttpTranseiver with its own thread pool and callback slot.
     */
    public static HttpTranseiver create() {
        return new HttpTranseiver();
    }
}
