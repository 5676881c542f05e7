/*
 * A mutable record of one projected track point: two projected positions (X, Y and H for points 1
 * and 2), a heading, the geodetic latitude, longitude and altitude of point 1, a time, two status
 * values and a satellite count. All fields are primitives that start at zero, so any field never
 * set reads as 0. The heading is held as a float, while BoardEntity keeps its angle as a double,
 * so copying one into the other narrows the value.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

/**
 * 板卡定位投影后的轨迹点
 */
public class BoardTrack {
    private double x1; // 投影X1
    private double y1; // 投影Y1
    private double h1; // 投影H1
    private double x2; // 投影X2
    private double y2; // 投影Y2
    private double h2; // 投影H2
    private float angle; // 方向角
    private double lat1; // 纬度1
    private double lng1; // 经度1
    private double altGps; // 海拔
    /**
     * Stored as a plain long with no conversion in this class, so whatever unit the setter
     * receives is what the getter returns.
     */
    private long timestamp; // 时间
    private int gpsQualitylnd1; // 状态位1
    private int gpsQualitylnd2; // 状态位2
    private int satelliteNumb; // 卫星数

    public double getX1() {
        return x1;
    }

    public void setX1(double x1) {
        this.x1 = x1;
    }

    public double getY1() {
        return y1;
    }

    public void setY1(double y1) {
        this.y1 = y1;
    }

    public double getH1() {
        return h1;
    }

    public void setH1(double h1) {
        this.h1 = h1;
    }

    public void setX2(double x2) {
        this.x2 = x2;
    }

    public void setY2(double y2) {
        this.y2 = y2;
    }

    public double getH2() {
        return h2;
    }

    public void setH2(double h2) {
        this.h2 = h2;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public double getLat1() {
        return lat1;
    }

    public void setLat1(double lat1) {
        this.lat1 = lat1;
    }

    public double getLng1() {
        return lng1;
    }

    public void setLng1(double lng1) {
        this.lng1 = lng1;
    }

    public double getAltGps() {
        return altGps;
    }

    public void setAltGps(double altGps) {
        this.altGps = altGps;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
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

    public int getSatelliteNumb() {
        return satelliteNumb;
    }

    public void setSatelliteNumb(int satelliteNumb) {
        this.satelliteNumb = satelliteNumb;
    }

}
