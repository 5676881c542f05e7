/*
 * Holds one reading (position, antenna height, drop distance, time, satellite quality and count,
 * settlement) and turns it into either an Android Parcel or a packed byte frame. The Parcel
 * constructor and writeToParcel must read and write the fields in the same order. toBinary packs
 * the fields through an ExChange buffer. Before packing, it replaces the stored time with the
 * current NTP time. A zero satellite quality or satellite count is sent as a fixed default byte
 * instead of zero.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;

import java.util.Calendar;

/**
 * 崑明IOT上传数据消息结构体。
 * <p>
 */
public class ReqSwQhDataBean4KunMing implements Parcelable {
    /**
     * 日志的tag
     */
    private static final String TAG = "ReqSwQhDataBean4KunMing";

    // 0 数据交换匣控制类data_type
    private int type;

    // 1 桩位纬度lat
    private double lat;

    // 2 桩位经度lng
    private double lng;

    // 3 桩位天线高程
    private float elevation;

    // 4 落距
    private float displayment;

    // 5 采集时间戳
    private long time;

    // 6 卫星质量
    private int gpsQuality;

    // 7 可见卫星数
    private int gpsNumber;

    // 8 夯沉量
    private float offsetZ;

    /**
     * Parcelable的实现方法，这里为了UI的通信使用。不需要关注
     *
     * @param source Parcelable
     */
    protected ReqSwQhDataBean4KunMing(Parcel source) {
        // Reads the fields in the same order that writeToParcel writes them. If a field is added
        // or moved in only one of the two methods, every later value lands in the wrong field.
        type = source.readInt();
        lat = source.readDouble();
        lng = source.readDouble();
        elevation = source.readFloat();
        displayment = source.readFloat();
        time = source.readLong();
        gpsQuality = source.readInt();
        gpsNumber = source.readInt();
        offsetZ = source.readFloat();
    }

    /**
     * Parcelable的实现方法，这里为了UI的通信使用。不需要关注
     *
     * @param dest Parcelable
     * @param flags Parcelable
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeFloat(elevation);
        dest.writeFloat(displayment);
        dest.writeLong(time);
        dest.writeInt(gpsQuality);
        dest.writeInt(gpsNumber);
        dest.writeFloat(offsetZ);
    }

    /**
     * Parcelable的实现方法，这里为了UI的通信使用。不需要关注
     * @return  Parcelable
     */
    @Override
    public int describeContents() {
        // Returning 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable的实现，这里为了UI的通信使用。不需要关注
     */
    public static final Creator<ReqSwQhDataBean4KunMing> CREATOR = new Creator<ReqSwQhDataBean4KunMing>() {
        @Override
        public ReqSwQhDataBean4KunMing createFromParcel(Parcel source) {
            return new ReqSwQhDataBean4KunMing(source);
        }

        @Override
        public ReqSwQhDataBean4KunMing[] newArray(int size) {
            // The Parcelable framework fills this array itself, so it starts out holding only
            // nulls.
            return new ReqSwQhDataBean4KunMing[size];
        }
    };

    /**
     * 默认构造函数
     */
    public ReqSwQhDataBean4KunMing() {

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public float getElevation() {
        return elevation;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public float getDisplayment() {
        return displayment;
    }

    public void setDisplayment(float displayment) {
        this.displayment = displayment;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getGpsQuality() {
        return gpsQuality;
    }

    public void setGpsQuality(int gpsQuality) {
        this.gpsQuality = gpsQuality;
    }

    public int getGpsNumber() {
        return gpsNumber;
    }

    public void setGpsNumber(int gpsNumber) {
        this.gpsNumber = gpsNumber;
    }

    public float getOffsetZ() {
        return offsetZ;
    }

    public void setOffsetZ(float offsetZ) {
        this.offsetZ = offsetZ;
    }

    /**
     * 转换为byte[]数组
     * <p>
     * @return byte[] 数组
     */
    public byte[] toBinary(){
        ExChange bs = new ExChange(false);
        try{
            // 0 数据交换匣控制类data_type
            bs.AddByte((byte) this.type);

            // 1 桩位纬度lat
            bs.AddDoubleAsBytes(this.lat);

            // 2 桩位经度lng
            bs.AddDoubleAsBytes(this.lng);

            // 3 桩位天线高程
            // Metres are sent as thousandths in a 4-byte int, so 2.5 becomes 2500. The cast
            // truncates toward zero, and values beyond the int range saturate at Integer.MAX_VALUE
            // or MIN_VALUE.
            bs.AddIntAsBytes((int)(this.elevation * 1000));

            // 4 落距
            bs.AddIntAsBytes((int)(this.displayment * 1000));

            // 5 采集时间戳
            Calendar c = Calendar.getInstance();
            // Each call overwrites time with the NTP clock, so a value set through setTime is
            // never sent. A toString call after toBinary shows the send time.
            this.time = NTP.currentTimeMillis();
            // Eight hours are subtracted before the value is split into fields in the device's
            // default time zone. With a UTC+8 default zone, 14:00 local time comes out as 06:00,
            // which is the UTC hour.
            c.setTimeInMillis(this.time - 8 * 60* 60 * 1000);

            // The year is sent as an offset from 2017 so it fits in one byte, so 2024 becomes 7.
            // Calendar.MONTH counts from 0, so 1 is added to get January as 1.
            int year = c.get(Calendar.YEAR) - 2017;
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            int hh = c.get(Calendar.HOUR_OF_DAY);
            int mm = c.get(Calendar.MINUTE);
            int ss = c.get(Calendar.SECOND);

            // Six bytes in the order year, month, day, hour, minute, second. Each value is cast to
            // byte and passed to AddBytes with false.
            bs.AddBytes(new byte[] {(byte)year,(byte)month, (byte)day,(byte)hh,(byte)mm,(byte)ss},false);

            // 6 卫星质量
            bs.AddByte((byte)(this.gpsQuality == 0 ? 0x04 : this.gpsQuality));

            // 7 可见卫星数
            bs.AddByte((byte)(this.gpsNumber == 0 ? 0x15 : this.gpsNumber));

            // 8 夯沉量
            // The value is divided by 100, made non-negative, then scaled by 1000. For example,
            // 250 becomes 2.5, which is sent as 2500.
            bs.AddIntAsBytes((int)(Math.abs(this.offsetZ / 100.0f) * 1000));
        }
        catch (Exception ex){
            // Any exception is logged and not rethrown, so the bytes added before the failure
            // still come back as a shorter frame.
            Log.e(TAG, "toBinary Exception:" + ex.getMessage());
        }
        finally {
            // Because the return sits in finally, the method always hands back the buffer
            // contents, even after an exception.
            return bs.GetAllBytes();
        }
    }

    @Override
    public String toString() {

        // Lists all nine fields in declaration order, separated by commas, each with a Chinese
        // label. The time shown is whatever is stored, which toBinary may have replaced.
        StringBuilder sb = new StringBuilder();

        sb.append("类型:").append(String.valueOf(this.type)).append(",");
        sb.append("纬度:").append(String.valueOf(this.lat)).append(",");
        sb.append("经度:").append(String.valueOf(this.lng)).append(",");
        sb.append("天线高程:").append(String.valueOf(this.elevation)).append(",");
        sb.append("落距:").append(String.valueOf(this.displayment)).append(",");
        sb.append("时间戳:").append(String.valueOf(this.time)).append(",");
        sb.append("卫星质量:").append(String.valueOf(this.gpsQuality)).append(",");
        sb.append("可见卫星数:").append(String.valueOf(this.gpsNumber)).append(",");
        sb.append("夯沉量:").append(String.valueOf(this.offsetZ));

        return sb.toString();
    }
}
