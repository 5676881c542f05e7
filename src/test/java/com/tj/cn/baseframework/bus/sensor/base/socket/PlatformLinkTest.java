/*
 * Connects MqttServer to the broker of the platform started in setUp in two ways: a signed device
 * login built from HTTP login data, and a user-name and password connection. It then checks which
 * topics, client ids and payloads the platform recorded. The signed test starts an UploadServer
 * against the platform's HTTP port and logs in through it to get device data. It builds a
 * connection from that data, starts MqttServer, and polls until its IOT device reports a
 * connection. Fields hold the servers each test creates so tearDown can stop them, and then the
 * platform, after every test.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bean.RespLotLoginBean;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection2;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttServer;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import platform.PlatformStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The MQTT links of MqttServer against the stand-in platform's broker: ImpMqttClient with the signed
 * device login (TJKJSign) and ImpMqttClient2 with user name and password. The HTTP calls and the IoT
 * uploads are tested through the app's screens in PlatformJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlatformLinkTest {
    private PlatformStandIn platform;
    private UploadServer upload;
    private MqttServer mqtt;

    @Before
    public void setUp() throws Exception {
        platform = new PlatformStandIn(new File("stubs/platform/platform-data.json"));
        // The real ports are read back later through getHttpPort and getMqttPort rather than fixed
        // here.
        platform.start(0, 0);
    }

    @After
    public void tearDown() {
        // The null checks are needed because a test may not create both servers; the platform is
        // stopped last.
        if (upload != null) upload.stop();
        if (mqtt != null) mqtt.stop();
        platform.stop();
    }

    private UploadServer upload(int port) throws InterruptedException {
        UploadServer server = new UploadServer("SSM_UPLOAD", new ConnectionParam(Generator.encodeAddress("http://127.0.0.1", port)));
        server.start();
        // Polls up to 100 × 20 ms = 2 s for the UPLOAD device to report connected, then returns
        // the server either way.
        for (int i = 0; i < 100 && !server.getDevice("UPLOAD").getClient().isConnection(); i++) Thread.sleep(20);
        return server;
    }

    /** Waits for an asynchronous HttpCallback; returns "ok:body" or "error:message". */
    private static String await(Call call) throws InterruptedException {
        // The latch and AtomicReference carry the single result from the callback thread to the
        // test thread.
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<String> result = new AtomicReference<>();
        call.run(new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                result.set("ok:" + data);
                latch.countDown();
            }

            @Override
            public void onError(String errorMsg) {
                result.set("error:" + errorMsg);
                latch.countDown();
            }
        });
        // A missing callback fails here after 20 s instead of hanging the run.
        assertTrue("no callback", latch.await(20, TimeUnit.SECONDS));
        return result.get();
    }

    /**
     * A one-method interface, so a lambda can start any asynchronous call with the callback that
     * await supplies.
     */
    interface Call {
        void run(HttpCallback callback);
    }

    private RespLotLoginBean login(String user, String pwd) throws InterruptedException {
        String r = await(cb -> upload.Login(user, pwd, cb));
        assertTrue(r, r.startsWith("ok:"));
        // Drops the three-character prefix ok: and parses the rest as JSON.
        return new Gson().fromJson(r.substring(3), RespLotLoginBean.class);
    }

    private MqttServer mqtt(MqttConnection connection) {
        // The signed connection defaults to the MQTT transport.
        return mqtt(connection, DeviceTransEnum.MQTT);
    }

    private MqttServer mqtt(com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam connection, DeviceTransEnum trans) {
        // Service key SSM_IOT with device key IOT, the key that connected() looks up.
        MqttServer server = new MqttServer("SSM_IOT", "IOT", connection, trans);
        server.start();
        return server;
    }

    private boolean connected(MqttServer server, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Checked every 50 ms until the deadline; false means no connection within the given
            // milliseconds.
            if (server.getDevice("IOT").getClient().isConnection()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    private MqttConnection signed(RespLotLoginBean.DataBean d, String secret) {
        // Host and port come from the login data. The port arrives as a string and is parsed, so a
        // non-numeric value throws NumberFormatException.
        MqttConnection c = new MqttConnection(Generator.encodeAddress(d.getIOTAddress(), Integer.parseInt(d.getIOTPort())));
        c.setProductId(d.getProductKey());
        // Client id and device name are both set to the device name.
        c.setClientid(d.getDeviceName());
        c.setDeviceName(d.getDeviceName());
        c.setDevicePsk(secret);
        return c;
    }

    @Test
    public void theSignedDeviceLoginIsCheckedAgainstTheIssuedSecret() throws Exception {
        upload = upload(platform.getHttpPort());
        RespLotLoginBean.DataBean d = login("operator1", "op1-pass").getData();

        mqtt = mqtt(signed(d, "not-the-secret"));
        // A wrong secret must not yield a connection within 2 s. That server is stopped before
        // mqtt is reassigned, since tearDown only sees the last one.
        assertFalse(connected(mqtt, 2000));
        mqtt.stop();

        mqtt = mqtt(signed(d, d.getDeviceSecret()));
        assertTrue(connected(mqtt, 10000));
        // The topic is assembled from login fields, and the record is then awaited by its suffix.
        String topic = d.getFreedom2() + "/sys/" + d.getProductKey() + "/" + d.getDeviceName() + "/thing/model/up_raw";
        mqtt.publish(topic, "{\"params\":\"{}\"}");
        PlatformStandIn.Record r = platform.awaitRecord("/thing/model/up_raw", 5000);
        assertNotNull(r);
        assertEquals(topic, r.topic);
        // The client id the platform saw is the product key and device name joined by a dot, not
        // the clientid set in signed().
        assertEquals(d.getProductKey() + "." + d.getDeviceName(), r.clientId);
    }

    @Test
    public void binaryFramesGoOverTheUserNameLink() throws Exception {
        MqttConnection2 c = new MqttConnection2(Generator.encodeAddress("127.0.0.1", platform.getMqttPort()));
        c.setUsername(" sw-user ");
        c.setPassword("sw-pass");
        c.setClientid("sw-user|sw-pass|SN01");
        mqtt = mqtt(c, DeviceTransEnum.MQTT2);
        assertTrue(connected(mqtt, 10000));
        byte[] frame = {72, 67, 1, 2, 3, 0x4e, 35};
        // Raw bytes rather than a string; the platform must record the payload byte for byte.
        mqtt.publish("P1/M1/WorkData/SN01", frame);
        PlatformStandIn.Record r = platform.awaitRecord("/WorkData/SN01", 5000);
        assertNotNull(r);
        assertArrayEquals(frame, r.payload);
    }
}
