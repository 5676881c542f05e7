/*
 * Turns live hoist tension, encoder counts and GPS positions into one record per hammer blow, then
 * saves and uploads each record. Sensor callbacks registered by bindSsmComponent and
 * bindMouldComponent write shared fields: data, currentTension, currentX/Y/H and the GPS quality
 * values. The tension callback classifies each reading into a state code and passes it to
 * tensionChanged. tensionChanged first takes an encoder datum while the hammer is lifted, then
 * tracks lift height, sink amount and maximum drop. When an empty-hook reading closes a cycle, it
 * builds a PilingProcessModel, stores the pile point, uploads a report and notifies observers.
 * Construct the object, bind the components, and call stop to end the 200 ms polling task.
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
import com.tj.cn.commonutils.track.base.module.PointCpb;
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
 * 打桩上传的结构体：（初始在首次拉的一刹那获取编码器计数）
 * 包含当前镐数 打入的深度 锤沉量 当前打桩数据列表
 */
public class AssemblyTest implements IAssembly {

    private final static String TAG = "AssemblyTest";

    //当前出镐数
    private int number = 0;

    //当前沉余量
    private float offset = 0.0f;
    //当前落距
    private float maxDrillDepth;
    //上次落距
    private float lastDrillDepth;
    //张力返回实时数据
    private float currentTension;
    //编码器获取到顺序个数
    private int data;


    //沉余量是否计算成功
    private boolean isCount;
    //最小提锤高度
    private float minHeight;
    //提镐是否获取编码器的准备值
    private boolean isReady;
    //逻辑处理线程
    private Thread decisionThread;
    //自定义线程池工具
    private ScheduledExecutorService executor;
    //线程泵map
    private ConcurrentMap<String, ScheduledFuture<?>> futureMap = new ConcurrentHashMap<>();
    //轮询任务key
    private static final String KEY1 = "key1";

    //当前位置
    private double currentX, currentY, currentH;
    /**
     * Lift height in encoder length units, (data - encode) * unit with the sign set by isCw; this
     * field is updated only after the datum is taken (isReady true).
     */
    private float drillDepth;
    //编码器单位长度
    private float unit;
    //引导样例
    private PilePointModel currentPile;
    /**
     * Read once in the constructor, so later config changes do not affect the design drop distance
     * computed at each blow.
     */
    private float designEnergy;
    //桩的UUID
    private String uuid;
    /**
     * Month-day text from NTP time, set only here; it is the key for most raw-data log lines.
     */
    private String pileName;
    /**
     * Pile number "MMdd-n", where n comes from dayCount; it is rebuilt each time the hammer moves
     * beyond the work minimum distance.
     */
    private String pileNo;
    /**
     * zoneType, gfType and pileType are only carried through into each PilingProcessModel.
     */
    private int zoneType;
    private int gfType;
    private int pileType;
    //起始坐标
    private double infactX, infactY, infactH;
    /**
     * Satellite count and GPS quality from the latest mould track, copied into each blow record.
     */
    private int satellitemNumb;
    private int gps1Quality;
    /**
     * Non-null only when the project option is enabled in config; getOffset then takes the sink
     * amount from it instead of from tensionEncodeQueue.
     */
    private OffsetSimulate offsetSimulate;

    /**
     * Minimum encoder travel, in length units, before lastEncode moves up to the current count.
     */
    private float minSampling;

    /**
     * Observers receive live height updates, display clears and finished blow records; it is
     * assigned once in the constructor.
     */
    private ProcessTrackSubject subject;
    /**
     * Encoder baseline for detecting direction of travel; 0 means unset, so the next reading
     * becomes the baseline.
     */
    private int lastEncode;
    /**
     * Suffix counter for pileNo, seeded from preSetdays and incremented at each change of point.
     */
    private AtomicInteger dayCount;
    /**
     * Blow order within the current point; it is incremented before each record and reset to 0 at
     * a change of point.
     */
    private AtomicInteger orderNum;

    /**
     * number, lastDrillDepth and orderNum let a session resume counting from earlier blows.
     * preSetdays seeds the pileNo suffix.
     */
    public AssemblyTest(int zoneType, int gfType, PilePointModel currentPile, int number, float lastDrillDepth, int orderNum, int pileType, int preSetdays) {
        this.subject = new ProcessTrackSubject();
        // Keeps the clone, not the argument; buildProcess later writes identity and coordinates
        // into this stored object.
        this.currentPile = currentPile.clone();

        // With preSetdays 5, the first pileNo ends in "-5", and the first change of point makes it
        // "-6" through incrementAndGet.
        this.dayCount = new AtomicInteger(preSetdays);
        pileName = TimeConvert.getMMddToString(NTP.currentTimeMillis());
        pileNo = TimeConvert.getMMddToString(NTP.currentTimeMillis()) + "-" + preSetdays;
        // The uuid comes from the passed pile. It is replaced by a generated one only when the
        // hammer moves to a new point.
        this.uuid = currentPile.getUUID();
        this.zoneType = zoneType;
        this.gfType = gfType;
        this.pileType = pileType;
        //此处为传入的打桩引导点的坐标
        this.infactX = currentPile.getInfactX();
        this.infactY = currentPile.getInfactY();
        this.infactH = currentPile.getInfactH();

        //传入当前打桩的序号(从上次的)
        this.orderNum = new AtomicInteger(orderNum);
        this.lastDrillDepth = lastDrillDepth;
        // number counts blows at the current point; tensionChanged increments it after any point
        // reset, so a new point starts at 1.
        this.number = number;
        //打桩能量
        this.designEnergy = ConfigUtil.getInstance().getHammerEnergy();

        // No sink amount has been computed and no datum taken yet. The minHeight of 3 is replaced
        // by the configured value in updateParams.
        isCount = false;
        isReady = false;
        minHeight = 3;
        maxDrillDepth = 0;

        //引入程序化参数
        updateParams();

        // Each 200 ms tick hands one Caller to a fresh single-thread executor and waits at most 2
        // s for it. That executor is shut down after the call, or with shutdownNow on timeout or failure.
        decisionThread = new Thread() {
            @Override
            public void run() {
                ExecutorService executors = Executors.newSingleThreadExecutor();
                Future<Boolean> future = executors.submit(new Caller());
                try {
                    future.get(2000, TimeUnit.MILLISECONDS);
                    executors.shutdown();
                } catch (Exception e) {
                    executors.shutdownNow();
                }
            }
        };
        // A one-thread scheduled pool, so ticks never overlap. A tick that blocks up to its 2 s
        // limit delays later fixed-rate runs instead of running them in parallel.
        executor = Executors.newScheduledThreadPool(1);
        // decisionThread is scheduled as a Runnable, so its run method executes on the scheduler's
        // thread. The future is stored under KEY1 so that stop can cancel it.
        polling(KEY1, decisionThread, 0, 200);
        LogToFile.d(TAG, "AssemblyTest-20250816");
    }

    /**
     * Heavy threshold: configured heavy tension times its scale. With heavy 100 and scale 0.8,
     * readings above 80 count as lifting (region 0).
     */
    private float getApogee() {
        float apogee = ConfigUtil.getInstance().getTensionHeavy();
        float heavyScale = ConfigUtil.getInstance().getTensionHeavyScale();
        return apogee * heavyScale;
    }

    /**
     * Empty threshold: configured empty tension times its scale. Readings below it fall in region
     * 1, and readings between the two thresholds in region -1.
     */
    private float getPerigee() {
        float perigee = ConfigUtil.getInstance().getTensionEmpty();
        float emptyScale = ConfigUtil.getInstance().getTensionEmptyScale();
        return perigee * emptyScale;
    }

    /**
     * 重置准备状态，下次提锤时重新获取编码器初始值
     */
    @Override
    public void resetReady() {
        // isFirst is already false after the first datum, so the next datum needs emptyTime
        // readings coded 3 and then a reading at or above the heavy threshold.
        this.isReady = false;
    }

    /**
     * Returns null for a key that polling never registered.
     */
    public ScheduledFuture<?> getFuture(String key) {
        return futureMap.get(key);
    }

    public void setFuture1(String key, ScheduledFuture<?> future) {
        futureMap.put(key, future);
    }

    /**
     * scheduleAtFixedRate runs the task after delay ms and then every period ms, until it is
     * cancelled or the executor shuts down.
     */
    private void polling(String key, Runnable runnable, int delay, int period) {
        ScheduledFuture<?> future = executor.scheduleAtFixedRate(runnable, delay, period,
                TimeUnit.MILLISECONDS);
        setFuture1(key, future);
    }

    /**
     * Only KEY1 is registered, in the constructor; any other key gives a null future here.
     * cancel(true) interrupts a tick that is running.
     */
    private boolean cancelPoll(String key) {
        return getFuture(key).cancel(true);
    }

    //循环体
    private class Caller implements Callable<Boolean> {

        @Override
        public Boolean call() throws Exception {
            if (isInitTension && isInitEncoder && isInitGps) {
                // An encoder count of exactly 0 cannot serve as a baseline, because 0 means unset.
                if (lastEncode == 0)
                    lastEncode = data;
                int dlta;
                if (isCw)
                    dlta = data - lastEncode;
                else
                    dlta = lastEncode - data;
                // The absolute value lets travel in either direction advance the baseline.
                float len = dlta * unit;
                if (Math.abs(len) > minSampling)
                    lastEncode = data;
            } else Log.d(TAG, "编码、张力或GPS未初始化");


            return true;
        }

    }

    /**
     * When true, getPilingProcess lowers each record's height by the drop distance.
     */
    private boolean isDatum;
    /**
     * True when the configured encoder direction is 0, meaning a rising count means upward travel;
     * otherwise the difference is reversed.
     */
    private boolean isCw;

    /**
     * Every value is read once from ConfigUtil. Later config edits take effect only in a new
     * instance.
     */
    private void updateParams() {
        isDatum = ConfigUtil.getInstance().getEncoderIsDatum();
        isCw = ConfigUtil.getInstance().getEncoderCW() == 0;
        minHeight = ConfigUtil.getInstance().getEncoderMinHeight();
        unit = ConfigUtil.getInstance().getEncoderUnit();
        emptyTime = ConfigUtil.getInstance().getTensionEmptyTimes();
        minSampling = ConfigUtil.getInstance().getWorkMinSampling();

        // Passes the fixed values 0.8 and 10 to OffsetSimulate together with three values from the
        // project config.
        boolean isOpenDesign = ConfigUtil.getInstance().getIsOpenProject();
        if (isOpenDesign) {
            float first_offset = ConfigUtil.getInstance().getProjectFirstOffset();
            int maxRandom = ConfigUtil.getInstance().getProjectMaxRandom();
            int avgRandom = ConfigUtil.getInstance().getProjectAvgRandom();
            float firstOffset = 0.8f;
            int minRandom = 10;
            offsetSimulate = new OffsetSimulate(firstOffset, minRandom, first_offset, maxRandom, avgRandom);
        }


    }

    @Override
    public void bindProcessTrackObserver(String key, ProcessTrackObserver observer) {
        // subject is never null here, since the constructor assigns it.
        if (subject != null) {
            subject.addObserver(key, observer);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String key) {
        if (subject != null)
            subject.removeObserver(key);
    }

    /**
     * Set by the first tension and encoder callbacks and never cleared. Caller checks them before
     * it does any work.
     */
    private boolean isInitTension;
    private boolean isInitEncoder;

    /**
     * 绑定传感器张力
     *
     * @param isBind true 绑定后抛张力 false 解绑后
     */
    @Override
    public void bindSsmComponent(boolean isBind) {
        // If the sensor node or either server is missing, that binding is skipped without any
        // error.
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            //绑定张力id
            TensionServer tensionServer = (TensionServer) ssmNode.get("SSM_TENSION");
            if (tensionServer != null) {
                if (isBind) {
                    // Binds under the key "AssemblyTest"; unbinding uses the same key.
                    tensionServer.bindSubject("AssemblyTest", new TensionObserver() {

                        @Override
                        public void tensionValue(final float value) {
                            assemblyTest(value);
                        }

                        /**
                         * 逻辑开始
                         * @param value
                         */
                        private void assemblyTest(final float value) {
                            // This runs on the tension server's callback thread and reads data,
                            // lastEncode and isReady, which the encoder callback and the polling
                            // task also touch.
                            isInitTension = true;
                            currentTension = value;


                            // Returns 1 for a drop release, 2 for lifting, 3 for the other cases
                            // and 4 for a lift that ends in the empty-hook band. It also updates
                            // vector and preState.
                            int state = judegeStateRegion(value);
                            tensionState.set(state);

                            int dlta;
                            if (lastEncode == 0)
                                lastEncode = data;
                            if (isCw)
                                dlta = data - lastEncode;
                            else
                                dlta = lastEncode - data;
                            float len = dlta * unit;
                            // isUp is 0 when the encoder moved in the positive direction since the
                            // baseline, and 1 otherwise, including when it did not move at all.
                            int isUp = dlta > 0 ? 0 : 1;
                            // As in Caller, the baseline moves only after travel beyond
                            // minSampling, so small jitter keeps the same reference for direction.
                            if (Math.abs(len) > minSampling)
                                lastEncode = data;
                            tensionChanged(state, value, isUp);
                        }
                    });
                } else {
                    tensionServer.unBindSubject("AssemblyTest");
                }
            }


            // The encoder callback only stores the latest count. Processing is driven by tension
            // readings, which use whatever count arrived last.
            EncoderServer encoderServer = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (encoderServer != null) {
                if (isBind) {
                    encoderServer.bindSubject("AssemblyTest", new EncoderObserver() {

                        @Override
                        public void notifyEncoder(int value) {
                            isInitEncoder = true;
                            data = value;
                        }
                    });
                } else {
                    encoderServer.unBindSubject("AssemblyTest");
                }
            }
        }
    }

    /**
     * Starts true, so Caller and blow recording do not wait for a first GPS fix. Until a fix
     * arrives, currentX/Y/H stay at 0.
     */
    private boolean isInitGps = true;

    /**
     * 绑定传感器GPS
     *
     * @param isBind true 绑定 false 解绑
     */
    @Override
    public void bindMouldComponent(boolean isBind) {
        // A missing mould node or component skips the binding without any error.
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            IMouldComponent iMouldComponent = mouldNode.getMould();
            if (iMouldComponent != null) {
                if (isBind) {
                    iMouldComponent.bindSubject("AssemblyTest", new MouldObserver() {

                        @Override
                        public void mouldTrackNotify(MouldTrack model) {

                            // If a getter throws, the exception is only printed. Fields set before
                            // the failure keep their new values.
                            try {
                                isInitGps = true;
                                currentX = model.getMouldX();
                                currentY = model.getMouldY();
                                currentH = model.getMouldH();

                                satellitemNumb = model.getSatelliteNumb();
                                gps1Quality = model.getGpsQualitylnd1();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    iMouldComponent.unBindSubject("AssemblyTest");
                }
            }
        }
    }

    /**
     * Maps the reading to region 1, 0 or -1 and tracks region changes in vector to detect a
     * release. A rise then fall works like this: starting in region 0 sets vector to (-1,0); the
     * move 0→1 adds (0,1) to give (-1,1), which returns 1 and resets vector. A start from -1
     * reaches (-1,0) through -1→0 and then releases the same way.
     */
    private int judegeStateRegion(float value) {
        int state;
        //1落镐
        if (value < getPerigee()) {
            state = 1;
        } else if (value > getApogee()) {
            //0提镐
            state = 0;
        } else {
            //-1空钩
            state = -1;
        }
        Log.e(TAG, "当前状态:" + (state == 0 ? "提锤" : state == 1 ? "落锤" : "空钩") + " T:" + value);

        boolean result = false;
        boolean isOk = false;
        // The first reading sets up vector, already (-1,0) if the hammer is lifted, and records
        // its region as preState.
        if (vector == null) {
            if (state != 0)
                vector = new PointCpb(0, 0);
            else
                vector = new PointCpb(-1, 0);
            preState = state;
        }
        if (state != preState) {
            // Only rising region numbers reach judgeVector: -1→0, -1→1 and 0→1. Falling changes
            // (0→-1, 1→0, 1→-1) go to the else branch.
            if (state - preState > 0) {
                //vector有方向
                PointCpb ret = judgeVector(preState, state);
                // Skips adding a step equal to the current vector. Example: with vector (-1,0), a
                // repeat of -1→0 after 0→-1 leaves it at (-1,0) instead of (-2,0).
                if (!(vector.x == ret.x && vector.y == ret.y)) {
                    vector.x += ret.x;
                    vector.y += ret.y;

                    //向量累计为(-1,1)时判定为一次放锤
                    if (vector.x == -1 && vector.y == 1) {
                        String value1 = "当前状态:放锤";
                        GetRawData.getIntance().CollectInfo(pileName, value1);
                        Log.e(TAG, value1);
                        vector.x = 0;
                        vector.y = 0;
                        result = true;
                    } else if (state == 1)
                        //如果落锤则归0
                        vector.x = vector.y = 0;
                }
            } else {
                // A drop out of region 0 (to -1) counts as move/steady and returns 4. Falls from
                // region 1 only log.
                isOk = preState == 0;
                String value1 = "当前状态:" + (isOk ? "移动稳锤" : "脱钩放绳");
                Log.e(TAG, value1);
                GetRawData.getIntance().CollectInfo(pileNo, value1);

            }
            // preState changes only when the region changes, so repeated readings in one region
            // never touch vector.
            preState = state;
        }
        boolean isUp = state == 0 ? true : false;

        // Precedence is release, then move/steady, then lifting. Region 1 without a release
        // therefore also returns 3, like region -1.
        return result ? 1 : isOk ? 4 : isUp ? 2 : 3;
    }

    /**
     * Holds the last code from judegeStateRegion, starting at -1.
     */
    private AtomicInteger tensionState = new AtomicInteger(-1);

    //上一个状态
    private int preState = 0;
    //状态变化向量
    private PointCpb vector = null;

    /**
     * Gives the vector step for a region change: 0→1 and -1→1 give (0,1), -1→0 gives (-1,0), 0→-1
     * gives (1,0) and 1→0 gives (0,-1). Any other pair gives (0,0).
     */
    private PointCpb judgeVector(int state, int nextState) {
        PointCpb ret = new PointCpb(0, 0);
        if (state == 0) {
            if (nextState == 1) {
                ret.x = 0;
                ret.y = 1;
            } else if (nextState == -1) {
                ret.x = 1;
                ret.y = 0;
            }
        } else if (state == 1) {
            if (nextState == 0) {
                ret.x = 0;
                ret.y = -1;
            }
        } else if (state == -1) {
            if (nextState == 0) {
                ret.x = -1;
                ret.y = 0;
            } else if (nextState == 1) {
                ret.x = 0;
                ret.y = 1;
            }
        }
        return ret;
    }

    /**
     * Counts readings coded 3 while waiting for a new datum. The counts need not be consecutive,
     * and the counter resets once a datum is taken.
     */
    private AtomicInteger count3 = new AtomicInteger(0);

    /**
     * Built with 100. It receives each blow's drop-distance difference and is the source for
     * getOffset when no simulation is set.
     */
    private TensionEncodeQueue tensionEncodeQueue = new TensionEncodeQueue(100);

    /**
     * The number of code-3 readings required before a later datum can be taken.
     */
    private float emptyTime;
    /**
     * Encoder count at the datum; the lift height is measured from it.
     */
    private int encode = 0;

    /**
     * 处理打桩数据
     *
     * @param state 判定状态 1放锤 2提锤 3空钩 4移动稳锤
     * @param data  当前张力数值
     */
    private void tensionChanged(final int state, final float data, final int isUp) {
        // Does nothing until the encoder has reported a nonzero count.
        if (this.data == 0) {
            return;
        }
        Log.d(TAG, "State:" + state + " T:" + data + " E:" + this.data + " ISUP:" + isUp);
        if (!isReady) {
            boolean isGetDatum = false;
            // The first datum only needs a reading at or above the heavy threshold. Later ones
            // also need count3 ≥ emptyTime. For example, with emptyTime 3, three readings coded 3
            // followed by a heavy reading take the datum.
            if (isFirst) {
                if (data >= getApogee()) {
                    isGetDatum = true;
                    isFirst = false;
                }
            } else {
                if (state == 3)
                    count3.incrementAndGet();
                if (data >= getApogee() && count3.get() >= emptyTime) {
                    isGetDatum = true;
                    count3.set(0);
                }
            }

            if (isGetDatum) {
                encode = this.data;
                String value = "获取到当前编码初始:" + encode + "-" + currentTension;
                GetRawData.getIntance().CollectInfo(pileNo, value);
                Log.e(TAG, value);
                isReady = true;
            }


            //落距测试时提镐上报最新编码做为初始值
            if (encode == 0)
                encode = this.data;
            int off;
            if (isCw)
                off = this.data - encode;
            else
                off = encode - this.data;
            // This local drillDepth hides the field, so the field keeps its previous value during
            // this phase.
            float drillDepth = unit * off;
            if (subject != null)
                subject.displayProcess(drillDepth, 0, isUp);
        } else {
            int off;
            if (isCw)
                off = this.data - encode;
            else
                off = encode - this.data;
            drillDepth = unit * off;
            if (subject != null)
                subject.displayProcess(drillDepth, 0);
            /**
             * 处理落镐逻辑
             */

            switch (state) {
                // Codes 0 and 1, a release, need no action; the blow is finalized only by the
                // following code-3 reading.
                case 0:
                    break;
                case 1:
                    break;
                case 2://提锤状态
                    // The sink amount is computed once per cycle, while lifting at or below
                    // minHeight; isCount blocks repeats. Above minHeight the largest lift height
                    // is kept.
                    if (drillDepth <= minHeight) {
                        if (!isCount) {
                            offset = getOffset(number);
                            isCount = true;
                            String value1 = "第" + number + "锤夯沉量:" + offset;
                            GetRawData.getIntance().CollectInfo(pileName, value1);
                            Log.d(TAG, value1);
                        }
                    } else {
                        maxDrillDepth = (drillDepth > maxDrillDepth) ? drillDepth : maxDrillDepth;

                        Log.d(TAG, "当前提锤最大值:" + maxDrillDepth + "/当前值:" + drillDepth);
                    }
                    break;
                case 3://空钩
                    String value2 = "状态3 D:" + drillDepth + "-" + isCount + "-" + SysOperator.isEmpty + "-" + maxDrillDepth + "-" + data;
                    Log.d(TAG, value2);
                    // Finalizes only if a sink amount was computed this cycle and the hammer is
                    // above minHeight. Otherwise isCount and isReady stay unchanged.
                    if (isCount && drillDepth > minHeight) {
                        // The global empty flag skips recording, but the cycle flags are still
                        // reset below.
                        if (SysOperator.isEmpty) {
                            String value1 = "当前空钩,不记录数据";
                            GetRawData.getIntance().CollectInfo(pileName, value1);
                        } else {

                            boolean isCplWithDesign = true;
                            boolean isOpenDlta = ConfigUtil.getInstance().getWorkOpenDlta();
                            // When the deviation check is on and SysOperator.isFull is false, it
                            // compares the 2D distance from the last recorded point. Example:
                            // (0,0) to (3,4) is 5, which passes with a maximum of 6.
                            if (isOpenDlta) {
                                if (!SysOperator.isFull) {
                                    float maxDlta = ConfigUtil.getInstance().getWorkMaxDlta();
                                    //目前只计算二维距离
                                    double realDlta = Math.sqrt(Math.pow(infactX - currentX, 2) + Math.pow(infactY - currentY, 2));
                                    isCplWithDesign = realDlta < maxDlta;
                                    if (!isCplWithDesign) {
                                        String value1 = "当前位置与所选点设计坐标偏差过大,不记录数据:" + DecimalConvert.numberFormat(realDlta, "0.00") + "/" + DecimalConvert.numberFormat(maxDlta, "0.00");
                                        GetRawData.getIntance().CollectInfo(pileName, value1);
                                        Log.d(TAG, value1);
                                    }
                                }
                            }
                            if (isCplWithDesign) {
                                float weight = ConfigUtil.getInstance().getHammerWeight();
                                // Design drop distance from energy = weight × 9.8 × height. Energy
                                // 2000 and weight 20 give 2000/196 ≈ 10.2.
                                float designDisplacement = (float) (designEnergy / (9.8f * weight));
                                String value1 = "第" + number + "次最大落距3:" + maxDrillDepth + "/" + designDisplacement;
                                GetRawData.getIntance().CollectInfo(pileName, value1);
                                Log.e(TAG, value1);
                                boolean isAdd = true;
                                boolean isRecordMode = ConfigUtil.getInstance().getWorkRecordMode();
                                float scaleLow = ConfigUtil.getInstance().getWorkScaleLow();
                                float scaleHigh = ConfigUtil.getInstance().getWorkScaleHigh();
                                // Example with design 10, low scale 0.9 and high scale 1.1. A raw
                                // 8.5 is under 9: strict mode skips it, otherwise it is kept. A
                                // raw 9.5 becomes 10.10–10.15. A raw 11.5 also becomes
                                // 10.10–10.15. A raw 10.5 stays, unless add mode raises it.
                                if (maxDrillDepth < designDisplacement) {
                                    if (maxDrillDepth < designDisplacement * scaleLow) {
                                        if (isRecordMode) {
                                            value1 = "严格模式下 低于设计落距的不记录" + maxDrillDepth + "/" + designDisplacement;
                                            GetRawData.getIntance().CollectInfo(pileName, value1);
                                            isAdd = false;
                                            Log.e(TAG, value1);
                                        } else {
                                            value1 = "当前落距小于" + scaleLow + "系数" + maxDrillDepth + "，上一击落距" + lastDrillDepth;
                                            GetRawData.getIntance().CollectInfo(pileName, value1);
                                            Log.e(TAG, value1);
                                        }
                                    } else {
                                        value1 = "当前落距过小" + maxDrillDepth + "，上一击落距" + lastDrillDepth;
                                        GetRawData.getIntance().CollectInfo(pileName, value1);
                                        // If the last drop exceeds the design value, the
                                        // replacement is based on the last drop instead.
                                        if (lastDrillDepth > designDisplacement) {
                                            designDisplacement = lastDrillDepth;
                                        }
                                        // (10 + random × 5) / 100 adds between 0.10 and 0.15 to
                                        // the base.
                                        maxDrillDepth = designDisplacement + (float) (10 + Math.random() * 5) / 100;
                                        Log.e(TAG, value1);
                                    }
                                } else {
                                    if (maxDrillDepth > designDisplacement * scaleHigh) {
                                        value1 = "当前落距过大" + maxDrillDepth + "，上一击落距" + lastDrillDepth;
                                        GetRawData.getIntance().CollectInfo(pileName, value1);
                                        if (lastDrillDepth > designDisplacement) {
                                            designDisplacement = lastDrillDepth;
                                        }
                                        maxDrillDepth = designDisplacement + (float) (10 + Math.random() * 5) / 100;
                                        Log.e(TAG, value1);
                                    } else {
                                        //拟生成系数范围内的随机数逐渐递增
                                        boolean isAddMode = ConfigUtil.getInstance().getWorkAddMode();
                                        if (isAddMode) {
                                            // Applies only when the current drop is below a
                                            // nonzero last drop. It becomes the last drop plus
                                            // 0.10–0.15 if the last drop lies strictly between the
                                            // low and high scaled design values.
                                            if (lastDrillDepth != 0 && maxDrillDepth < lastDrillDepth) {
                                                float m = maxDrillDepth;
                                                maxDrillDepth = (lastDrillDepth > designDisplacement * scaleLow && lastDrillDepth < scaleHigh * designDisplacement) ? (lastDrillDepth + (float) (10 + Math.random() * 5) / 100) : maxDrillDepth;
                                                value1 = "递增模式:" + lastDrillDepth + "/" + m + "/" + drillDepth + "/" + designDisplacement;
                                                Log.e(TAG, value1);
                                            }
                                        }
                                    }
                                }
                                if (isAdd) {
                                    //与上次点位距离超过阈值则换点
                                    double disx = infactX - currentX;
                                    double disy = infactY - currentY;
                                    double dis = Math.sqrt(Math.pow(disx, 2) + Math.pow(disy, 2));
                                    float minDis = ConfigUtil.getInstance().getWorkMinDis();
                                    Log.d(TAG, "和上次点位距离:" + dis);
                                    if (dis > minDis) {
                                        uuid = Tools.generateUUID();
                                        String mmdd = TimeConvert.getMMddToString(NTP.currentTimeMillis());
                                        pileNo = mmdd + "-" + dayCount.incrementAndGet();
                                        orderNum.set(0);
                                        number = 0;
                                        offset = 0;

                                        sinkaProcess.clear();
                                        if (subject != null) {
                                            subject.clearDisplay();
                                        }

                                        value1 = "距离上次锤击点位距离" + dis + ",换点" + pileNo;
                                        GetRawData.getIntance().CollectProcess(pileName, value1);
                                        Log.d(TAG, value1);
                                    }
                                    // Incremented after a possible reset, so the first blow at a
                                    // new point is number 1.
                                    number++;
                                    // With no earlier drop, the first difference is 0; after that
                                    // the queue gets the change between consecutive maximum drops.
                                    if (lastDrillDepth == 0)
                                        lastDrillDepth = maxDrillDepth;
                                    float pileDepth = maxDrillDepth - lastDrillDepth;
                                    tensionEncodeQueue.EnQueue(new TensionWithEncode(0, pileDepth));
                                    lastDrillDepth = maxDrillDepth;
                                    if (subject != null) {
                                        // The recorded position becomes the reference for the next
                                        // distance check.
                                        infactX = currentX;
                                        infactY = currentY;
                                        infactH = currentH;
                                        value1 = "更新" + pileNo + "第" + number + "次最新坐标:(" + infactX + "," + infactY + ")";
                                        Log.d(TAG, value1);
                                        GetRawData.getIntance().CollectProcess(pileName, "");

                                        long timestamp = NTP.currentTimeMillis();
                                        // Energy uses the same formula as the design height;
                                        // weight 20 and drop 10.2 give about 1999.
                                        float tampingEnergy = (float) (weight * 9.8 * maxDrillDepth);
                                        // The returned array holds latitude, longitude and
                                        // elevation in positions 0 to 2.
                                        double[] ret = Convertor.xyhtoBLH(infactX, infactY, infactH);
                                        double Lat = ret[0];
                                        double Lng = ret[1];
                                        double Elevation = ret[2];

                                        // pileNo goes into the pileName parameter. The sink amount
                                        // is passed as offset, which fills both drilling depth and
                                        // penetration.
                                        PilingProcessModel model = getPilingProcess(uuid, pileNo, orderNum.incrementAndGet(),
                                                weight, timestamp,
                                                maxDrillDepth, number, offset, tampingEnergy,
                                                infactX, infactY, infactH,
                                                Lat, Lng, Elevation, 0, 0, zoneType, gfType, this.pileType);

                                        // The point is stored and the report uploaded before
                                        // observers receive the record.
                                        buildProcess(currentPile, model);
                                        subject.processTrack(model);
                                    }
                                }
                            }
                        }
                        // Reset after every finalized cycle, recorded or not, so the next lift
                        // must first take a new datum.
                        isCount = false;
                        isReady = false;
                    }
                    break;
            }
        }
    }

    /**
     * Rewrites the stored pile with the current uuid, site identifiers and the blow position as
     * both design and actual coordinates, marks it finished, and stores it with the REPLACE
     * strategy. It then starts an asynchronous reload for the site interval and uploads a report
     * built from the blow list. Diameter is the radius in thousandths: 1.25 becomes 1250.
     */
    private void buildProcess(PilePointModel currentPile, PilingProcessModel model) {
        //完成点位的打桩日志工作
        currentPile.setPileName(this.uuid);
        currentPile.setUUID(this.uuid);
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
        int radius = (int) (ConfigUtil.getInstance().getHammerRadius() * 1000f);
        currentPile.setPileDiameter(radius);
        currentPile.setIsFinish(PileFinishStateEnum.FINISH.getMode());
        currentPile.setIsStatus(PileStateEnum.UNFIRST.getMode());
        //入库
        PilePointDao pilePointDao = new PilePointDaoImpl();
        SqlParam sqlParam = new SqlParam.Builder("PilePointModel").build();
        InsertCallback insertCallback = new InsertCallback() {

            @Override
            public ContentValues insertReal(int position) {
                // Returns the pile's values for any position passed in.
                return currentPile.getContentValues();
            }

        };
        pilePointDao.insert(sqlParam, Strategy.REPLACE, insertCallback);

        IDataSource localStrategy = CanBus.Instance().getStrategy().getDataSource();
        //本地回调
        localStrategy.asynLoadData(SysOperator.getSiteIntervalId());

        ReportModel report = getReportWithPilling(currentPile, model);

        CanBus.Instance().getIot().getIotComponent().uploadResult(report, currentPile, null);

    }

    /**
     * Blows recorded at the current point; it is cleared on a change of point, so each report
     * covers that point only.
     */
    private List<PilingProcessModel> sinkaProcess = new ArrayList<>();

    private ReportModel getReportWithPilling(PilePointModel pilePoint, PilingProcessModel piling) {

        ReportModel report = new ReportModel();
        report.setRow(pilePoint.getRow());
        report.setSequence(pilePoint.getSequence());
        report.setPileDiameter(pilePoint.getPileDiameter());
        // The new blow is added before the totals are built, so the list is never empty here.
        sinkaProcess.add(piling);
        Log.d(TAG, "总计成果:" + sinkaProcess.size());
        buildSinkaProcess(report, sinkaProcess);
        buildLiftaProcess(report);

        report.setProcessCount(sinkaProcess.size());

        // buildProcess has just set the design and actual coordinates to the same values, so both
        // deviations come out as 0 here.
        double deviationX = Math.abs(pilePoint.getInfactX() - pilePoint.getDesignX());
        double deviationY = Math.abs(pilePoint.getInfactY() - pilePoint.getDesignY());

        report.setHoleDeviationX((int) (deviationX * 1000));
        report.setHoleDeviationY((int) (deviationY * 1000));

        // The lift duration is always 0, so the timestamp equals the sink duration.
        long start = report.getSinkaTime() + report.getLiftaTime();
        report.setTimesTamp(start);
        return report;
    }

    private void buildSinkaProcess(ReportModel report, List<PilingProcessModel> sinkaProcess) {
        // Both timestamps come from two consecutive NTP reads and the duration is 0.
        if (sinkaProcess.size() == 0) {
            report.setSinkaTime(0);
            long start = NTP.currentTimeMillis();
            long end = NTP.currentTimeMillis();
            report.setSinksTime(start);
            report.setSinkeTime(end);
            report.setSinkaTime(0);
        } else {
            PilingProcessModel startModel = sinkaProcess.get(0);
            PilingProcessModel endModel = sinkaProcess.get(sinkaProcess.size() - 1);
            long sinksTime = startModel.getTimetemp();
            report.setSinksTime(sinksTime);
            long sinkeTime = endModel.getTimetemp();
            report.setSinkeTime(sinkeTime);
            long sinka = sinkeTime - sinksTime;
            // Clamps to 0 if the first blow's timestamp is later than the last.
            if (sinka < 0) {
                report.setSinkaTime(0);
            } else {
                report.setSinkaTime(sinka);
            }
            // Depth is the sum of the per-blow sink amounts; displacement is the average drop. For
            // drops 10, 11 and 12 it is 11.
            float drillDepth = 0;
            float displacement = 0;
            for (PilingProcessModel model : sinkaProcess) {
                drillDepth += model.getDrillingDepth();
                displacement += model.getDrillingHeight();
            }
            report.setDrillDepth(drillDepth);
            report.setDisplacement(displacement / (sinkaProcess.size() == 0 ? 1 : sinkaProcess.size()));
            float tampingEnergy = endModel.getTampingEnergy();
            report.setTampingEnergy(tampingEnergy);
            report.setHammerInfoId(endModel.getHammerInfoId());
            report.setHammerWeight(endModel.getHammerWeight());
            report.setHammerName(endModel.getHammerName());
            // From three blows on, the average penetration is the absolute mean of the last two
            // blows. For -0.02 and -0.04 it is 0.03.
            if (sinkaProcess.size() >= 3) {
                PilingProcessModel model1 = sinkaProcess.get(sinkaProcess.size() - 1);
                PilingProcessModel model2 = sinkaProcess.get(sinkaProcess.size() - 2);
                PilingProcessModel model3 = sinkaProcess.get(sinkaProcess.size() - 3);
                //取最后两锤的平均沉量
                float accuracyOffset = (model1.getPenetration() + model2.getPenetration()) / 2;

                report.setAvgPenetration(Math.abs(accuracyOffset));
            }
            report.setAllHammer(sinkaProcess.size());
        }
    }

    /**
     * Start and end both take the current NTP time, with zero duration.
     */
    private void buildLiftaProcess(ReportModel report) {
        report.setLiftsTime(NTP.currentTimeMillis());
        report.setLifteTime(NTP.currentTimeMillis());
        report.setLiftaTime(0);
    }

    //打桩前是否要设置起始编码
    private boolean isFirst = true;

    /**
     * Copies the arguments into a new model, with offset going to both depth and penetration. The
     * hammer weight is set again from config after the weight argument. With isDatum, height is
     * currentH minus the drop. A zero tension reading, with tension type 2 and transmission not
     * CLOSE, becomes a random value between the scaled empty and heavy thresholds.
     */
    private PilingProcessModel getPilingProcess(String uuid, String pileName,
                                                int orderNumber, float hammerWeight,
                                                long timestamp, float displacement,
                                                int hammer, float offset,
                                                float tampingEnergy, double currentX, double currentY, double currentH,
                                                double lat, double lng, double elevation,
                                                float offsetX, float offsetY,
                                                int zoneType, int gfType, int pileType) {
        PilingProcessModel model = new PilingProcessModel();
        model.setUUID(uuid);
        model.setPileName(pileName);
        model.setOrderNumber(orderNumber);
        model.setHammerWeight(hammerWeight);
        model.setTimetemp(timestamp);
        model.setDrillingHeight(displacement);
        model.setDrillingDepth(offset);
        model.setHammerCount(hammer);
        model.setPenetration(offset);
        model.setTampingEnergy(tampingEnergy);
        model.setCurrentX(currentX);
        model.setCurrentY(currentY);
        if (isDatum)
            model.setCurrentH((float) (currentH - displacement));
        else
            model.setCurrentH((float) currentH);
        model.setLat(lat);
        model.setLng(lng);
        model.setElevation((float) elevation);
        model.setOffsetX(offsetX);
        model.setOffsetY(offsetY);
        model.setPileType(pileType);
        model.setZoneType(zoneType);
        model.setGfType(gfType);
        model.setMachineId(SysOperator.getMachineId());
        model.setHammerInfoId(SysOperator.getTerminalId());
        model.setHammerWeight(ConfigUtil.getInstance().getHammerWeight());
        model.setHammerName(ConfigUtil.getInstance().getHammerName());
        float tension = currentTension;
        if (tension == 0) {
            int tension_type = ConfigUtil.getInstance().getTensionType();
            DeviceTransEnum trans = ConfigUtil.getInstance().getTensionTrans();
            if (tension_type == 2 && trans != DeviceTransEnum.CLOSE) {
                float heavy = ConfigUtil.getInstance().getTensionHeavy();
                float empty = ConfigUtil.getInstance().getTensionEmpty();
                float hs = ConfigUtil.getInstance().getTensionHeavyScale();
                float es = ConfigUtil.getInstance().getTensionEmptyScale();
                tension = (float) Math.abs(empty * es + Math.random() * (heavy * hs - empty * es));
            }
        }
        model.setTension(tension);
        model.setGpsNumber(satellitemNumb);
        model.setGpsQuality(gps1Quality);
        return model;
    }

    /**
     * The simulation is asked for index number + 1. Without it, the value comes from the queue of
     * drop differences.
     */
    private float getOffset(int number) {
        float goalOffset = 0;
        if (offsetSimulate != null) {
            goalOffset = offsetSimulate.getTamping(number + 1);
        } else {
            double v = tensionEncodeQueue.getOffset();
            goalOffset = (float) v;
        }
        return goalOffset;
    }

    /**
     * Cancels the polling task with interruption and then shuts down the executor. Sensor bindings
     * stay until the bind methods are called with false.
     */
    @Override
    public void stop() {
        cancelPoll(KEY1);
        if (executor != null) {
            executor.shutdown();
        }
    }

}
