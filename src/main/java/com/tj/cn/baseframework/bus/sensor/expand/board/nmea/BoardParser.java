/*
 * Turns a stream of NMEA 0183 sentences into parsed events. searchHeader and searchEnd cut frames
 * at '$' and a newline, parserFrame splits a frame into sentences, and parserSentence checksums
 * each one, updates the success rate and dispatches on the three-letter type. State carries across
 * sentences: one reused BoardEntity picks up heading from HDT or TRA and is copied out on every
 * GGA. GGA times become milliseconds only after an RMC or ZDA has supplied the date, the last VTG
 * speed feeds the mock location, and GSV rounds are collected per talker. Results leave only
 * through NmeaParserCallback and, if set, the locationProvider.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 板卡NMEA 0183解析
 * GGA(定位) GSV(卫星) VTG(速度) HDT/TRA(定向) RMC/ZDA(时间)
 * 每条语句校验和都参与正确率统计,校验失败的语句丢弃。
 */
public class BoardParser extends MultiSensorStrategy {
    private static final String TAG = "BoardParser";
    private static final Charset ASCII = Charset.forName("US-ASCII");

    //正确率统计窗口(毫秒)
    private final long statWindow;
    /**
     * Start of the current statistics window in wall-clock milliseconds; 0 means no window has
     * begun yet, which statistic() treats as a reset.
     */
    private long statStart = 0;
    private int frameCount = 0;
    private int rightCount = 0;

    /**
     * Optional; when null, GGA fixes are never written to the system mock location.
     */
    private locationProvider mockProvider;

    //当前历元
    private final BoardEntity entity = new BoardEntity();
    /**
     * Last VTG speed in km/h, kept so the next GGA can pass it on to the mock location.
     */
    private float speed = 0;

    //UTC日期(由RMC/ZDA得到),未知为-1
    private int year = -1, month = -1, day = -1;

    //GSV:每个卫星系统一轮语句
    private final Map<String, HashMap<Integer, SatelliteEntity>> gsvCycle = new HashMap<>();
    /**
     * Last complete GSV round per talker. Entries are replaced only when a round finishes, so GSV
     * events and trackedSatellites() always work from whole rounds.
     */
    private final Map<String, HashMap<Integer, SatelliteEntity>> gsvLast = new HashMap<>();
    /**
     * Visible-satellite count from the last complete round of each talker; these counts are summed
     * into every GSV event.
     */
    private final Map<String, Integer> gsvSeen = new HashMap<>();

    /**
     * @param key         解析器名称
     * @param statSeconds 正确率统计窗口(秒)
     * @param callback    解析回调
     */
    public BoardParser(String key, float statSeconds, NmeaParserCallback callback) {
        super(key, callback);
        // Seconds to milliseconds, truncated: 2.5 s gives 2500 ms.
        this.statWindow = (long) (statSeconds * 1000);
    }

    public void setGpsMockProvider(locationProvider provider) {
        this.mockProvider = provider;
    }

    /**
     * 语句以'$'开始
     */
    @Override
    public int searchHeader(byte[] buf, int cursor) {
        for (int i = cursor; i < buf.length; i++) {
            if (buf[i] == '$') {
                return i;
            }
        }
        // -1 when no '$' is found from the cursor onwards.
        return -1;
    }

    /**
     * 语句以换行结束,返回换行后的位置
     */
    @Override
    public int searchEnd(byte[] buf, int headerCursor) {
        // Returns the position just past '\n', so the frame keeps its line ending. Returns -1
        // while neither a newline nor another '$' is present yet.
        for (int i = headerCursor + 1; i < buf.length; i++) {
            if (buf[i] == '\n') {
                return i + 1;
            }
            if (buf[i] == '$') {
                //语句未结束就出现下一帧,本帧作废
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        // Text frames are used as they are and byte frames are decoded as US-ASCII. Any other
        // wrapper type, or a null byte array, yields false.
        String text = null;
        if (wrapper instanceof StringWrapper) {
            text = ((StringWrapper) wrapper).getData();
        } else if (wrapper instanceof ByteWrapper) {
            byte[] bytes = ((ByteWrapper) wrapper).getBytes();
            if (bytes != null) {
                text = new String(bytes, ASCII);
            }
        }
        if (text == null) {
            return false;
        }
        boolean result = false;
        //一个包里可能有多条语句
        for (String line : text.split("[\r\n]+")) {
            // Anything before '$' on a line is dropped, and lines without '$' are skipped.
            int start = line.indexOf('$');
            if (start < 0) {
                continue;
            }
            // The result is true if at least one sentence in the packet parsed; every sentence is
            // still attempted after a failure.
            result |= parserSentence(line.substring(start).trim());
        }
        return result;
    }

    private boolean parserSentence(String sentence) {
        // Every sentence, good or bad, is counted in the rate before anything else. A sentence
        // that passes the checksum but then fails to parse therefore still counts as right.
        boolean right = checksum(sentence);
        statistic(right);
        if (!right) {
            return false;
        }
        String body = sentence.substring(1, sentence.indexOf('*'));
        // The -1 limit keeps trailing empty fields, so fixed indices such as f[11] stay in place
        // even when the last fields are blank.
        String[] f = body.split(",", -1);
        if (f[0].length() < 5) {
            return false;
        }
        // For an address such as GNGGA, talker is GN and type is GGA. The type is taken from the
        // end, so any address ending in a known type matches.
        String talker = f[0].substring(0, 2);
        String type = f[0].substring(f[0].length() - 3);
        try {
            switch (type) {
                case "GGA":
                    parserGGA(f, sentence);
                    break;
                case "GSV":
                    parserGSV(talker, f);
                    break;
                case "VTG":
                    parserVTG(f);
                    break;
                case "HDT":
                    // An empty heading field leaves the previous angle in place.
                    if (!f[1].isEmpty()) {
                        entity.angle = Double.parseDouble(f[1]);
                    }
                    break;
                case "TRA":
                    //$GPTRA,时间,航向,俯仰,横滚,定向状态,卫星数,龄期,基站号
                    if (!f[2].isEmpty()) {
                        entity.angle = Double.parseDouble(f[2]);
                    }
                    // An empty status field gives 0.
                    entity.GpsQuality2 = parseInt(f[5]);
                    break;
                case "RMC":
                    parserRMC(f);
                    break;
                case "ZDA":
                    parserZDA(f);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // Number-format errors and sentences with too few fields (index out of range) end up
            // here. Any updates already made to entity stay in place.
            Log.e(TAG, "语句解析失败:" + sentence + " " + ex.getMessage());
            return false;
        }
        return true;
    }

    private NmeaParserCallback callback() {
        return (NmeaParserCallback) getCallback();
    }

    /**
     * $GPGGA,时间,纬度,N,经度,E,状态,卫星数,HDOP,海拔,M,高程异常,M,差分龄期,基站号
     */
    private void parserGGA(String[] f, String raw) {
        // GGAEntity keeps latitude and longitude unsigned, next to the hemisphere letters; only
        // entity below gets signed values.
        GGAEntity gga = new GGAEntity();
        gga.mLatitude = degree(f[2]);
        gga.mNthSthHemesphere = f[3];
        gga.mLongitude = degree(f[4]);
        gga.mWstEstHemesphere = f[5];
        gga.mGpsStatus = parseInt(f[6]);
        gga.mNbsat = parseInt(f[7]);
        gga.mPDOP = parseFloat(f[8]);
        gga.mHeight = parseDouble(f[9]);
        gga.mGeoidHeight = parseDouble(f[11]);
        // The differential age is optional: a sentence with only 13 fields gives 0.
        gga.mDiffTime = f.length > 13 ? parseFloat(f[13]) : 0;
        // Counts satellites with an SNR above zero across the last finished GSV rounds, so it can
        // lag the current GSV data by up to one round.
        gga.mCaculateSatNum = trackedSatellites();

        // Stays -1 until an RMC or ZDA has supplied a date.
        long time = utcMillis(f[1]);

        // Both callbacks for this sentence run before or right after entity is updated, so
        // ggaNotify always comes before nmeaNotify for the same GGA.
        NmeaParserCallback cb = callback();
        if (cb != null) {
            cb.ggaNotify(gga, raw);
        }

        //南纬、西经为负
        entity.latGps1 = "S".equals(f[3]) ? -gga.mLatitude : gga.mLatitude;
        entity.lngGps1 = "W".equals(f[5]) ? -gga.mLongitude : gga.mLongitude;
        entity.altGps1 = gga.mHeight;
        entity.heightAnomaly = gga.mGeoidHeight;
        entity.GpsQuality1 = gga.mGpsStatus;
        entity.numSatellites = gga.mNbsat;
        entity.Diff = gga.mDiffTime;
        // Falls back to NTP.currentTimeMillis() while no date is known.
        entity.timestamp = time > 0 ? time : NTP.currentTimeMillis();

        // The copy carries the angle and GpsQuality2 from the most recent HDT or TRA, so those
        // must arrive before this GGA to belong to its epoch. The copy stays unchanged when later
        // sentences update entity.
        BoardEntity data = entity.clone();
        if (cb != null) {
            cb.nmeaNotify(data);
        }
        // A fix status of 0 means no fix, so no mock position is written. Speed is converted from
        // km/h to m/s, e.g. 36 km/h becomes 10 m/s.
        if (mockProvider != null && gga.mGpsStatus != 0) {
            mockProvider.setLocation(data.latGps1, data.lngGps1, data.altGps1, (float) data.angle, speed / 3.6f, data.timestamp);
        }
    }

    /**
     * $GPGSV,语句总数,语句号,可见卫星数,(卫星号,仰角,方位角,信噪比)x4
     */
    private void parserGSV(String talker, String[] f) {
        int total = parseInt(f[1]);
        int num = parseInt(f[2]);
        int seen = parseInt(f[3]);
        //GSV语句可能在最后多一个信号号字段(NMEA 4.1),按4个一组取
        HashMap<Integer, SatelliteEntity> cycle = gsvCycle.get(talker);
        // A round starts on sentence 1, or whenever no round is pending for this talker, which
        // also covers a lost first sentence.
        if (num == 1 || cycle == null) {
            cycle = new HashMap<>();
            gsvCycle.put(talker, cycle);
        }
        // Unknown talkers, such as GN, get index 0.
        int system = systemIndex(talker);
        // Reads groups of four from field 4 while a whole group fits. With four satellites plus a
        // signal field the array has 21 entries, so groups start at 4, 8, 12 and 16, and the lone
        // last field is ignored.
        for (int i = 4; i + 3 < f.length; i += 4) {
            if (f[i].isEmpty()) {
                continue;
            }
            SatelliteEntity sat = new SatelliteEntity();
            sat.mSystem = talker;
            sat.mPrn = parseInt(f[i]);
            sat.mElevation = parseInt(f[i + 1]);
            sat.mAzimuth = parseInt(f[i + 2]);
            sat.mSnr = parseInt(f[i + 3]);
            // The key is system*1000+PRN, e.g. BD PRN 7 becomes 3007, so equal PRNs from different
            // systems do not collide.
            cycle.put(system * 1000 + sat.mPrn, sat);
        }
        // Only the last sentence of a round publishes. The merged event includes the latest
        // finished round of every talker, not just this one.
        if (num == total) {
            gsvLast.put(talker, cycle);
            gsvSeen.put(talker, seen);
            gsvCycle.remove(talker);
            GSVMapEvent event = new GSVMapEvent();
            for (HashMap<Integer, SatelliteEntity> m : gsvLast.values()) {
                event.mMap.putAll(m);
            }
            for (Integer s : gsvSeen.values()) {
                event.mSeenSatNum += s;
            }
            NmeaParserCallback cb = callback();
            if (cb != null) {
                cb.gsvNotify(event);
            }
        }
    }

    /**
     * $GPVTG,真北航向,T,磁北航向,M,节,N,公里每小时,K,模式
     */
    private void parserVTG(String[] f) {
        VTGEvent vtg = new VTGEvent();
        // Field 7 is speed in km/h; an empty field gives 0.
        vtg.mSpeed = parseFloat(f[7]);
        speed = vtg.mSpeed;
        NmeaParserCallback cb = callback();
        if (cb != null) {
            cb.vtgNotify(vtg);
        }
    }

    /**
     * $GPRMC,时间,状态,纬度,N,经度,E,速度,航向,日期ddmmyy,...
     */
    private void parserRMC(String[] f) {
        String date = f[9];
        // The date is ddmmyy, with the two-digit year taken as 20yy. A shorter field leaves the
        // known date unchanged and sends no time.
        if (date.length() >= 6) {
            day = Integer.parseInt(date.substring(0, 2));
            month = Integer.parseInt(date.substring(2, 4));
            year = 2000 + Integer.parseInt(date.substring(4, 6));
            notifyTime(f[1]);
        }
    }

    /**
     * $GPZDA,时间,日,月,年,时区,分
     */
    private void parserZDA(String[] f) {
        // All three date fields must be present; ZDA carries a four-digit year.
        if (!f[2].isEmpty() && !f[3].isEmpty() && !f[4].isEmpty()) {
            day = Integer.parseInt(f[2]);
            month = Integer.parseInt(f[3]);
            year = Integer.parseInt(f[4]);
            notifyTime(f[1]);
        }
    }

    private void notifyTime(String utc) {
        long time = utcMillis(utc);
        NmeaParserCallback cb = callback();
        // No time is sent while the date is unknown or the time field is shorter than six
        // characters.
        if (time > 0 && cb != null) {
            cb.gpsTimeNotify(time);
        }
    }

    /**
     * hhmmss.ss + 已知日期 → UTC毫秒,日期未知返回-1
     */
    private long utcMillis(String utc) {
        if (year < 0 || utc == null || utc.length() < 6) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() drops the current time's fields, including milliseconds, so only the fraction
        // added below ends up in the result.
        calendar.clear();
        int hour = Integer.parseInt(utc.substring(0, 2));
        int minute = Integer.parseInt(utc.substring(2, 4));
        double second = Double.parseDouble(utc.substring(4));
        calendar.set(year, month - 1, day, hour, minute, (int) second);
        // Fractional seconds are rounded to milliseconds, e.g. 083015.25 gives 08:30:15 plus 250
        // ms.
        return calendar.getTimeInMillis() + Math.round((second - (int) second) * 1000);
    }

    /**
     * 正确率:统计窗口内校验正确的语句占比,每条语句后上报
     */
    private void statistic(boolean right) {
        long now = System.currentTimeMillis();
        // The window resets on the first sentence, or once more than statWindow ms have passed
        // since it began. The rate therefore covers only the current window.
        if (statStart == 0 || now - statStart > statWindow) {
            statStart = now;
            frameCount = 0;
            rightCount = 0;
        }
        frameCount++;
        if (right) {
            rightCount++;
        }
        NmeaParserCallback cb = callback();
        if (cb != null) {
            // For example, 9 right out of 10 sentences reports 0.9 with frame 10. frameCount is at
            // least 1 here, so there is no division by zero.
            cb.rightRate((float) rightCount / frameCount, frameCount);
        }
    }

    /**
     * '$'与'*'之间各字节异或,与'*'后两位十六进制比较
     */
    private static boolean checksum(String sentence) {
        int star = sentence.indexOf('*');
        // Needs '$' first and two characters after '*'; anything after those two characters is
        // ignored.
        if (!sentence.startsWith("$") || star < 0 || star + 3 > sentence.length()) {
            return false;
        }
        int sum = 0;
        for (int i = 1; i < star; i++) {
            // For example, with $A*41 the sum is 'A' = 0x41, which matches.
            sum ^= sentence.charAt(i);
        }
        try {
            return sum == Integer.parseInt(sentence.substring(star + 1, star + 3), 16);
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * ddmm.mmmm → 度
     */
    private static double degree(String value) {
        // An empty field gives 0.
        if (value == null || value.isEmpty()) {
            return 0;
        }
        double v = Double.parseDouble(value);
        // For example, 3130.5 gives 31 + 30.5/60 = 31.5083 degrees. Longitude in dddmm.mmmm works
        // the same way: 12130.0 gives 121.5.
        int d = (int) (v / 100);
        return d + (v - d * 100) / 60.0;
    }

    /**
     * Counts only from the completed rounds in gsvLast, so it is 0 before any GSV round has
     * finished.
     */
    private int trackedSatellites() {
        int count = 0;
        for (HashMap<Integer, SatelliteEntity> m : gsvLast.values()) {
            for (SatelliteEntity s : m.values()) {
                if (s.mSnr > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Gives each talker its own block of 1000 keys. GB and BD share block 3, and all unknown
     * talkers share block 0.
     */
    private static int systemIndex(String talker) {
        switch (talker) {
            case "GP":
                return 1;
            case "GL":
                return 2;
            case "GB":
            case "BD":
                return 3;
            case "GA":
                return 4;
            case "GQ":
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Null or empty gives 0. Other text is trimmed and parsed, so a non-numeric value throws and
     * fails the whole sentence.
     */
    private static int parseInt(String v) {
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
    }

    private static float parseFloat(String v) {
        return v == null || v.isEmpty() ? 0 : Float.parseFloat(v.trim());
    }

    private static double parseDouble(String v) {
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v.trim());
    }
}
