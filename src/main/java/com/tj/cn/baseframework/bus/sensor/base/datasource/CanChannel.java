/*
 * Serial channel that speaks a line-based text CAN framing. deliver gathers received bytes into a
 * line buffer and decodes each completed line into a CanWrapper. send encodes CanWrapper frames
 * into the same text, while byte and string wrappers go out through the plain serial path
 * unchanged. decode and encode are static and package-visible, so they work without an open port.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * 串口CAN适配器通道(SLCAN 文本协议)
 * 接收: "tIIILDD..\r"(标准帧) / "TIIIIIIIILDD..\r"(扩展帧) → CanWrapper
 * 发送: CanWrapper 编码为上述文本；字节/字符串(如初始化指令)原样写出
 */
public class CanChannel extends SerialPortChannel {
    private static final String TAG = "CanChannel";
    /**
     * Holds a partial line across deliver calls, so a frame split over two reads is still decoded
     * once its terminator arrives.
     */
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();

    @Override
    protected void deliver(byte[] data) {
        for (byte b : data) {
            // CR, LF and byte 0x07 all end a line. An empty line, such as the LF after a CR, is
            // skipped.
            if (b == '\r' || b == '\n' || b == 0x07) {
                if (line.size() > 0) {
                    CanWrapper frame = decode(new String(line.toByteArray(), Charset.forName("US-ASCII")));
                    line.reset();
                    if (frame != null) {
                        onReceive(frame);
                    }
                }
            } else {
                line.write(b);
            }
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        if (wrapper instanceof CanWrapper) {
            write(encode((CanWrapper) wrapper).getBytes(Charset.forName("US-ASCII")));
        } else {
            super.send(wrapper);
        }
    }

    static CanWrapper decode(String text) {
        try {
            // Example: "t1232ABCD" gives idLen 3, id 0x123, dlc 2 and data {0xAB, 0xCD}. Short or
            // malformed text throws and ends in the catch, which returns null so the line is
            // dropped.
            char type = text.charAt(0);
            int idLen;
            if (type == 't') {
                idLen = 3;
            } else if (type == 'T') {
                idLen = 8;
            } else {
                return null;
            }
            // Parsed as a long and then cast, so an 8-digit extended id above 0x7FFFFFFF keeps its
            // low 32 bits instead of making parseInt throw.
            int id = (int) Long.parseLong(text.substring(1, 1 + idLen), 16);
            int dlc = Character.digit(text.charAt(1 + idLen), 10);
            byte[] data = new byte[dlc];
            int pos = 2 + idLen;
            for (int i = 0; i < dlc; i++) {
                data[i] = (byte) Integer.parseInt(text.substring(pos + i * 2, pos + i * 2 + 2), 16);
            }
            return new CanWrapper(id, data);
        } catch (Exception ex) {
            Log.e(TAG, "无效CAN帧:" + text);
            return null;
        }
    }

    static String encode(CanWrapper frame) {
        byte[] data = frame.getData() == null ? new byte[0] : frame.getData();
        StringBuilder builder = new StringBuilder();
        // Ids above 0x7FF do not fit 11 bits and go out as extended frames. For example, id 0x123
        // with data {0x01} encodes as "t123101" followed by CR.
        if (frame.getCanId() > 0x7FF) {
            builder.append(String.format(Locale.US, "T%08X", frame.getCanId()));
        } else {
            builder.append(String.format(Locale.US, "t%03X", frame.getCanId()));
        }
        builder.append(data.length);
        for (byte b : data) {
            builder.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        builder.append('\r');
        return builder.toString();
    }
}
