/*
 * Robolectric tests that push data through CanBus sensor nodes to outside endpoints. One test
 * turns a single hammer blow from encoder counts into an HTTP post through SSM_RATE, one shows
 * that a changed rate address takes effect after a rebuild, and one shows a board position
 * published by SSM_IOT on the location topic. The bus is opened once per JVM through the static
 * opened flag and then reused. Each test registers its own servers on the shared SsmNode, and stop
 * unregisters them and unbinds the process data source so that the next test starts clean.
 * recorder runs a local JDK HttpServer that queues every request body for the tests to poll.
 */
package com.tj.cn.baseframework.bus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessComponent;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackSuject;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.rate.RateServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * ZQ、LOCATION 节点经总线上传：一击的过程记录经 SSM_RATE 以 HTTP 送到中企平台，板卡位置经 SSM_IOT 按位置主题发布。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NodeUploadTest {

    /**
     * This flag is static because JUnit makes a new instance for each test, so the bus opens only
     * for the first test.
     */
    private static boolean opened;
    private CanBus bus;
    private SsmNode ssm;

    @Before
    public void openBus() {
        BaseContext.init(RuntimeEnvironment.getApplication());
        bus = CanBus.Instance();
        if (!opened) {
            bus.open();
            opened = true;
        }
        ssm = bus.getSsm();
        SysOperator.init("NODE-TEST");
    }

    @After
    public void stop() {
        // Unbinds the process component and removes the four nodes the tests may register, so none
        // carries over to the next test.
        bus.getProcess().unBindDataSource(null);
        for (String key : new String[]{"SSM_ENCODER", "SSM_RATE", "SSM_BOARD", "SSM_IOT"}) {
            ssm.unRegister(key);
        }
    }

    /**
     * 记录收到的 POST 内容
     */
    private static HttpServer recorder(final LinkedBlockingQueue<String> posts) throws Exception {
        // Port 0 lets the system pick a free port; tests read it back through
        // getAddress().getPort().
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                // Reads the body in 1 KB chunks until read returns no more bytes. The body is
                // decoded as UTF-8 and queued, and the reply is 200 with length -1, meaning no
                // response body.
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                posts.add(buf.toString("UTF-8"));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        http.start();
        return http;
    }

    @Test
    public void committedBlowIsPostedToTheZqServer() throws Exception {
        final LinkedBlockingQueue<String> posts = new LinkedBlockingQueue<>();
        HttpServer http = recorder(posts);
        try {
            ConfigUtil config = ConfigUtil.getInstance();
            config.setEncoderUnit(0.01f);
            config.setEncoderCW(0);
            config.setEncoderMinHeight(0.5f);
            config.setRateProductId("100");
            config.setZqDeviceSn("ZQ-1");
            EncoderServer encoder = new EncoderServer("SSM_ENCODER", new ConnectionParam("E"), DeviceTransEnum.CLOSE, 0, 0);
            ssm.register(encoder);
            // The rate connection takes "host,port" as one string, pointing at the recorder.
            ssm.register(new RateServer("SSM_RATE", new ConnectionParam("http://127.0.0.1," + http.getAddress().getPort()), DeviceTransEnum.HTTP));

            PilePointModel pile = new PilePointModel();
            pile.setUUID("ZQ-PILE");
            pile.setPileName("ZQ-PILE");
            ProcessComponent component = new ProcessComponent(PilingZoneTypeEnum.manully.type, 1, pile, 0, 0f, 0, 2, 1, 0);
            final AtomicInteger displays = new AtomicInteger();
            final LinkedBlockingQueue<PilingProcessModel> rows = new LinkedBlockingQueue<>();
            // The component is bound to the bus process before the observer is attached, so the
            // observer receives the rows this blow produces.
            bus.getProcess().bindDataSource(component, null);
            component.bindProcessTrackObserver("TEST", new ProcessTrackObserver() {
                public void ownerTrackNotify(PilingProcessModel model) {
                    rows.add(model);
                }
                public void displayProcess(float drillHeight, float currentH, int isUp) {
                    displays.incrementAndGet();
                }
            });
            // 一击：起点、提升、升高、开始下落、回到起点(落距等按工装计算，这里只比对上传与记录一致)
            for (int count : new int[]{1000, 1020, 1040, 1360, 1340, 1000}) {
                // After each count the test waits up to 100 × 20 ms = 2 s for a displayProcess
                // call, then pauses 300 ms at the start count and 50 ms otherwise.
                int before = displays.get();
                encoder.encoderNotify(count);
                for (int i = 0; i < 100 && displays.get() == before; i++) {
                    Thread.sleep(20);
                }
                Thread.sleep(count == 1000 ? 300 : 50);
            }

            // Each poll waits up to 5 s. The body must carry the configured productId and sn, the
            // pile UUID, and the same hammer count and drop height as the recorded row, each
            // followed by a comma.
            PilingProcessModel row = rows.poll(5, TimeUnit.SECONDS);
            String body = posts.poll(5, TimeUnit.SECONDS);
            assertNotNull(row);
            assertNotNull(body);
            assertTrue(body, body.contains("\"productId\":100") && body.contains("\"sn\":\"ZQ-1\"") && body.contains("\"UUID\":\"ZQ-PILE\""));
            assertTrue(body, body.contains("\"TampingNumber\":" + row.getHammerCount() + ","));
            assertTrue(body, body.contains("\"FallDistance\":" + row.getDrillingHeight() + ","));
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void savedZqAddressChangeTakesEffect() throws Exception {
        LinkedBlockingQueue<String> posts = new LinkedBlockingQueue<>();
        HttpServer http = recorder(posts);
        try {
            // 如 ZqDeviceActivity 保存：先存旧端口，再改为新端口，各自重建 SSM_RATE
            ConfigUtil config = ConfigUtil.getInstance();
            config.setRateTrans(DeviceTransEnum.HTTP);
            // Port 1 is configured and built first, then the recorder's port, with a rebuild each
            // time. The post reaching the recorder shows that the second rebuild replaced the
            // first address.
            config.setRateSerial("http://127.0.0.1", 1);
            ssm.initRateServer();
            config.setRateSerial("http://127.0.0.1", http.getAddress().getPort());
            ssm.initRateServer();
            ((RateServer) ssm.get("SSM_RATE")).upload("/", new java.util.HashMap<String, Object>(), null);
            assertNotNull(posts.poll(5, TimeUnit.SECONDS));
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void boardPositionIsPublishedAsALocationMessage() throws Exception {
        final LinkedBlockingQueue<String[]> messages = new LinkedBlockingQueue<>();
        // publish is overridden to capture topic and payload in the queue, so no broker is needed
        // and the trans mode stays CLOSE.
        ssm.register(new IotServer("SSM_IOT", new MqttConnection("127.0.0.1/1883"), DeviceTransEnum.CLOSE) {
            @Override
            public void publish(String topic, String payload) {
                messages.add(new String[]{topic, payload});
            }
        });
        BoardServer board = new BoardServer("SSM_BOARD", new BoardConnection("B", AltSystemEnum.ALTITUDE, AntennaEnum.BEHIND), DeviceTransEnum.CLOSE);
        ssm.register(board);
        BoardTrack fix = new BoardTrack();
        fix.setLat1(31.25);
        fix.setLng1(121.5);
        // The private subject field of SensorServer is read by reflection to push the fix, as if
        // the board had reported it.
        Field subject = SensorServer.class.getDeclaredField("subject");
        subject.setAccessible(true);
        ((BoardTrackSuject) subject.get(board)).notifyBoardTrack(fix);

        // 每 10 秒上传一次；同一服务还发监控消息，只看位置主题
        long end = System.currentTimeMillis() + 12000;
        String[] message;
        do {
            message = messages.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        } while (message != null && !message[0].endsWith("/thing/event/location/post"));
        assertNotNull(message);
        // The payload must contain the fix's longitude and latitude.
        assertTrue(message[1], message[1].contains("121.5") && message[1].contains("31.25"));
    }
}
