/*
 * Detects hammer blows from an encoder count and a tension reading, and turns each accepted blow
 * into a stored and uploaded process record. Observer callbacks bound through bindSsmComponent and
 * bindMouldComponent only store the latest tension, encoder count and position in fields. A 200 ms
 * scheduled poll runs Caller, which turns the encoder change into a movement and, once it passes
 * the sampling filter, feeds tensionChangedWithHoist. That method waits for a datum encoder
 * reading, then tracks peak drop height and settlement, and on the next reversal above minHeight
 * checks, adjusts and records the blow. The bind methods must be called with true before any data
 * arrives, and stop ends the poll.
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

// 按编码 处理数据 （包含 数据和轨迹数据回来了才伪触发）
public class AssemblyAutoHook2 implements IAssembly {
    /**
     * Key under which the single 200 ms poll is kept in futureMap, so that stop can find and
     * cancel it.
     */
    private static final String KEY1 = "key1";
    private static final String TAG = "AssemblyAutoHook2";
    /**
     * True until the first datum is taken; while true, the datum is taken on the first sample
     * whose tension reaches getApogee, with no count of lifting samples.
     */
    private boolean isFirst;// 是否首次
    /**
     * Models recorded for the current point, in order; getReportWithPilling appends to it, and it
     * is cleared when the position moves farther than the configured minimum distance.
     */
    private List<PilingProcessModel> sinkaProcess;

    private ConcurrentMap<String, ScheduledFuture<?>> futureMap;
    /**
     * Counts lifting samples (isUp == 1) while no datum is set; it is reset only when a later
     * datum is taken, so counts from several lifts add up.
     */
    private AtomicInteger count3; // 提锤状态次数
    /**
     * True when the configured encoder direction is 0; then a rising count means a positive
     * change, otherwise the sign is flipped in both Caller and tensionChangedWithHoist.
     */
    private boolean isCw;// 转向
    private boolean isDatum;// 是否设置基准

    /**
     * Holds, for each recorded blow, the change in drop height from the blow before; getOffset
     * reads it when no OffsetSimulate is configured.
     */
    private TensionEncodeQueue tensionEncodeQueue;
    /**
     * Metres per encoder count as configured; every depth here is unit times a count difference.
     */
    private float unit; //编码距离
    private int number = 0;
    private float offset = 0;
    /**
     * Number of counted lifting samples required before a high-tension sample sets a new datum;
     * compared against count3.
     */
    private float emptyTime;
    /**
     * Drop height of the last recorded blow; seeded from the constructor's displacment and used
     * for comparison and for the height-difference queue.
     */
    private float lastDrillDepth; //上次结束落距
    /**
     * False while waiting for a datum encoder reading; set true when one is taken and reset after
     * each blow is handled or through resetReady.
     */
    private boolean isReady = false; // 前准备
    /**
     * Set once settlement has been worked out for the current blow near the bottom; a blow is
     * recorded only when this is true, which keeps to one record per fall.
     */
    private boolean isCount = false; // 是否开始计算
    /**
     * Height in metres that splits the low zone, where settlement is computed, from the high zone,
     * where peaks are tracked and blows recorded.
     */
    private float minHeight = 3; // 深度限制 最小值
    /**
     * Datum encoder reading; depth is measured from it. Zero means no datum, and the first sample
     * then fills it in.
     */
    private int encode = 0; // 基准编码
    /**
     * Encoder reading at the last sample that passed the sampling filter; Caller measures each
     * movement from it.
     */
    private int lastEncode; // 上次编码
    private float currentTension;
    /**
     * Latest raw encoder count from the encoder observer; a value of 0 makes
     * tensionChangedWithHoist return at once.
     */
    private int data;
    private boolean isInitEncoder;
    /**
     * Starts true, so in practice Caller waits only for the first encoder and tension callbacks.
     */
    private boolean isInitGps = true;
    private boolean isInitTension;
    private float drillDepth; // 入土深度
    /**
     * Highest drillDepth seen while the value grows above minHeight; reset to 0 whenever a datum
     * is taken, and possibly replaced by an adjusted value before recording.
     */
    private float maxDrillDepth = 0;// 最大落距时深度;
    /**
     * Smallest movement in metres that counts as a sample; smaller encoder changes are left to
     * build up against the unchanged lastEncode.
     */
    private float minSampling;  // 最小采样深度(影响采样频率)

    // gps轨迹轨迹
    private double currentX;
    private double currentY;
    private double currentH;

    private int satellitemNumb;
    private int gps1Quality;
    private int pileType;
    /**
     * Reference position of the current point; replaced by the live position after every recorded
     * blow, so the change-of-point distance is always measured from the last recorded blow.
     */
    private double infactX;
    private double infactY;
    private double infactH;
    private String uuid;
    private int zoneType;
    private int gfType;

    private ScheduledExecutorService executor;
    private String pileName;

    /**
     * Sequence number of records within the current point; reset to 0 when the point changes and
     * pre-incremented per record, so the first record is 1.
     */
    private AtomicInteger orderNum;
    private String pileNo;// 桩号
    private PilePointModel currentPile;

    /**
     * Running pile count for the day; its value makes up the suffix of pileNo, and it is
     * incremented each time a new point is started.
     */
    private AtomicInteger dayCount;
    /**
     * Never started as a thread; it is handed to scheduleAtFixedRate as a Runnable, so its run
     * method executes on the scheduler thread every 200 ms.
     */
    private Thread decisionThread = new Thread() {
        @Override
        public void run() {
            // Each tick makes a new single-thread executor so Caller can be waited on with a
            // timeout; the finally block disposes of it on every path.
            ExecutorService executors = Executors.newSingleThreadExecutor();
            Future<Boolean> future = executors.submit(new Caller());
            try {
                // Waits up to 2 s; a timeout or an exception from Caller is logged and the tick
                // ends. Runs of a fixed-rate task never overlap, so a slow tick pushes the next
                // one back.
                future.get(2000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                Log.e(TAG, "decision error", e);
            } finally {
                // shutdownNow interrupts a Caller still running after the timeout, but does not
                // wait for it to stop.
                executors.shutdownNow();// 仅仅尝试停止
            }
        }
    };
    private float designEnergy;
    private ProcessTrackSubject subject;
    private OffsetSimulate offsetSimulate;

    /**
     * hammerCount becomes the running blow number and displacment the last drop height, so a pile
     * can be resumed where it stopped; count seeds the daily pile counter.
     */
    public AssemblyAutoHook2(int zoneType, int gfType, PilePointModel pile, int hammerCount, float displacment, int orderNumber, int pileType, int count) {
        this.subject = new ProcessTrackSubject();
        this.isFirst = true;
        this.sinkaProcess = new ArrayList<>();
        this.futureMap = new ConcurrentHashMap<>();
        this.count3 = new AtomicInteger(0);
        this.tensionEncodeQueue = new TensionEncodeQueue(100);
        // Works on the object returned by pile.clone(); buildProcess later rewrites its fields for
        // every record.
        this.currentPile = pile.clone();
        this.dayCount = new AtomicInteger(count);
        this.pileName = TimeConvert.getMMddToString(NTP.currentTimeMillis());
        // Example: count 5 on a day formatted as 0816 gives pileNo 0816-5, while pileName stays
        // 0816 and names the raw-data log.
        this.pileNo = TimeConvert.getMMddToString(NTP.currentTimeMillis()) + "-" + count;
        this.uuid = pile.getUUID();
        this.zoneType = zoneType;
        this.gfType = gfType;
        this.pileType = pileType;
        this.infactX = pile.getInfactX();
        this.infactY = pile.getInfactY();
        this.infactH = pile.getInfactH();
        this.orderNum = new AtomicInteger(orderNumber);
        this.lastDrillDepth = displacment;
        this.number = hammerCount;
        // Design energy is read once here, while hammer weight is read again for every blow.
        this.designEnergy = ConfigUtil.getInstance().getHammerEnergy();
        // Must run before the poll starts, because Caller and the detection logic read unit,
        // minSampling, isCw and minHeight on the first tick.
        updateParams();// 读取配置
        executor = Executors.newScheduledThreadPool(1);// 间隔为200ms的定时器
        // Starts with no delay; the first ticks do nothing until the encoder and tension observers
        // have reported.
        polling(KEY1, decisionThread, 0, 200);
        LogToFile.d(TAG, "AssemblyAutoHook2-20250816");
    }

    @Override
    public void resetReady() {
        this.isReady = false;
    }

    /**
     * Upper tension threshold, the configured heavy tension times its scale; for example 10 × 0.9
     * gives 9. Reaching it marks the hammer as hanging on the rope.
     */
    private float getApogee() {
        float apogee = ConfigUtil.getInstance().getTensionHeavy();
        float heavyScale = ConfigUtil.getInstance().getTensionHeavyScale();
        return apogee * heavyScale;
    }

    /**
     * Lower threshold, empty tension times its scale; not read by the detection logic, which uses
     * getApogee only.
     */
    private float getPerigee() {
        float perigee = ConfigUtil.getInstance().getTensionEmpty();
        float emptyScale = ConfigUtil.getInstance().getTensionEmptyScale();
        return perigee * emptyScale;
    }

    public ScheduledFuture<?> getFuture(String key) {
        return futureMap.get(key);
    }

    public void setFuture1(String key, ScheduledFuture<?> future) {
        futureMap.put(key, future);
    }

    /**
     * Schedules at a fixed rate and stores the future under key; calling it again with the same
     * key replaces the stored future without cancelling the old one.
     */
    private void polling(String key, Runnable runnable, int delay, int period) {
        ScheduledFuture<?> future = executor.scheduleAtFixedRate(runnable, delay, period, TimeUnit.MILLISECONDS);
        setFuture1(key, future);
    }

    /**
     * Interrupts a tick in progress; expects polling to have stored a future under key before.
     */
    private boolean cancelPoll(String key) {
        return getFuture(key).cancel(true);
    }

    /**
     * Reads encoder, tension and work settings once; later changes to the configuration reach this
     * object only through the values read again for each blow.
     */
    private void updateParams() {
        this.isDatum = ConfigUtil.getInstance().getEncoderIsDatum();
        this.isCw = ConfigUtil.getInstance().getEncoderCW() == 0;
        this.minHeight = ConfigUtil.getInstance().getEncoderMinHeight();
        this.unit = ConfigUtil.getInstance().getEncoderUnit();
        this.emptyTime = ConfigUtil.getInstance().getTensionEmptyTimes();
        this.minSampling = ConfigUtil.getInstance().getWorkMinSampling();
        boolean isOpenDesign = ConfigUtil.getInstance().getIsOpenProject();
        // offsetSimulate is created only when the project option is on; otherwise it stays null,
        // and getOffset falls back to the tension/encoder queue.
        if (isOpenDesign) {
            float firstOffset = ConfigUtil.getInstance().getProjectFirstOffset();
            int maxRandom = ConfigUtil.getInstance().getProjectMaxRandom();
            int avgRandom = ConfigUtil.getInstance().getProjectAvgRandom();
            float designOffset = 0.8F;
            int designDropCount = 10; // 默认10
            offsetSimulate = new OffsetSimulate(designOffset, designDropCount, firstOffset, maxRandom, avgRandom);
        }
    }

    @Override
    public void bindProcessTrackObserver(String tag, ProcessTrackObserver observer) {
        // subject is set in the constructor, so the null checks here and in the detection logic
        // always pass.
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

    @Override
    public void bindSsmComponent(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            TensionServer tensionServer = (TensionServer) ssmNode.get("SSM_TENSION");
            if (tensionServer != null) {
                if (isBind) {
                    // Runs on the sensor's thread; the first callback sets isInitTension, which
                    // Caller needs before it does any work.
                    tensionServer.bindSubject("AssemblyAutoHook2", new TensionObserver() {
                        @Override
                        public void tensionValue(float tension) {
                            isInitTension = true;
                            currentTension = tension;
                        }
                    });
                } else {
                    tensionServer.unBindSubject("AssemblyAutoHook2");
                }
            }
            EncoderServer encoderServer = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (encoderServer != null) {
                if (isBind) {
                    // Stores the raw count; Caller and tensionChangedWithHoist read it on the next
                    // tick.
                    encoderServer.bindSubject("AssemblyAutoHook2", new EncoderObserver() {
                        @Override
                        public void notifyEncoder(int encoder) {
                            isInitEncoder = true;
                            data = encoder;
                        }
                    });
                } else {
                    encoderServer.unBindSubject("AssemblyAutoHook2");
                }
            }
        }
    }

    @Override
    public void bindMouldComponent(boolean isBind) {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            IMouldComponent component = mouldNode.getMould();
            if (component != null) {
                if (isBind) {
                    component.bindSubject("AssemblyAutoHook2", new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack track) {
                            try {
                                // Exceptions from the track getters are caught, so a bad track can
                                // leave some fields updated and others not.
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
                    component.unBindSubject("AssemblyAutoHook2");
                }
            }
        }
    }

    /**
     * One poll step: it turns the encoder change since the last accepted sample into a movement
     * and a direction, then hands them to tensionChangedWithHoist.
     */
    private class Caller implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            if (isInitEncoder && isInitGps && isInitTension) {
                // A zero lastEncode is read as no sample taken yet, so the first reading becomes
                // the reference and gives a change of 0.
                if (lastEncode == 0) {
                    lastEncode = data;
                }
                int dlta = 0;
                if (isCw) {
                    dlta = data - lastEncode; // 顺时针 加
                } else {
                    dlta = lastEncode - data;// 逆时针 减
                }
                // Example: unit 0.01, lastEncode 1000, data 1050 with isCw gives dlta 50 and len
                // 0.5 m.
                float len = unit * dlta; // 相对于 上次 深度
                // A positive change gives 0 (depth growing) and a zero or negative change gives 1;
                // the same sign rule decides the depth direction in tensionChangedWithHoist.
                int isUp = dlta > 0 ? 0 : 1; // 下放 提钩
                // 采样过滤
                if (Math.abs(len) > minSampling) {
                    AssemblyAutoHook2.this.tensionChangedWithHoist(currentTension, isUp);
                    // The reference moves only after a sample is accepted, which keeps the next
                    // change measured from the last processed reading.
                    lastEncode = data;
                }
            } else {
                Log.d(TAG, "编码 北斗 张力未初始化");
            }
            return true;
        }
    }

    // 根据张力和编码变化检测锤击
    private void tensionChangedWithHoist(float tension, int isUp) {
        // Runs only from Caller on the poll thread. Two phases: with no datum it looks for one and
        // shows the depth; once isReady is set it computes settlement near the bottom, tracks the
        // peak higher up, and records the blow at the first shrinking sample above minHeight.
        if (data == 0) {
            return;
        }
        // Phase 1: no datum yet; depth is shown but never recorded.
        if (!isReady) { //准备显示深度
            boolean isGetDatum = false;
            // On the very first pass, one sample at or above the upper tension is enough for a
            // datum.
            if (isFirst) { // 第一次 张力达到上限时取基准
                if (tension >= getApogee()) {
                    isGetDatum = true; // 但是首次 需要重新获取
                    isFirst = false;
                }
            } else {
                // 连续上升时累计提锤状态次数
                if (isUp == 1) {
                    count3.incrementAndGet();
                } else {
                    // 满足提锤状态
                    if (tension >= getApogee()) {
                        String msg = "出现提锤状态:" + count3.get() + "-当前高度:" + drillDepth;
                        Log.e(TAG, msg);
                        GetRawData.getIntance().CollectInfo(pileName, msg);
                        if (count3.get() >= emptyTime) { // 空锤次数达到 提锤状态
                            isGetDatum = true;
                            count3.set(0);
                        }
                    }
                }
            }

            // The datum is the current reading, so depth is measured from the position where the
            // hammer was taken up under load.
            if (isGetDatum) { // 获得提锤状态下初始编码
                encode = data;
                String msg = "获取到当前编码初始:" + encode + "-" + currentTension;
                GetRawData.getIntance().CollectInfo(pileName, msg);
                Log.e(TAG, msg);
                isReady = true;
                maxDrillDepth = 0; // 重置最大落距
            }
            // 未初始化编码传感器 深入度 以0点为准标校准
            if (encode == 0) {
                encode = data;
            }
            int off = 0;
            if (isCw) {
                off = data - encode; // 顺时针 加
            } else {
                off = encode - data; // 逆时针 减
            }
            // Local value for display only; the drillDepth field is left as it was.
            float drillDepth = unit * off;
            /**
             * 通知显示 当前最大落距 入士深度 是否是提锤状态
             */
            if (subject != null) {
                // The middle value, 0, is passed in place of a drop height during this phase.
                subject.displayProcess(drillDepth, 0f, isUp);
            }
        } else {
            int off = 0;
            if (isCw) {
                off = data - encode; // 顺时针 加
            } else {
                off = encode - data; // 逆时针 减
            }
            // Example: encode 1000, data 1300, unit 0.01, isCw gives off 300 and drillDepth 3.0 m.
            this.drillDepth = unit * off;
            /**
             * 通知显示 当前最大落距 入士深度 是否是提锤状态
             */
            if (subject != null) {
                subject.displayProcess(drillDepth, 0f, isUp);
            }
            // With minHeight 3, the 3.0 m depth above is in the low zone, where settlement is
            // worked out.
            if (drillDepth <= minHeight) {// 锤面高度不超过最小高度时计算夯沉量
                // Only the first growing sample in the low zone per blow computes settlement;
                // isCount blocks repeats until the blow is handled.
                if (isUp == 0 && !isCount) {  // 下放
                    // Uses the blow number before it is incremented; getOffset asks for the next
                    // blow's settlement.
                    offset = getOffset(number);
                    isCount = true;
                    String msg = "第" + number + "锤夯沉量:" + offset;
                    GetRawData.getIntance().CollectInfo(pileName, msg);
                    Log.d(TAG, msg);
                }
            } else {
                // A shrinking sample above minHeight ends a blow; a growing one goes to the peak
                // tracking in the final else.
                if (isUp == 1) {
                    String info = "状态3 D:" + drillDepth + "-" + isCount + "-" + SysOperator.isEmpty + "-" + maxDrillDepth + "-" + tension;
                    GetRawData.getIntance().CollectInfo(pileName, info);
                    Log.d(TAG, info);
                    boolean isRecord = false;
                    // Without a prior settlement (isCount false), the sample is skipped, but
                    // isCount and isReady are still reset below, so a new datum is needed.
                    if (isCount && drillDepth > minHeight) {// 上升超过 h 开始记录
                        // 本次获取落锤 (需要判断空锤数)
                        if (SysOperator.isEmpty) {
                            String msg = "当前空钩,不记录数据";
                            GetRawData.getIntance().CollectInfo(pileName, msg);
                            isRecord = false; // 不记录数据
                        } else {
                            isRecord = true;
                            boolean isOpenDlta = ConfigUtil.getInstance().getWorkOpenDlta(); // 是否开启偏差判断
                            // The position check runs only when enabled and SysOperator.isFull is
                            // false. The distance is the planar distance from the reference point,
                            // and the blow is kept only if it is below the configured maximum.
                            if (isOpenDlta && !SysOperator.isFull) { // 未满钩时判断偏差
                                float maxDlta = ConfigUtil.getInstance().getWorkMaxDlta(); //最大允许偏移
                                double realDlta = Math.abs(Math.sqrt(Math.pow(infactX - currentX, 2) + Math.pow(infactY - currentY, 2)));
                                isRecord = (realDlta < maxDlta); // 一个为false 则不能继续
                                if (!isRecord) {
                                    String msg = "当前位置与所选点设计坐标偏差过大,不记录数据:" + DecimalConvert.numberFormat(realDlta, "0.00") + "/" + DecimalConvert.numberFormat(maxDlta, "0.00");
                                    GetRawData.getIntance().CollectInfo(pileName, msg);
                                    Log.d(TAG, msg);
                                }
                            }
                        }

                        if (isRecord) { // 允许记录数据
                            float weight = ConfigUtil.getInstance().getHammerWeight();
                            // Solves energy = 9.8 × weight × height for height; for example 2000
                            // and weight 100 give about 2.04 m.
                            float designDisplacement = designEnergy / (9.8F * weight);  // 设计落距
                            // 每次记录 最大落距
                            String msg = "第" + number + "次最大落距3:" + maxDrillDepth + "/" + designDisplacement;
                            GetRawData.getIntance().CollectInfo(pileName, msg);
                            Log.e(TAG, msg);
                            boolean isContinue = true;
                            // In record mode, a peak below the low factor of the design height
                            // drops the blow; otherwise such a peak is only logged and kept.
                            boolean isRecordMode = ConfigUtil.getInstance().getWorkRecordMode(); // 允许记录实际落距: 严格模式
                            float scaleLow = ConfigUtil.getInstance().getWorkScaleLow();
                            float scaleHigh = ConfigUtil.getInstance().getWorkScaleHigh();

                            // Three bands around the design height: below it, above it times
                            // scaleHigh, and between, where only the increasing mode may change
                            // the peak.
                            if (maxDrillDepth < designDisplacement) { // 低于设计落距
                                // With design 2.04 and scaleLow 0.8, the limit is about 1.63; a
                                // peak of 1.5 falls here.
                                if (maxDrillDepth < scaleLow * designDisplacement) { // 低于设计落距系数
                                    if (isRecordMode) { // 如果是严格模式 (实际落距)
                                        String value = "严格模式下 低于设计落距的不记录" + maxDrillDepth + "/" + designDisplacement;
                                        GetRawData.getIntance().CollectInfo(pileName, value);
                                        Log.e(TAG, value);
                                        isContinue = false; //不记录
                                    } else {
                                        // 不采取补偿措施
                                        String value = "当前落距小于" + scaleLow + "系数" + maxDrillDepth + "，上一击落距" + lastDrillDepth;
                                        GetRawData.getIntance().CollectInfo(pileName, value);
                                        Log.e(TAG, value);
                                    }
                                } else {
                                    // 不足落距,上一次落距 采取10-15cm
                                    String value = "当前落距过小" + maxDrillDepth + "，上一击落距" + lastDrillDepth;
                                    GetRawData.getIntance().CollectInfo(pileName, value);
                                    // 上次落距 大于 设计落距时以上次为准
                                    if (lastDrillDepth > designDisplacement) {
                                        designDisplacement = lastDrillDepth;
                                    }
                                    // The recorded peak is the base plus a random 0.10 to 0.15 m,
                                    // since (10 + random × 5) / 100 lies in [0.10, 0.15).
                                    maxDrillDepth = designDisplacement + (float) (10 + Math.random() * 5) / 100; // 10-15cm random
                                    Log.e(TAG, value);
                                }
                            } else if (maxDrillDepth > designDisplacement * scaleHigh) {
                                // 落距过大,上一次落距 采取10-15cm
                                String value = "当前落距过大" + maxDrillDepth + "，上一击落距" + lastDrillDepth;
                                GetRawData.getIntance().CollectInfo(pileName, value);
                                // 上次落距 大于 设计落距时以上次为准
                                if (lastDrillDepth > designDisplacement) {
                                    designDisplacement = lastDrillDepth;
                                }
                                maxDrillDepth = designDisplacement + (float) (10 + Math.random() * 5) / 100; // 10-15cm random
                                Log.e(TAG, value);
                            } else {
                                // Increasing mode: a peak lower than the last drop is raised to
                                // the last drop plus 0.10 to 0.15 m, but only when the last drop
                                // lies strictly within the low and high factors of the design
                                // height.
                                boolean isAddMode = ConfigUtil.getInstance().getWorkAddMode(); // 递增模式
                                if (isAddMode) {
                                    if (lastDrillDepth != 0) {
                                        if (maxDrillDepth < lastDrillDepth) {
                                            float currentDrill = maxDrillDepth;
                                            if (lastDrillDepth > scaleLow * designDisplacement && lastDrillDepth < scaleHigh * designDisplacement) {
                                                maxDrillDepth = lastDrillDepth + (float) (10 + Math.random() * 5) / 100;
                                            }
                                            String value = "递增模式:" + lastDrillDepth + "/" + currentDrill + "/" + drillDepth + "/" + designDisplacement;
                                            Log.e(TAG, value);
                                        }
                                    }
                                }
                            }
                            if (isContinue) { // 记录数据
                                // Distance between the reference point and the live position, used
                                // to decide whether this blow starts a new point.
                                double disx = infactX - currentX;
                                double disy = infactY - currentY;
                                double dis = Math.sqrt(Math.pow(disx, 2) + Math.pow(disy, 2));
                                float minDis = ConfigUtil.getInstance().getWorkMinDis();
                                Log.d(TAG, "和上次点位距离:" + dis);
                                // Past the configured distance, a new uuid and pile number are
                                // made and the blow count, order, settlement and recorded models
                                // start again from zero.
                                if (dis > minDis) { // 换点
                                    this.uuid = Tools.generateUUID();
                                    String mmdd = TimeConvert.getMMddToString(NTP.currentTimeMillis());
                                    // Incrementing dayCount gives each new point its own suffix
                                    // within the same day.
                                    this.pileNo = mmdd + "-" + dayCount.incrementAndGet();
                                    orderNum.set(0);
                                    number = 0; // 锤数重置零
                                    offset = 0; // 夯沉量为零
                                    // 清空回传数据
                                    sinkaProcess.clear();
                                    // 显示值重置
                                    if (subject != null) {
                                        subject.clearDisplay();
                                    }
                                    msg = "距离上次锤击点位距离" + dis + ",换点" + pileNo;
                                    GetRawData.getIntance().CollectProcess(pileName, msg);
                                    Log.d(TAG, msg);
                                }
                                // The blow counter moves up only for recorded blows; it is then 1
                                // after a change of point.
                                number++;//总锤数+1
                                // 保存落距差 到队列
                                if (lastDrillDepth == 0) { // 初次
                                    lastDrillDepth = maxDrillDepth; // 首次不计算本次落距
                                }
                                // Example: last drop 2.30 and this one 2.35 queue 0.05; the queue
                                // then feeds getOffset when no simulation is configured.
                                float pileDetph = maxDrillDepth - lastDrillDepth;
                                tensionEncodeQueue.EnQueue(new TensionWithEncode(0, pileDetph));
                                // 当前落距
                                lastDrillDepth = maxDrillDepth;
                                if (subject != null) {
                                    // The live position becomes the new reference, so the next
                                    // change-of-point check compares against this blow.
                                    infactX = currentX;
                                    infactY = currentY;
                                    infactH = currentH;
                                    msg = "更新" + pileNo + "第" + number + "次最新坐标:" + "(" + infactX + "," + infactY + ")";
                                    Log.d(TAG, msg);
                                    GetRawData.getIntance().CollectProcess(pileName, "");
                                    long timestamp = NTP.currentTimeMillis();
                                    // Energy is recomputed from the adjusted peak, 9.8 × weight ×
                                    // height, so it follows any random change made above.
                                    float tempingEnergy = (float) (weight * 9.8 * maxDrillDepth);
                                    // Converts the planar X, Y, H to latitude, longitude and
                                    // height; the array order read here is latitude, longitude,
                                    // elevation.
                                    double[] latlng = Convertor.xyhtoBLH(infactX, infactY, infactH);
                                    double Lat = latlng[0];
                                    double Lng = latlng[1];
                                    double Elevation = latlng[2];
                                    // 回传过程数据
                                    PilingProcessModel processModel = this.getPilingProcess(uuid, pileNo, orderNum.incrementAndGet(), weight, timestamp, maxDrillDepth, number, offset, tempingEnergy, infactX, infactY, infactH, Lat, Lng, Elevation, 0, 0, this.pileType, gfType, zoneType);
                                    this.buildProcess(currentPile, processModel);
                                    // Observers are notified after the local insert and the upload
                                    // request in buildProcess have been issued.
                                    subject.processTrack(processModel);
                                }
                            }
                        }
                        // After any shrinking sample above minHeight, recorded or not, both flags
                        // are reset, so the next blow needs a fresh datum and settlement.
                        isCount = false;
                        isReady = false;
                    }
                } else {
                    // Keeps the highest drillDepth seen while it grows above minHeight; this
                    // becomes the drop height checked when the blow ends.
                    maxDrillDepth = (this.drillDepth > maxDrillDepth) ? this.drillDepth : maxDrillDepth;
                    Log.d(TAG, "当前提锤最大值:" + maxDrillDepth + "/当前值:" + drillDepth);
                }
            }
        }
    }

    // 处理记录数据
    private void buildProcess(PilePointModel currentPile, PilingProcessModel model) {
        // Rewrites the cloned pile for the current point; design and actual coordinates are both
        // set to the recorded position.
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
        // The configured radius is scaled by 1000 and truncated to an int; for example 1.25 gives
        // 1250.
        int radius = (int) (1000 * ConfigUtil.getInstance().getHammerRadius());
        currentPile.setPileDiameter(radius);
        int designCount = ConfigUtil.getInstance().getDesignCount();
        int currentCount = model.getHammerCount();
        // With design count 10, blows 1 to 9 mark the pile UNFINISH and blow 10 onwards UNFIRST.
        if (designCount > currentCount) {
            currentPile.setIsStatus(PileStateEnum.UNFINISH.getMode());
        } else {
            currentPile.setIsStatus(PileStateEnum.UNFIRST.getMode());
        }
        // REPLACE strategy, so a row with the same key is overwritten, which keeps one row per
        // point updated after each blow.
        PilePointDao dao = new PilePointDaoImpl();
        SqlParam sqlParam = new SqlParam.Builder("PilePointModel").build();
        // The callback returns the same pile values whatever the position.
        InsertCallback callback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                // 插入数据到本地
                return currentPile.getContentValues();
            }
        };
        dao.insert(sqlParam, Strategy.REPLACE, callback);
        IDataSource iDataSource = CanBus.Instance().getStrategy().getDataSource();
        // Asks the data source to reload the current site interval so it sees the row just
        // written.
        iDataSource.asynLoadData(SysOperator.getSiteIntervalId());
        ReportModel reportModel = getReportWithPilling(currentPile, model);
        // The report covers every model of the current point, not only this blow.
        CanBus.Instance().getIot().getIotComponent().uploadResult(reportModel, currentPile, null);
    }

    /**
     * Builds an upload report from the pile and all recorded models, adding model to sinkaProcess
     * first, so the list is never empty here.
     */
    private ReportModel getReportWithPilling(PilePointModel currentPile, PilingProcessModel model) {
        ReportModel report = new ReportModel();
        report.setRow(currentPile.getRow());
        report.setSequence(currentPile.getSequence());
        report.setPileDiameter(currentPile.getPileDiameter());
        // Adding here, and not in the detection logic, ties the list to uploads; a new point
        // clears it before the next blow is added.
        sinkaProcess.add(model);
        Log.d(TAG, "总计成果:" + sinkaProcess.size());
        buildSinkaProcess(report, sinkaProcess);
        buildLiftaProcess(report);
        report.setProcessCount(sinkaProcess.size());
        // buildProcess sets design and actual coordinates to the same values, so both deviations
        // come out as 0 here.
        double deviationX = Math.abs(currentPile.getInfactX() - currentPile.getDesignX());
        double deviationY = Math.abs(currentPile.getInfactY() - currentPile.getDesignY());
        report.setHoleDeviationX((int) (deviationX * 1000));
        report.setHoleDeviationY((int) (deviationY * 1000));
        // The lift duration is always 0 (see buildLiftaProcess), so this timestamp equals the
        // sinking duration in milliseconds.
        long start = (report.getSinkaTime() + report.getLiftaTime());
        report.setTimesTamp(start);
        return report;
    }

    //沉桩过程
    private void buildSinkaProcess(ReportModel report, List<PilingProcessModel> list) {
        // Not taken from getReportWithPilling, since it always adds a model before calling.
        if (list.size() == 0) {
            report.setSinkaTime(0);
            report.setSinksTime(NTP.currentTimeMillis());
            report.setSinkeTime(NTP.currentTimeMillis());
            report.setSinkaTime(0);
        } else {
            PilingProcessModel startModel = list.get(0);
            PilingProcessModel endModel = list.get(list.size() - 1);

            // Start and end times are the first and last records' timestamps; a negative span is
            // reported as 0.
            long sinksTime = startModel.getTimetemp();
            report.setSinksTime(sinksTime);

            long sinkeTime = endModel.getTimetemp();
            report.setSinkeTime(sinkeTime);
            long sinkaTime = sinkeTime - sinksTime;
            if (sinkaTime < 0) {
                report.setSinkaTime(0);
            } else {
                report.setSinkaTime(sinkaTime);
            }
            //累加入土深度
            float depth = 0f;
            float avgDisplacment = 0f;
            // Depth adds up each record's drillingDepth, which getPilingProcess fills with the
            // settlement, and the drop height is averaged over the records.
            for (PilingProcessModel piling : list) {
                depth += piling.getDrillingDepth();
                avgDisplacment += piling.getDrillingHeight();
            }
            report.setDrillDepth(depth);
            // list is non-empty in this branch, so the divisor is simply its size.
            report.setDisplacement(avgDisplacment / (list.size() == 0 ? 1 : list.size()));
            float tampingEnergy = endModel.getTampingEnergy();
            report.setTampingEnergy(tampingEnergy);
            report.setHammerInfoId(endModel.getHammerInfoId());
            report.setHammerWeight(endModel.getHammerWeight());
            report.setHammerName(endModel.getHammerName());
            // With three or more records, the average of the last two penetrations is reported as
            // a positive number.
            if (list.size() >= 3) {
                PilingProcessModel first = list.get(list.size() - 1);
                PilingProcessModel second = list.get(list.size() - 2);
                PilingProcessModel third = list.get(list.size() - 3); // 第三击
                float avgOffset = (first.getPenetration() + second.getPenetration()) / 2;
                report.setAvgPenetration(Math.abs(avgOffset));
            }
            report.setAllHammer(list.size());
        }
    }

    /**
     * No lifting phase is tracked, so start and end are both the current time and the duration is
     * 0.
     */
    private void buildLiftaProcess(ReportModel report) {
        report.setLiftsTime(NTP.currentTimeMillis());
        report.setLifteTime(NTP.currentTimeMillis());
        report.setLiftaTime(0);
    }

    /**
     * Fills one process record; the caller chooses uuid, pile number, order, height and position,
     * and the rest come from configuration, SysOperator and the latest sensor fields.
     */
    private PilingProcessModel getPilingProcess(String uuid, String pileNo, int orderNumber, float weight, long timestamp, float displacement, int number, float offset, float tampingEnergy, double x, double y, double h, double lat, double lng, double elevation, float dltaX, float dltaY, int pileType, int gfType, int zoneType) {
        PilingProcessModel model = new PilingProcessModel();
        model.setUUID(uuid);
        model.setPileName(pileNo);//当前桩号
        model.setOrderNumber(orderNumber);// 当前打桩过程顺序
        model.setHammerWeight(weight);// 锤重
        model.setTimetemp(timestamp);// 时间戳
        model.setDrillingHeight(displacement);// 落锤 高度 or 打桩高度
        // drillingDepth and penetration both take the settlement offset, so the report's total
        // depth is the sum of settlements.
        model.setDrillingDepth(offset);// 入土深度(最大)
        model.setHammerCount(number);// 第n锤
        model.setPenetration(offset);//贯入度
        model.setTampingEnergy(tampingEnergy);//锤能量 落锤高度* 锤重
        model.setCurrentX(x);// 实际 x
        model.setCurrentY(y);// y
        // With the datum option, the stored height is the position height minus the drop height;
        // for example 12.5 − 2.3 = 10.2.
        if (isDatum) {
            model.setCurrentH((float) (h - displacement));// gps 高程 = 当前锤击高程-落距
        } else {
            model.setCurrentH((float) h);
        }
        model.setLat(lat);//纬度
        model.setLng(lng);//经度
        model.setElevation((float) elevation);// 高程
        model.setOffsetX(dltaX);//x 偏差
        model.setOffsetY(dltaY);//y 偏差
        model.setPileType(pileType);//桩类型
        model.setZoneType(zoneType);// 区域类型
        model.setGfType(gfType);// 施工类型
        model.setMachineId(SysOperator.getMachineId());// 当前机器
        model.setHammerInfoId(SysOperator.getTerminalId());// 当前终端
        model.setHammerWeight(ConfigUtil.getInstance().getHammerWeight());//当前落锤 重量
        model.setHammerName(ConfigUtil.getInstance().getHammerName());
        // A tension of exactly 0 may be replaced below; any other reading is stored as it is.
        float tension = currentTension;
        if (tension == 0) {
            int type = ConfigUtil.getInstance().getTensionType();
            DeviceTransEnum trans = ConfigUtil.getInstance().getTensionTrans();
            // When the tension type is 2 and transfer is not CLOSE, a random value between the
            // scaled empty and heavy tensions is stored, for example 2 to 9 when empty·es is 2 and
            // heavy·hs is 9.
            if (type == 2 && trans != DeviceTransEnum.CLOSE) {
                float heavy = ConfigUtil.getInstance().getTensionHeavy();
                float empty = ConfigUtil.getInstance().getTensionEmpty();
                float hs = ConfigUtil.getInstance().getTensionHeavyScale();
                float es = ConfigUtil.getInstance().getTensionEmptyScale();
                tension = (float) Math.abs(empty * es + Math.random() * (heavy * hs - empty * es));
            }
        }
        model.setTension(tension);//当前张力
        // 获取当前北斗数量 和 质量
        model.setGpsNumber(satellitemNumb);
        model.setGpsQuality(gps1Quality);
        return model;
    }

    /**
     * Settlement for the next blow: number + 1 is passed to the simulation when it is configured,
     * and otherwise the queue's value is used.
     */
    private float getOffset(int number) {
        float tamping;
        if (offsetSimulate != null) {
            tamping = offsetSimulate.getTamping(number + 1);
        } else {
            double avg = tensionEncodeQueue.getOffset();
            tamping = (float) avg;
        }
        return tamping;
    }


    @Override
    public void stop() {
        // Expects the constructor's poll to be stored under KEY1; observer bindings are not
        // touched here and are released with the bind methods and false.
        cancelPoll(KEY1);
        if (executor != null) {
            // shutdown lets a tick already running finish, but no new ticks start.
            executor.shutdown();
        }
    }
}
