package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.Crc;

/**
 * BTM编码器驱动
 * Modbus RTU: 功能码0x03, 从寄存器0x0000读2个寄存器, 32位脉冲数高位字在前。
 * 应答: 地址 03 04 d0 d1 d2 d3 CRC低 CRC高
 */
public class BTMEncoder extends MultiSensorStrategy {

    private static final String TAG = "BTMEncoder";
    private static final int FUNCTION = 0x03;
    private static final int REGISTER = 0x0000;

    private final byte address;

    public BTMEncoder(int addr, EncoderParserCallback callback) {
        super(TAG, addr, callback);
        this.address = (byte) addr;
        byte[] request = new byte[8];
        request[0] = address;
        request[1] = (byte) FUNCTION;
        request[2] = (byte) (REGISTER >> 8);
        request[3] = (byte) REGISTER;
        request[4] = 0x00;
        request[5] = 0x02;
        byte[] crc = Crc.getCRC(new byte[]{request[0], request[1], request[2], request[3], request[4], request[5]}, false);
        request[6] = crc[0];
        request[7] = crc[1];
        // 设置connect帧,该帧是发给设备的
        ByteWrapper connectByteWrapper = new ByteWrapper();
        connectByteWrapper.setBytes(request);
        registerRequest(TAG, new RequestWrapper(true, connectByteWrapper));
    }

    @Override
    public int searchHeader(byte[] buf, int cursor) {
        for (int i = cursor; i < (buf.length - 3); i++) {
            if (buf[i] == address && buf[i + 1] == (byte) FUNCTION && buf[i + 2] == 0x04) {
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
        int index = headerCursor + 9;
        return index > buf.length ? -1 : index;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean result = false;
        try {
            if (wrapper instanceof ByteWrapper) {
                byte[] buf = ((ByteWrapper) wrapper).getBytes();
                byte[] checkRange = new byte[7];
                System.arraycopy(buf, 0, checkRange, 0, checkRange.length);
                byte[] crc = Crc.getCRC(checkRange, false);
                if (crc[0] != buf[7] || crc[1] != buf[8]) {
                    Log.e(TAG, "CRC校验失败");
                    return false;
                }
                int value = ((buf[3] & 0xFF) << 24) | ((buf[4] & 0xFF) << 16) | ((buf[5] & 0xFF) << 8) | (buf[6] & 0xFF);
                EncoderParserCallback callback = (EncoderParserCallback) getCallback();
                if (callback != null) {
                    callback.encoderNotify(value);
                }
                result = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return result;
    }
}
