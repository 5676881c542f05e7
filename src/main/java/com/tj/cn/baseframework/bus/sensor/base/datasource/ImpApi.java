/*
 * Data source bound to ApiChannel. Its ConnectionParam must be an SdkCorsParam, because ApiChannel
 * casts it in beforeConnect.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * 六分差分SDK数据源，连接参数为 SdkCorsParam(挂载点、类型、SN、AK、AS)
 */
public class ImpApi extends AbsCommunication {

    public ImpApi(String key, ConnectionParam connection) {
        super(key, connection);
    }

    @Override
    protected TransChannel createChannel() {
        return new ApiChannel();
    }
}
