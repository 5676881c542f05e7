/*
 * Connects to an MQTT broker with credentials signed from a product id, device name and device
 * key, then publishes, subscribes and unsubscribes on request. beforeConnect builds the Paho
 * client and its options, and process performs the connect and reports it. send maps wrapper
 * method codes to client calls, and afterDisConnect tears the client down. Incoming messages,
 * delivery acknowledgements and lost connections come back through one Paho callback and are
 * passed on to onReceive, sendOk and onDisconnect. beforeConnect must precede process, which uses
 * the client it creates.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign.SignInfo;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign.TJKJSign;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.MqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseMqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.nio.charset.Charset;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Mqtt处理方式1
 * 通过签名信息建立连接，支持发布消息、订阅、取消订阅
 */

public class MqttChannel extends TransChannel {
    private static final String TAG = "MqttChannel";
    /**
     * Set in beforeConnect by casting the given parameter. Any other ConnectionParam subtype fails
     * the cast, which is caught and logged, and the client stays unset.
     */
    private MqttConnection connection;
    private MqttClient mqttClient;
    private MqttConnectOptions mqttConnectOptions;
    private String host;
    /**
     * QoS taken from the connection and used for every publish and every subscribe.
     */
    private int qos;

    /**
     * Paho calls these methods on its own thread, not on the thread that called connect or send.
     */
    private org.eclipse.paho.client.mqttv3.MqttCallback callback = new org.eclipse.paho.client.mqttv3.MqttCallback() {

        @Override
        public void connectionLost(Throwable cause) {
            // 连接丢失，通知断开
            System.out.println("MQTT断开连接-connectionLost");
            LogToFile.e(TAG,"MQTT断开连接-connectionLost");
            // Automatic reconnect is off, so this is the only notice of a dropped link;
            // reconnecting is left to whatever handles onDisconnect.
            onDisconnect();
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            // subscribe后得到的消息会执行到这里面
            System.out.println("MQTT收到消息");
            Log.i(TAG, "MQTT收到消息");
            ResponseMqttWrapper wrapper = new ResponseMqttWrapper();
            // The topic becomes the tag, so receivers can route the raw payload bytes by topic.
            wrapper.setTag(topic);
            wrapper.setData(message.getPayload());
            wrapper.setSuccess(true);
            onReceive(wrapper);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            System.out.println("MQTT发送成功");
            Log.i(TAG, "MQTT发送成功");
            // Runs once for each publish whose delivery the client reports as complete.
            sendOk();
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void beforeConnect(ConnectionParam connection) {
        try {
            this.connection = (MqttConnection) connection;
            mqttConnectOptions = new MqttConnectOptions();
            host = getAddress();
            qos = this.connection.getQos();
            String productId = this.connection.getProductId();
            String iotId = this.connection.getDeviceName();
            String secret = this.connection.getDevicePsk();
            TJKJSign tjkjSign = new TJKJSign();
            // The signer turns the three credentials into the client id, user name and password
            // used below.
            SignInfo signInfo = tjkjSign.sign(productId, iotId, secret);
            mqttClient = new MqttClient(host, signInfo.getClientid(), new MemoryPersistence());
            mqttClient.setCallback(callback);
            // MQTT的连接设置
            mqttConnectOptions.setAutomaticReconnect(false);
            // Clean session is off, so the broker keeps subscriptions for this client id across
            // reconnects; the client's own in-flight state is held only in memory.
            mqttConnectOptions.setCleanSession(false);
            mqttConnectOptions.setUserName(signInfo.getUsername());
            mqttConnectOptions.setPassword(signInfo.getPassword().toCharArray());
            // Connect timeout 10 s, keep-alive 50 s, and up to 300 unacknowledged messages in
            // flight.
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
                // Disconnect comes first because Paho will not close a connected client. A client
                // that is no longer connected is closed all the same; the finally clears the
                // reference even if close throws. Synchronized: a close from a second caller while
                // this disconnect runs would leave the disconnect waiting forever.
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
            // Connect blocks until done or timed out. On failure onConnect is not called; the
            // error is logged and reported through onError.
            mqttClient.connect(mqttConnectOptions);
            onConnect();
        } catch (Throwable ex) {
            Log.e(TAG, "process Exception:" + ex.getMessage());
            onError("MQTT连接失败:" + host + " " + ex.getMessage());
        }
    }

    @Override
    public boolean isConnected() {
        // Refreshes the base-class flag from the live client before returning it; after teardown
        // the last stored value is returned.
        if (mqttClient != null)
            setConnected(mqttClient.isConnected());
        return super.isConnected();
    }

    @Override
    public void send(Wrapper wrapper) {
        try {
            if (wrapper instanceof MqttWrapper) {
                MqttWrapper mqttWrapper = (MqttWrapper) wrapper;
                String topic = mqttWrapper.getTopic();
                String payload = mqttWrapper.getPayload();
                // 10 publishes the text as UTF-8 in a non-retained message, 11 subscribes and 12
                // unsubscribes. Other codes and non-MqttWrapper inputs are ignored, and failures
                // are only logged.
                switch (wrapper.getMethod()) {
                    case 10: // 发布
                        if (mqttClient != null)
                            mqttClient.publish(topic, payload.getBytes(Charset.forName("UTF-8")), qos, false);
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
