/*
 * Publishes piling records, pile results, location fixes and monitor snapshots over MQTT. Each
 * upload method follows the same steps. It builds a TJKJPayloadBean carrying the device name,
 * secret and product key from SysOperator and an NTP timestamp. It serializes the business object
 * to JSON as the params field, serializes the whole bean, and publishes it to the topic Urls gives
 * for that record kind. The methods differ in the method string and in how they log. The upload
 * methods use the single Gson instance held in the gson field.
 */
package com.tj.cn.baseframework.bus.sensor.expand.iot;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.api.Urls;
import com.tj.cn.baseframework.bean.ReqLocationDataBean;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttDevice;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttServer;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.bean.TJKJPayloadBean;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 物联网数据服务层
 */
public class IotServer extends MqttServer {
    private static final String TAG = "IotServer";

    private Gson gson;

    public IotServer(@NonNull String sensorKey, MqttConnection param, DeviceTransEnum trans) {
        // The device name "IOT" passed here is the same key isConnected() uses to look the device
        // up.
        super(sensorKey, "IOT", param, trans);

        gson = GsonUtil.build();
    }

    /**
     * 上传打桩记录
     */
    public void uploadPiling(ReqPilingDataBean model) {
        String topic = Urls.TOPIC_PILING();
        TJKJPayloadBean tjkjPayloadBean = new TJKJPayloadBean();
        tjkjPayloadBean.setDevicename(SysOperator.getDeviceName());
        tjkjPayloadBean.setDevicesecret(SysOperator.getDeviceSecret());
        tjkjPayloadBean.setProductkey(SysOperator.getProductKey());
        // The same NTP millisecond value serves as both message id and timestamp, so two uploads
        // in one millisecond carry the same id.
        long timestamp = NTP.currentTimeMillis();
        tjkjPayloadBean.setId(String.valueOf(timestamp));
        tjkjPayloadBean.setTimestamp(timestamp);
        tjkjPayloadBean.setMethod("thing/event/property/post");
        tjkjPayloadBean.setSys("{'d':'ok'}");
        tjkjPayloadBean.setVersion("1.0");
        // The business JSON is computed once so the exact text nested in the payload is also what
        // gets logged.
        String params = gson.toJson(model);
        tjkjPayloadBean.setParams(params);
        String payload = gson.toJson(tjkjPayloadBean);
        // Records the params keyed by pile name together with the current connection flag; publish
        // still runs whether or not the link is up.
        GetRawData.getIntance().CollectProcess(model.getPileName(), "Mqtt连接状态-"+isConnected()+":" + params);
        publish(topic, payload);
    }

    /**
     * 获取MQTT连接状态
     *
     * @return true/false
     */
    private boolean isConnected() {
        // Returns false when no IOT device is registered or it has no client, otherwise the
        // client's own connection flag.
        MqttDevice device = (MqttDevice) getDevice("IOT");
        if (device != null) {
            AbsCommunication client = device.getClient();
            if (client != null) {
                return client.isConnection();
            }
        }
        return false;
    }


    /**
     * Same envelope as uploadPiling but with a result method string; logging happens before the
     * outer payload is serialized, which does not affect what is sent.
     */
    public void UploadPileResult(ReqResultDataBean reqResultDataBean) {
        String topic = Urls.TOPIC_RESULT();

        TJKJPayloadBean tjkjPayloadBean = new TJKJPayloadBean();
        tjkjPayloadBean.setDevicename(SysOperator.getDeviceName());
        tjkjPayloadBean.setDevicesecret(SysOperator.getDeviceSecret());
        tjkjPayloadBean.setProductkey(SysOperator.getProductKey());
        long timestamp = NTP.currentTimeMillis();
        tjkjPayloadBean.setId(String.valueOf(timestamp));
        tjkjPayloadBean.setTimestamp(timestamp);
        tjkjPayloadBean.setMethod("thing/event/result/post");
        tjkjPayloadBean.setSys("{'d':'ok'}");
        tjkjPayloadBean.setVersion("1.0");
        String params = gson.toJson(reqResultDataBean);
        tjkjPayloadBean.setParams(params);
        GetRawData.getIntance().CollectProcess(reqResultDataBean.getPileName(), "Mqtt连接状态-"+isConnected()+":" + params);
        String payload = gson.toJson(tjkjPayloadBean);
        publish(topic, payload);
    }

    /**
     * 上传定位数据
     */
    public void UploadLocation(ReqLocationDataBean reqLocationDataBean) {
        String topic = Urls.TOPIC_LOCATION();
        TJKJPayloadBean tjkjPayloadBean = new TJKJPayloadBean();
        tjkjPayloadBean.setDevicename(SysOperator.getDeviceName());
        tjkjPayloadBean.setDevicesecret(SysOperator.getDeviceSecret());
        tjkjPayloadBean.setProductkey(SysOperator.getProductKey());
        long timestamp = NTP.currentTimeMillis();
        tjkjPayloadBean.setId(String.valueOf(timestamp));
        tjkjPayloadBean.setTimestamp(timestamp);
        tjkjPayloadBean.setMethod("thing/event/location/post");
        tjkjPayloadBean.setSys("{'d':'ok'}");
        tjkjPayloadBean.setVersion("1.0");
        String params = gson.toJson(reqLocationDataBean);
        tjkjPayloadBean.setParams(params);
        String payload = gson.toJson(tjkjPayloadBean);
        Log.d(TAG, "Mqtt连接状态-"+isConnected()+":" + params);
        publish(topic, payload);
    }

    /**
     * The nested map is serialized as the params and sent with the raw upload method; nothing is
     * logged for monitor uploads.
     */
    public void UploadMonitor(ConcurrentHashMap<String, ConcurrentHashMap<String, Object>> bean) {
        String topic = Urls.TOPIC_MONITOR();
        TJKJPayloadBean tjkjPayloadBean = new TJKJPayloadBean();
        tjkjPayloadBean.setDevicename(SysOperator.getDeviceName());
        tjkjPayloadBean.setDevicesecret(SysOperator.getDeviceSecret());
        tjkjPayloadBean.setProductkey(SysOperator.getProductKey());
        long timestamp = NTP.currentTimeMillis();
        tjkjPayloadBean.setId(String.valueOf(timestamp));
        tjkjPayloadBean.setTimestamp(timestamp);
        tjkjPayloadBean.setMethod("thing/model/up_raw");
        tjkjPayloadBean.setSys("{'d':'ok'}");
        tjkjPayloadBean.setVersion("1.0");
        String body = gson.toJson(bean);
        tjkjPayloadBean.setParams(body);
        String payload = gson.toJson(tjkjPayloadBean);
        publish(topic, payload);

    }

}
