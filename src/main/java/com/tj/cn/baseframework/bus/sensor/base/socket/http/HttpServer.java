/*
 * Sends HTTP requests through one device registered under the key UPLOAD, whose client uses an
 * HttpChannel, and routes each reply back to the callback of the request it answers. request
 * stores the callback under the wrapper's hashCode as text and then sends. The device's
 * dataSourceRecv passes ResponseWrapper replies to response, which removes the callback by the
 * reply's tag and calls onSuccess or onError with the body decoded as UTF-8.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorSubject;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTP服务：设备"UPLOAD"经 HttpChannel 请求，应答按请求标识(HttpWrapper 的 hashCode)交给各自的回调。
 * 阻塞请求(9、5)在 request 返回前已回调。
 */
public class HttpServer extends SensorServer<Object, SensorSubject<Object>> {
    private static final String TAG = "HttpServer";
    private static final String DEVICE_KEY = "UPLOAD";
    /**
     * Key is the request's hashCode as text; an entry lives from request until its reply arrives
     * or the send fails.
     */
    private final ConcurrentHashMap<String, HttpCallback> callbackMap = new ConcurrentHashMap<>();
    private SensorDevice device;

    public HttpServer(@NonNull String sensorKey, ConnectionParam param) {
        super(sensorKey);
        AbsCommunication client = new AbsCommunication(DEVICE_KEY, param) {
            @Override
            protected TransChannel createChannel() {
                return new HttpChannel();
            }
        };
        device = new SensorDevice(DEVICE_KEY, client, null) {
            @Override
            public void dataSourceRecv(String requestCode, Wrapper wrapper) {
                // Only ResponseWrapper data is passed on; any other data from the channel is
                // ignored.
                if (wrapper instanceof ResponseWrapper) {
                    response((ResponseWrapper) wrapper);
                }
            }
        };
        registerDevice(device);
    }

    protected void request(HttpWrapper wrapper, HttpCallback callback) {
        String tag = String.valueOf(wrapper.hashCode());
        // Stored before sending because blocking requests reply before send returns; storing it
        // afterwards would miss that reply.
        callbackMap.put(tag, callback);
        if (!device.getClient().send(wrapper)) {
            // After a failed send the entry is removed so it cannot match a later reply, and the
            // error goes to the callback on the caller's thread.
            callbackMap.remove(tag);
            Log.e(TAG, "上传驱动未连接:" + wrapper.getUrl());
            callback.onError("上传驱动未连接");
        }
    }

    private void response(ResponseWrapper wrapper) {
        HttpCallback callback = callbackMap.remove(String.valueOf(wrapper.getTag()));
        // No entry means an unknown tag or one already answered; the reply is dropped.
        if (callback == null) {
            return;
        }
        byte[] data = wrapper.getData();
        // A missing body is passed on as an empty string, never as null.
        String text = data == null ? "" : new String(data, Charset.forName("UTF-8"));
        if (wrapper.isSuccess()) {
            callback.onSuccess(text);
        } else {
            callback.onError(text);
        }
    }
}
