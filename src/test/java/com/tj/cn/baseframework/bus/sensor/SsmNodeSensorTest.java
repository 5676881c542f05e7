/*
 * Exercises SsmNode over real loopback sockets. Services registered on it open TCP links to small
 * peer threads, and the tests check what reaches the node's observer, its state query, its lookup
 * by service key, its address-occupation check and its bridges. Each test builds its own SsmNode,
 * registers services, and waits on blocking queues filled from callback threads, with a 5 second
 * limit per wait. Everything is unregistered in finally, so links and sockets are released even
 * when an assertion fails. Peer threads are daemons that swallow exceptions, so they end quietly
 * once the server socket closes or the JVM exits.
 */
package com.tj.cn.baseframework.bus.sensor;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorBridge;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * SSM节点：服务注册、设备状态上报、通讯占用、数据桥接
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SsmNodeSensorTest {

    private static ServerSocket listen() throws Exception {
        // Port 0 lets the OS pick a free port, so tests never clash on a fixed one. The socket is
        // bound to loopback only, with a backlog of 10, and the real port is read back later
        // through getLocalPort.
        return new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
    }

    private static String address(ServerSocket ss) {
        // Builds the address string that ConnectionParam expects from the host and the port chosen
        // by listen(), so each service dials exactly this listener.
        return Generator.encodeAddress("127.0.0.1", ss.getLocalPort());
    }

    /**
     * 连接状态上报给节点观察者，并可由 reqSensorServerState 查询；相同参数重新注册保留原服务
     */
    @Test
    public void linkStateReachesNodeSubjectAndQuery() throws Exception {
        final ServerSocket ss = listen();
        Thread peer = new Thread(new Runnable() {
            @Override
            public void run() {
                // One-shot peer: it accepts, writes a single byte, then holds the socket 300 ms
                // before try-with-resources closes it. That sequence yields, in order, the
                // connect, receive and disconnect states the test waits for.
                try (Socket s = ss.accept()) {
                    s.getOutputStream().write(new byte[]{0x01});
                    Thread.sleep(300);
                } catch (Exception ignored) {
                }
            }
        });
        peer.setDaemon(true);
        peer.start();
        SsmNode ssm = new SsmNode();
        final BlockingQueue<SensorDeviceState> states = new LinkedBlockingQueue<>();
        // The observer is bound under the key test. Its callbacks arrive on the link's thread, so
        // states go through a blocking queue that the test thread polls with a timeout.
        ssm.bindSubject("test", new ServerNodeObserver() {
            @Override
            public void notifyDeviceState(SensorDeviceState state) {
                states.add(state);
            }
        });
        EncoderServer server = new EncoderServer("SSM_ENCODER", new ConnectionParam(address(ss)), DeviceTransEnum.TCP, 3, 1);
        ssm.register(server);
        try {
            SensorDeviceState connect = states.poll(5, TimeUnit.SECONDS);
            // The reported state carries the device key ENCODER, while the query and lookups below
            // use the service key SSM_ENCODER.
            assertEquals("ENCODER", connect.getDeviceKey());
            assertEquals(DeviceStateEnum.CONNECT, DeviceStateEnum.int2map(connect.getType()));
            assertEquals(DeviceStateEnum.RECV, DeviceStateEnum.int2map(states.poll(5, TimeUnit.SECONDS).getType()));

            final List<String> keys = new ArrayList<>();
            final List<Integer> types = new ArrayList<>();
            // The asserts right after this call read the lists at once, so they rely on respState
            // having run before reqSensorServerState returns.
            ssm.reqSensorServerState(new IRespSensorState() {
                @Override
                public void respState(String key, SensorDeviceState state) {
                    keys.add(key);
                    types.add(state.getType());
                }
            });
            assertEquals("SSM_ENCODER", keys.get(0));
            // The query runs after the byte arrived and before the peer's 300 ms hold ends, so the
            // stored state is still RECV.
            assertEquals(Integer.valueOf(DeviceStateEnum.RECV.getType()), types.get(0));

            // The peer closing after its hold gives the third state.
            assertEquals(DeviceStateEnum.DISCONNECT, DeviceStateEnum.int2map(states.poll(5, TimeUnit.SECONDS).getType()));

            // Registering again with an equal address keeps the existing server object, as
            // assertSame shows. A different address (port 1) replaces it, as assertNotSame shows.
            ssm.register(new EncoderServer("SSM_ENCODER", new ConnectionParam(address(ss)), DeviceTransEnum.TCP, 3, 1));
            assertSame(server, ssm.get("SSM_ENCODER"));
            ConnectionParam other = new ConnectionParam(Generator.encodeAddress("127.0.0.1", 1));
            ssm.register(new EncoderServer("SSM_ENCODER", other, DeviceTransEnum.TCP, 3, 1));
            assertNotSame(server, ssm.get("SSM_ENCODER"));
        } finally {
            ssm.unRegister("SSM_ENCODER");
            ss.close();
        }
        // This is checked after finally: unRegister removes the service, so lookup by its key
        // returns null.
        assertNull(ssm.get("SSM_ENCODER"));
    }

    /**
     * 通讯占用：其它设备独占的地址被占用，自身或共用的不算
     */
    @Test
    public void isOccuptionFindsAddressHeldByAnotherService() {
        // No peer here: only the node's bookkeeping of addresses is checked, not a live link.
        SsmNode ssm = new SsmNode();
        String tcp = Generator.encodeAddress("127.0.0.1", 1);
        String can = Generator.encodeAddress("/nonexistent/can", 115200);
        ssm.register(new EncoderServer("SSM_ENCODER", new ConnectionParam(tcp), DeviceTransEnum.TCP, 3, 1));
        try {
            // The TCP address is held by the encoder device. Asking for another device key reports
            // it occupied; the owner itself does not, and a different port on the same host is
            // free.
            assertTrue(ssm.isOccuption(tcp, "TENSION"));
            assertFalse(ssm.isOccuption(tcp, "ENCODER"));
            assertFalse(ssm.isOccuption(Generator.encodeAddress("127.0.0.1", 2), "TENSION"));
            // CAN编码器的端口为共用
            ssm.register(new EncoderServer("SSM_ENCODER", new ConnectionParam(can), DeviceTransEnum.CAN, 4, 1));
            // Registering under the same key with a different param replaced the TCP service, so
            // only the CAN address is held now, and it is not reported occupied.
            assertFalse(ssm.isOccuption(can, "TENSION"));
        } finally {
            ssm.unRegister("SSM_ENCODER");
        }
    }

    /**
     * 桥接：输入端设备的数据写到输出端设备
     */
    @Test
    public void bridgeCopiesInputStreamToOutputDevice() throws Exception {
        // The input peer plays the device that sends data; the output peer plays the device the
        // bridge writes to.
        final ServerSocket input = listen();
        final ServerSocket output = listen();
        final BlockingQueue<byte[]> written = new LinkedBlockingQueue<>();
        Thread in = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket s = input.accept()) {
                    // The 500 ms delay lets the services and the bridge be registered before the
                    // bytes arrive.
                    Thread.sleep(500);
                    s.getOutputStream().write(new byte[]{(byte) 0xD3, 0x00, 0x13});
                    // Holding the link 3 s keeps the input side from disconnecting while the copy
                    // is awaited.
                    Thread.sleep(3000);
                } catch (Exception ignored) {
                }
            }
        });
        Thread out = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket s = output.accept()) {
                    byte[] buf = new byte[3];
                    // readFully blocks until exactly three bytes arrive, so the queue always gets
                    // the whole copied frame, even if it comes in pieces.
                    new DataInputStream(s.getInputStream()).readFully(buf);
                    written.add(buf);
                } catch (Exception ignored) {
                }
            }
        });
        in.setDaemon(true);
        out.setDaemon(true);
        in.start();
        out.start();
        SsmNode ssm = new SsmNode();
        ssm.register(new RadioServer("SSM_RADIO", new ConnectionParam(address(output)), DeviceTransEnum.TCP));
        ssm.register(new EncoderServer("SSM_ENCODER", new ConnectionParam(address(input)), DeviceTransEnum.TCP, 3, 1));
        // The bridge key joins two service-and-device addresses. As the assert shows, data flows
        // from the first (encoder) to the second (radio).
        String key = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_ENCODER", "ENCODER"),
                Generator.encodeBridgeAddress("SSM_RADIO", "RADIO"));
        // An anonymous subclass with no overrides is enough; the node does the copying once the
        // bridge is registered.
        ssm.registerBridge(new SensorBridge(key) {
        });
        try {
            assertArrayEquals(new byte[]{(byte) 0xD3, 0x00, 0x13}, written.poll(5, TimeUnit.SECONDS));
        } finally {
            // The bridge is removed before the services it links.
            ssm.unRegisterBridge(key);
            ssm.unRegister("SSM_ENCODER");
            ssm.unRegister("SSM_RADIO");
            input.close();
            output.close();
        }
    }
}
