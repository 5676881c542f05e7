/*
 * Turns text replies from a GPIO channel into a state for the callback. The constructor registers
 * an empty request. parserFrame accepts only StringWrapper frames, trims the text and parses it as
 * an integer, and maps anything above 1 to -1.
 */
package com.tj.cn.baseframework.bus.sensor.expand.filling;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 灌浆GPIO状态解析:GPIO通道按周期应答 "0"/"1"
 */
public class FillingDeviceParser extends MultiSensorStrategy {
    private static final String TAG = "FillingDeviceParser";

    public FillingDeviceParser(FillingParserCallback callback) {
        super(TAG, callback);
        //空请求,每周期触发一次GPIO读取
        registerRequest(TAG, new RequestWrapper(true, new ByteWrapper()));
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof StringWrapper) {
                // Text that is not a number, such as an empty reply, throws here; the exception is
                // logged and the frame returns false with no callback.
                int state = Integer.parseInt(((StringWrapper) wrapper).getData().trim());
                //超出0/1的值视为无效
                if (state > 1) {
                    state = -1;
                }
                FillingParserCallback callback = (FillingParserCallback) getCallback();
                if (callback != null) {
                    callback.fillingCallback(state);
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }
}
