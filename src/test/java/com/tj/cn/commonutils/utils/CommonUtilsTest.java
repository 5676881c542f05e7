/*
 * Checks several helpers, each on a small known case: Modbus CRC byte order and the tension parser
 * that depends on it, packing of grid cells into a rid, mileage text to metres, a majority filter,
 * the CSV loader and time formatting. The tests share no state and each builds its own inputs.
 */
package com.tj.cn.commonutils.utils;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.tension.TensionParserCallback;
import com.tj.cn.baseframework.bus.sensor.expand.tension.TensionStrategy;
import com.tj.cn.commonutils.utils.byteHelper.Crc;
import com.tj.cn.commonutils.utils.fileHelper.LoadExcelUtil;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.utils.geo.CutToRid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonUtilsTest {

    // TensionStrategy's poll 01 03 00 02 00 02 carries its CRC low byte first (65 CB), and its
    // parser accepts a reply only when the CRC matches in that order.
    @Test
    public void crcOfModbusPollAndTensionReply() {
        byte[] poll = {0x01, 0x03, 0x00, 0x02, 0x00, 0x02};
        assertArrayEquals(new byte[]{0x65, (byte) 0xCB}, Crc.getCRC(poll, false));
        // The second argument only picks the byte order: false gives low byte first (65 CB), true
        // gives CB 65.
        assertArrayEquals(new byte[]{(byte) 0xCB, 0x65}, Crc.getCRC(poll, true));

        final List<Float> values = new ArrayList<>();
        TensionStrategy strategy = new TensionStrategy(new TensionParserCallback() {
            @Override
            public void tensionNotify(float tension) {
                values.add(tension);
            }
        });
        ByteWrapper good = new ByteWrapper();
        // Reply layout: address 01, function 03, byte count 04, data 10 02 00 00, then CRC 5F 33
        // low byte first; 528 is 0x0210, so the data bytes 10 02 are read low byte first.
        good.setBytes(new byte[]{0x01, 0x03, 0x04, 0x10, 0x02, 0x00, 0x00, 0x5F, 0x33});
        ByteWrapper swapped = new ByteWrapper();
        // The same frame with its CRC bytes swapped must be rejected, which is why only one value
        // reaches the callback.
        swapped.setBytes(new byte[]{0x01, 0x03, 0x04, 0x10, 0x02, 0x00, 0x00, 0x33, 0x5F});
        strategy.parserFrame(good);
        strategy.parserFrame(swapped);
        assertEquals(1, values.size());
        assertEquals(528f, values.get(0), 0);
    }

    // AutoDataSource unpacks a rid as x = rid >>> 32 (north cell), y = low 32 bits (east cell).
    @Test
    public void ridPacksNorthHighAndEastLow() {
        // The first argument is the east value and the second the north: -150.0 lands in east cell
        // -2 and 1234.5 in north cell 12.
        String rid = CutToRid.combine2Rid(-150.0, 1234.5);
        long value = Long.parseLong(rid);
        assertEquals(12, (int) (value >>> 32));
        // Casting the low 32 bits back to int recovers the negative cell, so the low half holds
        // the cell's two's-complement bits.
        assertEquals(-2, (int) (value & 0xffffffffL));
        // combineInt2Rid takes north then east, the reverse of combine2Rid's argument order, yet
        // yields the same rid.
        assertEquals(rid, CutToRid.combineInt2Rid(CutToRid.north2High(1234.5), CutToRid.east2Low(-150.0)));
    }

    @Test
    public void mileageTextToMetres() {
        // K12+345.6 is 12 × 1000 + 345.6 = 12345.6 m.
        assertEquals(12345.6, MileUtil.toValue("K12+345.6"), 1e-9);
        // A longer prefix such as DK is accepted, and the leading zeros of 050 still give 50 m.
        assertEquals(50.0, MileUtil.toValue("DK0+050"), 1e-9);
        // Text that does not parse gives 0 rather than an exception.
        assertEquals(0.0, MileUtil.toValue("abc"), 0);
    }

    // One stray reading does not flip the output; three of the last five do.
    @Test
    public void recycleQueueIgnoresGlitches() {
        RecycleQueue q = new RecycleQueue(5, 3);
        int[] in = {1, 0, 1, 1, 0, 0};
        // Trace: samples 1 and 4 are lone zeros among ones and leave the output at 1. At sample 5
        // the last five inputs are 0, 1, 1, 0, 0, three zeros, so the output flips to 0.
        int[] out = {1, 1, 1, 1, 1, 0};
        for (int i = 0; i < in.length; i++) {
            assertEquals("sample " + i, out[i], q.autoFilter(in[i]));
        }
    }

    @Test
    public void csvRowsKeyedByHeader() throws Exception {
        File f = File.createTempFile("road", ".csv");
        FileOutputStream fos = new FileOutputStream(f);
        // The content is a UTF-8 byte-order mark, CRLF line ends, one blank line and a second row
        // whose last field is empty.
        fos.write("\uFEFFMile,LX,LY\r\nK0+100,1.5,2.5\r\n\r\nK0+200,3,\r\n".getBytes("UTF-8"));
        fos.close();
        final List<HashMap<String, String>> rows = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        LoadExcelUtil.loadCVSCallBack cb = new LoadExcelUtil.loadCVSCallBack() {
            @Override
            public void load(HashMap<String, String> csvRecord) {
                rows.add(csvRecord);
            }

            @Override
            public void error(String error) {
                errors.add(error);
            }
        };
        LoadExcelUtil.readCsv(f.getPath(), cb);
        // The blank line yields no row.
        assertEquals(2, rows.size());
        assertNull(rows.get(0).get("Mile"));
        assertEquals("K0+100", rows.get(0).get("\uFEFFMile"));
        assertEquals("2.5", rows.get(0).get("LY"));
        assertEquals("3", rows.get(1).get("LX"));
        assertTrue(errors.isEmpty());

        // A missing file is reported once through error() instead of being thrown.
        LoadExcelUtil.readCsv(f.getPath() + ".missing", cb);
        assertEquals(1, errors.size());
    }

    // The fraction must be milliseconds (SSS), not the seconds again (sss).
    @Test
    public void timeStringEndsWithMilliseconds() {
        // 1700000007123 ms: 27 s and 123 ms past the minute in any whole-hour time zone.
        assertTrue(TimeConvert.getTimeToString(1700000007123L).endsWith(":27.123"));
    }
}
