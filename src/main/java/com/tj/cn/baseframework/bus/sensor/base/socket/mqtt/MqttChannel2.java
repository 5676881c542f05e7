/*
 * Holds the same broker link as the signed MQTT channel, but logs in with a configured user name,
 * password and client id, and can publish raw bytes as well as text. beforeConnect builds the Paho
 * client and its options, and process connects and reports the result. send chooses byte or text
 * handling by wrapper type and then maps method codes 10, 11 and 12 to publish, subscribe and
 * unsubscribe. Messages, delivery acknowledgements and lost links come back through one Paho
 * callback and are passed on to onReceive, sendOk and onDisconnect. beforeConnect must run before
 * process.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.MqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.MqttWrapper2;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseMqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

import java.nio.charset.Charset;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Mqtt处理方式2
 * 使用用户名、密码和clientId连接，支持字节与字符串消息
 */

public class MqttChannel2 extends TransChannel {
    private static final String TAG = "MqttChannel2";
    /**
     * Cast in beforeConnect; another parameter type throws there and is caught, so mqttClient
     * stays null and process then reports a connect error.
     */
    private MqttConnection2 connection;
    private MqttClient mqttClient;
    private MqttConnectOptions mqttConnectOptions;
    private String host;
    private int qos;

    /**
     * Paho calls these methods on its own thread, and each one only forwards to the channel's
     * shared callbacks.
     */
    private org.eclipse.paho.client.mqttv3.MqttCallback callback = new org.eclipse.paho.client.mqttv3.MqttCallback() {

        @Override
        public void connectionLost(Throwable cause) {
            // 连接丢失，通知断开
            System.out.println("MQTT断开连接-connectionLost");
            // Automatic reconnect is off, so recovering the link depends on the onDisconnect
            // handler.
            onDisconnect();
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            // subscribe后得到的消息会执行到这里面
            System.out.println("MQTT收到消息");
            Log.i(TAG, "MQTT收到消息");
            ResponseMqttWrapper wrapper = new ResponseMqttWrapper();
            // The topic is the tag, so the raw payload can be routed by topic downstream.
            wrapper.setTag(topic);
            wrapper.setData(message.getPayload());
            wrapper.setSuccess(true);
            onReceive(wrapper);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            System.out.println("MQTT发送成功");
            Log.i(TAG, "MQTT发送成功");
            sendOk();
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void beforeConnect(ConnectionParam connection) {
        try {
            this.connection = (MqttConnection2) connection;
            mqttConnectOptions = new MqttConnectOptions();
            host = getAddress();
            qos = this.connection.getQos();
            // The credentials are trimmed so surrounding whitespace in the configuration never
            // reaches the broker; a null value throws here and is caught below.
            String userName = this.connection.getUsername().trim();
            String password =this.connection.getPassword().trim();
            String clientid = this.connection.getClientid().trim();
            mqttClient = new MqttClient(host, clientid, new MemoryPersistence());
            mqttClient.setCallback(callback);
            // MQTT的连接设置
            mqttConnectOptions.setAutomaticReconnect(false);
            // Clean session is off, so the broker keeps this client id's subscriptions across
            // reconnects.
            mqttConnectOptions.setCleanSession(false);
            mqttConnectOptions.setUserName(userName);
            mqttConnectOptions.setPassword(password.toCharArray());
            // Connect timeout 10 s, keep-alive 50 s, and at most 300 messages awaiting
            // acknowledgement.
            mqttConnectOptions.setConnectionTimeout(10);
            mqttConnectOptions.setKeepAliveInterval(50);
            mqttConnectOptions.setMaxInflight(300);
        } catch (Exception ex) {
            Log.e(TAG, "beforeConnect Exception:" + ex.getMessage());
        }
    }

    @Override
    public synchronized void afterDisConnect() {
        try {
            if (mqttClient != null) {
                // Paho needs disconnect before close. The finally clears the reference either way.
                // Synchronized: a close from a second caller while this disconnect runs would leave
                // the disconnect waiting forever.
                try {
                    mqttClient.disconnect();
                } catch (Exception ex) {
                    Log.e(TAG, "afterDisConnect disconnect:" + ex.getMessage());
                }
                mqttClient.close();
                mqttClient = null;
            }
        } catch (Exception ex) {
            Log.e(TAG, "afterDisConnect:" + ex.getMessage());
        } finally {
            mqttClient = null;
        }
    }

    @Override
    public void process() {
        try {
            // Blocks until the broker accepts the connection or the 10 s timeout ends; onConnect
            // runs only on success.
            mqttClient.connect(mqttConnectOptions);
            onConnect();
        } catch (Exception ex) {
            Log.e(TAG, "process Exception:" + ex.getMessage());
            onError("MQTT连接失败:" + host + " " + ex.getMessage());
        }
    }

    @Override
    public boolean isConnected() {
        // Refreshes the base-class flag from the live client, so a dropped link shows up here even
        // before connectionLost is handled.
        if (mqttClient != null)
            setConnected(mqttClient.isConnected());
        return super.isConnected();
    }

    @Override
    public void send(Wrapper wrapper) {
        try {
            // MqttWrapper2 carries bytes that are published unchanged; any other wrapper is cast
            // to MqttWrapper and its string is encoded as UTF-8. A wrapper of neither type fails
            // the cast, which is caught and logged.
            if (wrapper instanceof MqttWrapper2) {
                MqttWrapper2 mqttWrapper = (MqttWrapper2) wrapper;
                String topic = mqttWrapper.getTopic();
                byte[] payload = mqttWrapper.getPayload();
                // 10 publishes non-retained, 11 subscribes and 12 unsubscribes at the configured
                // QoS; other codes do nothing.
                switch (wrapper.getMethod()) {
                    case 10: // 发布
                        if (mqttClient != null) {
                            mqttClient.publish(topic, payload, qos, false);
                            // The hex dump is logged only after publish has returned without
                            // throwing.
                            Log.d(TAG, "MQTT2:" + ByteUtils.bytesToHex(payload));
                        }
                        break;
                    case 11: // 订阅
                        if (mqttClient != null)
                            mqttClient.subscribe(topic, qos);
                        break;
                    case 12: // 取消订阅
                        if (mqttClient != null)
                            mqttClient.unsubscribe(topic);
                        break;
                }
            } else {
                MqttWrapper mqttWrapper = (MqttWrapper) wrapper;
                String topic = mqttWrapper.getTopic();
                String payload = mqttWrapper.getPayload();
                switch (wrapper.getMethod()) {
                    case 10: // 发布
                        if (mqttClient != null) {
                            mqttClient.publish(topic, payload.getBytes(Charset.forName("UTF-8")), qos, false);
                        }
                        break;
                    case 11: // 订阅
                        if (mqttClient != null)
                            mqttClient.subscribe(topic, qos);
                        break;
                    case 12: // 取消订阅
                        if (mqttClient != null)
                            mqttClient.unsubscribe(topic);
                        break;
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
    }

    private String getAddress() {
        String address = this.connection.getAddress();
        String ip = Generator.decodeIpAddress(address);
        String port = Generator.decodePortAddress(address);
        return "tcp://" + ip + ":" + port;
    }
}
