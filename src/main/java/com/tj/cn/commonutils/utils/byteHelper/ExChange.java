/*
 * Builds a message by appending bytes to one growing buffer. The byte order for doubles and ints
 * is fixed at construction. Nothing ever clears the buffer, so GetAllBytes returns everything
 * appended so far and can be called again after more appends; each call returns a new array.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 报文字节拼接
 */
public class ExChange {
    //true：数值按大端（高字节在前）写入；false：按小端写入
    private final boolean bigEndian;
    private final ByteArrayOutputStream stream = new ByteArrayOutputStream();

    public ExChange(boolean bigEndian) {
        this.bigEndian = bigEndian;
    }

    /**
     * 追加字节数组，reverse为true时倒序追加
     */
    public void AddBytes(byte[] bytes, boolean reverse) {
        if (reverse) {
            // Reverse append writes the last element first: {1,2,3} is added as 3,2,1.
            for (int i = bytes.length - 1; i >= 0; i--) {
                stream.write(bytes[i]);
            }
        } else {
            stream.write(bytes, 0, bytes.length);
        }
    }

    public void AddByte(byte b) {
        stream.write(b);
    }

    //8字节
    public void AddDoubleAsBytes(double value) {
        // AddIntAsBytes(0x01020304) writes 01 02 03 04 when big-endian and 04 03 02 01 when
        // little-endian. Doubles follow the same rule over 8 bytes.
        AddBytes(buffer(8).putDouble(value).array(), false);
    }

    //4字节
    public void AddIntAsBytes(int value) {
        AddBytes(buffer(4).putInt(value).array(), false);
    }

    public byte[] GetAllBytes() {
        return stream.toByteArray();
    }

    /**
     * A fresh buffer is made per value, so no position state carries over between appends.
     */
    private ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
    }
}
