/*
 * Decodes a CAN encoder's pulse count from frames with identifier 0x181. Frames with another ID,
 * no data or fewer than 4 bytes are rejected, and the first four bytes are read little-endian into
 * a signed int, which is passed to the callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * CGE编码器(CAN)驱动
 * 编码器节点1主动上报 TPDO1(0x181): 字节0~3 为32位脉冲数,低字节在前。
 */
public class CgeEncoderStrategy extends MultiSensorStrategy {
    private static final String TAG = "CgeEncoderStrategy";
    private static final int CAN_ID = 0x181;

    public CgeEncoderStrategy(EncoderParserCallback callback) {
        super(TAG, callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof CanWrapper) {
                CanWrapper frame = (CanWrapper) wrapper;
                byte[] data = frame.getData();
                if (frame.getCanId() != CAN_ID || data == null || data.length < 4) {
                    return false;
                }
                // Example: data 01 02 00 00 gives 0x0201 = 513; a last byte of 0x80 or more makes
                // the value negative.
                int value = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8) | ((data[2] & 0xFF) << 16) | ((data[3] & 0xFF) << 24);
                EncoderParserCallback callback = (EncoderParserCallback) getCallback();
                if (callback != null) {
                    callback.encoderNotify(value);
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }
}
