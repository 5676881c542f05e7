/*
 * Receives the decoded response text or the error text for one HttpServer request.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

/**
 * 请求回调：onSuccess 得到返回内容，onError 得到错误信息（含异常名，如 SocketTimeoutException）
 */
public interface HttpCallback {
    void onSuccess(String data);

    void onError(String errorMsg);
}
