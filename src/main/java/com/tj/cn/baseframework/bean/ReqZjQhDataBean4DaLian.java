/*
 * Builds a packed byte frame for one reading: device number, pile type, position, heights,
 * timestamp, pull, weight and two design coordinates. The frame order differs from the field
 * numbering in the comments below. Unlike the KunMing frame, it sends the stored time unchanged.
 * The status and satellite count bytes are fixed constants rather than field values. Any failure
 * is logged to a file, and whatever bytes were written up to that point are returned.
 */
package com.tj.cn.baseframework.bean;

import com.tj.cn.commonutils.utils.byteHelper.ExChange;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.Calendar;
import java.util.Locale;

/**
 * 说明:大连IOT数据上传数据消息结构体。
 */
public class ReqZjQhDataBean4DaLian {
    /**
     * 日志的tag
     */
    private static final String TAG = "ReqZjQhDataBean4DaLian";

    //1 设备编号
    private String sn;

    //2 6B 时间戳
    private long time;

    //3  8B 纬度
    private double lat;

    //4  8B 经度
    private double lng;

    //5  1B 桩型
    private int pileType;

    //6  4B 天线高程
    private float elevation;

    //7  4B 落距
    private float fallDistance;

    //8  4B 锤还是管锤操作的重量
    private float rammerWeight;

    //9  4B 拉力
    private float pull;

    //10  8B 备注
    private double designx;

    //11  8B 备注
    private double designy;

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

    public double getDesignx() {
        return designx;
    }

    public void setDesignx(double designx) {
        this.designx = designx;
    }

    public double getDesigny() {
        return designy;
    }

    public void setDesigny(double designy) {
        this.designy = designy;
    }

    public byte[] toBinary(){
        ExChange bs = new ExChange(false);
        try{
            //1 设备编号, 每两位十进制数字压缩为1B
            int sn_ = Integer.parseInt(sn);
            // sn must parse as an int, or the exception leaves the frame empty, since nothing has
            // been added yet. The number is zero-padded to at least six digits, so "123" becomes
            // "000123".
            String snStr = String.format("%06d",sn_, Locale.CHINA);
            byte[] back = snStr.getBytes("UTF-8");
            // Each two digits make one byte. A seven-digit number, for example 1234567, gives
            // length 7 / 2 = 3, so its last digit is dropped.
            byte[] snByte = new byte[back.length / 2];
            for (int i = 0; i < snByte.length; i++) {
                // Combines two ASCII digits into their decimal value, not BCD. For "23",
                // (0x32-0x30)*10 + (0x33-0x30) = 23, stored as byte 0x17.
                int temp = (back[i * 2 + 0] - 0x30) * 10 + (back[i * 2 + 1] - 0x30);
                snByte[i] = (byte)temp;
            }
            bs.AddBytes(snByte,false);

            //5  1B 桩型
            switch (pileType){
                // Pile types 1, 2, 3, 4 and 6 map to the fixed codes below. Any other value is
                // sent as its low 8 bits, so 5 becomes 0x05 and 257 becomes 0x01.
                case 1:
                    bs.AddBytes(new byte[] { 0x0B },false);
                    break;
                case 2:
                    bs.AddBytes(new byte[] { 0x01 },false);
                    break;
                case 3:
                    bs.AddBytes(new byte[] { 0x0C },false);
                    break;
                case 4:
                    bs.AddBytes(new byte[] { 0x02 },false);
                    break;
                case 6:
                    bs.AddBytes(new byte[] { 0x03 },false);
                    break;
                default:
                    bs.AddBytes(new byte[] { (byte) (pileType & 0xFF) }, false);
            }

            //3  8B 纬度
            bs.AddDoubleAsBytes(lat);
            //4  8B 经度
            bs.AddDoubleAsBytes(lng);
            //6  4B 天线高程, sint32
            bs.AddIntAsBytes((int)(elevation * 1000));
            //7  4B 落距, sint32
            bs.AddIntAsBytes((int)(fallDistance * 1000));

            // 1B 年
            Calendar c = Calendar.getInstance();

            // Uses the stored time as set by the caller, shifted back 8 hours before it is split
            // in the default time zone, as in the KunMing frame.
            c.setTimeInMillis(this.time - 8 * 60* 60 * 1000);

            // The year is an offset from 2017 so it fits one byte. Calendar months start at 0,
            // hence the +1.
            int year = c.get(Calendar.YEAR) - 2017;
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            int hh = c.get(Calendar.HOUR_OF_DAY);
            int mm = c.get(Calendar.MINUTE);
            int ss = c.get(Calendar.SECOND);

            //2 6B 时间戳
            bs.AddBytes(new byte[] {(byte)year,(byte)month, (byte)day,(byte)hh,(byte)mm,(byte)ss},false);
            //11 1B 状态
            byte[] byte13 = new byte[1];
            // The status byte is always 0x04, whatever the fields hold.
            byte13[0] = 0x04;
            bs.AddBytes(byte13,false);
            //12 1B 卫星个数
            byte[] byte14 = new byte[1];
            // The satellite count byte is always 0x15, whatever the fields hold.
            byte14[0] = 0x15;
            bs.AddBytes(byte14,false);
            //9  4B 拉力
            bs.AddIntAsBytes((int)(pull * 1000));
            //8  4B 锤还是管锤操作的重量
            bs.AddIntAsBytes((int)(rammerWeight * 1000));
            //10  10B 备注
            byte[] byte10 = new byte[10];
            // Ten zero bytes, because Java zero-fills new arrays. They sit between the weight and
            // the two design coordinates.
            bs.AddBytes(byte10,false);
            //备注x
            bs.AddDoubleAsBytes(designx);
            //备注y
            bs.AddDoubleAsBytes(designy);

        }
        catch (Exception ex){
            // The exception is written to the log file and the partial buffer is still returned.
            LogToFile.e(TAG, "toBinary:" + ex.getMessage());
        }

        return bs.GetAllBytes();
    }

}
