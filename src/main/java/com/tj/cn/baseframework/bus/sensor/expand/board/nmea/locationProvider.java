/*
 * Pushes board fixes into the Android location system as a GPS test provider. The provider is set
 * up lazily on the first usable setLocation call, and only once: tried blocks retries, so a
 * missing context or a refused addTestProvider leaves it off for the object's lifetime. A failed
 * write also clears enable, and since tried is already set, it stays off from then on.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.util.Log;

import com.tj.cn.commonutils.utils.BaseContext;

/**
 * 模拟位置:把板卡的定位写入系统GPS模拟位置,供其它应用使用。
 * 需要在开发者选项中把本应用设为模拟位置应用,否则只记录日志。
 */
public class locationProvider {
    private static final String TAG = "locationProvider";
    private static final String PROVIDER = LocationManager.GPS_PROVIDER;

    private LocationManager locationManager;
    private boolean enable = false;
    //只尝试一次,未获模拟位置权限时不再重试
    private boolean tried = false;

    private boolean init() {
        if (enable || tried) {
            return enable;
        }
        tried = true;
        try {
            Context context = BaseContext.getAppContext();
            if (context == null) {
                return false;
            }
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            locationManager.addTestProvider(PROVIDER, false, false, false, false, true, true, true, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
            locationManager.setTestProviderEnabled(PROVIDER, true);
            enable = true;
        } catch (Exception ex) {
            Log.e(TAG, "模拟位置不可用:" + ex.getMessage());
        }
        return enable;
    }

    /**
     * 写入一个定位
     */
    public void setLocation(double lat, double lng, double alt, float bearing, float speed, long time) {
        // (0, 0) counts as no position and is skipped before any setup is attempted.
        if (lat == 0 && lng == 0) {
            return;
        }
        if (!init()) {
            return;
        }
        try {
            Location location = new Location(PROVIDER);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAltitude(alt);
            location.setBearing(bearing);
            location.setSpeed(speed);
            // Accuracy is a fixed 1 m, whatever the fix status.
            location.setAccuracy(1.0f);
            location.setTime(time);
            // Stamped with the current boot-time clock; the location manager rejects a test
            // location that has no elapsed-realtime value.
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            locationManager.setTestProviderLocation(PROVIDER, location);
        } catch (Exception ex) {
            Log.e(TAG, "模拟位置写入失败:" + ex.getMessage());
            enable = false;
        }
    }
}
