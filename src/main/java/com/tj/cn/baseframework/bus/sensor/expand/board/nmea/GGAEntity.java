/*
 * Plain field holder for one parsed GGA sentence. Latitude and longitude stay as unsigned decimal
 * degrees, and the hemisphere letters are kept separately, each defaulting to an empty string.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * GGA语句
 */
public class GGAEntity {
    //纬度(度)
    public double mLatitude;
    public String mNthSthHemesphere = "";
    //经度(度)
    public double mLongitude;
    public String mWstEstHemesphere = "";
    //定位状态 0~9
    public int mGpsStatus;
    //使用的卫星数
    public int mNbsat;
    //精度因子(GGA中为HDOP)
    public float mPDOP;
    //海拔
    public double mHeight;
    //高程异常
    public double mGeoidHeight;
    //差分龄期
    public float mDiffTime;
    //最近一轮GSV中有信噪比的卫星数
    public int mCaculateSatNum;
}
