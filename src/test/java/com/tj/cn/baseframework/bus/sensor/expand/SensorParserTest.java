/*
 * Tests the parser strategies on their own, without services or I/O. Byte input is wrapped in a
 * ByteWrapper and pushed through MultiSensorStrategy.input, while CAN frames and GPIO strings use
 * their own wrappers. Each parser reports to a callback that records what it receives into fields
 * or lists for the assertions. The cases cover NMEA reassembly across reads and field conversion,
 * the checksum success rate, Modbus CRC and word order per encoder model, CAN id filtering, and
 * the range check on GPIO states.
 */
package com.tj.cn.baseframework.bus.sensor.expand;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardParser;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.NmeaParserCallback;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.BTMEncoder;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.CgeEncoderStrategy;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderParserCallback;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.JFSEncoder;
import com.tj.cn.baseframework.bus.sensor.expand.filling.FillingDeviceParser;
import com.tj.cn.baseframework.bus.sensor.expand.filling.FillingParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 传感器解析:板卡NMEA、编码器Modbus/CAN、灌浆GPIO
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SensorParserTest {

    /**
     * XORs every character of the body (everything between $ and *) and appends the result as two
     * uppercase hex digits plus CRLF. For example, body "A" gives sum 0x41 and the sentence
     * "$A*41\r\n".
     */
    static String nmea(String body) {
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum ^= body.charAt(i);
        }
        return String.format("$%s*%02X\r\n", body, sum);
    }

    /**
     * Each call stands for one read from the device, so two calls on one parser test buffering
     * across reads.
     */
    static void feed(MultiSensorStrategy strategy, byte[] data) {
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(data);
        strategy.input(wrapper);
    }

    /**
     * Keeps only the latest GGA, VTG, GSV, time and rate, but collects every BoardEntity so the
     * test can count epochs.
     */
    static class Nmea implements NmeaParserCallback {
        List<BoardEntity> entities = new ArrayList<>();
        GGAEntity gga;
        String raw;
        VTGEvent vtg;
        GSVMapEvent gsv;
        long time;
        float rate;
        int frame;

        public void nmeaNotify(BoardEntity data) { entities.add(data); }
        public void ggaNotify(GGAEntity data, String s) { gga = data; raw = s; }
        public void vtgNotify(VTGEvent e) { vtg = e; }
        public void gpsTimeNotify(long t) { time = t; }
        public void gsvNotify(GSVMapEvent e) { gsv = e; }
        public void rightRate(float r, int f) { rate = r; frame = f; }
    }

    @Test
    public void nmeaEpochSplitAcrossReadsGivesEntityGgaGsvVtgAndRate() {
        Nmea cb = new Nmea();
        BoardParser parser = new BoardParser("BOARD", 5.f, cb);
        String text = nmea("GPRMC,080001.50,A,3030.0000000,N,11418.0000000,E,0.27,45.0,151226,,,D")
                + nmea("GPHDT,123.45,T")
                + nmea("GPGGA,080001.50,3030.0000000,N,11418.0000000,E,4,18,0.8,25.123,M,-10.456,M,1.0,0001")
                + nmea("GPVTG,45.0,T,,M,0.27,N,0.50,K,D")
                + nmea("GPGSV,2,1,05,01,45,120,42,03,30,200,38,07,60,045,45,08,15,300,0")
                + nmea("GPGSV,2,2,05,10,50,090,40")
                + nmea("GBGSV,1,1,01,01,40,150,39")
                + "$GPGGA,bad*00\r\n";
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        //分两次到达,断在语句中间
        int cut = 100;
        feed(parser, java.util.Arrays.copyOfRange(bytes, 0, cut));
        feed(parser, java.util.Arrays.copyOfRange(bytes, cut, bytes.length));

        // RMC, HDT and GGA together form one epoch, and the final bad GGA fails its checksum, so
        // exactly one entity comes out.
        assertEquals(1, cb.entities.size());
        BoardEntity e = cb.entities.get(0);
        // ddmm.mmmm is converted to degrees: 3030.0000000 gives 30 + 30/60 = 30.5, and
        // 11418.0000000 gives 114 + 18/60 = 114.3.
        assertEquals(30.5, e.latGps1, 1e-9);
        assertEquals(114.3, e.lngGps1, 1e-9);
        assertEquals(25.123, e.altGps1, 1e-9);
        assertEquals(-10.456, e.heightAnomaly, 1e-9);
        assertEquals(4, e.GpsQuality1);
        assertEquals(18, e.numSatellites);
        // The heading comes from the HDT sentence, which arrived before the GGA of the same epoch.
        assertEquals(123.45, e.angle, 1e-9);
        // 2026-12-15 08:00:01.5 UTC
        assertEquals(1797321601500L, e.timestamp);
        assertEquals(1797321601500L, cb.time);

        assertTrue(cb.raw.startsWith("$GPGGA,080001.50"));
        assertEquals(0.8f, cb.gga.mPDOP, 1e-6);
        assertEquals("N", cb.gga.mNthSthHemesphere);

        assertEquals(0.50f, cb.vtg.mSpeed, 1e-6);

        assertNotNull(cb.gsv);
        // The GSV map joins systems: 4 satellites from the first GPGSV part, 1 from the second and
        // 1 from GBGSV give 6.
        assertEquals(6, cb.gsv.mMap.size());
        assertEquals(6, cb.gsv.mSeenSatNum);

        //8条语句,最后一条校验错
        assertEquals(8, cb.frame);
        // 7 of the 8 sentences pass their checksum, so the rate is 7/8 = 0.875.
        assertEquals(7f / 8, cb.rate, 1e-6);
    }

    @Test
    public void southWestFixIsNegative() {
        Nmea cb = new Nmea();
        BoardParser parser = new BoardParser("BOARD", 5.f, cb);
        // Only one read is fed, holding a single GNGGA that has an empty last field.
        feed(parser, nmea("GNGGA,080001.00,3030.0000,S,11418.0000,W,1,08,1.2,5.0,M,0.0,M,,").getBytes(StandardCharsets.US_ASCII));
        // S and W make the entity coordinates negative: -30.5 and -114.3.
        assertEquals(-30.5, cb.entities.get(0).latGps1, 1e-9);
        assertEquals(-114.3, cb.entities.get(0).lngGps1, 1e-9);
        // The GGA event keeps the unsigned latitude, and the hemisphere is held in its own field.
        assertEquals(30.5, cb.gga.mLatitude, 1e-9);
    }

    @Test
    public void modbusEncodersCheckCrcAndWordOrder() {
        final List<Integer> counts = new ArrayList<>();
        EncoderParserCallback cb = new EncoderParserCallback() {
            @Override
            public void encoderNotify(int encoder) {
                counts.add(encoder);
            }
        };
        // The encoder only accepts frames for address 2.
        BTMEncoder btm = new BTMEncoder(2, cb);
        //地址2 功能03 4字节 0x00012345 CRC
        feed(btm, new byte[]{0x55, 0x02, 0x03, 0x04, 0x00, 0x01, 0x23, 0x45, (byte) 0x40, (byte) 0x30});
        //CRC错
        feed(btm, new byte[]{0x02, 0x03, 0x04, 0x00, 0x01, 0x23, 0x45, (byte) 0x40, (byte) 0x31});
        JFSEncoder jfs = new JFSEncoder(1, cb);
        //低位字在前: 0x2345 0x0001 → 0x00012345
        feed(jfs, new byte[]{0x01, 0x03, 0x04, 0x23, 0x45, 0x00, 0x01, (byte) 0x21, (byte) 0xA2});
        // Two counts: the valid BTM frame and the JFS frame. The bad-CRC frame adds nothing.
        assertEquals(2, counts.size());
        assertEquals(0x12345, (int) counts.get(0));
        assertEquals(0x12345, (int) counts.get(1));
    }

    @Test
    public void cgeEncoderReadsOnlyItsCanId() {
        final List<Integer> counts = new ArrayList<>();
        CgeEncoderStrategy cge = new CgeEncoderStrategy(new EncoderParserCallback() {
            @Override
            public void encoderNotify(int encoder) {
                counts.add(encoder);
            }
        });
        // Little-endian bytes 45 23 01 00 give 0x00012345. The second frame has a different id and
        // must be ignored.
        cge.input(new CanWrapper(0x181, new byte[]{0x45, 0x23, 0x01, 0x00}));
        cge.input(new CanWrapper(0x187, new byte[]{0x01, 0x00, 0x00, 0x00}));
        assertEquals(1, counts.size());
        assertEquals(0x12345, (int) counts.get(0));
    }

    @Test
    public void fillingGpioStateOutOfRangeIsInvalid() {
        final List<Integer> states = new ArrayList<>();
        FillingDeviceParser parser = new FillingDeviceParser(new FillingParserCallback() {
            @Override
            public void fillingCallback(int state) {
                states.add(state);
            }
        });
        // The same wrapper is reused; the parser reads its current data on each input call.
        StringWrapper w = new StringWrapper();
        w.setData("0");
        parser.input(w);
        w.setData("3");
        parser.input(w);
        assertEquals(0, (int) states.get(0));
        // "0" passes through unchanged, while "3" falls outside the accepted states and is
        // reported as -1.
        assertEquals(-1, (int) states.get(1));
    }
}
