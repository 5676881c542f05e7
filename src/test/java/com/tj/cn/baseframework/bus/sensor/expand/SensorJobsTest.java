package com.tj.cn.baseframework.bus.sensor.expand;

import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.GpioChannel;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;
import com.tj.cn.baseframework.bus.sensor.expand.control.ControlObserver;
import com.tj.cn.baseframework.bus.sensor.expand.control.ControlServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerServer;
import com.tj.cn.baseframework.bus.sensor.expand.tension.TensionObserver;
import com.tj.cn.baseframework.bus.sensor.expand.tension.TensionServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import devices.ModbusResponder;
import devices.NmeaFeeder;
import devices.NtripCaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 传感器服务经 SsmNode 按配置建立,数据从设备替身经解析到达观察者
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SensorJobsTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own SsmNode.
     */
    private final SsmNode ssm = new SsmNode();
    /**
     * Each test sets only its own device keys, and it must do so before the matching init call,
     * because the service is built from the values present at that moment.
     */
    private final ConfigUtil config = ConfigUtil.getInstance();

    @After
    public void close() {
        // Stops every service the test opened, whether it was started by a single init or by
        // openSensors.
        ssm.closeSenrsors();
    }

    /**
     * Writes 60 epochs from NmeaFeeder.epoch as US-ASCII bytes into a temp file, which the GNSS
     * service reads as if it were a serial stream. Tests wait at most 15 s, so only the first
     * epochs of the replay are ever consumed.
     */
    private static File nmeaFile() throws Exception {
        File file = File.createTempFile("board", ".nmea");
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < 60; i++) {
                for (String s : NmeaFeeder.epoch(i)) {
                    out.write(s.getBytes("US-ASCII"));
                }
            }
        }
        return file;
    }

    /**
     * Binds to port 0 on the loopback address so the OS picks a free port, which tests read back
     * through getLocalPort. Connections are handled on the accept thread itself, one after
     * another. Closing the ServerSocket makes accept throw, and the swallowed exception ends the
     * loop. The thread is a daemon so that a test which never closes the server doesn't keep the
     * JVM alive.
     */
    private static ServerSocket serve(final Object standIn) throws Exception {
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Socket s = server.accept();
                        if (standIn instanceof ModbusResponder) {
                            ((ModbusResponder) standIn).serve(s.getInputStream(), s.getOutputStream());
                        } else {
                            ((NtripCaster) standIn).handle(s);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return server;
    }

    @Test
    public void nmeaFileBecomesProjectedTrackAndGgaGsvVtg() throws Exception {
        config.setGnssTrans(DeviceTransEnum.File);
        //9600波特回放,约半分钟
        config.setGnssSerial(nmeaFile().getAbsolutePath(), 9600, 0);
        config.setGnssAntenna(2);
        config.setGnssAltSystem(0);
        ssm.initBoardServer();
        // Services are looked up by the key SsmNode registered them under; a wrong key gives null
        // and the cast succeeds, so the failure only shows at bindSubject.
        BoardServer board = (BoardServer) ssm.get("SSM_BOARD");
        // One queue takes all four event kinds, and the loop below sorts them with instanceof.
        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        board.bindSubject("test", new BoardTrackObserver() {
            @Override
            public void trackNotify(BoardTrack track) {
                events.add(track);
            }

            @Override
            public void ggaNotify(GGAEntity gga, String ggaString) {
                events.add(gga);
            }

            @Override
            public void gsvNotify(GSVMapEvent gsv) {
                events.add(gsv);
            }

            @Override
            public void vtgNotify(VTGEvent vtg) {
                events.add(vtg);
            }
        });
        BoardTrack track = null;
        int tracks = 0;
        GGAEntity gga = null;
        GSVMapEvent gsv = null;
        VTGEvent vtg = null;
        // The loop needs at least two tracks as well as one GGA, GSV and VTG. The track asserted
        // below is the last one received, so it comes from the second epoch or later.
        long end = System.currentTimeMillis() + 15000;
        while ((tracks < 2 || gga == null || gsv == null || vtg == null) && System.currentTimeMillis() < end) {
            // On timeout poll returns null, which matches none of the instanceof checks, so the
            // loop simply rechecks its condition and the deadline.
            Object e = events.poll(500, TimeUnit.MILLISECONDS);
            if (e instanceof BoardTrack) {
                track = (BoardTrack) e;
                tracks++;
            }
            if (e instanceof GGAEntity) gga = (GGAEntity) e;
            if (e instanceof GSVMapEvent) gsv = (GSVMapEvent) e;
            if (e instanceof VTGEvent) vtg = (VTGEvent) e;
        }
        assertNotNull(track);
        assertEquals(4, track.getGpsQualitylnd1());
        assertEquals(18, track.getSatelliteNumb());
        //天线在前:123.45+180(定向语句在GGA之后,从第二个历元起带方向)
        assertEquals(303.45f, track.getAngle(), 1e-3);
        // Non-zero X1/Y1 show that the lat/lon fix went through the projection step and didn't
        // just pass through raw.
        assertTrue(track.getX1() != 0 && track.getY1() != 0);
        assertEquals(30.5, gga.mLatitude, 1e-3);
        assertEquals(9, gsv.mMap.size());
        assertEquals(0.5f, vtg.mSpeed, 1e-6);
    }

    @Test
    public void encoderCountArrivesFromModbusPoll() throws Exception {
        ServerSocket server = serve(new ModbusResponder("encoder", 1, 0));
        config.setEncoderTrans(DeviceTransEnum.TCP);
        config.setEncoderSerial("127.0.0.1", server.getLocalPort(), 0);
        config.setEncoderType(0);
        config.setEncoderAddress("1");
        config.setEncoderFre("10");
        config.setEncoderActive(0);
        ssm.initEncoderServer();
        final BlockingQueue<Integer> counts = new LinkedBlockingQueue<>();
        ((EncoderServer) ssm.get("SSM_ENCODER")).bindSubject("test", new EncoderObserver() {
            @Override
            public void notifyEncoder(int encoder) {
                counts.add(encoder);
            }
        });
        // The first reading gets 10 s to allow for connecting and the first poll. The second gets
        // 5 s and has to be the very next reply, since the assertion below compares consecutive
        // answers.
        Integer first = counts.poll(10, TimeUnit.SECONDS);
        Integer second = counts.poll(5, TimeUnit.SECONDS);
        // Closed before the assertions, so the accept thread ends even when an assertion fails.
        server.close();
        assertNotNull(first);
        assertNotNull(second);
        //替身每次应答加7
        assertEquals(7, second - first);
    }

    @Test
    public void tensionPollGoesOutAndValueArrivesFromModbusFrame() throws Exception {
        //普通文件当串口:轮询请求写入文件,追加在其后的应答帧被读出
        File port = File.createTempFile("tension", ".tty");
        config.setTensionTrans(DeviceTransEnum.SerialPort);
        config.setTensionSerial(port.getAbsolutePath(), 9600, 0);
        config.setTensionType(0);
        config.setTensionFre("1");
        config.setTensionActive(0);
        ssm.initTensionServer();
        final BlockingQueue<Float> values = new LinkedBlockingQueue<>();
        ((TensionServer) ssm.get("SSM_TENSION")).bindSubject("test", new TensionObserver() {
            @Override
            public void tensionValue(float tension) {
                values.add(tension);
            }
        });
        long end = System.currentTimeMillis() + 5000;
        // The test waits until a full 8-byte request has been written, or gives up after 5 s.
        while (port.length() < 8 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        byte[] poll = Files.readAllBytes(port.toPath());
        // Exactly 8 bytes means only one request has gone out so far. The two checks that follow
        // pin the trailing CRC bytes of the standard 8-byte Modbus read request, and so the whole
        // request content.
        assertEquals(8, poll.length);
        assertEquals((byte) 0x65, poll[6]);
        assertEquals((byte) 0xCB, poll[7]);
        //01 03 04 10 02 00 00 + CRC: 0x0210 低字节在前
        byte[] resp = {0x01, 0x03, 0x04, 0x10, 0x02, 0x00, 0x00, 0, 0};
        // Standard Modbus CRC-16 over the first 7 bytes: start at 0xFFFF, XOR in each byte, then
        // shift right 8 times, XORing with 0xA001 whenever the bit shifted out is 1.
        int crc = 0xFFFF;
        for (int i = 0; i < 7; i++) {
            crc ^= resp[i] & 0xFF;
            for (int j = 0; j < 8; j++) crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
        }
        // The CRC goes on the wire low byte first, which is the order the parser must check.
        resp[7] = (byte) crc;
        resp[8] = (byte) (crc >> 8);
        // The file is opened in append mode so the request stays in front and the reply lands
        // where the service's reader continues.
        try (FileOutputStream out = new FileOutputStream(port, true)) {
            out.write(resp);
        }
        Float value = values.poll(5, TimeUnit.SECONDS);
        assertNotNull(value);
        // The register bytes 10 02, read as 0x0210, give exactly 528, so no tolerance is needed.
        assertEquals(528f, value, 0);
    }

    @Test
    public void hammerGpioStateArrives() throws Exception {
        File root = Files.createTempDirectory("gpio").toFile();
        // The value file sits in a directory named after the pin number that setHammerSerial
        // receives below.
        File value = new File(root, "gpio5/value");
        value.getParentFile().mkdirs();
        Files.write(value.toPath(), "0\n".getBytes("US-ASCII"));
        // The system property makes GpioChannel resolve pins under the temp directory. It must be
        // set before initHammerServer opens the channel.
        System.setProperty(GpioChannel.ROOT_PROPERTY, root.getAbsolutePath());
        config.setHammerTrans(DeviceTransEnum.GPIOT7);
        config.setHammerSerial("5", 10);
        ssm.initHammerServer();
        final BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
        ((HammerServer) ssm.get("SSM_HAMMER")).bindSubject("test", new HammerObserver() {
            @Override
            public void hammerValue(int state) {
                states.add(state);
            }
        });
        // The first report has to be the initial "0" written above, and it must arrive within 5 s.
        assertEquals(0, (int) states.poll(5, TimeUnit.SECONDS));
        Files.write(value.toPath(), "1\n".getBytes("US-ASCII"));
        long end = System.currentTimeMillis() + 5000;
        // s starts at 0 so the loop runs at least once. Repeated 0 reports are skipped. The loop
        // stops on the first 1, on a 1 s poll that returns null, or at the deadline, and a null
        // left in s fails the unboxing assertion.
        Integer s = 0;
        while (s != null && s != 1 && System.currentTimeMillis() < end) {
            s = states.poll(1, TimeUnit.SECONDS);
        }
        assertEquals(1, (int) s);
    }

    @Test
    public void ntripCorrectionsReachRadioAndBoardGgaGoesUp() throws Exception {
        // The mountpoint, user and password must match the NtripParam set below, or the caster has
        // nothing to stream.
        NtripCaster caster = new NtripCaster("MOUNT1", "user", "pass");
        ServerSocket server = serve(caster);
        // The temp file plays the radio serial port, and every byte the service sends to the radio
        // ends up appended in it.
        File radio = File.createTempFile("radio", ".tty");
        config.setGnssTrans(DeviceTransEnum.File);
        config.setGnssSerial(nmeaFile().getAbsolutePath(), 9600, 0);
        config.setRadioTrans(DeviceTransEnum.SerialPort);
        config.setRadioSerial(radio.getAbsolutePath(), 38400, 0);
        config.setDiffTrans(DeviceTransEnum.TCP);
        config.setDiffSerial("127.0.0.1", server.getLocalPort());
        NtripParam param = new NtripParam();
        param.setUserId("user");
        param.setPwd("pass");
        param.setMountpoint("MOUNT1");
        config.setDiffNtrip(param);
        // openSensors opens every configured service together, which the test needs because
        // corrections flow from diff to radio while board GGA flows up to the caster.
        ssm.openSensors();
        long end = System.currentTimeMillis() + 15000;
        // The test waits until at least 25 bytes have reached the radio and the caster has logged
        // at least one GGA line, with a 15 s cap.
        while ((radio.length() < 25 || caster.ggaLines.isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        server.close();
        byte[] rtcm = Files.readAllBytes(radio.toPath());
        assertTrue(rtcm.length >= 25);
        //RTCM帧头,登录应答没有写给电台
        assertEquals((byte) 0xD3, rtcm[0]);
        // The uploaded GGA comes from the board's NMEA replay, which shows the board service
        // feeding the NTRIP link.
        assertTrue(caster.ggaLines.get(0).startsWith("$GPGGA,"));
    }

    @Test
    public void controlCanFramesAreDecoded() throws Exception {
        //串口CAN适配器(SLCAN文本)用普通文件代替
        File port = File.createTempFile("control", ".tty");
        // With CAN transport the service reads the file as a serial CAN adapter producing text
        // frames.
        config.setXgTrans(DeviceTransEnum.CAN);
        config.setXgSerial(port.getAbsolutePath(), 115200, 0);
        ssm.initControlServer();
        final BlockingQueue<float[]> frames = new LinkedBlockingQueue<>();
        ((ControlServer) ssm.get("SSM_XG")).bindSubject("test", new ControlObserver() {
            @Override
            public void notify0x187(float baseHeight, float offsetZ, float peratation, float drillingDepth) {
                // The CAN id is packed as the first float so the frames can be told apart and
                // compared whole with assertArrayEquals.
                frames.add(new float[]{0x187, baseHeight, offsetZ, peratation, drillingDepth});
            }

            @Override
            public void notify0x287(float displacement, int dropCount, int pileCount, int tampingEnergy) {
                frames.add(new float[]{0x287, displacement, dropCount, pileCount, tampingEnergy});
            }

            @Override
            public void notify0x387(float power, float height) {
                frames.add(new float[]{0x387, power, height});
            }
        });
        try (FileOutputStream out = new FileOutputStream(port, true)) {
            // Three text frames, each ending in a carriage return, are appended in one write. The
            // polls below expect the callbacks in the same order as the frames.
            out.write("t1878D20438000A002C01\rt2878FA0005000C00B80B\rt38749600D204\r".getBytes("US-ASCII"));
        }
        // Each poll waits up to 5 s, and a missing frame leaves null, which fails the array
        // assertion.
        float[] f187 = frames.poll(5, TimeUnit.SECONDS);
        float[] f287 = frames.poll(5, TimeUnit.SECONDS);
        float[] f387 = frames.poll(5, TimeUnit.SECONDS);
        org.junit.Assert.assertArrayEquals(new float[]{0x187, 123.4f, 5.6f, 1.0f, 30.0f}, f187, 1e-4f);
        org.junit.Assert.assertArrayEquals(new float[]{0x287, 2.5f, 5, 12, 3000}, f287, 1e-4f);
        org.junit.Assert.assertArrayEquals(new float[]{0x387, 150, 12.34f}, f387, 1e-4f);
    }
}
