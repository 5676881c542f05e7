package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 霍尔编码器驱动
 */
public class HallEncoder extends MultiSensorStrategy {

    private static final String TAG = "HallEncoder";

    /**
     * 设备地址为1,查询编码器数值
     */
    private static final byte[] CONNECT = {0x01, 0x03, 0x1B, 0x58, 0x00, 0x02,
            0x43, 0x3C};

    /**
     * addr goes only to the base constructor, and the request bytes below are fixed.
     */
    public HallEncoder(int addr, EncoderParserCallback callback) {
        super("HallEncoder", addr, callback);
        // 设置connect帧,该帧是发给设备的,而不是上位机的
        ByteWrapper connectByteWrapper = new ByteWrapper();
        connectByteWrapper.setBytes(CONNECT);
        RequestWrapper connect = new RequestWrapper(true, connectByteWrapper);
        registerRequest("HallEncoder", connect);
    }

    /**
     * 帧头
     * 识别帧头
     *
     * @param buf    源缓冲区
     * @param cursor 游标
     * @return 帧头起始索引,未找到返回-1
     */
    @Override
    public int searchHeader(byte[] buf, int cursor) {
        // The loop stops before the last three bytes, so a header starting there is found only
        // once more data arrives.
        for (int i = cursor; i < (buf.length - 3); i++) {
            byte a = buf[i];
            byte b = buf[i + 1];
            byte c = buf[i + 2];
            if (a == 0x01 && b == 0x03 && c == 0x04) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 帧尾
     * 固定长度帧
     *
     * @param buf         源缓冲区
     * @param headerCursor 游标
     * @return 帧尾索引,数据不足返回-1
     */
    @Override
    public int searchEnd(byte[] buf, int headerCursor) {
        // The frame is 9 bytes from the header: 3 header bytes, 4 data bytes and 2 trailing bytes
        // that are not checked here. Returns -1 until the whole frame is in buf.
        int index = headerCursor + 4 + 5;
        return index > buf.length ? -1 : index;
    }

    /**
     * 解析帧数据
     *
     * @param wrapper 待解析的数据
     * @return true:解析成功 false:解析失败
     */
    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean result = false;
        try {
            if (wrapper instanceof ByteWrapper) {
                EncoderParserCallback callback = (EncoderParserCallback) getCallback();
                byte[] buf = ((ByteWrapper) wrapper).getBytes();
                byte[] temp = new byte[4];
                // Bytes 3 to 4 are a big-endian direction, which is only logged. Bytes 5 to 6 are
                // a big-endian count from 0 to 65535. Example: 00 01 12 34 gives direction 1 and
                // count 4660.
                System.arraycopy(buf, 3, temp, 0, 4);
                int direction = ((temp[0] & 0xFF) << 8) | (temp[1] & 0xFF);
                int the1 = (((temp[2]) & 0xFF) << 8) | ((temp[3]) & 0xFF);
                int value = the1;
                Log.d(TAG, "方向:" + direction + " 数量:" + value);
                if (callback != null) {
                    callback.encoderNotify(value);
                }
                result = true;
            }
        } catch (Exception e) {
            // A short buffer or any other exception is logged and the frame is reported as not
            // parsed.
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return result;
    }
}
