/*
 * Stand-in for the Sixents CORS correction SDK (vendor library, not on Maven Central) that
 * com.tj.cn.baseframework.bus.sensor.base.datasource.ImpApi wraps. The real SDK logs in with
 * AK/AS/SN, takes the receiver's GGA and returns RTCM corrections for the mount point. This
 * stand-in has no service behind it: start() and sendGGA() report UNAVAILABLE and no data is
 * ever delivered.
 */
package com.sixents.sdk;

public class CorsSdk {
    public static final int OK = 0;
    public static final int UNAVAILABLE = -1;

    public interface Callback {
        void onData(byte[] data);

        void onStatus(int status, String msg);
    }

    public CorsSdk(String ak, String as, String sn, String mountpoint, int type, Callback callback) {
    }

    public int start() {
        return UNAVAILABLE;
    }

    public int sendGGA(String gga) {
        return UNAVAILABLE;
    }

    public void stop() {
    }
}
