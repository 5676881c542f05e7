/*
 * Parcelable value object that holds one machine position so it can be passed between Android
 * components. The Parcel constructor and writeToParcel must list the fields in the same order,
 * five doubles and then three ints. CREATOR is the factory that Android uses to rebuild instances.
 */
package com.tj.cn.baseframework.bus.mould;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 机具定位
 * 平面坐标(米)：mouldX 北、mouldY 东、mouldH 高程(主天线)，h2 为副天线(桩头)高程；
 * angle 方向角(度)；卫星数与两个天线的定位状态。
 */
public class MouldTrack implements Parcelable {
    private double mouldX;
    private double mouldY;
    private double mouldH;
    private double h2;
    private double angle;
    private int satelliteNumb;
    private int gpsQualitylnd1;
    private int gpsQualitylnd2;

    /**
     * Empty instance whose fields stay zero until the setters fill them.
     */
    public MouldTrack() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering or adding a field on only one
     * side shifts every later value.
     */
    protected MouldTrack(Parcel in) {
        mouldX = in.readDouble();
        mouldY = in.readDouble();
        mouldH = in.readDouble();
        h2 = in.readDouble();
        angle = in.readDouble();
        satelliteNumb = in.readInt();
        gpsQualitylnd1 = in.readInt();
        gpsQualitylnd2 = in.readInt();
    }

    /**
     * Android finds this field by name to unmarshal the class, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<MouldTrack> CREATOR = new Creator<MouldTrack>() {
        @Override
        public MouldTrack createFromParcel(Parcel in) {
            return new MouldTrack(in);
        }

        @Override
        public MouldTrack[] newArray(int size) {
            return new MouldTrack[size];
        }
    };

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; the write order here defines the layout that the Parcel constructor reads
     * back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mouldX);
        dest.writeDouble(mouldY);
        dest.writeDouble(mouldH);
        dest.writeDouble(h2);
        dest.writeDouble(angle);
        dest.writeInt(satelliteNumb);
        dest.writeInt(gpsQualitylnd1);
        dest.writeInt(gpsQualitylnd2);
    }

    public double getMouldX() {
        return mouldX;
    }

    public void setMouldX(double mouldX) {
        this.mouldX = mouldX;
    }

    public double getMouldY() {
        return mouldY;
    }

    public void setMouldY(double mouldY) {
        this.mouldY = mouldY;
    }

    public double getMouldH() {
        return mouldH;
    }

    public void setMouldH(double mouldH) {
        this.mouldH = mouldH;
    }

    public double getH2() {
        return h2;
    }

    public void setH2(double h2) {
        this.h2 = h2;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public int getSatelliteNumb() {
        return satelliteNumb;
    }

    public void setSatelliteNumb(int satelliteNumb) {
        this.satelliteNumb = satelliteNumb;
    }

    public int getGpsQualitylnd1() {
        return gpsQualitylnd1;
    }

    public void setGpsQualitylnd1(int gpsQualitylnd1) {
        this.gpsQualitylnd1 = gpsQualitylnd1;
    }

    public int getGpsQualitylnd2() {
        return gpsQualitylnd2;
    }

    public void setGpsQualitylnd2(int gpsQualitylnd2) {
        this.gpsQualitylnd2 = gpsQualitylnd2;
    }
}
