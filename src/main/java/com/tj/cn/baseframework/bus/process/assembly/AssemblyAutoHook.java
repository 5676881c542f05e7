/*
 * Turns hoist encoder readings, plus tension and GPS values pushed in by bus observers, into one
 * tamping record per hammer blow. A fixed-rate task runs Caller every 200 ms, and Caller calls
 * tensionChangedWithHoist once the encoder has moved more than minSampling since the last accepted
 * sample. tensionChangedWithHoist alternates between two phases: it first takes a datum encoder
 * value, then it measures height from that datum, computes penetration when the hammer comes back
 * near the datum, keeps the peak height, and records the blow on the next hoist sample above
 * minHeight. Each record is written to the pile table, uploaded as a report and passed to the
 * bound ProcessTrackObservers. Encoder, tension and GPS values reach the shared fields only after
 * bindSsmComponent and bindMouldComponent are called with true, and stop ends the polling.
 */
package com.tj.cn.baseframework.bus.process.assembly;

import android.content.ContentValues;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.mould.IMouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.ProcessTrackSubject;
import com.tj.cn.baseframework.bus.process.settlement.OffsetSimulate;
import com.tj.cn.baseframework.bus.process.settlement.TensionEncodeQueue;
import com.tj.cn.baseframework.bus.process.settlement.TensionWithEncode;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.tension.TensionObserver;
import com.tj.cn.baseframework.bus.sensor.expand.tension.TensionServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PileStateEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description:自动拨钩
 */

public class AssemblyAutoHook implements IAssembly {

    /**
     * Cleared by the first downward sample while not ready. That sample sets the datum directly,
     * without waiting for hoist samples.
     */
    private boolean isFirst = true;
    private static final String TAG = "AssemblyAutoHook";
    /**
     * Key under which the 200 ms polling future is stored in futureMap and later cancelled by
     * stop.
     */
    private static final String KEY1 = "key1";
    /**
     * Set by the encoder observer on its first notification; Caller does nothing until it is true.
     */
    private boolean isInitEncoder;
    /**
     * Starts true, so Caller's GPS condition already holds before the mould observer sends a
     * track.
     */
    private boolean isInitGps = true;
    // 点号
    private String pileName;
    // 桩号-顺序号-日期
    private String pileNo;
    //UUID
    private String uuid;
    // 补打点，桩id
    private PilePointModel currentPile;
    //工序点提交
    private List<PilingProcessModel> sinkaProcess = new ArrayList<>();
    /**
     * These three classification values are passed unchanged into every PilingProcessModel.
     */
    private int zoneType;
    private int gfType;
    private int pileType;
    //当前的GPS坐标
    private double currentX;
    /**
     * GPS plane coordinates from the latest mould track; they are copied into infactX/Y/H when a
     * blow is recorded.
     */
    private double currentY;
    private double currentH;
    /**
     * Satellite count and quality from the latest mould track, copied into each record.
     */
    private int satellitemNumb;
    private int gps1Quality;
    //当前的 张力 值
    private float currentTension;
    /**
     * Height of the current sample above the datum while ready: unit multiplied by the signed
     * encoder difference.
     */
    private float drillDepth;
    //分配 锤击次数
    private int number;
    // 重置 日 顺序号
    private AtomicInteger dayCount;
    // 锤击顺序号
    private AtomicInteger orderNum;
    /**
     * Counts hoist samples seen while waiting for a new datum; a datum is only retaken after this
     * reaches emptyTime.
     */
    private AtomicInteger count3 = new AtomicInteger(0);;
    /**
     * True after penetration has been computed for the current landing. A blow is only recorded
     * while it is set, and it is cleared after every recording attempt.
     */
    private boolean isCount;
    /**
     * Penetration of the latest landing, from getOffset; stored in the next record and reset to 0
     * when the point changes.
     */
    private float offset;
    /**
     * Height per encoder count; every height here is unit times an encoder difference.
     */
    private float unit;
    /**
     * Chooses the sign of encoder differences: when true a rising count is positive height,
     * otherwise a falling count is.
     */
    private boolean isCw;
    //判定开始
    private float minHeight;
    // 是否盯基准
    private boolean isDatum;
    // 上一击落距
    private float lastDrillDepth;
    //设计夯击能
    private float designEnergy;

    /**
     * Minimum movement, in height units, that Caller needs before it passes a sample on.
     */
    private float minSampling;
    //空钩数
    private float emptyTime;

    // 最大重锤高度
    private float maxDrillDepth = 0;

    // 上一时刻的编码值
    private int lastEncode;

    // 基准编码值
    private int encode = 0;

    // 当前编码值
    private int data;
    // 同步器
    private boolean isReady = false;
    // 队列
    private TensionEncodeQueue tensionEncodeQueue = new TensionEncodeQueue(100);
    //工序树
    private ProcessTrackSubject subject;
    //坐标
    private double infactX;
    /**
     * Position of the last recorded blow, starting from the pile's actual coordinates; both
     * distance checks measure from here.
     */
    private double infactY;
    private double infactH;

    /**
     * Only created when the project option is on; getOffset then uses it instead of the queue.
     */
    private OffsetSimulate offsetSimulate;

    /**
     * Single-thread scheduler that runs decisionThread every 200 ms.
     */
    private ScheduledExecutorService executor;
    /**
     * Scheduled futures by key, so they can be looked up and cancelled.
     */
    private ConcurrentMap<String, ScheduledFuture<?>> futureMap = new ConcurrentHashMap<>();

    //线程监听
    private Thread decisionThread = new Thread() {
        // Handed to the scheduler as a Runnable rather than started itself. Each run makes its own
        // single-thread executor for one Caller call.
        @Override
        public void run() {
            ExecutorService executors = Executors.newSingleThreadExecutor();
            //  将任务提交到线程池中，使用Future，能拿到返回值
            Future<Boolean> future = executors.submit(new Caller());
            // Bounds one Caller call to 2 s. The scheduler has one thread and a fixed rate, so a
            // slow run delays later runs instead of overlapping them.
            try {
                //  等待子线程结束，再继续执行
                future.get(2000, TimeUnit.MILLISECONDS);
                // Shutting down after each run stops the per-run executor's thread from staying
                // alive; shutdownNow in the catch interrupts a Caller that timed out or threw.
                executors.shutdown();
            } catch (Exception e) {
                //  如果线程因为超时被中断了，需要手动停止这个线程
                executors.shutdownNow();
            }
        }
    };



    /**
     * 构造器
     * @param currentPile 出发时桩数据
     * @param count 桩当前日期顺序号
     * @param or 桩当前锤击顺序号
     */
    public AssemblyAutoHook(int zoneType, int gfType, PilePointModel currentPile, int hammerCount, float displacment,
                                int or, int pileType, int count) {
        // The pile name is the current MMdd string, and the pile number appends the day counter,
        // so a day string D and count 3 give D-3. lastDrillDepth, number and orderNum resume from
        // the given displacement, hammer count and order number.
        this.subject = new ProcessTrackSubject();
        this.currentPile = currentPile.clone();
        this.dayCount = new AtomicInteger(count);
        this.pileName = TimeConvert.getMMddToString(NTP.currentTimeMillis());
        this.pileNo = TimeConvert.getMMddToString(NTP.currentTimeMillis()) + "-" + count;
        this.uuid = currentPile.getUUID();
        this.zoneType = zoneType;
        this.gfType = gfType;
        this.pileType = pileType;
        this.infactX = currentPile.getInfactX();
        this.infactY = currentPile.getInfactY();
        this.infactH = currentPile.getInfactH();
        this.orderNum = new AtomicInteger(or);
        this.lastDrillDepth = displacment;
        this.number = hammerCount;
        // Design energy is read only once, here; hammer weight is read again for each blow.
        this.designEnergy = ConfigUtil.getInstance().getHammerEnergy();
        updateParams();
        // The scheduler is created after updateParams, so the first run, with no delay, already
        // sees the parameters.
        executor =Executors.newScheduledThreadPool(1);
        polling(KEY1, decisionThread, 0, 200);
        LogToFile.d(TAG, "AssemblyAutoHook-20250816");
    }

    /**
     * Forces the next sample back into datum acquisition.
     */
    @Override
    public void resetReady() {
        this.isReady = false;
    }

    /**
     * Returns null for a key that was never scheduled.
     */
    public ScheduledFuture<?> getFuture(String key) {
        return futureMap.get(key);
    }

    public void setFuture1(String key, ScheduledFuture<?> future) {
        futureMap.put(key, future);
    }

    /**
     * 启动定时任务
     * @param runnable Runnable
     * @param delay int
     * @param period int
     */
    private void polling(String key, Runnable runnable, int delay, int period) {
        // Fixed rate: each run starts period ms after the previous start, and a run that takes too
        // long delays the next one instead of overlapping it.
        ScheduledFuture<?> future = executor.scheduleAtFixedRate(runnable, delay, period, TimeUnit.MILLISECONDS);
        setFuture1(key, future);
    }

    /**
     * cancel 掉轮询任务
     * @param key String
     */
    private boolean cancelPoll(String key) {
        // cancel(true) interrupts the task if it is running, and returns false if the task was
        // already cancelled or done.
        return getFuture(key).cancel(true);
    }


    /**
     * 更新参数
     */
    private void updateParams() {
        // These settings are read only at construction. The options read inside
        // tensionChangedWithHoist are read again for every blow. An encoder CW setting of 0 makes
        // isCw true.
        this.isDatum = ConfigUtil.getInstance().getEncoderIsDatum();
        this.isCw = ConfigUtil.getInstance().getEncoderCW() == 0;
        this.minHeight = ConfigUtil.getInstance().getEncoderMinHeight();
        this.unit = ConfigUtil.getInstance().getEncoderUnit();
        this.emptyTime = ConfigUtil.getInstance().getTensionEmptyTimes();
        this.minSampling = ConfigUtil.getInstance().getWorkMinSampling();
        boolean isOpenDesign = ConfigUtil.getInstance().getIsOpenProject();
        if (isOpenDesign){
            float firstOffset = ConfigUtil.getInstance().getProjectFirstOffset();
            int maxRandom = ConfigUtil.getInstance().getProjectMaxRandom();
            int avgRandom = ConfigUtil.getInstance().getProjectAvgRandom();
            // The simulator gets a fixed design offset of 0.8 and a drop count of 10, plus the
            // configured first offset and random bounds.
            float designOffset = 0.8F;
            int designDropCount = 10;
            offsetSimulate = new OffsetSimulate(designOffset,designDropCount,firstOffset,maxRandom,avgRandom);
        }
    }
    /**
     * 绑定视图接口
     * @param tag String
     * @param observer ProcessTrackObserver
     */
    @Override
    public void bindProcessTrackObserver(String tag, ProcessTrackObserver observer) {
        // Binding and unbinding do nothing if subject is null; the constructor always sets it.
        if (subject != null) {
            subject.addObserver(tag, observer);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String tag) {
        if (subject != null) {
            subject.removeObserver(tag);
        }
    }

    /**
     * Looks up the tension and encoder services on the SSM node and binds or unbinds one observer
     * on each under TAG, skipping a missing node or service. The observers only store the latest
     * value in fields that the polling thread reads.
     */
    @Override
    public void bindSsmComponent(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            TensionServer tensionServer = (TensionServer) ssmNode.get("SSM_TENSION");
            if (tensionServer != null) {
                if (isBind) {
                    tensionServer.bindSubject(TAG, new TensionObserver() {

                        @Override
                        public void tensionValue(float v) {
                            currentTension = v;
                        }
                    });
                } else {
                    tensionServer.unBindSubject(TAG);
                }

            }
            EncoderServer encoderServer = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (encoderServer != null) {
                if (isBind) {
                    encoderServer.bindSubject(TAG, new EncoderObserver() {
                        @Override
                        public void notifyEncoder(final int data) {
                            // A reading of 0 still leaves tensionChangedWithHoist idle, because it
                            // requires data to be non-zero.
                            isInitEncoder = true;
                            AssemblyAutoHook.this.data = data;
                        }

                    });
                } else {
                    encoderServer.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * Each mould track replaces the current position, height, satellite count and quality used by
     * the next record. An exception while reading a track is printed and the track is ignored.
     */
    @Override
    public void bindMouldComponent(boolean isBind) {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            IMouldComponent component = mouldNode.getMould();
            if (component != null) {
                if (isBind) {
                    component.bindSubject(TAG, new MouldObserver() {

                        @Override
                        public void mouldTrackNotify(MouldTrack track) {
                            try {
                                isInitGps = true;
                                currentX = track.getMouldX();
                                currentY = track.getMouldY();
                                currentH = track.getMouldH();
                                satellitemNumb = track.getSatelliteNumb();
                                gps1Quality = track.getGpsQualitylnd1();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    component.unBindSubject(TAG);
                }
            }
        }
    }



    /**
     *
     * @param isUp
     *          是否提锤 0下坠 1提锤
     */
    private void tensionChangedWithHoist(final int isUp){
        // Runs on the polling thread with isUp 0 or 1 from Caller. While not ready it looks for a
        // datum. While ready it measures height from the datum, computes penetration on landing,
        // keeps the peak, records the blow on a hoist sample above minHeight, and then drops back
        // to not ready.
        if (data != 0){
            if (!isReady){
                boolean isGetDatum = false;
                // The very first downward sample sets the datum directly.
                if (isFirst){
                    if (isUp == 0){
                        isGetDatum = true;
                        isFirst = false;
                    }
                }else {
                    // 提锤预备
                    if (isUp == 1){
                        // Each hoist sample counts toward emptyTime.
                        count3.incrementAndGet();
                    }
                    //下坠时获取当前高度若超过则舍弃该点
                    if (isUp == 0){
                        // Height of this sample against the old datum, used to refuse a datum
                        // taken too high.
                        int off;
                        if (isCw) {
                            off = data - encode;
                        } else {
                            off = encode - data;
                        }

                        float drillDepth = unit * off;
                        String msg = "出现提锤状态:" + count3.get() + "-当前高度:" + drillDepth;
                        Log.e(TAG, msg);
                        GetRawData.getIntance().CollectInfo(pileName, msg);
                        // Example with emptyTime 3 and minHeight 0.5: after three hoist samples, a
                        // downward sample at 0.3 becomes the new datum and resets the count, while
                        // one at 0.8 is refused and the count keeps growing.
                        if (count3.get() >= emptyTime){
                            if (drillDepth > minHeight){
                                String info = "当前提锤高度过高不符合提锤要求-当前高度:" +drillDepth;
                                Log.e(TAG, info);
                                GetRawData.getIntance().CollectInfo(pileName, info);
                            }else {
                                isGetDatum =true;
                                count3.set(0);
                            }
                        }
                    }
                }
                // A new datum makes this sample's height 0 and clears the peak for the coming
                // blow.
                if (isGetDatum){
                    this.encode = data;
                    String msg = "获取到当前编码初始:" + encode + "-" + currentTension;
                    GetRawData.getIntance().CollectInfo(pileName, msg);
                    Log.e(TAG, msg);
                    this.isReady = true;
                    this.maxDrillDepth = 0f;

                }
                // Seeds the datum from the first reading, so heights shown before readiness are
                // relative to it.
                if (encode == 0){
                    encode = data;
                }
                int off;
                if (isCw) {
                    off = data - encode;
                } else {
                    off = encode - data;
                }
                //设备运动高度
                float drillDepth = unit * off;
                // Before readiness, heights are only displayed; nothing is recorded.
                if (subject != null) {
                    subject.displayProcess(drillDepth, 0f, isUp);
                }
            }else{
                int off;
                if (isCw) {
                    off = data - encode;
                } else {
                    off = encode - data;
                }
                //设备运动高度
                this.drillDepth = unit * off;
                if (subject != null) {
                    subject.displayProcess(this.drillDepth, 0f, isUp);
                }
                // At or below minHeight counts as landed. Penetration is computed once per blow,
                // on the first downward sample there.
                if (this.drillDepth <= minHeight) {
                    if (isUp == 0 && !isCount) {
                        // number still holds the count of blows already recorded for this pile.
                        offset = getOffset(number);
                        isCount = true;
                        String msg = "第"+ number + "锤夯沉量:" + offset;
                        GetRawData.getIntance().CollectInfo(pileName, msg);
                        Log.d(TAG, msg);
                    }
                } else {
                    // Above minHeight, a hoist sample ends the blow, while a downward sample only
                    // updates the peak.
                    if (isUp == 1){
                        String info = "状态3 D:" + this.drillDepth + "-" + isCount + "-" + SysOperator.isEmpty + "-" + maxDrillDepth;
                        GetRawData.getIntance().CollectInfo(pileName, info);
                        Log.d(TAG, info);
                        // Recording needs a computed penetration. Whatever happens below, isCount
                        // and isReady are cleared afterwards, so the next blow starts with a new
                        // datum.
                        if (isCount && this.drillDepth > minHeight) {
                            // While SysOperator.isEmpty is set, no record is made.
                            if (SysOperator.isEmpty) {
                                String msg = "当前空钩,不记录数据";
                                GetRawData.getIntance().CollectInfo(pileName, msg);
                            }else{
                                boolean isRecord = true;
                                //是否开启坐标就近
                                boolean isOpenDlta = ConfigUtil.getInstance().getWorkOpenDlta();
                                // Skipped when SysOperator.isFull is set. Otherwise the planar
                                // distance from the last recorded point to the current GPS
                                // position must be below the limit: dx 3 and dy 4 give 5, which is
                                // refused when the limit is 5 or less.
                                if (isOpenDlta && !SysOperator.isFull){
                                    float maxDlta = ConfigUtil.getInstance().getWorkMaxDlta();
                                    double realDlta = Math.abs(Math.sqrt(Math.pow(infactX - currentX,2) + Math.pow(infactY - currentY,2)));
                                    if (realDlta < maxDlta){
                                        isRecord = true;
                                    }else {
                                        isRecord = false;
                                    }
                                    if (!isRecord) {
                                        String msg = "当前位置与所选点设计坐标偏差过大,不记录数据:" + DecimalConvert.numberFormat(realDlta,"0.00") + "/" + DecimalConvert.numberFormat(maxDlta,"0.00");
                                        GetRawData.getIntance().CollectInfo(pileName, msg);
                                        Log.d(TAG, msg);
                                    }
                                }
                                if (isRecord){
                                    float weight = ConfigUtil.getInstance().getHammerWeight();
                                    // Design drop height from energy = weight × 9.8 × height:
                                    // energy 1960 and weight 20 give 1960 / 196 = 10.
                                    float designDisplacement = designEnergy / (weight * 9.8f);
                                    //取设计落距作为判断
                                    String msg = "第" + number + "次最大落距3:" +  maxDrillDepth + "/" + designDisplacement;
                                    GetRawData.getIntance().CollectInfo(pileName, msg);
                                    Log.e(TAG, msg);
                                    boolean isContinue = true;
                                    //是否开启严格模式
                                    boolean isRecordMode = ConfigUtil.getInstance().getWorkRecordMode();
                                    float scaleLow = ConfigUtil.getInstance().getWorkScaleLow();
                                    float scaleHigh = ConfigUtil.getInstance().getWorkScaleHigh();
                                    // With design 10, scaleLow 0.8 and scaleHigh 1.2: below 8,
                                    // strict mode drops the blow and otherwise keeps it as is.
                                    // From 8 up to 10, or above 12, the peak becomes the design
                                    // value (or the last height if that is larger) plus 0.10 to
                                    // 0.15. From 10 to 12 it is kept unless add mode changes it.
                                    if (maxDrillDepth < designDisplacement){
                                        if (maxDrillDepth < designDisplacement * scaleLow){
                                            if (isRecordMode){
                                                String value = "严格模式下 低于设计落距的不记录" + maxDrillDepth + "/" + designDisplacement;
                                                GetRawData.getIntance().CollectInfo(pileName, value);
                                                Log.e(TAG, value);
                                                isContinue =  false;
                                            }else{
                                                String value = "当前落距小于" + scaleLow + "系数" + maxDrillDepth + "，上一击落距" + lastDrillDepth;
                                                GetRawData.getIntance().CollectInfo(pileName, value);
                                                Log.e(TAG, value);
                                            }
                                        }else{
                                            String value = "当前落距过小" + maxDrillDepth + "，上一击落距" + lastDrillDepth;
                                            GetRawData.getIntance().CollectInfo(pileName, value);
                                            if (lastDrillDepth > designDisplacement){
                                                designDisplacement = lastDrillDepth;
                                            }

                                            // (10 + random × 5) / 100 lies in [0.10, 0.15).
                                            maxDrillDepth = (float) (10 + Math.random() * 5) / 100f + designDisplacement;
                                            Log.e(TAG, value);
                                        }
                                    }else{
                                        if (maxDrillDepth > designDisplacement * scaleHigh){
                                            String value = "当前落距过大" + maxDrillDepth + "，上一击落距" + lastDrillDepth;
                                            GetRawData.getIntance().CollectInfo(pileName, value);
                                            if (lastDrillDepth > designDisplacement){
                                                designDisplacement = lastDrillDepth;
                                            }
                                            maxDrillDepth = (float) (10 + Math.random() * 5) / 100f + designDisplacement;
                                            Log.e(TAG, value);
                                        }else {
                                            boolean isAddMode = ConfigUtil.getInstance().getWorkAddMode();
                                            if (isAddMode){
                                                // Add mode raises a peak below the previous one to
                                                // the previous height plus 0.10 to 0.15. In the
                                                // example this only happens when the previous height
                                                // is strictly between 8 and 12; otherwise the value
                                                // stays and is only logged.
                                                if (lastDrillDepth != 0 && maxDrillDepth < lastDrillDepth){
                                                    float currentDrill = maxDrillDepth;
                                                    if (lastDrillDepth > designDisplacement * scaleLow
                                                            && lastDrillDepth < designDisplacement * scaleHigh){
                                                        maxDrillDepth = lastDrillDepth + (float) (10 + Math.random() * 5) / 100f;
                                                    }
                                                    String value = "递增模式:" +  lastDrillDepth + "/" + currentDrill + "/" + this.drillDepth + "/" + designDisplacement;
                                                    Log.e(TAG, value);
                                                }
                                            }

                                        }

                                    }
                                    // Measured from the last recorded position, because infactX/Y
                                    // are moved to the current position after each record.
                                    if (isContinue){
                                        double disx = infactX - currentX;
                                        double disy = infactY - currentY;
                                        double dis = Math.sqrt(Math.pow(disx,2) + Math.pow(disy,2));
                                        float minDis = ConfigUtil.getInstance().getWorkMinDis();
                                        Log.d(TAG, "和上次点位距离:" + dis);
                                        // Moving more than minDis starts a new pile: a new UUID,
                                        // the next day number, and reset order, blow count,
                                        // penetration and report list. This blow then becomes blow
                                        // 1 of the new pile.
                                        if (dis >minDis){
                                            uuid = Tools.generateUUID();
                                            String mmdd = TimeConvert.getMMddToString(NTP.currentTimeMillis());
                                            pileNo = mmdd + "-" + dayCount.incrementAndGet();
                                            orderNum.set(0);
                                            number = 0;
                                            offset = 0;
                                            sinkaProcess.clear();
                                            if (subject != null){
                                                subject.clearDisplay();
                                            }
                                            String msg1 = "距离上次锤击点位距离"+dis+",换点" + pileNo;
                                            GetRawData.getIntance().CollectProcess(pileName, msg1);
                                            Log.d(TAG, msg1);
                                        }
                                        number++;
                                        // The first blow seeds lastDrillDepth, so its height
                                        // difference is 0.
                                        if (lastDrillDepth == 0f){
                                            lastDrillDepth = maxDrillDepth;
                                        }
                                        // Difference between this peak and the previous one, e.g.
                                        // 10.1 after 10.0 gives 0.1. It is queued and read back
                                        // through getOffset when no simulator exists.
                                        float pileDetph = maxDrillDepth - lastDrillDepth;
                                        tensionEncodeQueue.EnQueue(new TensionWithEncode(0f, pileDetph));
                                        this.lastDrillDepth = maxDrillDepth;
                                        // Updating the position, saving and notifying all require
                                        // subject to be present.
                                        if (subject != null){
                                            this.infactX = currentX;
                                            this.infactY = currentY;
                                            this.infactH = currentH;
                                            String locationInfo = "更新" + pileNo + "第" + number + "次最新坐标:" + "(" + infactX+"," + infactY + ")";
                                            Log.d(TAG, locationInfo);
                                            GetRawData.getIntance().CollectProcess(pileName, "");
                                            long timestamp = NTP.currentTimeMillis();
                                            // Energy is weight × 9.8 × height, e.g. 20 × 9.8 × 10
                                            // = 1960.
                                            float tempingEnergy = (float) (weight * 9.8 * maxDrillDepth);
                                            //大地坐标更新
                                            double[] latlng = Convertor.xyhtoBLH(infactX, infactY, infactH);
                                            double Lat = latlng[0];
                                            double Lng = latlng[1];
                                            double Elevation = latlng[2];
                                            // orderNum is incremented before use, so the first
                                            // record after a reset has order 1.
                                            PilingProcessModel processModel = getPilingProcess(uuid, pileNo, orderNum.incrementAndGet(),
                                                    weight, timestamp, maxDrillDepth, number,offset, tempingEnergy,
                                                    infactX,infactY,infactH,Lat,Lng,Elevation,0,0, this.pileType,  gfType,zoneType);
                                            // 更新桩并打印,处理日志
                                            buildProcess(currentPile, processModel);
                                            // Observers are notified only after the record has
                                            // been saved and uploaded.
                                            subject.processTrack(processModel);
                                        }
                                    }
                                }
                            }
                            isCount = false;
                            isReady = false;
                        }
                    }else{
                        // The peak is kept across downward samples above minHeight and only
                        // cleared when a new datum is taken.
                        maxDrillDepth = this.drillDepth > maxDrillDepth ? this.drillDepth : maxDrillDepth;
                        Log.d(TAG, "当前提锤最大值:" + maxDrillDepth + "/当前值:" + this.drillDepth);
                    }
                }
            }
        }
    }
    /**
     * 提交打印数据
     * @param currentPile PilePointModel
     * @param model PilingProcessModel
     */
    private void buildProcess(PilePointModel currentPile, PilingProcessModel model) {
        // Overwrites the pile with the current number, UUID and site data, and sets both its
        // design and actual coordinates to this record's position. It then stores the row, reloads
        // the site interval's data and uploads a report. The parameter hides the field of the same
        // name; the only caller passes that field.
        currentPile.setPileName(pileNo);
        currentPile.setUUID(uuid);
        currentPile.setSiteIntervalId(SysOperator.getSiteIntervalId());
        currentPile.setAreaId(SysOperator.getAreaId());
        currentPile.setSiteId(SysOperator.getSiteId());
        currentPile.setPilingZoneName(SysOperator.getSectName());
        currentPile.setRow(0);
        currentPile.setSequence(0);
        currentPile.setDesignX(model.getCurrentX());
        currentPile.setDesignY(model.getCurrentY());
        currentPile.setDesignH(model.getCurrentH());
        currentPile.setInfactX(model.getCurrentX());
        currentPile.setInfactY(model.getCurrentY());
        currentPile.setInfactH(model.getCurrentH());
        // The radius is scaled by 1000 and truncated, e.g. 1.25 becomes 1250.
        int radius = (int) (ConfigUtil.getInstance().getHammerRadius() * 1000);
        currentPile.setPileDiameter(radius);
        int designCount = ConfigUtil.getInstance().getDesignCount();
        int currentCount = model.getHammerCount();
        // A pile is marked finished once the blow count reaches the design count: with design 8,
        // blow 8 is finished and blow 7 stays unfinished.
        if (designCount > currentCount){
            currentPile.setIsStatus(PileStateEnum.UNFINISH.getMode());
        }else{
            currentPile.setIsStatus(PileStateEnum.UNFIRST.getMode());
            currentPile.setIsFinish(PileFinishStateEnum.FINISH.getMode());
        }
        PilePointDao dao = new PilePointDaoImpl();
        SqlParam sqlParam = new SqlParam.Builder("PilePointModel").build();
        InsertCallback callback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int type) {
                return currentPile.getContentValues();
            }
        };
        // Stored with the REPLACE strategy from the pile's content values on every recorded blow.
        dao.insert(sqlParam, Strategy.REPLACE, callback);
        IDataSource iDataSource = CanBus.Instance().getStrategy().getDataSource();
        iDataSource.asynLoadData(SysOperator.getSiteIntervalId());
        ReportModel reportModel = getReportWithPilling( currentPile, model);
        CanBus.Instance().getIot().getIotComponent().uploadResult(reportModel,currentPile,null);
    }

    /**
     * 构造报表数据
     * @param currentPile PilePointModel
     * @param piling PilingProcessModel
     * @return ReportModel
     */
    private ReportModel getReportWithPilling(PilePointModel currentPile, PilingProcessModel piling) {
        // Appends this blow to sinkaProcess, so the report covers every blow since the last point
        // change.
        ReportModel model = new ReportModel();
        model.setRow(currentPile.getRow());
        model.setSequence(currentPile.getSequence());
        model.setPileDiameter(currentPile.getPileDiameter());
        sinkaProcess.add(piling);
        Log.d(TAG, "总计成果:" + sinkaProcess.size());
        buildSinkaProcess(model, sinkaProcess);
        buildLiftaProcess(model);
        model.setProcessCount(sinkaProcess.size());
        // buildProcess has just set design and actual coordinates to the same values, so these
        // deviations come out as 0.
        double deviationX = Math.abs(currentPile.getInfactX() - currentPile.getDesignX());
        double deviationY = Math.abs(currentPile.getInfactY() - currentPile.getDesignY());
        model.setHoleDeviationX((int) (deviationX * 1000));
        model.setHoleDeviationY((int) (deviationY * 1000));
        // buildLiftaProcess always sets the lift time to 0, so this timestamp equals the sinking
        // duration.
        long start = model.getSinkaTime() + model.getLiftaTime();
        model.setTimesTamp(start);
        return model;
    }


    /**
     * 构造报表贯入阶段相关数据
     * @param model ReportModel
     * @param list List
     */
    private void buildSinkaProcess(ReportModel model, List<PilingProcessModel> list) {
        // This branch only applies to an empty list; from getReportWithPilling the list always
        // holds at least the blow just added.
        if (list.size() == 0) {
            model.setSinkaTime(0);
            model.setSinksTime(NTP.currentTimeMillis());
            model.setSinkeTime(NTP.currentTimeMillis());
            model.setSinkaTime(0);
        } else {
            PilingProcessModel startModel = list.get(0);
            PilingProcessModel endModel = list.get(list.size() - 1);
            long sinksTime = startModel.getTimetemp();
            model.setSinksTime(sinksTime);
            long sinkeTime = endModel.getTimetemp();
            model.setSinkeTime(sinkeTime);
            // Time from the first blow to the last, set to 0 if the last timestamp is earlier than
            // the first.
            long sinkaTime = sinkeTime - sinksTime;
            if (sinkaTime < 0) {
                model.setSinkaTime(0);
            } else {
                model.setSinkaTime(sinkaTime);
            }
            float depth = 0;
            float avgDisplacment = 0;
            // Depth sums each blow's penetration, and displacement averages the drop heights, e.g.
            // heights 10.0 and 10.2 give 10.1.
            for (PilingProcessModel piling : list) {
                depth += piling.getDrillingDepth();
                avgDisplacment += piling.getDrillingHeight();
            }
            model.setDrillDepth(depth);
            model.setDisplacement(avgDisplacment / (list.size() == 0 ? 1 : list.size()));
            float tampingEnergy = endModel.getTampingEnergy();
            model.setTampingEnergy(tampingEnergy);
            model.setHammerInfoId(endModel.getHammerInfoId());
            model.setHammerWeight(endModel.getHammerWeight());
            model.setHammerName(endModel.getHammerName());
            // Average penetration of the last two blows, set only when there are three or more
            // blows, e.g. 0.05 and 0.07 give 0.06.
            if (list.size() >= 3) {
                PilingProcessModel first = list.get(list.size() - 1);
                PilingProcessModel second = list.get(list.size() - 2);
                PilingProcessModel model1 = list.get(list.size() - 3);
                float avgOffset = (first.getPenetration() + second.getPenetration()) / 2;
                model.setAvgPenetration(Math.abs(avgOffset));
            }
            model.setAllHammer(list.size());
        }
    }

    /**
     * 构造报表提锤阶段相关数据
     * @param model ReportModel
     */
    private void buildLiftaProcess(ReportModel model) {
        // No lift phase is measured: start and end are both the current time and the duration is
        // 0.
        model.setLiftsTime(NTP.currentTimeMillis());
        model.setLifteTime(NTP.currentTimeMillis());
        model.setLiftaTime(0);
    }

    /**
     * 获取打印
     * @param uuid String
     * @param name String
     * @param or int
     * @param weight float
     * @param timestamp long
     * @param displacement float
     * @param number int
     * @param offset float
     * @param tampingEnergy float
     * @param x double
     * @param y double
     * @param h double
     * @param lat double
     * @param lng double
     * @param elevation double
     * @param dltaX float
     * @param dltaY float
     * @param pileType int
     * @return PilingProcessModel
     */
    private PilingProcessModel getPilingProcess(String uuid, String name, int or, float weight, long timestamp, float displacement, int number,
                                                float offset, float tampingEnergy, double x, double y, double h, double lat, double lng,
                                                double elevation,float dltaX,float dltaY, int pileType,int gfType, int zoneType) {
        // Builds one blow record. Penetration and drilling depth both carry offset, and drilling
        // height carries the drop height.
        PilingProcessModel model = new PilingProcessModel();
        model.setUUID(uuid);
        model.setPileName(name);
        model.setOrderNumber(or);
        model.setHammerWeight(weight);
        model.setTimetemp(timestamp);
        model.setDrillingHeight(displacement);
        model.setDrillingDepth(offset);
        model.setHammerCount(number);
        model.setPenetration(offset);
        model.setTampingEnergy(tampingEnergy);
        model.setCurrentX(x);
        model.setCurrentY(y);
        // With isDatum the stored height is reduced by the drop height, e.g. 12.0 and 10.0 give
        // 2.0.
        if (isDatum) {
            model.setCurrentH((float) (h - displacement));
        } else {
            model.setCurrentH((float) h);
        }
        model.setLat(lat);
        model.setLng(lng);
        model.setElevation((float) elevation);
        model.setOffsetX(dltaX);
        model.setOffsetY(dltaY);
        model.setPileType(pileType);
        model.setZoneType(zoneType);
        model.setGfType(gfType);
        model.setMachineId(SysOperator.getMachineId());
        model.setHammerInfoId(SysOperator.getTerminalId());
        model.setHammerWeight(ConfigUtil.getInstance().getHammerWeight());
        model.setHammerName(ConfigUtil.getInstance().getHammerName());
        float tension = currentTension;
        // A tension of 0 is replaced with a random value between empty × emptyScale and heavy ×
        // heavyScale when the tension type is 2 and its transport is not CLOSE; 10 and 50 give a
        // value in [10, 50).
        if (tension == 0){
            int type = ConfigUtil.getInstance().getTensionType();
            DeviceTransEnum trans = ConfigUtil.getInstance().getTensionTrans();
            if (type == 2 && trans != DeviceTransEnum.CLOSE){
                float heavy = ConfigUtil.getInstance().getTensionHeavy();
                float empty = ConfigUtil.getInstance().getTensionEmpty();
                float hs = ConfigUtil.getInstance().getTensionHeavyScale();
                float es = ConfigUtil.getInstance().getTensionEmptyScale();
                tension = (float) Math.abs(empty * es + (Math.random() * (heavy * hs - empty * es)));
            }
        }
        model.setTension(tension);
        model.setGpsNumber(satellitemNumb);
        model.setGpsQuality(gps1Quality);
        return model;
    }

    /**
     * 推导一次夯
     * @param number int
     * @return float
     */
    private float getOffset(int number) {
        // 单次推导
        float tamping;
        // The simulator is asked for blow number + 1, the blow about to be recorded. Otherwise the
        // value comes from tensionEncodeQueue, which is fed the per-blow height differences.
        if (offsetSimulate != null){
            tamping = offsetSimulate.getTamping(number+1);
            return tamping;
        }else{
            // 批量推导
            double avg = tensionEncodeQueue.getOffset();
            tamping = (float) avg;
            return tamping;
        }
    }

    /**
     * Cancels the polling task, interrupting it if it is running, and shuts the scheduler down.
     * Observers stay bound until the bind methods are called with false.
     */
    @Override
    public void stop() {
        cancelPoll(KEY1);
        if (executor != null){
            executor.shutdown();
        }
    }


    /**
     * Compares the current encoder value with the last accepted one. If the change exceeds
     * minSampling, it passes the direction on and makes this value the new reference. Smaller
     * changes accumulate because lastEncode is kept, so unit 0.01 and minSampling 0.05 need more
     * than 5 counts.
     */
    private class Caller implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            if (isInitEncoder && isInitGps) {
                int off;
                if (lastEncode == 0) {
                    lastEncode = data;
                }
                if (isCw) {
                    off = data - lastEncode;
                } else {
                    off = lastEncode - data;
                }
                // 提(负数)锤 1 下坠(正数) 0
                float len = unit * off;
                // A positive difference maps to 0 and a zero or negative one maps to 1, the isUp
                // value used downstream.
                int i = off > 0 ? 0 : 1;
                if (Math.abs(len) > minSampling) {
                    tensionChangedWithHoist(i);
                    lastEncode = data;
                }
            } else {
                Log.d(TAG, "编码未初始化");
            }
            return true;
        }
    }
}
