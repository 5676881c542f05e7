package com.tj.cn.baseframework.bus.sensor.expand.tension;

/**
 * 张力解析回调
 */
public interface TensionParserCallback {
    void tensionNotify(float tension);
}
