/*
 * Holds one position sample for upload: geographic longitude, latitude and elevation, the
 * projected X/Y/H, and a long timestamp. The class has only setters, so its values are read out
 * through the fields themselves, and any field never set stays 0.
 */
package com.tj.cn.baseframework.bean;

/**
 * <p>描述：夯机实时位置上传格式（IotServer.UploadLocation 的 params，LocationNode 每 10 秒上传） </p>
 * 包名: com.tj.cn.baseframework.bean<br/>
 */

public class ReqLocationDataBean {

    private double Lon;/*经度*/
    private double Lat;/*纬度*/
    private double Elevation;/*海拔*/
    private double CurrentX;/*投影X*/
    private double CurrentY;/*投影Y*/
    private double CurrentH;/*投影H*/
    /**
     * TimeStamp is a long whose unit is whatever the caller passes to setTimeStamp.
     */
    private long TimeStamp;/*定位时间*/

    public void setLon(double lon) {
        Lon = lon;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public void setElevation(double elevation) {
        Elevation = elevation;
    }

    public void setCurrentX(double currentX) {
        CurrentX = currentX;
    }

    public void setCurrentY(double currentY) {
        CurrentY = currentY;
    }

    public void setCurrentH(double currentH) {
        CurrentH = currentH;
    }

    public void setTimeStamp(long timeStamp) {
        TimeStamp = timeStamp;
    }
}
