/*
 * Polls a Modbus RTU encoder and decodes its 32-bit pulse count. The constructor builds one fixed
 * 8-byte read request (address, function, start register, count 2, CRC) and registers it with the
 * strategy. Incoming bytes are framed by searchHeader, which looks for address, function and byte
 * count 4, and by searchEnd, which takes 9 bytes. parserFrame then checks the CRC and assembles
 * the count from the two words in the order lowWordFirst selects. Subclasses change only the
 * function, the start register and the word order.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.Crc;

import java.util.Arrays;

/**
 * BTM编码器驱动，也是 JFS/AT 编码器的基类
 * Modbus RTU: 功能码0x03, 从寄存器0x0000读2个寄存器, 32位脉冲数高位字在前。
 * 应答: 地址 03 04 d0 d1 d2 d3 CRC低 CRC高
 */
public class BTMEncoder extends MultiSensorStrategy {

    private static final String TAG = "BTMEncoder";

    /**
     * Kept so searchHeader matches replies with the same function code the request used.
     */
    private final int function;
    private final boolean lowWordFirst;

    public BTMEncoder(int addr, EncoderParserCallback callback) {
        this(TAG, addr, 0x03, 0x0000, false, callback);
    }

    protected BTMEncoder(String tag, int addr, int function, int register, boolean lowWordFirst, EncoderParserCallback callback) {
        super(tag, addr, callback);
        this.function = function;
        this.lowWordFirst = lowWordFirst;
        // Layout: address, function, register high byte, register low byte, then count 0x0002 for
        // two 16-bit registers.
        byte[] request = new byte[8];
        request[0] = (byte) addr;
        request[1] = (byte) function;
        request[2] = (byte) (register >> 8);
        request[3] = (byte) register;
        request[4] = 0x00;
        request[5] = 0x02;
        // The CRC covers only the first six bytes and fills the last two, in the order Crc.getCRC
        // returns them.
        byte[] crc = Crc.getCRC(Arrays.copyOf(request, 6), false);
        request[6] = crc[0];
        request[7] = crc[1];
        // 设置connect帧,该帧是发给设备的
        ByteWrapper connectByteWrapper = new ByteWrapper();
        connectByteWrapper.setBytes(request);
        registerRequest(tag, new RequestWrapper(true, connectByteWrapper));
    }

    @Override
    public int searchHeader(byte[] buf, int cursor) {
        // The bound keeps i+2 inside the buffer; a match needs address, function and a byte count
        // of 0x04.
        for (int i = cursor; i < (buf.length - 3); i++) {
            if (buf[i] == (byte) getAddr() && buf[i + 1] == (byte) function && buf[i + 2] == 0x04) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 固定9字节帧
     */
    @Override
    public int searchEnd(byte[] buf, int headerCursor) {
        // Example: a header at index 5 ends at 14, so this returns -1 until the buffer holds at
        // least 14 bytes.
        int index = headerCursor + 9;
        return index > buf.length ? -1 : index;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean result = false;
        try {
            if (wrapper instanceof ByteWrapper) {
                byte[] buf = ((ByteWrapper) wrapper).getBytes();
                // The CRC is recomputed over address to data, bytes 0 to 6, and compared with
                // bytes 7 and 8 in the same order the request used.
                byte[] crc = Crc.getCRC(Arrays.copyOf(buf, 7), false);
                if (crc[0] != buf[7] || crc[1] != buf[8]) {
                    Log.e(getKey(), "CRC校验失败");
                    return false;
                }
                // Example with lowWordFirst true and data bytes 3 to 6 of 86 A0 00 01: the high
                // word comes from 00 01 and the low word from 86 A0, giving 0x000186A0 = 100000. A
                // top bit set in the high byte makes the int negative.
                int high = lowWordFirst ? 5 : 3;
                int low = lowWordFirst ? 3 : 5;
                int value = ((buf[high] & 0xFF) << 24) | ((buf[high + 1] & 0xFF) << 16) | ((buf[low] & 0xFF) << 8) | (buf[low + 1] & 0xFF);
                EncoderParserCallback callback = (EncoderParserCallback) getCallback();
                if (callback != null) {
                    callback.encoderNotify(value);
                }
                result = true;
            }
        } catch (Exception e) {
            Log.e(getKey(), "传感器数据解析失败:" + e.getMessage());
        }
        return result;
    }
}
