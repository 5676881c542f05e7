package com.tj.cn.baseframework.bus.sensor.base.wrapper;

import java.util.Locale;

/**
 * CAN帧：帧ID与数据(0~8字节)
 */
public class CanWrapper extends Wrapper {
    private int canId;
    private byte[] data;

    public CanWrapper(int canId, byte[] data) {
        this.canId = canId;
        this.data = data;
    }

    public int getCanId() {
        return canId;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(Locale.US, "ID:%03X DLC:%d DATA:", canId, data == null ? 0 : data.length));
        if (data != null) {
            for (byte b : data) {
                builder.append(String.format(Locale.US, " %02X", b & 0xFF));
            }
        }
        return builder.toString();
    }
}
