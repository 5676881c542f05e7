/*
 * Runs one Bluetooth device search and reports results to a Callback. Bonded devices are reported
 * synchronously first. Then a broadcast receiver registered on the application context reports
 * discovered devices until discovery finishes, after which it unregisters itself. The
 * missing-adapter, disabled-adapter, failed-start and missing-permission branches, as well as the
 * finish broadcast, all end with stopScan, after a message for the failure cases.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.tj.cn.commonutils.utils.BaseContext;

import java.util.Set;

/**
 * 蓝牙扫描：先报已配对设备，再做一次发现扫描，扫描结束回调 stopScan
 */
public class BlueScanUtil {
    private static final String TAG = "BlueScanUtil";

    /**
     * Receiver-driven calls arrive on the thread that registerReceiver without a handler
     * dispatches to, which is the main thread; the bonded-device calls run on the caller's thread.
     */
    public interface Callback {
        void notifyMsg(String msg);

        void notifyBlueResult(String device, String address);

        void stopScan();
    }

    public static void startScan(final Callback callback) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            callback.notifyMsg("设备不支持蓝牙");
            callback.stopScan();
            return;
        }
        if (!adapter.isEnabled()) {
            callback.notifyMsg("请先打开蓝牙");
            callback.stopScan();
            return;
        }
        // The receiver is registered and unregistered on this same application context.
        final Context context = BaseContext.getAppContext();
        try {
            // A bonded device may be found again by discovery and then reaches notifyBlueResult
            // twice.
            Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            if (bonded != null) {
                for (BluetoothDevice device : bonded) {
                    callback.notifyBlueResult(name(device), device.getAddress());
                }
            }
            BroadcastReceiver receiver = new BroadcastReceiver() {
                // A finish that comes before this scan's discovery starts ends the one cancelled below.
                private boolean started;

                @Override
                public void onReceive(Context c, Intent intent) {
                    String action = intent.getAction();
                    if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                        started = true;
                    } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (device != null) {
                            callback.notifyBlueResult(name(device), device.getAddress());
                        }
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) && started) {
                        try {
                            // Unregistering inside onReceive stops later broadcasts to this
                            // receiver. A failure here is logged, and stopScan still runs.
                            context.unregisterReceiver(this);
                        } catch (Exception ex) {
                            Log.e(TAG, "" + ex.getMessage());
                        }
                        callback.stopScan();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            // The receiver is registered before discovery starts, so this discovery's STARTED
            // broadcast is not missed.
            context.registerReceiver(receiver, filter);
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            // When the start fails, no STARTED broadcast follows, so the receiver is removed here
            // and the end is reported directly.
            if (!adapter.startDiscovery()) {
                context.unregisterReceiver(receiver);
                callback.notifyMsg("蓝牙扫描启动失败");
                callback.stopScan();
            }
        } catch (SecurityException ex) {
            // Permission errors from the adapter calls above become a message followed by
            // stopScan.
            callback.notifyMsg("缺少蓝牙权限");
            callback.stopScan();
        }
    }

    private static String name(BluetoothDevice device) {
        String name = device.getName();
        // Falls back to the address when the device has no cached name.
        return name == null ? device.getAddress() : name;
    }
}
