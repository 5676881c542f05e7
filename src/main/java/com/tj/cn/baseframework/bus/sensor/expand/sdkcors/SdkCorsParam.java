/*
 * Extends ConnectionParam with mountpoint, account type, sn, ak and as, each with a plain getter
 * and setter and no checks. The address goes to the ConnectionParam constructor. The string fields
 * start as null and type starts at 0 until they are set.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * 六分SDK差分账号参数
 */
public class SdkCorsParam extends ConnectionParam {
    //挂载点
    private String mountpoint;
    //账号类型
    private int type;
    //设备号
    private String sn;
    private String ak;
    private String as;

    public SdkCorsParam(String address) {
        super(address);
    }

    public String getMountpoint() {
        return mountpoint;
    }

    public void setMountpoint(String mountpoint) {
        this.mountpoint = mountpoint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getAs() {
        return as;
    }

    public void setAs(String as) {
        this.as = as;
    }
}
