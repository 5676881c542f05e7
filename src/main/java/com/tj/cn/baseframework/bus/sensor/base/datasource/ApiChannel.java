/*
 * Channel around the CorsSdk correction service. beforeConnect builds an SDK client from
 * SdkCorsParam, and process starts it. GGA sentences passed to send go to the SDK, and the
 * correction bytes it returns are reported as received data. Any status callback other than OK
 * clears connected and reports an error, which ends TransLink's wait loop so the link releases and
 * reconnects.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.sixents.sdk.CorsSdk;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsParam;

import java.nio.charset.Charset;

/**
 * 六分差分SDK通道：写入的GGA交给SDK，SDK返回的差分数据作为接收数据
 */
public class ApiChannel extends TransChannel {
    private static final String TAG = "ApiChannel";
    private volatile CorsSdk sdk;

    @Override
    public void beforeConnect(ConnectionParam connection) {
        // The cast means this channel works only with SdkCorsParam. Any other ConnectionParam
        // throws ClassCastException, which TransLink.run logs and reports to users as FAIL.
        SdkCorsParam param = (SdkCorsParam) connection;
        sdk = new CorsSdk(param.getAk(), param.getAs(), param.getSn(), param.getMountpoint(), param.getType(),
                new CorsSdk.Callback() {
                    @Override
                    public void onData(byte[] data) {
                        onReceive(data);
                    }

                    @Override
                    public void onStatus(int status, String msg) {
                        Log.d(TAG, "SDK状态:" + status + " " + msg);
                        if (status != CorsSdk.OK) {
                            setConnected(false);
                            onError("差分SDK:" + status + " " + msg);
                        }
                    }
                });
    }

    @Override
    public void afterDisConnect() {
        CorsSdk s = sdk;
        sdk = null;
        if (s != null) {
            s.stop();
        }
    }

    @Override
    public void process() {
        CorsSdk s = sdk;
        // If afterDisConnect has already cleared sdk, start is not called and UNAVAILABLE is used
        // as the result.
        int result = s == null ? CorsSdk.UNAVAILABLE : s.start();
        if (result == CorsSdk.OK) {
            onConnect();
        } else {
            onError("差分SDK启动失败:" + result);
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        CorsSdk s = sdk;
        if (s == null) {
            return;
        }
        String gga = null;
        if (wrapper instanceof ByteWrapper) {
            // Bytes are decoded as US-ASCII so NMEA text passes through unchanged. Wrapper types
            // other than byte and string data are ignored.
            gga = new String(((ByteWrapper) wrapper).getBytes(), Charset.forName("US-ASCII"));
        } else if (wrapper instanceof StringWrapper) {
            gga = ((StringWrapper) wrapper).getData();
        }
        if (gga != null) {
            s.sendGGA(gga);
        }
    }
}
