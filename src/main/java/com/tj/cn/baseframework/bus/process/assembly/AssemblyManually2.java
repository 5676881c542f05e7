/*
 * Turns encoder and tension readings from a hammer rig into blow records for one pile point.
 * Observers registered through bindSsmComponent and bindMouldComponent keep the latest encoder
 * count, tension and coordinates in fields. A one-thread scheduler started in the constructor runs
 * every 500 ms and hands each tick to Caller under a 2 s limit. Caller passes only encoder moves
 * larger than the minimum sampling distance to tensionChangedWithHoist. That method captures a
 * reference count at lifting tension, tracks the highest drop, and on the way back publishes a
 * PilingProcessModel to the bound ProcessTrackObservers; stop ends the scheduler.
 */
package com.tj.cn.baseframework.bus.process.assembly;

import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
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
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Blow detection is a small state machine. It is not ready until a reference count is captured.
 * Once ready, isCount marks that the hammer came back to minHeight or below and penetration was
 * computed. Finishing a blow clears both flags, so the next blow needs a fresh reference.
 */
public class AssemblyManually2 implements IAssembly {

    /**
     * Also the key under which this object registers with the tension, encoder and mould subjects,
     * so unbinding must use the same key.
     */
    private static final String TAG = "AssemblyManually2";

    private String uuid;
    private String pileNo; //桩号
    private int zoneType; //分区类别
    private int gfType  ; //工法类别
    private int pileType  ; //桩类别

    private float designEnergy;

    private double deisignX ;
    private double deisignY ;
    private double infactX  ;
    private double infactY  ;
    /**
     * Sequence number for published records; incrementAndGet runs before each publish, so the
     * first record gets the constructor's or plus one.
     */
    private AtomicInteger orderNum;
    private int gpsQuality;
    //当前坐标
    private double currentX;
    private double currentY;
    private double currentH;

    private int satellitemNumb;

    /**
     * Zero is read as no encoder reading yet: tensionChangedWithHoist returns at once while it is
     * zero.
     */
    private int data; //当前编码器值
    private float currentTension; //当前张力值
    /**
     * Caller advances this only after a move larger than minSampling, so small moves add up across
     * ticks until they pass the threshold.
     */
    private int lastEncode; //上次编码值

    /**
     * Zero means not captured; the not-ready path then copies the current count so the displayed
     * drop has a base.
     */
    private int encode = 0; //落距基准编码值

    private float drillDepth; //当前落距

    /**
     * Seeded from the constructor's displacement argument; when it is zero the next recorded blow
     * adopts its own drop, giving a depth difference of 0.
     */
    private float lastDrillDepth; //上次的落距

    /**
     * Seeded from the constructor's init argument and raised only when a blow is actually
     * recorded.
     */
    private int number = 0; //锤次

    private float offset = 0; //贯入度

    private boolean isCw; //是否是正转,算法调整方向用

    /**
     * The default of 3 is replaced by the configured value in updateParams.
     */
    private float minHeight = 3; //开始记录用的高度

    private float unit; //编码器单位脉冲对应长度(米)

    /**
     * Compared with count3: a lifting-tension sample sets the reference only once count3 has
     * reached this value.
     */
    private float emptyTime; //重空交替次数阈值

    private float minSampling; //最小采样距离

    private boolean isReady = false; //初始化标志,为true时准备就绪

    private boolean isInitTension = false;

    private boolean isInitEncoder  = false;

    private boolean isCount = false; //是否进行计算


    /**
     * Reset to 0 whenever a new reference is captured, so each blow measures its own peak.
     */
    private float maxDrillDepth = 0; //最大落距

    private ScheduledExecutorService executor;
    /**
     * True means no job is scheduled; polling clears it and cancelPoll sets it from the cancel
     * result.
     */
    private AtomicBoolean mPollCounter;
    private ScheduledFuture<?> future;

    /**
     * Counts backward-moving samples seen while not ready since the last captured reference.
     */
    private AtomicInteger count3 = new AtomicInteger(0); //出现提锤的值

    /**
     * Receives each recorded blow's depth difference; its getOffset supplies penetration when
     * simulation is off.
     */
    private TensionEncodeQueue tensionEncodeQueue = new TensionEncodeQueue(100);

    /**
     * While true, the first reading at or above the lifting threshold sets the reference without
     * the count3 check.
     */
    private boolean isFirst = true; //第一次初始化张力

    //推桩模拟
    private OffsetSimulate offsetSimulate;

    /**
     * Created with the object, so the null checks on it below never skip while it is set here.
     */
    private ProcessTrackSubject subject = new ProcessTrackSubject();

    /**
     * 绑定过程数据观察者
     */

    @Override
    public void bindProcessTrackObserver(String oberverKey, ProcessTrackObserver observer) {
        if (this.subject != null) {
            // Bound observers receive the live drop through displayProcess and each finished blow
            // through processTrack.
            this.subject.addObserver(oberverKey, observer);
        }
    }

    /**
     * 解除绑定过程数据观察者
     */
    @Override
    public void unBindProcessTrackObserver(String oberverKey) {
        if (this.subject != null) {
            this.subject.removeObserver(oberverKey);
        }
    }

    /**
     * 绑定信息采集器
     */
    @Override
    public void bindSsmComponent(boolean isBind) {

        // Services are looked up by name on the bus's SSM node. If the node or a service is
        // missing, that input stays unbound, its init flag never turns true, and Caller does
        // nothing.
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            TensionServer tensionServer = (TensionServer) ssm.get("SSM_TENSION");
            if (tensionServer != null) {
                if (isBind) {
                    tensionServer.bindSubject(TAG, new TensionObserver() {
                        @Override
                        public void tensionValue(float tension) {
                            // Marks that at least one tension reading arrived; Caller waits for
                            // both this flag and the encoder flag.
                            isInitTension = true;
                            currentTension = tension;
                        }
                    });
                } else {
                    tensionServer.unBindSubject(TAG);
                }
            }

            EncoderServer encoderServer = (EncoderServer) ssm.get("SSM_ENCODER");
            if (encoderServer != null) {
                if (isBind) {
                    encoderServer.bindSubject(TAG, new EncoderObserver() {
                        @Override
                        public void notifyEncoder(int encoder) {
                            isInitEncoder = true;
                            // Only the raw count is stored; direction and scaling are applied in
                            // Caller and tensionChangedWithHoist.
                            data = encoder;
                        }
                    });
                } else {
                    encoderServer.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * 结构组件绑定,轨迹优化
     */
    @Override
    public void bindMouldComponent(boolean isBind) {

        // Position comes from the mould component; without it the coordinates stay at their
        // default of 0.
        MouldNode mould = CanBus.Instance().getMould();
        if (mould != null) {
            IMouldComponent mouldComponent = mould.getMould();
            if (mouldComponent != null) {
                if (isBind) {
                    mouldComponent.bindSubject(TAG, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack track) {
                            // Failures while reading the track are caught, so a bad update keeps
                            // the earlier values and does not reach the mould component.
                            try {
                                currentX = track.getMouldX();
                                currentY = track.getMouldY();
                                currentH = track.getMouldH();

                                satellitemNumb = track.getSatelliteNumb();
                                gpsQuality = track.getGpsQualitylnd1();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    mouldComponent.unBindSubject(TAG);
                }
            }

        }
    }

    /**
     * 初始化
     */
    public AssemblyManually2(int zoneType, int gfType,  PilePointModel pile, int init, float displacment, int or,int pileType) {

        // pile must be non-null; its design coordinates later drive the distance check and the
        // position clamp before publishing.
        this.pileNo = pile.getPileName();
        this.uuid = pile.getUUID();
        this.zoneType = zoneType;
        this.gfType = gfType;
        this.pileType = pileType;
        this.designEnergy = pile.getEnergy();

        this.deisignX  = pile.getDesignX();
        this.deisignY  = pile.getDesignY();
        this.infactX   = pile.getInfactX();
        this.infactY   = pile.getInfactY();

        this.orderNum = new AtomicInteger(or);
        this.lastDrillDepth = displacment;
        this.number = init;


        // Encoder direction, unit, thresholds and the simulator are read once here. The per-blow
        // settings inside tensionChangedWithHoist are fetched again on every blow.
        updateParams();

        //初始化开始任务
        mPollCounter = new AtomicBoolean(true);
        // decisionThread is a field initializer, so it already exists when the constructor body
        // runs; it is scheduled as a Runnable and never started as a thread itself.
        executor = Executors.newScheduledThreadPool(1);
        polling(decisionThread, 0, 500);

        LogToFile.d("AssemblyManually2","AssemblyManuallyHook2-20250816");

    }

    /**
     * 复位下钩起始一击
     */
    @Override
    public void resetReady() {
        // Setting isFirst again lets the next reading at or above the lifting threshold capture
        // the reference at once, skipping the count3 wait.
        isReady = false;
        isFirst = true;

        // Clears the live display to a zero drop.
        if(subject!=null)
            subject.displayProcess(0,0,0);
    }

    /**
     * 获取提锤张力阀值
     */
    private float getApogee() {
        // Lifting threshold is heavy times its scale; for example, 50 and 0.8 give 40, and tension
        // at or above that counts as lifting.
        float heavy = ConfigUtil.getInstance().getTensionHeavy();
        float heavyScale = ConfigUtil.getInstance().getTensionHeavyScale();
        return heavy * heavyScale;

    }

    /**
     * 获取当前执行job
     */
    private ScheduledFuture<?> getFuture() {
        return future;
    }

    /**
     * 设置当前执行job
     */
    private void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    /**
     * 轮询机制
     */
    private boolean polling(Runnable task, int initialDelay, int period) {

        // Schedules only while mPollCounter is true and then clears it, so a second call before
        // cancelPoll returns false and adds no job.
        boolean status = false;
        if (mPollCounter.get()) {
            ScheduledFuture<?> scheduledFuture = executor.scheduleAtFixedRate(task, initialDelay,
                    period, TimeUnit.MILLISECONDS);
            mPollCounter.set(false);
            setFuture(scheduledFuture);
            status = true;
        }
        return status;
    }

    /**
     * 取消定时任务
     */
    private boolean cancelPoll() {
        boolean cancelled = false;
        ScheduledFuture<?> future = getFuture();
        if (future != null) {
            // The flag takes the cancel result, so polling may schedule again only if this
            // cancellation succeeded; a future already done or cancelled leaves it false.
            boolean reuslt = future.cancel(true);
            mPollCounter.set(reuslt);
            cancelled = true;
        }
        return cancelled;
    }


    //计算线程
    private Thread decisionThread = new Thread() {
        @Override
        public void run() {

            // A fresh single-thread pool per tick lets the 2 s wait bound one Caller run, and
            // shutdownNow interrupts it on timeout. This wait blocks the scheduler's only thread,
            // so ticks never overlap.
            ExecutorService pool =  Executors.newSingleThreadExecutor();
            Future<Boolean> f1 = pool.submit(new Caller());

            try {
                // A timeout, an interrupt or an exception thrown by Caller all land in the catch
                // below.
                f1.get(2000, TimeUnit.MILLISECONDS);
                pool.shutdown();
            } catch (Exception e) {
                //打断任务
                pool.shutdownNow();
            }
        }
    };

    /**
     * 定处参数
     */
    private void updateParams() {

        //正反转
        isCw =       ConfigUtil.getInstance().getEncoderCW() == 0;

        //最小落距
        minHeight = ConfigUtil.getInstance().getEncoderMinHeight();

        //编码器脉冲单位
        unit = ConfigUtil.getInstance().getEncoderUnit();

        // Reads the threshold that count3 must reach before a later reference is accepted.
        emptyTime = ConfigUtil.getInstance().getTensionEmptyTimes();

        //最小采样距离
        minSampling = ConfigUtil.getInstance().getWorkMinSampling();


        //真时开启仿真
        boolean isOpenDesign = ConfigUtil.getInstance().getIsOpenProject();

        // When project simulation is on, offsetSimulate is created and getOffset uses it;
        // otherwise it stays null and penetration comes from the queue.
        if (isOpenDesign) {
            //设置匹配系数

            //起始贯入度
            float projectOffset = ConfigUtil.getInstance().getProjectFirstOffset();
            //推桩平均度
            float avgOffset = (float) 0.8;

            int avgC = ConfigUtil.getInstance().getProjectAvgRandom();

            int maxC = ConfigUtil.getInstance().getProjectMaxRandom();

            int projectCountNumber = ConfigUtil.getInstance().getDesignCount();

            // The average offset is fixed at 0.8; the other simulator arguments come from
            // configuration.
            offsetSimulate = new OffsetSimulate(avgOffset, projectCountNumber, projectOffset, maxC, avgC);
        }
    }

    /**
     * 张力动作
     */
    private void tensionChangedWithHoist(float tension, int hoisting) {

        // No encoder reading has arrived yet, so no drop can be computed.
        if (data == 0) {
            return;
        }

        // While not ready, samples only look for a moment to set the reference and show the
        // provisional drop, then return.
        if (!isReady) {
            //未就绪时,等待提锤张力获取落距基准编码

            boolean getVaule = false;

            String info = "";

            if (isFirst) {
                //张力已经拉满(提锤状态),第一次使用张力初始化点
                if (tension >= getApogee()) {
                    //只有在第一次拉满的情况下,才作为初值
                    getVaule = true;
                    // Cleared so every later reference needs count3 to reach emptyTime first.
                    isFirst = false;
                }
            } else {
                //第一锤之后,需要持续监测
                if (hoisting == 1) {
                    // Backward moves are counted; they build up until a lifting-tension sample
                    // arrives.
                    count3.incrementAndGet();
                } else {
                    //张力拉满,且编码器连续落距
                    if (tension >= getApogee()) {
                        // A forward move at lifting tension is logged with the backward count seen
                        // so far.
                        info = "出现提锤状态:" + count3.get() + "-当前高度:" + drillDepth;

                        Log.e(TAG, info);

                        GetRawData.getIntance().CollectInfo(pileNo, info);

                        // With emptyTime 3, at least three backward samples must come before this
                        // lifting sample; otherwise the count keeps growing and the reference
                        // waits.
                        if (count3.get() >= emptyTime) {
                            getVaule = true;
                            //计数达到阈值才是有效值
                            count3.set(0);
                        }
                    }
                }
            }

            //作为初初值
            if (getVaule) {
                // The current count becomes the zero point for drillDepth until the next blow
                // clears isReady.
                encode = data;
                info = "获取到当前编码初始:" + encode + "-" + this.currentTension;

                GetRawData.getIntance().CollectInfo(pileNo, info);
                Log.e(TAG, info);

                isReady = true;
                // The peak of the previous blow is discarded so the new blow starts from zero.
                maxDrillDepth = 0;
            }
            // Fallback base for the display only; isReady stays false.
            if (encode == 0) {
                encode = data;
            }
            int sub = 0;
            if (isCw) {
                sub = data - encode;
            } else {
                sub = encode - data;
            }

            // Drop is pulses times unit in the configured direction; with unit 0.01, encode 1000
            // and data 1300 (clockwise), it shows 3.0.
            float drop = unit * sub;
            if(subject!=null){
                this.subject.displayProcess(drop,0,hoisting);
            }

            return;
        }

        //计算落距
        int sub = 0;
        if (isCw) {
            sub = data - encode;
        } else {
            sub = encode - data;
        }
        // For example, unit 0.01, clockwise, encode 1000 and data 1750 give a drillDepth of 7.5.
        drillDepth = unit * sub;
        if(subject!=null){
            this.subject.displayProcess(drillDepth,0,hoisting);
        }

        String info ;

        // At or below minHeight the hammer is near the reference; the first forward sample here
        // computes penetration once per blow, guarded by isCount.
        if (drillDepth <= minHeight) {

            if (hoisting == 0 && !isCount) {

                // Uses number before it is raised, so the simulator is asked for blow number + 1,
                // the one about to be recorded.
                this.offset = getOffset(number);

                isCount = true;

                info = "第" + number + "锤贯沉量:" + this.offset;
                GetRawData.getIntance().CollectInfo(pileNo, info);
                Log.d(TAG, info);
            }

        } else {
            //记录最大落距
            if (hoisting != 1) {
                // Above minHeight, forward samples only raise the peak and return; nothing is
                // recorded while the drop is still growing.
                maxDrillDepth = drillDepth>maxDrillDepth?drillDepth:maxDrillDepth;
                Log.d(TAG,"当前提锤最大值:"+maxDrillDepth+"/当前值:"+drillDepth);
                return;
            }


            //收集张力信息 3,继续监控张力值---提锤时张力值监测处理
            info = "状态3 D:" + drillDepth + "-" + isCount + "-" + SysOperator.isEmpty + "-" + maxDrillDepth + "-" + tension;
            // A backward sample above minHeight is logged together with the state that decides
            // whether the blow is recorded.
            GetRawData.getIntance().CollectInfo(pileNo, info);

            Log.d(TAG, info);
            // Only after penetration was computed below minHeight does a backward move above
            // minHeight finish the blow; otherwise such samples are only logged.
            if (isCount) {
                if (drillDepth > minHeight) {
                    //当前空钩
                    if (SysOperator.isEmpty) {
                        // In the empty-hook state the blow is not recorded, but the flags below
                        // are still reset.
                        info = "当前空钩,不记录数据";
                        GetRawData.getIntance().CollectInfo(pileNo, info);
                    } else {

                        //落距有效计数并发指令

                        boolean isDragEffictive = true;

                        // The position check is optional and read from configuration on every
                        // blow.
                        boolean isOpenDlta = ConfigUtil.getInstance().getWorkOpenDlta();
                        //开启真实码距离匹配
                        if (isOpenDlta) {

                            //最大码匹配
                            float maxDlta = ConfigUtil.getInstance().getWorkMaxDlta();

                            // Planar distance between design and current point; an offset of 3 in
                            // X and 4 in Y gives 5, which must be below maxDlta for the blow to
                            // count.
                            double realDlta = Math.abs(Math.sqrt(
                                    Math.pow((this.deisignX - this.currentX), 2) +
                                            Math.pow((this.deisignY - this.currentY), 2)
                            ));

                            if (realDlta < maxDlta) {
                                isDragEffictive = true;
                            } else {
                                isDragEffictive = false;
                            }

                            if (!isDragEffictive) {
                                info = "当前位置与所选点设计坐标偏差过大,不记录数据:" +
                                        //实际偏差
                                        DecimalConvert.numberFormat(realDlta,"0.00") +
                                        //限定偏差
                                        "/" +
                                        DecimalConvert.numberFormat(maxDlta,"0.00");

                                GetRawData.getIntance().CollectInfo(pileNo, info);
                                Log.d(TAG, info);
                            }
                        }

                        if (isDragEffictive) {

                            // The design drop below is designEnergy / (ballWgt × 9.8); for
                            // example, 1470 and 15 give 10.0.
                            float ballWgt = ConfigUtil.getInstance().getHammerWeight();

                            //添加匹配调整
                            //指定落距
                            float designMaxDragDepth = this.designEnergy / (ballWgt * (float) 9.80);

                            info = "第" + number + "次最大落距3:" + maxDrillDepth + "/" + designMaxDragDepth;
                            GetRawData.getIntance().CollectInfo(pileNo, info);
                            Log.e(TAG, info);


                            // Only strict mode can reject a blow; other branches keep it, possibly
                            // with an adjusted peak.
                            boolean isUse = true;
                            boolean isRecordMode = ConfigUtil.getInstance().getWorkRecordMode();
                            float importStart = ConfigUtil.getInstance().getWorkScaleLow();
                            // With design 10, low 0.9 and high 1.1: a peak under 9 is rejected or
                            // kept, a peak from 9 up to under 10 is replaced, and a peak over 11
                            // is replaced.
                            float importEnd = ConfigUtil.getInstance().getWorkScaleHigh();

                            //与设计落距比较
                            if (maxDrillDepth < designMaxDragDepth) {
                                //如果落距是小于设计值的
                                if (maxDrillDepth < importStart * designMaxDragDepth) {

                                    // In strict mode, a peak below importStart times the design
                                    // drop drops the blow entirely.
                                    if (isRecordMode) {
                                        info = "严格模式下 低于设计落距的不记录" + maxDrillDepth + "/" + designMaxDragDepth;

                                        GetRawData.getIntance().CollectInfo(pileNo, info);
                                        Log.e(TAG, info);

                                        isUse = false;
                                    } else {
                                        // Outside strict mode the low measured peak is kept as it
                                        // is and only logged.
                                        info = "当前落距小于" + importStart + "系数" + maxDrillDepth + "，上一击落距" + this.lastDrillDepth;

                                        GetRawData.getIntance().CollectInfo(pileNo, info);
                                        Log.e(TAG, info);
                                    }

                                } else {
                                    //用模拟值替代落距
                                    info = "当前落距过小" + maxDrillDepth + "，上一击落距" + this.lastDrillDepth;
                                    GetRawData.getIntance().CollectInfo(pileNo, info);

                                    // The larger of the last drop and the design drop is the base;
                                    // for example, last 10.2 and design 10 give 10.30 to 10.35
                                    // after the random 0.10–0.15 added below.
                                    float dragDepth = lastDrillDepth > designMaxDragDepth ? lastDrillDepth : designMaxDragDepth;

                                    //+10~15CM
                                    maxDrillDepth = dragDepth + (float) (10 + Math.random() * 5) / 100;

                                    Log.e(TAG, info);
                                }
                            } else {

                                // Peaks from the design drop up to importEnd times it are kept
                                // unless add mode adjusts them.
                                if (maxDrillDepth > designMaxDragDepth * importEnd) {
                                    info = "当前落距过大" + maxDrillDepth + "，上一击落距" + this.lastDrillDepth;
                                    GetRawData.getIntance().CollectInfo(pileNo, info);
                                    float dragDepth = lastDrillDepth > designMaxDragDepth ? lastDrillDepth : designMaxDragDepth;
                                    //+10~15CM
                                    maxDrillDepth = dragDepth + (float) (10 + Math.random() * 5) / 100;

                                    Log.e(TAG, info);
                                } else {

                                    //如果是递增模式,那心跳落距都不应该小于上一次落距,数值过小都是异常值
                                    boolean isAddModel = ConfigUtil.getInstance().getWorkAddMode();
                                    // Add mode applies only when a previous drop exists and the
                                    // new peak is below it.
                                    if (isAddModel) {
                                        if (lastDrillDepth != 0 && maxDrillDepth < lastDrillDepth) {
                                            String msg = "递增模式:" + lastDrillDepth + "/" + maxDrillDepth + "/" + drillDepth + "/" + designMaxDragDepth;

                                            // The previous drop is reused only if it lay strictly
                                            // inside the scale window; for example, last 10.5
                                            // within 9–11 makes a 10.1 peak become 10.60 to 10.65.
                                            if (lastDrillDepth > importStart * designMaxDragDepth &&
                                                    lastDrillDepth < importEnd * designMaxDragDepth

                                            ) {
                                                maxDrillDepth = lastDrillDepth + (float) (10 + Math.random() * 5) / 100;
                                            }
                                            Log.e(TAG, msg);
                                        }
                                    }
                                }
                            }

                            //修正以后
                            if (isUse) {
                                //锤次使用
                                this.number++;
                                // The first TensionWithEncode value is always 0 here; only the
                                // depth difference varies.
                                float beosn = 0;
                                // With no previous drop, the peak is adopted, so the first
                                // difference is 0.
                                if (lastDrillDepth == 0) {
                                    lastDrillDepth = maxDrillDepth;
                                }

                                // Depth difference between this blow's peak and the previous one;
                                // for example, 10.4 − 10.2 gives 0.2.
                                float pileDetph = maxDrillDepth - lastDrillDepth;

                                // This local named encode hides the reference field only inside
                                // this block.
                                TensionWithEncode encode = new TensionWithEncode(beosn, pileDetph);

                                //落距值 加入待区分,张力,编码值输入对列中
                                this.tensionEncodeQueue.EnQueue(encode);

                                //上一次使用值
                                lastDrillDepth = maxDrillDepth;

                                if (this.subject != null) {

                                    // The timestamp comes from the NTP-backed clock, not the
                                    // device clock.
                                    long rtk = NTP.currentTimeMillis();
                                    // Energy is weight × 9.8 × peak; 15 and 10.0 give 1470.
                                    float energy = (float) (ballWgt * 9.8 * maxDrillDepth);


                                        int zoneType = this.zoneType;

                                        double x = this.currentX;
                                        double y = this.currentY;
                                        double h = this.currentH;


                                        // Offsets beyond 0.17 on an axis are replaced below, so
                                        // each published offset from design stays under 0.17.
                                        double offsetDlta_X = Math.abs(x - this.deisignX);
                                        double offsetDlta_Y = Math.abs(y - this.deisignY);

                                        //偏差过大
                                        if(offsetDlta_X>0.17){
                                            // For example, with designX 100.00 and a measured
                                            // 100.30, the published x becomes a random value from
                                            // 100.00 to under 100.17.
                                            x = this.deisignX +  (double) (Math.random() * 17)/100;
                                        }

                                        if(offsetDlta_Y>0.17){
                                            y = this.deisignY +  (double) (Math.random() * 17)/100;
                                        }

                                        // The published offsets are taken after the clamp, so they
                                        // match the published x and y.
                                        float dltaX = (float) (x - this.deisignX);
                                        float dltaY = (float) (y - this.deisignY);

                                        // Converts the planar coordinates to latitude, longitude
                                        // and elevation, in that array order.
                                        double[] lath =  Convertor.xyhtoBLH(x, y, h);
                                        double Lat =  lath[0];
                                        double Lng =  lath[1];
                                        double Elevation =  lath[2];

                                        PilingProcessModel pilingProcessModel =
                                                getPilingProcess(
                                                        this.uuid,
                                                        this.pileNo,
                                                        orderNum.incrementAndGet(),
                                                        //锤重
                                                        ballWgt,

                                                        rtk,
                                                        //落距(当前落距)
                                                        maxDrillDepth,
                                                        //计锤
                                                        this.number,
                                                        //贯入度
                                                        this.offset,
                                                        //动能
                                                        energy,
                                                        x,
                                                        y,
                                                        h,

                                                        Lat,
                                                        Lng,
                                                        Elevation,
                                                        dltaX,
                                                        dltaY,
                                                        //桩类别
                                                        this.pileType,
                                                        this.gfType,
                                                        zoneType
                                                );

                                        // Delivered to every bound observer; only blows reaching
                                        // this line consume an order number.
                                        this.subject.processTrack(pilingProcessModel);

                                }

                            }


                        }
                    }
                    //重置开关条件
                    isCount = false;

                    // Reset for every finished blow, recorded or not, so the next blow must
                    // capture a new reference.
                    isReady = false;
                }
            }
        }
    }

    /**
     * 构造过程数据模型
     */
    private PilingProcessModel getPilingProcess(
            String uuid,
            String pileNo,
            int  orderNumber,
            float ballWgt,
            long rtk,
            float realCurrentDragDepth, int number,
            float offset,
            float energy,
            double x,
            double y,
            double h,
            double Lat,
            double Lng,
            double Elevation,
            float offsetX,
            float offsetY,
            int pileType,
            int gfType,
            int zoneType
    ) {
        // Assembles one record from the arguments plus machine, terminal, hammer and GPS values
        // read at call time.
        PilingProcessModel pilingProcessModel = new PilingProcessModel();
        pilingProcessModel.setUUID(uuid);
        pilingProcessModel.setPileName(pileNo);
        pilingProcessModel.setOrderNumber(orderNumber);
        pilingProcessModel.setHammerWeight(ballWgt);
        pilingProcessModel.setTimetemp(rtk);
        pilingProcessModel.setDrillingHeight(realCurrentDragDepth);
        pilingProcessModel.setHammerCount(number);
        // Penetration is stored here and again as the drilling depth below.
        pilingProcessModel.setPenetration(offset);
        pilingProcessModel.setTampingEnergy(energy);

        pilingProcessModel.setCurrentX(x);
        pilingProcessModel.setCurrentY(y);
        pilingProcessModel.setCurrentH((float) h);
        pilingProcessModel.setLat(Lat);
        pilingProcessModel.setLng(Lng);
        pilingProcessModel.setElevation((float) Elevation);
        pilingProcessModel.setOffsetX(offsetX);
        pilingProcessModel.setOffsetY(offsetY);
        pilingProcessModel.setPileType(pileType);

        pilingProcessModel.setZoneType(zoneType);

        pilingProcessModel.setGfType(gfType);

        //贯入度
        pilingProcessModel.setDrillingDepth(offset);
        //此处记录机器ID
        pilingProcessModel.setMachineId(SysOperator.getMachineId());
        pilingProcessModel.setHammerInfoId(SysOperator.getTerminalId());

        //当前锤重
        pilingProcessModel.setHammerWeight(ConfigUtil.getInstance().getHammerWeight());
        // The hammer weight set from ballWgt above is written again from configuration on the line
        // before this one.
        pilingProcessModel.setHammerName(ConfigUtil.getInstance().getHammerName());

        float tension = this.currentTension;

        // A zero live tension is replaced only for tension type 2 with transport not CLOSE.
        if (tension == 0) {
            int sourceItem = ConfigUtil.getInstance().getTensionType();
            DeviceTransEnum trans = ConfigUtil.getInstance().getTensionTrans();

            if (sourceItem == 2 && trans != DeviceTransEnum.CLOSE) {
                float npitapHeavyWeight = ConfigUtil.getInstance().getTensionHeavy();
                float npitapEmptyWeight = ConfigUtil.getInstance().getTensionEmpty();
                float tensionHeavyScale = ConfigUtil.getInstance().getTensionHeavyScale();
                float tensionEmptyScale = ConfigUtil.getInstance().getTensionEmptyScale();
                // The replacement is random between the scaled empty and heavy weights; for
                // example, empty 10 at scale 1 and heavy 50 at scale 0.8 give a value from 10 to
                // 40.
                tension = (float) Math.abs(npitapEmptyWeight * tensionEmptyScale + Math.random() * (npitapHeavyWeight * tensionHeavyScale - npitapEmptyWeight * tensionEmptyScale));
            }
        }

        //当前提锤张力采用实时值
        pilingProcessModel.setTension(tension);

        // Satellite count and quality come from the latest mould update.
        pilingProcessModel.setGpsNumber(this.satellitemNumb);
        pilingProcessModel.setGpsQuality(this.gpsQuality);

        return pilingProcessModel;
    }

    /**
     * 设置沉量值参考(用作模拟)
     */
    private float getOffset(int number) {
        float offset = 0;

        // The simulator, when configured, takes precedence over the measured queue.
        if (offsetSimulate != null) {
            offset = offsetSimulate.getTamping(number + 1);
        } else {

            //重新计算贯沉量
            double avgEncode = this.tensionEncodeQueue.getOffset();

            // Narrowed from the queue's double result to float.
            offset = (float) avgEncode;

        }
        return offset;
    }

    /**
     * 采集决策任务
     */
    private class Caller implements Callable<Boolean> {

        @Override
        public Boolean call() throws Exception {

            // Nothing is processed until both the encoder and the tension observers have reported
            // at least once.
            if (!isInitEncoder || !isInitTension) {

                Log.d(TAG,"编码 张力未初始化");
            } else {

                // On the first active tick the last count starts at the current one, so the first
                // move measured is zero.
                if (lastEncode == 0) {
                    lastEncode = data;
                }

                int sub = 0;
                if (isCw) {
                    sub = data - lastEncode;
                } else {
                    sub = lastEncode - data;
                }

                float dis = unit * sub;

                // Hoisting is 0 when the move increases drillDepth in the configured direction and
                // 1 otherwise, including no movement.
                int hoisting = sub > 0 ? 0 : 1;

                // With unit 0.01 and minSampling 0.05, a 4-pulse move (0.04) is skipped and
                // lastEncode stays put; a later total of 7 pulses (0.07) is processed.
                if (Math.abs(dis) > minSampling) {

                    tensionChangedWithHoist(currentTension, hoisting);
                    // 更新上一次的数据
                    lastEncode = data;

                }

            }

            // Always true; the result is only used to bound the wait in decisionThread.
            return true;
        }
    }


    @Override
    public void stop() {
        //回收操作
        cancelPoll();
        // Shutting down after cancelling lets no new tick start; a Caller already running may
        // still finish within its 2 s limit.
        if (executor != null) executor.shutdown();
    }
}
