/*
 * Offers publish, subscribe and unsubscribe over MQTT and routes replies to callbacks registered
 * per topic. The constructor builds one MqttParser around a shared reply callback, picks the
 * signed (MQTT) or plain (MQTT2) client from the transport value, wraps it in an MqttDevice and
 * registers it. Each public call fills a wrapper with method code 10, 11 or 12, the same codes the
 * channels dispatch on, and writes it through the device. Subscribe callbacks live in a concurrent
 * map keyed by topic, which caller threads and the reply path both use.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.MqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.MqttWrapper2;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.util.concurrent.ConcurrentHashMap;

public class MqttServer extends SensorServer<MqttObserver, MqttSubject> {
    private final String TAG = "MqttServer";
    private MqttDevice device;
    //订阅的回复
    private ConcurrentHashMap<String, MqttCallback> callbackMap = new ConcurrentHashMap<>();
    private ConnectionParam connection;

    public MqttServer(@NonNull String sensorKey, @NonNull String deviceKey,
                      ConnectionParam connection, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<MqttSubject>() {
            @Override
            public MqttSubject create() {
                return new MqttSubject();
            }
        });
        this.connection = connection;
        // Each reply goes first to the callback stored under its tag, then to the subject if there
        // is one; a tag with no stored callback reaches only the subject.
        MqttCallback realCallback = new MqttCallback() {
            @Override
            public void onSuccess(String tag, byte[] bytes) {
                Log.d(TAG, tag + ":" + ByteUtils.bytesToHex(bytes));
                MqttCallback callback = callbackMap.get(tag);
                if (callback != null) {
                    callback.onSuccess(tag, bytes);
                }
                if (subject != null) {
                    subject.onSuccess(tag);
                }
            }

            @Override
            public void onError(String tag, byte[] bytes) {
                MqttCallback callback = callbackMap.get(tag);
                if (callback != null) {
                    callback.onError(tag, bytes);

                }
                if (subject != null) {
                    subject.onError(tag);
                }
            }
        };

        MqttParser parser = new MqttParser(deviceKey, realCallback);
        // For any other transport value no device is built or registered, and device stays null.
        switch (trans) {
            case MQTT: {
                ImpMqttClient client = new ImpMqttClient(deviceKey, connection);
                device = new MqttDevice(deviceKey, client, parser);
                registerDevice(device);
                break;
            }
            case MQTT2: {
                ImpMqttClient2 client = new ImpMqttClient2(deviceKey, connection);
                device = new MqttDevice(deviceKey, client, parser);
                registerDevice(device);
                break;
            }
        }
    }

    /**
     * 发布消息
     *
     * @param topic   主题
     * @param payload 内容
     */
    public void publish(String topic, String payload) {
        // Text payloads go as MqttWrapper; the byte overload uses MqttWrapper2, which only
        // MqttChannel2 publishes, since MqttChannel ignores other wrapper types.
        MqttWrapper wrapper = new MqttWrapper(10);
        wrapper.setTopic(topic);
        wrapper.setPayload(payload);
        device.blockWrite(wrapper);
    }
    public void publish(String topic, byte[] payload) {
        MqttWrapper2 wrapper = new MqttWrapper2(10);
        wrapper.setTopic(topic);
        wrapper.setPayload(payload);
        device.blockWrite(wrapper);
    }

    /**
     * 订阅
     *
     * @param topic 主题
     */
    public void subcribe(String topic, MqttCallback callback) {
        // The callback is stored before the write, so a reply that arrives right after subscribing
        // already finds it; subscribing to the same topic again replaces the earlier callback.
        callbackMap.put(topic, callback);
        MqttWrapper wrapper = new MqttWrapper(11);
        wrapper.setTopic(topic);
        device.blockWrite(wrapper);
    }

    /**
     * 取消订阅
     *
     * @param topic 主题
     */
    public void unSubcribe(String topic) {
        // The callback is removed before the unsubscribe is written, so messages still arriving
        // for the topic reach only the subject.
        callbackMap.remove(topic);
        MqttWrapper wrapper = new MqttWrapper(12);
        wrapper.setTopic(topic);
        device.blockWrite(wrapper);
    }

    @Override
    public boolean checkDevice(SensorServer oldServer) {
        MqttServer mqttServer = (MqttServer) oldServer;
        ConnectionParam old = mqttServer.connection;
        //根据地址是否变化判断即可
        return !old.getAddress().equals(connection.getAddress());
    }
}
