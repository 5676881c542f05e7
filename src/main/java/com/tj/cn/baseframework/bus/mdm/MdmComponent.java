/*
 * Collects the latest status of six sensor services into one nested map and hands that map to an
 * IoT upload call every ten seconds. Each bind method looks up its server in the SSM node from
 * CanBus and asks once for the device state. It then registers observers under TAG: state
 * notifications only update a per-sensor DeviceStateEnum field, while data notifications rewrite
 * that sensor's inner map with key, state type, timestamp and newest reading. start() seeds any
 * missing inner maps with zero readings and schedules polling, where each tick uploads the shared
 * map on a short-lived thread with a one-second limit. stop() cancels only the polling and leaves
 * sensor bindings in place.
 */
package com.tj.cn.baseframework.bus.mdm;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerServer;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SixentsServer;
import com.tj.cn.baseframework.bus.sensor.expand.tension.TensionObserver;
import com.tj.cn.baseframework.bus.sensor.expand.tension.TensionServer;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public class MdmComponent {
    /**
     * Besides tagging log lines, TAG is the key under which every observer here is bound and later
     * unbound, so the unbind calls find the observers by this same string.
     */
    private static final String TAG = "MdmComponent";

    /**
     * Outer keys are the SSM server names SSM_BOARD, SSM_ENCODER, SSM_TENSION, SSM_HAMMER,
     * SSM_SIXENTS and SSM_CROS. Each inner map holds devicekey, type, timestamp and
     * sensor-specific readings. Observer callbacks write into it on their own threads while the
     * upload task reads it, and ConcurrentHashMap at both levels lets this happen without
     * ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, Object>> map = new ConcurrentHashMap<>();

    /**
     * Handle to the most recently scheduled HeartDamon task; null until polling() runs, and not
     * cleared by cancelPoll.
     */
    private ScheduledFuture future;

    /**
     * A single scheduler thread, so ticks never overlap: a fixed-rate run that overruns delays the
     * next run instead of starting one in parallel.
     */
    private ScheduledExecutorService pollingExecutor = Executors.newScheduledThreadPool(1);

    /**
     * 定时任务
     */
    public void polling(){
        // First run after 10 s, then every 10 s. Each call schedules another task and overwrites
        // future, so after two calls without cancelPoll only the later task can be cancelled
        // through this field.
        future = pollingExecutor.scheduleAtFixedRate(new HeartDamon(), 10000, 10000, TimeUnit.MILLISECONDS);
    }

    /**
     * 取消定时任务
     */
    public void cancelPoll(){
        // Covers a stop() made before any start(), when no task has been scheduled yet.
        if (future!=null){
            // Passing true interrupts a tick that is running at that moment. The executor itself
            // stays alive, so polling() or start() can schedule again afterwards.
            future.cancel(true);
        }
    }

    /**
     * 用于执行任务
     */
    class Caller implements Callable<Boolean> {
        /**
         * Always returns true. Any failure in the lookup or upload is printed and swallowed, so
         * HeartDamon sees an exception only from its own timeout or from interruption.
         */
        @Override
        public Boolean call() throws Exception {
            try {
                SsmNode ssmNode = CanBus.Instance().getSsm();
                if (ssmNode!=null) {
                    // The IoT server is fetched fresh on each tick, so an upload happens only once
                    // the SSM node and its SSM_IOT entry exist; until then a tick only logs.
                    IotServer iotServer = (IotServer) ssmNode.get("SSM_IOT");
                    if (iotServer != null) {
                        // The live map is passed, not a copy, so sensor callbacks may still change
                        // values while the upload reads it.
                        iotServer.UploadMonitor(map);
                    }
                }
                // Logged after the lookup whether or not an upload actually took place.
                Log.d(TAG,"监控服务上报中...");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * 用于周期性的执行任务
     */
    class HeartDamon implements Runnable {

        /**
         * Runs on the scheduler thread at every tick. It creates a fresh single-thread executor,
         * runs one Caller on it and waits at most one second, so a stuck upload cannot hold the
         * scheduler thread much longer than that.
         */
        @Override
        public void run() {
            //设置线程池
            ExecutorService executors = Executors.newSingleThreadExecutor();

            //提交一个有返回值的任务用于执行,返回一个表示任务的未来结果的Future。
            Future<Boolean> future = executors.submit(new Caller());
            // This local future shadows the outer ScheduledFuture field, so cancelPoll is
            // unaffected by it. On a timeout after 1000 ms, or any other failure, the catch calls
            // shutdownNow, which interrupts the still-running upload thread.
            try {
                //等待任务结果,超时1秒
                boolean result = future.get(1000, TimeUnit.MILLISECONDS);
                // The result is ignored because Caller always yields true; shutting down after
                // success lets the executor's thread end, so each tick leaves no thread behind.
                executors.shutdown();
            } catch (Exception e){
                //取消未完成的任务
                executors.shutdownNow();
            }
        }
    }

    /**
     * 获取设备序列号
     */
    private String getDeviceSN(){
        // Stays the empty string if the reflective lookup fails before assigning. Any Throwable is
        // logged and whatever serial holds at that point is returned.
        String serial = "";
        try {
            // android.os.SystemProperties is a hidden platform class and is reached by reflection.
            // Its get(String) is static, hence the null receiver in invoke, and ro.serialno is the
            // system property holding the device serial.
            Class<?> c =Class.forName("android.os.SystemProperties");
            Method get =c.getMethod("get", String.class);
            serial = (String)get.invoke(null, "ro.serialno");
            serial = serial.trim();
        } catch (Throwable ex) {
            Log.e(TAG, "getDeviceSN Exception:"+ex.getMessage());
        }
        return serial;
    }

    /**
     * Last known board state, UNKNOW until the first respState or deviceStateNotify; its type is
     * copied into the inner map whenever that map is rewritten.
     */
    private DeviceStateEnum boardState = DeviceStateEnum.UNKNOW;

    /**
     * Refreshes only the header fields of the board entry (devicekey, type, timestamp, sn) and
     * creates the entry if absent. Reading fields such as Lon or Angle keep their last values.
     * Exceptions are logged, not thrown.
     */
    private void initBoardMap(){
        try {
            if (!map.containsKey("SSM_BOARD")){
                map.put("SSM_BOARD", new ConcurrentHashMap<String, Object>());
            }
            ConcurrentHashMap<String, Object> boardMap = map.get("SSM_BOARD");
            boardMap.put("devicekey", "BOARD");
            boardMap.put("type", boardState.getType());
            boardMap.put("timestamp", NTP.currentTimeMillis());
            boardMap.put("sn", getDeviceSN());
        } catch (Exception ex){
            Log.e(TAG, "initBoardMap:"+ex.getMessage());
        }
    }

    /**
     * 板卡服务
     */
    protected void bindBoardServer(boolean isBind) {
        // Returns silently if CanBus has no SSM node yet or the node has no board server, so
        // calling this too early binds nothing and nothing here retries it.
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode == null) return;
        BoardServer boardServer = (BoardServer)ssmNode.get("SSM_BOARD");
        if (boardServer == null) return;
        if (isBind) {
            // One-off query. Its reply sets the state and refreshes the header, so the map shows
            // the board state even before any position data arrives.
            boardServer.reqDeviceState(new IRespSensorState() {
                @Override
                public void respState(String sensorKey, SensorDeviceState state) {
                    boardState = DeviceStateEnum.int2map(state.getType());
                    initBoardMap();
                }
            });
            // State changes only update boardState. The map's type field picks up the new value at
            // the next entity notification or header refresh, so a state change with no data after
            // it is not uploaded until then.
            boardServer.bindDeviceObserver(TAG, new SensorDeviceObserver(){
                @Override
                public void deviceStateNotify(SensorDeviceState state) {
                    boardState = DeviceStateEnum.int2map(state.getType());
                }
            });
            // Each non-null BoardEntity rewrites the whole board entry with the latest fix and
            // re-reads the serial number; null entities leave the entry unchanged.
            boardServer.bindSubject(TAG, new BoardTrackObserver(){
                @Override
                public void entityNotify(BoardEntity data) {
                    if (data != null) {
                        if (!map.containsKey("SSM_BOARD")) {
                            ConcurrentHashMap<String, Object> boardMap = new ConcurrentHashMap<>();
                            map.put("SSM_BOARD", boardMap);
                        }
                        ConcurrentHashMap<String, Object> boardMap = map.get("SSM_BOARD");
                        boardMap.put("devicekey", "BOARD");
                        boardMap.put("type", boardState.getType());
                        boardMap.put("timestamp", NTP.currentTimeMillis());
                        boardMap.put("sn", getDeviceSN());
                        boardMap.put("Lon", data.lngGps1);
                        boardMap.put("Lat", data.latGps1);
                        boardMap.put("Elevation", data.altGps1);
                        boardMap.put("State1", data.GpsQuality1);
                        boardMap.put("State2", data.GpsQuality2);
                        boardMap.put("Diff", data.Diff);
                        boardMap.put("SatsNum", data.numSatellites);
                        boardMap.put("Angle", data.angle);
                    }
                }
            });
        } else {
            // Unbinding resets the state to UNKNOW and rewrites the header before detaching, so
            // later uploads report an unknown board while the last position readings remain in the
            // entry.
            boardState = DeviceStateEnum.UNKNOW;
            initBoardMap();
            boardServer.unBindDeviceObserver(TAG);
            boardServer.unBindSubject(TAG);
        }
    }

    /**
     * Last known encoder state, fed by respState and deviceStateNotify in the same way as
     * boardState.
     */
    private DeviceStateEnum encoderState = DeviceStateEnum.UNKNOW;

    /**
     * Same header refresh as initBoardMap but for SSM_ENCODER and without a serial number; the
     * encoder reading is left untouched.
     */
    private void initEncoderMap(){
        try {
            if (!map.containsKey("SSM_ENCODER")){
                map.put("SSM_ENCODER", new ConcurrentHashMap<String, Object>());
            }
            ConcurrentHashMap<String, Object> encoderMap = map.get("SSM_ENCODER");
            encoderMap.put("devicekey", "ENCODER");
            encoderMap.put("type", encoderState.getType());
            encoderMap.put("timestamp", NTP.currentTimeMillis());
        } catch (Exception ex){
            Log.e(TAG, "initEncoderMap:"+ex.getMessage());
        }
    }

    /**
     * 编码器服务
     */
    protected void bindEncoderServer(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode == null) return;
        EncoderServer encoderServer = (EncoderServer)ssmNode.get("SSM_ENCODER");
        if (encoderServer == null) return;
        if (isBind) {
            encoderServer.reqDeviceState(new IRespSensorState() {
                @Override
                public void respState(String sensorKey, SensorDeviceState state) {
                    encoderState = DeviceStateEnum.int2map(state.getType());
                    initEncoderMap();
                }
            });
            this.hashCode();
            encoderServer.bindDeviceObserver(TAG, new SensorDeviceObserver(){
                @Override
                public void deviceStateNotify(SensorDeviceState state) {
                    encoderState = DeviceStateEnum.int2map(state.getType());
                }
            });
            encoderServer.bindSubject(TAG, new EncoderObserver(){
                @Override
                public void notifyEncoder(int encoder) {
                    // Inside this block a local named map shadows the field, hence
                    // MdmComponent.this.map for the put. After the block, map again means the
                    // field, so the get finds the entry just created.
                    if (!map.containsKey("SSM_ENCODER")){
                        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
                        MdmComponent.this.map.put("SSM_ENCODER", map);
                    }
                    ConcurrentHashMap<String, Object> encoderMap = map.get("SSM_ENCODER");
                    encoderMap.put("devicekey", "ENCODER");
                    encoderMap.put("type", encoderState.getType());
                    encoderMap.put("timestamp", NTP.currentTimeMillis());
                    encoderMap.put("encoder", encoder);
                }
            });
        } else {
            // Same reset as for the board: state UNKNOW and a fresh header, with the last encoder
            // value kept.
            encoderState = DeviceStateEnum.UNKNOW;
            initEncoderMap();
            encoderServer.unBindDeviceObserver(TAG);
            encoderServer.unBindSubject(TAG);
        }
    }

    /**
     * Last known tension state, updated like the other state fields and copied into SSM_TENSION on
     * each rewrite.
     */
    private DeviceStateEnum tensionState = DeviceStateEnum.UNKNOW;

    /**
     * Header refresh for SSM_TENSION; the tension reading is left untouched.
     */
    private void initTensionMap(){
        try {
            if (!map.containsKey("SSM_TENSION")){
                map.put("SSM_TENSION", new ConcurrentHashMap<String, Object>());
            }
            ConcurrentHashMap<String, Object> tensionMap = map.get("SSM_TENSION");
            tensionMap.put("devicekey", "TENSION");
            tensionMap.put("type", tensionState.getType());
            tensionMap.put("timestamp", NTP.currentTimeMillis());
        } catch (Exception ex){
            Log.e(TAG, "initTensionMap:"+ex.getMessage());
        }
    }

    /**
     * 张力服务
     */
    protected void bindTensionServer(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode == null) return;
        TensionServer tensionServer = (TensionServer)ssmNode.get("SSM_TENSION");
        if (tensionServer == null) return;
        if (isBind) {
            tensionServer.reqDeviceState(new IRespSensorState() {
                @Override
                public void respState(String sensorKey, SensorDeviceState state) {
                    tensionState = DeviceStateEnum.int2map(state.getType());
                    initTensionMap();
                }
            });
            tensionServer.bindDeviceObserver(TAG, new SensorDeviceObserver(){
                @Override
                public void deviceStateNotify(SensorDeviceState state) {
                    tensionState = DeviceStateEnum.int2map(state.getType());
                }
            });
            // Each tensionValue call overwrites the previous reading, so only the newest value is
            // ever uploaded.
            tensionServer.bindSubject(TAG, new TensionObserver(){
                @Override
                public void tensionValue(float value) {
                    // Same local shadowing of map as in the encoder observer: the put goes to the
                    // field, and the get below reads the field.
                    if (!map.containsKey("SSM_TENSION")){
                        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
                        MdmComponent.this.map.put("SSM_TENSION", map);
                    }
                    ConcurrentHashMap<String, Object> tensionMap = map.get("SSM_TENSION");
                    tensionMap.put("devicekey", "TENSION");
                    tensionMap.put("type", tensionState.getType());
                    tensionMap.put("timestamp", NTP.currentTimeMillis());
                    tensionMap.put("tension", value);
                }
            });
        } else {
            tensionState = DeviceStateEnum.UNKNOW;
            initTensionMap();
            tensionServer.unBindDeviceObserver(TAG);
            tensionServer.unBindSubject(TAG);
        }
    }

    /**
     * Last known hammer state, updated like the other state fields.
     */
    private DeviceStateEnum hammerState = DeviceStateEnum.UNKNOW;

    /**
     * Header refresh for the SSM_HAMMER entry; the isopen reading is left untouched.
     */
    private void initHammerMap(){
        try {
            if (!map.containsKey("SSM_HAMMER")){
                map.put("SSM_HAMMER", new ConcurrentHashMap<String, Object>());
            }
            ConcurrentHashMap<String, Object> encoderMap = map.get("SSM_HAMMER");
            encoderMap.put("devicekey", "HAMMER");
            encoderMap.put("type", hammerState.getType());
            encoderMap.put("timestamp", NTP.currentTimeMillis());
        } catch (Exception ex){
            Log.e(TAG, "initHammerMap:"+ex.getMessage());
        }
    }

    /**
     * Hammer服务
     */
    protected void bindHammerServer(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode == null) return;
        HammerServer hammerServer = (HammerServer)ssmNode.get("SSM_HAMMER");
        if (hammerServer == null) return;
        if (isBind) {
            hammerServer.reqDeviceState(new IRespSensorState() {
                @Override
                public void respState(String sensorKey, SensorDeviceState state) {
                    hammerState = DeviceStateEnum.int2map(state.getType());
                    initHammerMap();
                }
            });
            this.hashCode();
            hammerServer.bindDeviceObserver(TAG, new SensorDeviceObserver(){
                @Override
                public void deviceStateNotify(SensorDeviceState state) {
                    hammerState = DeviceStateEnum.int2map(state.getType());
                }
            });
            // The int passed to hammerValue is stored under isopen unchanged, replacing the
            // previous value.
            hammerServer.bindSubject(TAG, new HammerObserver(){
                @Override
                public void hammerValue(int state) {
                    if (!map.containsKey("SSM_HAMMER")){
                        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
                        MdmComponent.this.map.put("SSM_HAMMER", map);
                    }
                    ConcurrentHashMap<String, Object> hammerMap = map.get("SSM_HAMMER");
                    hammerMap.put("devicekey", "HAMMER");
                    hammerMap.put("type", hammerState.getType());
                    hammerMap.put("timestamp", NTP.currentTimeMillis());
                    hammerMap.put("isopen", state);
                }
            });
        } else {
            // Same reset pattern: hammer state becomes UNKNOW and the header is rewritten before
            // both observers are detached.
            hammerState = DeviceStateEnum.UNKNOW;
            initHammerMap();
            hammerServer.unBindDeviceObserver(TAG);
            hammerServer.unBindSubject(TAG);
        }
    }

    /**
     * Last known state of the server stored under SSM_SIXENTS.
     */
    private DeviceStateEnum sdkState = DeviceStateEnum.UNKNOW;

    /**
     * Header refresh for SSM_SIXENTS; contentLen is left untouched.
     */
    private void initSdkMap(){
        try {
            if (!map.containsKey("SSM_SIXENTS")){
                map.put("SSM_SIXENTS", new ConcurrentHashMap<String, Object>());
            }
            ConcurrentHashMap<String, Object> tensionMap = map.get("SSM_SIXENTS");
            tensionMap.put("devicekey", "SIXENTS");
            tensionMap.put("type", sdkState.getType());
            tensionMap.put("timestamp", NTP.currentTimeMillis());
        } catch (Exception ex){
            Log.e(TAG, "initSdkMap:"+ex.getMessage());
        }
    }

    /**
     * sdk服务
     */
    protected void bindSdkServer(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode == null) return;
        SixentsServer sixentsServer = (SixentsServer)ssmNode.get("SSM_SIXENTS");
        if (sixentsServer == null) return;
        if (isBind) {
            sixentsServer.reqDeviceState(new IRespSensorState() {
                @Override
                public void respState(String sensorKey, SensorDeviceState state) {
                    sdkState = DeviceStateEnum.int2map(state.getType());
                    initSdkMap();
                }
            });
            // Here data arrives through deviceStreamNotify on the device observer rather than
            // through a subject, so this one observer carries both state and stream; the else
            // branch still calls unBindSubject as well.
            sixentsServer.bindDeviceObserver(TAG, new SensorDeviceObserver(){
                @Override
                public void deviceStateNotify(SensorDeviceState state) {
                    sdkState = DeviceStateEnum.int2map(state.getType());
                }

                @Override
                public void deviceStreamNotify(SensorDeviceStream stream) {
                    if (!map.containsKey("SSM_SIXENTS")){
                        map.put("SSM_SIXENTS", new ConcurrentHashMap<String, Object>());
                    }
                    ConcurrentHashMap<String, Object> tensionMap = map.get("SSM_SIXENTS");
                    tensionMap.put("devicekey", "SIXENTS");
                    tensionMap.put("type", sdkState.getType());
                    tensionMap.put("timestamp", NTP.currentTimeMillis());
                    // Only the payload size is kept: contentLen is the length of the array from
                    // getContent(), so a 120-element payload stores 120 and the content itself is
                    // not recorded.
                    tensionMap.put("contentLen", stream.getContent().length);
                }
            });
        } else {
            sdkState = DeviceStateEnum.UNKNOW;
            initSdkMap();
            sixentsServer.unBindDeviceObserver(TAG);
            sixentsServer.unBindSubject(TAG);
        }
    }

    /**
     * Last known state of the server stored under SSM_CROS.
     */
    private DeviceStateEnum crosState = DeviceStateEnum.UNKNOW;

    private void initCrosMap(){
        try {
            if (!map.containsKey("SSM_CROS")){
                map.put("SSM_CROS", new ConcurrentHashMap<String, Object>());
            }
            ConcurrentHashMap<String, Object> sdkMap = map.get("SSM_CROS");
            // The SSM_CROS entry reports devicekey NTRIP, so consumers of the upload see NTRIP
            // rather than CROS for this sensor.
            sdkMap.put("devicekey", "NTRIP");
            sdkMap.put("type", crosState.getType());
            sdkMap.put("timestamp", NTP.currentTimeMillis());
        } catch (Exception ex){
            Log.e(TAG, "initCrosMap:"+ex.getMessage());
        }
    }


    /**
     * crosServer服务
     */
    protected void bindCrosServer(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode == null) return;
        CrosServer crosServer = (CrosServer)ssmNode.get("SSM_CROS");
        if (crosServer == null) return;
        if (isBind) {
            crosServer.reqDeviceState(new IRespSensorState() {
                @Override
                public void respState(String sensorKey, SensorDeviceState state) {
                    crosState = DeviceStateEnum.int2map(state.getType());
                    initCrosMap();
                }
            });
            // Same stream-through-device-observer pattern as bindSdkServer, writing the payload
            // length into SSM_CROS.
            crosServer.bindDeviceObserver(TAG, new SensorDeviceObserver(){
                @Override
                public void deviceStateNotify(SensorDeviceState state) {
                    crosState = DeviceStateEnum.int2map(state.getType());
                }

                @Override
                public void deviceStreamNotify(SensorDeviceStream stream) {
                    if (!map.containsKey("SSM_CROS")){
                        map.put("SSM_CROS", new ConcurrentHashMap<String, Object>());
                    }
                    ConcurrentHashMap<String, Object> tensionMap = map.get("SSM_CROS");
                    tensionMap.put("devicekey", "NTRIP");
                    tensionMap.put("type", crosState.getType());
                    tensionMap.put("timestamp", NTP.currentTimeMillis());
                    tensionMap.put("contentLen", stream.getContent().length);
                }
            });
        } else {
            // Reset pattern as for the other sensors: UNKNOW state, refreshed header, then both
            // observers detached.
            crosState = DeviceStateEnum.UNKNOW;
            initCrosMap();
            crosServer.unBindDeviceObserver(TAG);
            crosServer.unBindSubject(TAG);
        }
    }



    /**
     * Seeds the map before scheduling, so the first upload, 10 s later, finds all six entries; a
     * second start() adds another polling task, as described at polling.
     */
    public void start() {
        initMap();
        polling();
    }

    /**
     * Creates only absent entries, each with header fields and zeroed readings. An entry already
     * created by a bind callback is left as is, so if tension's respState ran before start(),
     * SSM_TENSION has devicekey, type and timestamp but no tension key until the first reading.
     */
    private void initMap(){
        if (!map.containsKey("SSM_BOARD")) {
            ConcurrentHashMap<String, Object> boardMap = new ConcurrentHashMap<>();
            boardMap.put("devicekey", "BOARD");
            boardMap.put("type", boardState.getType());
            boardMap.put("timestamp", NTP.currentTimeMillis());
            boardMap.put("sn", getDeviceSN());
            // Zeros are boxed Integers, while live readings later take the types of the
            // BoardEntity fields, so the value types in an entry can change once data arrives.
            boardMap.put("Lon", 0);
            boardMap.put("Lat", 0);
            boardMap.put("Elevation", 0);
            boardMap.put("State1", 0);
            boardMap.put("State2", 0);
            boardMap.put("Diff", 0);
            boardMap.put("SatsNum", 0);
            boardMap.put("Angle", 0);
            map.put("SSM_BOARD", boardMap);
        }
        // Unlike the board, tension, sixents and cros entries, this one is put into the outer map
        // before it is filled, so a concurrent reader could briefly see it partly filled.
        if (!map.containsKey("SSM_ENCODER")) {
            ConcurrentHashMap<String, Object> encoderMap = new ConcurrentHashMap<>();
            map.put("SSM_ENCODER", encoderMap);
            encoderMap.put("devicekey", "ENCODER");
            encoderMap.put("type", encoderState.getType());
            encoderMap.put("timestamp", NTP.currentTimeMillis());
            encoderMap.put("encoder", 0);
        }
        if (!map.containsKey("SSM_TENSION")) {
            ConcurrentHashMap<String, Object> tensionMap = new ConcurrentHashMap<>();
            tensionMap.put("devicekey", "TENSION");
            tensionMap.put("type", tensionState.getType());
            tensionMap.put("timestamp", NTP.currentTimeMillis());
            // Seeded as Integer 0; the first tensionValue replaces it with a Float, so readers
            // should not assume a single numeric type for this key.
            tensionMap.put("tension", 0);
            map.put("SSM_TENSION", tensionMap);
        }
        if (!map.containsKey("SSM_HAMMER")) {
            ConcurrentHashMap<String, Object> hammerMap = new ConcurrentHashMap<>();
            map.put("SSM_HAMMER", hammerMap);
            hammerMap.put("devicekey", "HAMMER");
            hammerMap.put("type", hammerState.getType());
            hammerMap.put("timestamp", NTP.currentTimeMillis());
            hammerMap.put("isopen", 0);
        }
        if (!map.containsKey("SSM_SIXENTS")) {
            ConcurrentHashMap<String, Object> sdkMap = new ConcurrentHashMap<>();
            sdkMap.put("devicekey", "SIXENTS");
            sdkMap.put("type", sdkState.getType());
            sdkMap.put("timestamp", NTP.currentTimeMillis());
            sdkMap.put("contentLen", 0);
            map.put("SSM_SIXENTS", sdkMap);
        }
        if (!map.containsKey("SSM_CROS")) {
            ConcurrentHashMap<String, Object> sdkMap = new ConcurrentHashMap<>();
            sdkMap.put("devicekey", "NTRIP");
            sdkMap.put("type", crosState.getType());
            sdkMap.put("timestamp", NTP.currentTimeMillis());
            sdkMap.put("contentLen", 0);
            map.put("SSM_CROS", sdkMap);
        }
    }

    /**
     * Cancels only the polling task. The scheduler thread, the sensor observers and the collected
     * map all remain, so callbacks keep updating entries and a later start() resumes uploads
     * without reseeding entries that already exist.
     */
    public void stop() {
        cancelPoll();
    }

}
