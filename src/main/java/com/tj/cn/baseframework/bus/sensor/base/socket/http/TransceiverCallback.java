/*
 * Receives HttpTranseiver results: onSuccess for 2xx bodies, and onError for other statuses or
 * exceptions, each with the request tag inside the wrapper.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;

/**
 * 收发器回调，ResponseWrapper 的 tag 为请求标识
 */
public interface TransceiverCallback {
    void onSuccess(ResponseWrapper data);

    void onError(ResponseWrapper data);

    void onDisconnect();
}
