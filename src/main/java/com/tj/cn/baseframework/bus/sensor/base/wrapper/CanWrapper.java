/*
 * Holds one CAN frame, its id and payload fixed at construction.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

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
        int dlc = data == null ? 0 : data.length;
        // Example: id 0x1A with two bytes prints "ID:01A DLC:2 DATA:", then a space and the
        // ByteUtils hex; a null or empty payload gives DLC:0 and nothing after DATA:.
        return String.format(Locale.US, "ID:%03X DLC:%d DATA:%s", canId, dlc, dlc == 0 ? "" : " " + ByteUtils.bytesToHex(data));
    }
}
