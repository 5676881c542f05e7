/*
 * Turns each frame from the hammer sensor into an integer state and forwards it to a
 * HammerParserCallback. The frame's data string is parsed as an int, and any value above 1 is
 * replaced by -1. Parse errors are logged and no callback is made.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class HammerDeviceParser extends MultiSensorStrategy {
    private static final String TAG = "HammerDeviceParser";

    public HammerDeviceParser(HammerParserCallback callback) {
        super(TAG, callback);
        // Registers one request under this parser's tag.
        registerRequest(TAG,new RequestWrapper(true, new ByteWrapper()));
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean parserAustere = false;
        try {
            StringWrapper byteWrapper = (StringWrapper) wrapper;

            int wrapperString = Integer.parseInt(byteWrapper.getData());
            // For example "2" becomes -1; "0" and "1" pass through, and negative values are not
            // changed.
            if (wrapperString > 1) {
                wrapperString = -1;
            }
            //通知传感器数据更新
            HammerParserCallback parserCallback = (HammerParserCallback) getCallback();
            if (parserCallback != null) {
                parserCallback.hammerCallback(wrapperString);
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        // No path sets this flag, so the method returns false whether or not parsing worked.
        return parserAustere;
    }


}
