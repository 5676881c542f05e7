package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.nio.charset.Charset;

/**
 * 夯沉仪数据解析
 * 文本帧: $TJS,夯数,沉降*校验\r\n   校验为'$'与'*'之间各字节异或(两位十六进制)
 */
public class TjsParser extends MultiSensorStrategy {
    private static final String TAG = "TjsParser";

    /**
     * 解析结果回调
     */
    public interface Callback {
        void tjsNotify(float tsv, float ccdv);
    }

    public TjsParser(Callback callback) {
        super(TAG, callback);
    }

    @Override
    public int searchHeader(byte[] buf, int cursor) {
        for (int i = cursor; i < buf.length; i++) {
            if (buf[i] == '$') {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] buf, int headerCursor) {
        for (int i = headerCursor + 1; i < buf.length; i++) {
            if (buf[i] == '\n') {
                return i + 1;
            }
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (!(wrapper instanceof ByteWrapper)) {
            return false;
        }
        String frame = new String(((ByteWrapper) wrapper).getBytes(), Charset.forName("US-ASCII")).trim();
        try {
            int star = frame.indexOf('*');
            if (!frame.startsWith("$TJS,") || star < 0) {
                return false;
            }
            int sum = 0;
            for (int i = 1; i < star; i++) {
                sum ^= frame.charAt(i);
            }
            if (sum != Integer.parseInt(frame.substring(star + 1), 16)) {
                Log.e(TAG, "校验失败:" + frame);
                return false;
            }
            String[] f = frame.substring(1, star).split(",");
            float tsv = Float.parseFloat(f[1]);
            float ccdv = Float.parseFloat(f[2]);
            Callback callback = (Callback) getCallback();
            if (callback != null) {
                callback.tjsNotify(tsv, ccdv);
            }
            return true;
        } catch (Exception ex) {
            Log.e(TAG, "传感器数据解析失败:" + frame + " " + ex.getMessage());
        }
        return false;
    }
}
