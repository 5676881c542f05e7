/*
 * Carries raw bytes; it starts as an empty array, so getBytes returns null only after
 * setBytes(null).
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * 字节数据
 */
public class ByteWrapper extends Wrapper {
    private byte[] bytes = new byte[0];

    public ByteWrapper() {
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
