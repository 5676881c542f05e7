package com.tj.cn.baseframework.bus.sensor.expand.tension;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * CGE张力传感器(CAN)驱动
 * 张力节点2主动上报 TPDO1(0x182): 字节0~1 为16位张力值,低字节在前。
 */
public class CgeTensionStrategy extends MultiSensorStrategy {
    private static final String TAG = "CgeTensionStrategy";
    private static final int CAN_ID = 0x182;

    public CgeTensionStrategy(TensionParserCallback callback) {
        super(TAG, callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof CanWrapper) {
                CanWrapper frame = (CanWrapper) wrapper;
                byte[] data = frame.getData();
                if (frame.getCanId() != CAN_ID || data == null || data.length < 2) {
                    return false;
                }
                int value = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
                TensionParserCallback callBack = (TensionParserCallback) getCallback();
                if (callBack != null) {
                    callBack.tensionNotify(value);
                }
                return true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "传感器数据解析失败:" + ex.getMessage());
        }
        return false;
    }
}
