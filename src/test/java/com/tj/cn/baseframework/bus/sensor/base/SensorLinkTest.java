/*
 * Robolectric tests run the sensor stack end to end against real local endpoints. A loopback
 * ServerSocket plays each TCP peer, temp files are replayed, mkfifo nodes act as serial and CAN
 * ports, and a temp directory named by a system property holds a GPIO value file. Each test
 * encodes an address with Generator.encodeAddress into a ConnectionParam and wraps a data source
 * in a TensionDevice, or lets EncoderServer or HammerServer build the device. It then starts the
 * device and waits on blocking queues that observer callbacks fill from the device's threads.
 * Waits time out after a few seconds, so a broken link fails the test instead of hanging it, and
 * every started device or server is stopped in a finally block.
 */
package com.tj.cn.baseframework.bus.sensor.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpFile;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.datasource.GpioChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth.BlueScanUtil;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerServer;
import com.tj.cn.baseframework.bus.sensor.expand.tension.TensionDevice;
import com.tj.cn.baseframework.bus.sensor.expand.tension.TensionParserCallback;
import com.tj.cn.baseframework.bus.sensor.expand.tension.TensionStrategy;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.byteHelper.Crc;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 传感器框架：数据源 → 设备 → 策略 → 服务主题
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SensorLinkTest {

    /**
     * The exact frame the TCP encoder test expects to receive as each poll. It is compared byte
     * for byte, and the sentinel test reuses it as a write payload.
     */
    private static final byte[] HALL_POLL = {0x01, 0x03, 0x1B, 0x58, 0x00, 0x02, 0x43, 0x3C};

    private static ServerSocket listen() throws Exception {
        return new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
    }

    /**
     * The address carries the host and the port the listener actually got, so each test talks to
     * its own ServerSocket.
     */
    private static ConnectionParam tcp(ServerSocket ss) {
        return new ConnectionParam(Generator.encodeAddress("127.0.0.1", ss.getLocalPort()));
    }

    /**
     * TCP编码器：按周期收到轮询帧，应答解析出的计数到达绑定的观察者
     */
    @Test
    public void polledTcpEncoderValueReachesObserver() throws Exception {
        final ServerSocket ss = listen();
        final BlockingQueue<byte[]> polls = new LinkedBlockingQueue<>();
        Thread device = new Thread(new Runnable() {
            @Override
            public void run() {
                // The peer reads exactly 8 bytes per poll, the length of HALL_POLL, and answers
                // every poll with the same 9-byte reply. The loop ends only when the socket closes
                // and readFully or write throws, and that exception is swallowed.
                try (Socket s = ss.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    OutputStream out = s.getOutputStream();
                    while (true) {
                        byte[] poll = new byte[8];
                        in.readFully(poll);
                        polls.add(poll);
                        out.write(new byte[]{0x01, 0x03, 0x04, 0x00, 0x01, 0x12, 0x34, 0x00, 0x00});
                        out.flush();
                    }
                } catch (Exception ignored) {
                }
            }
        });
        // A daemon thread, so a peer blocked in accept or readFully cannot keep the test JVM
        // alive.
        device.setDaemon(true);
        device.start();

        ConnectionParam cp = tcp(ss);
        // With this setup the server is expected to poll every 100 ms. The test waits for two
        // polls to show that the poll repeats.
        cp.setActive(false);
        cp.setPeriod(100);
        EncoderServer server = new EncoderServer("SSM_ENCODER", cp, DeviceTransEnum.TCP, 3, 1);
        final BlockingQueue<Integer> counts = new LinkedBlockingQueue<>();
        server.bindSubject("test", new EncoderObserver() {
            @Override
            public void notifyEncoder(int encoder) {
                counts.add(encoder);
            }
        });
        server.start();
        try {
            byte[] poll = polls.poll(5, TimeUnit.SECONDS);
            assertArrayEquals(HALL_POLL, poll);
            assertNotNull("second poll", polls.poll(5, TimeUnit.SECONDS));
            Integer count = counts.poll(5, TimeUnit.SECONDS);
            // The reply carries the bytes 0x12 0x34, and the observer must be handed the count
            // 0x1234.
            assertEquals(Integer.valueOf(0x1234), count);
        } finally {
            server.stop();
            ss.close();
        }
    }

    /**
     * 设备状态：连接、收数、对端断开依次上报给设备观察者，并可查询当前状态
     */
    @Test
    public void linkStatesReachDeviceObserverAndQuery() throws Exception {
        final ServerSocket ss = listen();
        Thread peer = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket s = ss.accept()) {
                    // One line of data moves the device to RECV. The peer then holds the socket
                    // open for 300 ms before closing, which gives the DISCONNECT report.
                    s.getOutputStream().write("$GPGGA\r\n".getBytes("US-ASCII"));
                    s.getOutputStream().flush();
                    Thread.sleep(300);
                } catch (Exception ignored) {
                }
            }
        });
        peer.setDaemon(true);
        peer.start();
        // No strategy is passed, so this exercises state reporting without any parsing.
        SensorDevice device = new TensionDevice("TENSION", new ImpTcpClient("TENSION", tcp(ss)), null);
        final BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
        device.setDeviceListener(new SensorDeviceObserver() {
            @Override
            public void deviceStateNotify(SensorDeviceState state) {
                // This assertion runs on the device's thread. If it failed, the state would not be
                // queued and the poll below would time out, so the test would still fail.
                assertEquals("TENSION", state.getDeviceKey());
                states.add(state.getType());
            }
        });
        device.start();
        try {
            assertEquals(Integer.valueOf(DeviceStateEnum.CONNECT.getType()), states.poll(5, TimeUnit.SECONDS));
            assertEquals(Integer.valueOf(DeviceStateEnum.RECV.getType()), states.poll(5, TimeUnit.SECONDS));
            // Read while the peer is still holding the socket open, which is why the state is
            // still RECV rather than DISCONNECT.
            assertEquals(DeviceStateEnum.RECV.getType(), device.getState().getType());
            assertEquals(Integer.valueOf(DeviceStateEnum.DISCONNECT.getType()), states.poll(5, TimeUnit.SECONDS));
        } finally {
            device.stop();
            ss.close();
        }
        // 无人监听：连接失败
        SensorDevice refused = new TensionDevice("TENSION", new ImpTcpClient("TENSION", tcp(ss)), null);
        // The new device uses the port of the server that was just closed, so the connect is
        // refused. states is cleared first to drop anything the first device posted late.
        states.clear();
        refused.setDeviceListener(new SensorDeviceObserver() {
            @Override
            public void deviceStateNotify(SensorDeviceState state) {
                states.add(state.getType());
            }
        });
        refused.start();
        try {
            assertEquals(Integer.valueOf(DeviceStateEnum.FAIL.getType()), states.poll(5, TimeUnit.SECONDS));
        } finally {
            refused.stop();
        }
    }

    /**
     * Builds a 9-byte frame with value in little-endian order at bytes 3 and 4, zeros at bytes 5
     * and 6, and the CRC of the first 7 bytes at bytes 7 and 8. For example, 528 (0x0210) gives
     * 0x10 at byte 3 and 0x02 at byte 4.
     */
    private static byte[] tensionFrame(int value) {
        byte[] frame = {0x01, 0x03, 0x04, (byte) (value & 0xFF), (byte) (value >> 8), 0x00, 0x00, 0, 0};
        byte[] crc = Crc.getCRC(Arrays.copyOf(frame, 7), false);
        frame[7] = crc[0];
        frame[8] = crc[1];
        return frame;
    }

    /**
     * 文件回放：文件内容按帧交给解析策略
     */
    @Test
    public void fileSourceReplaysIntoParser() throws Exception {
        File file = File.createTempFile("tension", ".bin");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Two bytes ahead of the first frame, which the strategy must skip before it finds the
            // frame start.
            out.write(new byte[]{0x55, 0x66});
            out.write(tensionFrame(528));
            out.write(tensionFrame(1000));
            out.write(tensionFrame(7));
        }
        final BlockingQueue<Float> values = new LinkedBlockingQueue<>();
        TensionStrategy strategy = new TensionStrategy(new TensionParserCallback() {
            @Override
            public void tensionNotify(float tension) {
                values.add(tension);
            }
        });
        // The file path takes the place of the host, with 0 as the second field.
        ConnectionParam cp = new ConnectionParam(Generator.encodeAddress(file.getAbsolutePath(), 0));
        SensorDevice device = new TensionDevice("TENSION", new ImpFile("TENSION", cp), strategy);
        device.start();
        try {
            // The values must arrive in file order. The third frame, holding 7, is written but not
            // awaited.
            assertEquals(Float.valueOf(528), values.poll(5, TimeUnit.SECONDS));
            assertEquals(Float.valueOf(1000), values.poll(5, TimeUnit.SECONDS));
        } finally {
            device.stop();
        }
    }

    /**
     * 截帧：帧被拆成多段、前有杂数据时仍只解析一次
     */
    @Test
    public void strategyReassemblesSplitFrames() {
        final List<Float> values = new ArrayList<>();
        TensionStrategy strategy = new TensionStrategy(new TensionParserCallback() {
            @Override
            public void tensionNotify(float tension) {
                values.add(tension);
            }
        });
        byte[] a = tensionFrame(300);
        byte[] b = tensionFrame(301);
        // The junk ends in 0x01, the same as a frame's first byte, so the strategy must
        // resynchronise past that false start. The two real frame bytes alone must not produce a
        // value.
        strategy.input(bytes(new byte[]{0x09, 0x01, a[0], a[1]}));
        assertTrue(values.isEmpty());
        // The remaining 7 bytes complete the frame, which must give exactly one value.
        strategy.input(bytes(Arrays.copyOfRange(a, 2, 9)));
        assertEquals(Arrays.asList(300f), values);
        // A whole frame in a single input yields one more value, with nothing left over from the
        // earlier pieces.
        strategy.input(bytes(b));
        assertEquals(Arrays.asList(300f, 301f), values);
    }

    private static ByteWrapper bytes(byte[] data) {
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(data);
        return wrapper;
    }

    /**
     * 共用端口：同一地址两个设备只建一条连接，数据都收到
     */
    @Test
    public void sharedAddressUsesOneConnection() throws Exception {
        final ServerSocket ss = listen();
        final List<Socket> accepted = new CopyOnWriteArrayList<>();
        Thread peer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket s = ss.accept();
                        // One entry per accepted connection, so the list size counts how many
                        // links the two devices opened.
                        accepted.add(s);
                        // keeps sending, so a device that joins the link later gets data too
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    while (true) {
                                        s.getOutputStream().write(new byte[]{0x42});
                                        Thread.sleep(100);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }).start();
                    }
                } catch (Exception ignored) {
                }
            }
        });
        peer.setDaemon(true);
        peer.start();
        ConnectionParam cp = tcp(ss);
        // Both devices get this same ConnectionParam instance marked as shared.
        cp.setShared(true);
        final BlockingQueue<String> streams = new LinkedBlockingQueue<>();
        SensorDeviceObserver observer = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream stream) {
                streams.add(stream.getDeviceKey());
            }
        };
        SensorDevice first = new TensionDevice("A", new ImpTcpClient("A", cp), null);
        SensorDevice second = new TensionDevice("B", new ImpTcpClient("B", cp), null);
        first.setDeviceListener(observer);
        second.setDeviceListener(observer);
        first.start();
        second.start();
        try {
            List<String> keys = new ArrayList<>();
            keys.add(streams.poll(5, TimeUnit.SECONDS));
            keys.add(streams.poll(5, TimeUnit.SECONDS));
            // Both device keys must appear, which shows the single link's data reaches each
            // device's observer.
            assertTrue(keys.contains("A") && keys.contains("B"));
            // Gives a second connect time to arrive, if one were made, before the accepted sockets
            // are counted.
            Thread.sleep(300);
            assertEquals(1, accepted.size());
        } finally {
            first.stop();
            second.stop();
            ss.close();
        }
    }

    /**
     * 哨兵：连接后长时间无数据即重连，重连期间交给 blockWrite 的帧在连接恢复后写出
     */
    @Test
    public void sentinelResetsIdleLink() throws Exception {
        final ServerSocket ss = listen();
        final BlockingQueue<Socket> accepted = new LinkedBlockingQueue<>();
        Thread peer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        accepted.add(ss.accept());
                    }
                } catch (Exception ignored) {
                }
            }
        });
        peer.setDaemon(true);
        peer.start();
        ConnectionParam cp = tcp(ss);
        // The link counts as idle after 300 ms without data.
        cp.setSentinel(true);
        cp.setSentinelTime(300);
        SensorDevice device = new TensionDevice("TENSION", new ImpTcpClient("TENSION", cp), null);
        device.start();
        try {
            Socket s = accepted.poll(5, TimeUnit.SECONDS);
            assertNotNull(s);
            InputStream in = s.getInputStream();
            s.setSoTimeout(3000);
            // The peer never sends anything, so the client must close the idle link within the
            // 3-second read timeout. Otherwise the read throws SocketTimeoutException and the test
            // fails.
            assertEquals(-1, in.read());
            // A frame handed to blockWrite while the link reconnects is written once it is back.
            long deadline = System.currentTimeMillis() + 2000;
            // Waits up to 2 s for the device to report the link down, so the write below lands in
            // the reconnect gap.
            while (device.getClient().isConnection() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            device.blockWrite(bytes(HALL_POLL));
            // The sentinel must reconnect on its own within 1 second of the write.
            Socket again = accepted.poll(1, TimeUnit.SECONDS);
            assertNotNull("reconnected", again);
            again.setSoTimeout(1000);
            byte[] frame = new byte[HALL_POLL.length];
            // The frame queued during the gap must arrive whole on the new socket.
            new DataInputStream(again.getInputStream()).readFully(frame);
            assertArrayEquals(HALL_POLL, frame);
            // A device that is polled and never answers is reset all the same: writes don't hold
            // off the sentinel.
            Thread poller = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            // The peer still never answers. The loop stops only when interrupt
                            // hits the sleep and raises InterruptedException.
                            device.blockWrite(bytes(HALL_POLL));
                            Thread.sleep(100);
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
            });
            poller.setDaemon(true);
            poller.start();
            again.setSoTimeout(3000);
            InputStream polled = again.getInputStream();
            int read = 0;
            deadline = System.currentTimeMillis() + 3000;
            // Drains the polled frames until the client closes the link (-1) or 3 s pass. A
            // SocketTimeoutException would fail the test.
            while (read != -1 && System.currentTimeMillis() < deadline) {
                read = polled.read();
            }
            poller.interrupt();
            assertEquals(-1, read);
        } finally {
            device.stop();
            ss.close();
        }
    }

    /**
     * Truncates the file and writes the text as ASCII, replacing the whole value the GPIO channel
     * reads.
     */
    private static void writeValue(File file, String value) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes("US-ASCII"));
        }
    }

    /**
     * GPIO(GPIOT7)：按周期读取输入值，经夯锤解析到达观察者
     */
    @Test
    public void gpioInputPolledIntoHammerObserver() throws Exception {
        File root = Files.createTempDirectory("gpio").toFile();
        // The channel is expected to read gpio<number>/value under the configured root, and the
        // address below uses number 5.
        File value = new File(root, "gpio5/value");
        assertTrue(value.getParentFile().mkdirs());
        writeValue(value, "0\n");
        // Points GpioChannel at the temp directory. It is cleared in the finally block so other
        // tests do not see it.
        System.setProperty(GpioChannel.ROOT_PROPERTY, root.getAbsolutePath());
        ConnectionParam cp = new ConnectionParam(Generator.encodeAddress("5", 10));
        cp.setActive(false);
        cp.setPeriod(100);
        HammerServer server = new HammerServer("SSM_HAMMER", cp, DeviceTransEnum.GPIOT7);
        final BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
        server.bindSubject("test", new HammerObserver() {
            @Override
            public void hammerValue(int state) {
                states.add(state);
            }
        });
        server.start();
        try {
            assertEquals(Integer.valueOf(0), states.poll(5, TimeUnit.SECONDS));
            writeValue(value, "1\n");
            Integer state;
            // Polls may still read 0 after the file changes. The loop skips them until a 1
            // arrives, and a 5-second gap gives null, which fails the assertion.
            do {
                state = states.poll(5, TimeUnit.SECONDS);
            } while (state != null && state == 0);
            assertEquals(Integer.valueOf(1), state);
        } finally {
            server.stop();
            System.clearProperty(GpioChannel.ROOT_PROPERTY);
        }
    }

    /**
     * 串口：以文件方式打开设备节点(此处以FIFO代替)，写入节点的数据交给解析策略
     */
    @Test
    public void serialNodeFeedsParser() throws Exception {
        File dir = Files.createTempDirectory("tty").toFile();
        File node = new File(dir, "ttyFIFO");
        // mkfifo must exit with 0, so the test needs that tool on the machine running it.
        assertEquals(0, new ProcessBuilder("mkfifo", node.getAbsolutePath()).start().waitFor());
        final BlockingQueue<Float> values = new LinkedBlockingQueue<>();
        TensionStrategy strategy = new TensionStrategy(new TensionParserCallback() {
            @Override
            public void tensionNotify(float tension) {
                values.add(tension);
            }
        });
        // The node path is encoded together with the baud rate 9600.
        ConnectionParam cp = new ConnectionParam(Generator.encodeAddress(node.getAbsolutePath(), 9600));
        SensorDevice device = new TensionDevice("TENSION", new ImpSerialPort("TENSION", cp), strategy);
        device.start();
        try {
            long deadline = System.currentTimeMillis() + 5000;
            // Waits up to 5 s for the source to report the node open. Opening a FIFO for writing
            // blocks until a reader has it open.
            while (!device.getClient().isConnection() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            try (FileOutputStream out = new FileOutputStream(node)) {
                out.write(tensionFrame(42));
                out.write(tensionFrame(43));
            }
            // Only the first frame's value is awaited.
            assertEquals(Float.valueOf(42), values.poll(5, TimeUnit.SECONDS));
        } finally {
            device.stop();
        }
    }

    /**
     * CAN：经串口CAN适配器(SLCAN文本帧)收到的帧到达编码器观察者
     */
    @Test
    public void canAdapterFrameReachesEncoderObserver() throws Exception {
        File dir = Files.createTempDirectory("can").toFile();
        File node = new File(dir, "ttyCAN");
        assertEquals(0, new ProcessBuilder("mkfifo", node.getAbsolutePath()).start().waitFor());
        ConnectionParam cp = new ConnectionParam(Generator.encodeAddress(node.getAbsolutePath(), 115200));
        EncoderServer server = new EncoderServer("SSM_ENCODER", cp, DeviceTransEnum.CAN, 4, 1);
        final BlockingQueue<Integer> counts = new LinkedBlockingQueue<>();
        server.bindSubject("test", new EncoderObserver() {
            @Override
            public void notifyEncoder(int encoder) {
                counts.add(encoder);
            }
        });
        server.start();
        try {
            long deadline = System.currentTimeMillis() + 5000;
            // The server's device is looked up under the key ENCODER to wait for the node to be
            // opened.
            while (!server.getDevice("ENCODER").getClient().isConnection() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            try (FileOutputStream out = new FileOutputStream(node)) {
                // Two SLCAN text frames, each a t, a three-digit hex id, a length digit and hex
                // data, each ended by a carriage return. The first has length 0, and the test
                // expects 0x1234 to reach the observer.
                out.write("t2810\rt181434120000\r".getBytes("US-ASCII"));
            }
            assertEquals(Integer.valueOf(0x1234), counts.poll(5, TimeUnit.SECONDS));
        } finally {
            server.stop();
        }
    }

    /**
     * 蓝牙扫描：取消已在进行的发现所发的结束广播不结束本次扫描，本次发现结束时才回调 stopScan
     */
    @Test
    public void blueScanEndsWithItsOwnDiscovery() {
        Context context = RuntimeEnvironment.getApplication();
        BaseContext.init(context);
        // The adapter must be enabled before a discovery can be started on it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A discovery is already running before the scan starts.
        BluetoothAdapter.getDefaultAdapter().startDiscovery();
        final List<String> calls = new ArrayList<>();
        BlueScanUtil.startScan(new BlueScanUtil.Callback() {
            public void notifyMsg(String msg) { calls.add(msg); }
            public void notifyBlueResult(String device, String address) { calls.add(address); }
            public void stopScan() { calls.add("stop"); }
        });
        // The finish broadcast for the discovery that was already running must not end the scan.
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // The start broadcast marks the scan's own discovery. The later finish broadcast ends the
        // scan and triggers stopScan.
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")));
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // The broadcasts are delivered here, in the order they were sent.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the found device's address and then stop are expected, with no notifyMsg calls.
        assertEquals(Arrays.asList("00:11:22:33:44:55", "stop"), calls);
    }
}
