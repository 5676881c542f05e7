/*
 * Holds one portable-GPS pre-pile record and packs it into a fixed byte layout with ExChange.
 * toBinary appends the fields in a set order: device number, type, latitude, longitude, elevation,
 * fall distance, time, two status bytes, pull, rammer weight and a ten-byte reserve. It then
 * returns whatever ExChange has collected. Measurements are scaled by 1000 and truncated to int,
 * so an elevation of 12.3456 is sent as 12345.
 */
package com.tj.cn.baseframework.bean;

import com.tj.cn.commonutils.utils.byteHelper.ExChange;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.Calendar;
import java.util.Locale;

//-- 便携式GPS桩前数据实体

//隶属于功能模块：基础模块 - 任务配置
// --- 网络业务实体 ---

public class ReqSwQhDataBean4DaLian {

    private final static String TAG = "ReqSwQhDataBean4DaLian";

    private String sn;
    private long time;
    private double lat;
    private double lng;
    private int pileType;
    private float elevation;
    private float fallDistance;
    private int trackstate;
    private int satellites;
    private float rammerWeight;
    private float pull;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getPileType() {
        return pileType;
    }

    public void setPileType(int pileType) {
        this.pileType = pileType;
    }

    public float getElevation() {
        return elevation;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public float getFallDistance() {
        return fallDistance;
    }

    public void setFallDistance(float fallDistance) {
        this.fallDistance = fallDistance;
    }

    public int getTrackstate() {
        return trackstate;
    }

    public void setTrackstate(int trackstate) {
        this.trackstate = trackstate;
    }

    public int getSatellites() {
        return satellites;
    }

    public void setSatellites(int satellites) {
        this.satellites = satellites;
    }

    public float getRammerWeight() {
        return rammerWeight;
    }

    public void setRammerWeight(float rammerWeight) {
        this.rammerWeight = rammerWeight;
    }

    public float getPull() {
        return pull;
    }

    public void setPull(float pull) {
        this.pull = pull;
    }

    /**
     * 转二进制
     */
    public byte[] toBinary() {
        ExChange ex = new ExChange(false);
        try {
            //设备编号，每两位十进制数字一字节
            String strId6 = String.format("%06d", Integer.parseInt(this.sn), Locale.CHINA);
            byte[] id6 = strId6.getBytes("UTF-8");

            // sn must parse as an int. It is zero-padded to six digits, and each pair of ASCII
            // digits becomes one byte by subtracting 48, the code of '0', so "123" gives "000123"
            // and the bytes 0, 1, 23. A seventh digit is dropped, since only length/2 pairs are
            // read.
            byte[] snBytes = new byte[id6.length / 2];
            for (int i = 0; i < snBytes.length; i++) {
                int a = id6[i * 2] - 48;
                int b = id6[i * 2 + 1] - 48;
                int c = a * 10 + b;
                snBytes[i] = (byte) c;
            }
            ex.AddBytes(snBytes, false);

            //1字节类型
            switch (this.pileType) {
                // Codes 1, 2, 3, 4 and 6 are rewritten to fixed byte values. Any other code is
                // sent as its low byte, so 5 goes out as 5 and 300 as 44.
                case 1:
                    ex.AddBytes(new byte[]{11}, false);
                    break;
                case 2:
                    ex.AddBytes(new byte[]{1}, false);
                    break;
                case 3:
                    ex.AddBytes(new byte[]{12}, false);
                    break;
                case 4:
                    ex.AddBytes(new byte[]{2}, false);
                    break;
                case 6:
                    ex.AddBytes(new byte[]{3}, false);
                    break;

                default:
                    ex.AddBytes(new byte[]{(byte) (this.pileType & 0xFF)}, false);
            }
            //8字节纬度
            ex.AddDoubleAsBytes(this.lat);

            //8字节经度
            ex.AddDoubleAsBytes(this.lng);

            //4字节高程mm
            ex.AddIntAsBytes((int) (this.elevation * 1000));

            //4字节落距mm
            ex.AddIntAsBytes((int) (this.fallDistance * 1000));

            Calendar cal = Calendar.getInstance();
            // The time is shifted back eight hours (8 × 3600 × 1000 ms) before being split into
            // calendar fields in the device's default time zone.
            cal.setTimeInMillis(this.time - 8 * 3600 * 1000);
            // The year is stored as an offset from 2017 in one byte, so 2024 is written as 7.
            int yy = cal.get(Calendar.YEAR) - 2017;
            // Calendar.MONTH is 0-based, so adding 1 makes January 1.
            int mm = cal.get(Calendar.MONTH) + 1;
            int dd = cal.get(Calendar.DAY_OF_MONTH);
            int hh = cal.get(Calendar.HOUR_OF_DAY);
            int mi = cal.get(Calendar.MINUTE);
            int ss = cal.get(Calendar.SECOND);
            //6字节时间：年(减2017)、月、日、时、分、秒
            ex.AddBytes(new byte[]{(byte) yy, (byte) mm, (byte) dd, (byte) hh, (byte) mi, (byte) ss}, false);

            //轨迹状态
            ex.AddBytes(new byte[]{4}, false);

            //卫星数量
            ex.AddBytes(new byte[]{21}, false);

            //4字节 扭矩 KN
            ex.AddIntAsBytes((int) (this.pull * 1000));

            //4字节 锤重量 KG
            ex.AddIntAsBytes((int) (this.rammerWeight * 1000));

            //10字节备用
            byte[] backbtes = new byte[10];
            ex.AddBytes(backbtes, false);

        } catch (Exception e) {
            // Any failure, such as a non-numeric sn, is only logged; the bytes appended before it
            // stay in ex and are returned as they are.
            LogToFile.e(TAG, "toBinary" + e.getMessage());
        }
        return ex.GetAllBytes();
    }

}
