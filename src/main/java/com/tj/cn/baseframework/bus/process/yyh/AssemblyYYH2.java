/*
 * Turns hammer on/off signals and machine positions into per-blow piling records, then saves and
 * uploads them. Two observers feed shared fields: the hammer observer sets isOpenMachinery, and
 * the positioning observer sets the current coordinates. Every 200 ms a scheduled task runs
 * Caller, which compares the previous and current hammer snapshots. It accumulates open time and,
 * on each open-to-close edge, records one blow. Each blow builds a PilingProcessModel, writes the
 * updated pile point, uploads a report covering every blow of the current point, and notifies
 * process-track observers. stop() ends the polling.
 */
package com.tj.cn.baseframework.bus.process.yyh;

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
import com.tj.cn.baseframework.bus.process.OpenStateEnum;
import com.tj.cn.baseframework.bus.process.PeriodData;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.ProcessTrackSubject;
import com.tj.cn.baseframework.bus.process.assembly.IAssembly;
import com.tj.cn.baseframework.bus.process.settlement.OffsetSimulate;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerServer;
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
 * Records are produced only after bindSsmComponent(true) has delivered at least one hammer value,
 * because isInitGps already starts true.
 */
public class AssemblyYYH2 implements IAssembly {
    private static final String TAG = "AssemblyYYH";

    /**
     * zoneType, gfType and pileType are copied unchanged into every blow record.
     */
    private int zoneType;
    private int gfType;
    private int pileType;
    /**
     * Private clone of the pile passed in; buildProcess overwrites its fields and re-saves it for
     * every blow.
     */
    private PilePointModel currentPile;
    /**
     * Latest machine position from the positioning observer; it is overwritten on each track
     * notification and read by the polling task.
     */
    private double currentX;
    private double currentY;
    private double currentH;
    /**
     * Second height from the track, used with getWorkYyh to derive the head elevation in the
     * drill-depth calculation.
     */
    private double currentH2;
    private int satellitemNumb;
    private int gps1Quality;
    /**
     * Position of the most recently recorded blow, seeded from the pile passed in; the distance to
     * the current position decides whether a new point starts.
     */
    private double infactX;
    private double infactY;
    private double infactH;
    /**
     * MMdd date string taken once at construction and used as the raw-data log key; it does not
     * change when a new point starts.
     */
    private String pileName;
    /**
     * Point name of the form MMdd-count, where count comes from dayCount and grows by one on each
     * point change.
     */
    private String pileNo;
    /**
     * Blow records for the current point only; it is cleared on a point change and fed whole into
     * each report.
     */
    private List<PilingProcessModel> sinkaProcess = new ArrayList<>();
    private String uuid;
    /**
     * Per-point blow order; it is reset to 0 on a point change and pre-incremented, so the first
     * record gets 1.
     */
    private AtomicInteger orderNum;
    /**
     * Drill depth of the previous blow; a value of 0 means "not yet known", and the next blow then
     * adopts its own depth.
     */
    private float lastDrillDepth;

    /**
     * Blow count for the current point; it is reset to 0 on a point change and incremented before
     * each record.
     */
    private int number = 0;
    private AtomicInteger dayCount;

    private boolean isReady = false;

    /**
     * Starts true, so the initialization gate in Caller waits only for the hammer.
     */
    private boolean isInitGps = true;
    private boolean isInitHammer = false;
    /**
     * Stays null unless project mode is enabled; when present, it replaces the measured
     * penetration for each blow.
     */
    private OffsetSimulate offsetSimulate;

    //锤机开关时间段
    private PeriodData machineryPeriod;

    //轮询执行器
    private ScheduledExecutorService executor;
    //轮询标签
    private static final String KEY1 = "key1";
    //轮询缓存对象
    private ConcurrentMap<String, ScheduledFuture<?>> futureMap = new ConcurrentHashMap();

    //判断线程
    private Thread decisionThread = new Thread() {
        @Override
        public void run() {
            // Each 200 ms tick creates a new single-thread executor for Caller and waits at most
            // 2000 ms. On timeout or failure, shutdownNow interrupts Caller. Because the scheduler
            // has one thread and waits here, ticks never overlap, and a slow tick delays the next
            // one.
            ExecutorService executors = Executors.newSingleThreadExecutor();
            Future<Boolean> future = executors.submit(new Caller());
            try {
                future.get(2000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                executors.shutdownNow();
            }
            executors.shutdown();
        }

    };
    /**
     * Holds the hammer state from two consecutive ticks; it stays null until the first tick after
     * initialization.
     */
    private Stage stage;
    /**
     * Set only in the constructor; nothing here reads it afterwards.
     */
    private FillingStage fillingStage;
    //锤机工作计时
    private MachineryStage machineryStage;
    // 锤机工作状态
    private OpenStateEnum isOpenMachinery = OpenStateEnum.CLOSE;

    // 订阅主题
    private ProcessTrackSubject subject = new ProcessTrackSubject();

    /**
     * Read once from configuration, so a configuration change takes effect only in a new instance.
     */
    private float designEnergy;

    public AssemblyYYH2(int zoneType, int gfType, PilePointModel currentPile,
                        int number, float lastDrillDepth,
                        int order, int pileType, int dayCount) {
        // pileNo combines the current MMdd date with the dayCount passed in, e.g. "0816-3" for a
        // count of 3.
        this.currentPile = currentPile.clone();
        this.dayCount = new AtomicInteger(dayCount);
        this.pileName = TimeConvert.getMMddToString(NTP.currentTimeMillis());
        this.pileNo = TimeConvert.getMMddToString(NTP.currentTimeMillis()) + "-" + dayCount;
        this.uuid = currentPile.getUUID();
        this.zoneType = zoneType;
        this.gfType = gfType;
        this.pileType = pileType;
        this.infactX = currentPile.getInfactX();
        this.infactY = currentPile.getInfactY();
        this.infactH = currentPile.getInfactH();
        this.orderNum = new AtomicInteger(order);
        this.lastDrillDepth = lastDrillDepth;
        this.number = number;
        this.designEnergy = ConfigUtil.getInstance().getHammerEnergy();
        // Must run before polling starts, so that offsetSimulate is settled before the first blow.
        updateParams();

        this.fillingStage = new FillingStage();
        this.fillingStage.fillingTotalTime = 0;
        this.fillingStage.fillingEndTime = NTP.currentTimeMillis();
        this.machineryStage = new MachineryStage();
        this.machineryStage.machineryTotalTime = 0;
        // The end time seeds the open-time accumulation in case the first observed state is
        // already open.
        this.machineryStage.machineryEndTime = NTP.currentTimeMillis();

        executor = Executors.newScheduledThreadPool(1);
        // Starts Caller immediately and repeats it every 200 ms until stop() cancels it under
        // KEY1.
        polling(KEY1, decisionThread, 0, 200);

        LogToFile.d(TAG, "AssemblyYYH-20250816");
    }


    @Override
    public void resetReady() {
        isReady = false;
    }


    /**
     * Returns null for a key that was never scheduled.
     */
    public ScheduledFuture<?> getFuture(String key) {
        return futureMap.get(key);
    }

    /**
     * 储存计时器
     *
     * @param key    键
     * @param future 计时器
     */
    public void setFuture1(String key, ScheduledFuture<?> future) {
        futureMap.put(key, future);
    }

    /**
     * 进行轮询操作
     *
     * @param key      当前操作的键
     * @param runnable 需要进行轮询的Runnable
     * @param delay    延迟时间
     * @param timeout  轮询时间
     */
    private void polling(String key, Runnable runnable, int delay, int timeout) {
        // Fixed-rate scheduling: a run that overruns its 200 ms slot delays the following runs
        // instead of running them concurrently.
        ScheduledFuture<?> future = executor.scheduleAtFixedRate(runnable, delay, timeout, TimeUnit.MILLISECONDS);
        setFuture1(key, future);
    }

    /**
     * 去掉当前的轮询线程
     *
     * @param key 当前轮询的键
     * @return true为删除成功
     */

    private boolean cancelPoll(String key) {
        // Passing true interrupts a tick that is in progress.
        return getFuture(key).cancel(true);
    }

    /**
     * 是否开启设计偏移
     */
    private void updateParams() {
        boolean isOpenDesign = ConfigUtil.getInstance().getIsOpenProject();
        if (isOpenDesign) {
            float firstOffset = ConfigUtil.getInstance().getProjectFirstOffset();
            int maxRandom = ConfigUtil.getInstance().getProjectMaxRandom();
            int avgRandom = ConfigUtil.getInstance().getProjectAvgRandom();
            // 0.8f and 10 are fixed; the remaining three arguments come from project
            // configuration.
            offsetSimulate = new OffsetSimulate(0.8f, 10, firstOffset, maxRandom, avgRandom);
        }
    }

    @Override
    public void bindProcessTrackObserver(String aKey, ProcessTrackObserver aWatcher) {
        if (subject != null) {
            subject.addObserver(aKey, aWatcher);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String aKey) {
        if (subject != null) {
            subject.removeObserver(aKey);
        }
    }

    /**
     * 监听锤机是否打开
     */
    @Override
    public void bindSsmComponent(boolean aIsBind) {
        // Binds or unbinds a hammer observer under TAG; nothing happens if the sensor node or the
        // SSM_HAMMER server is absent.
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            HammerServer hammer = (HammerServer) ssm.get("SSM_HAMMER");
            if (hammer != null) {
                if (aIsBind) { //注册
                    hammer.bindSubject(TAG, new HammerObserver() {
                        @Override
                        public void hammerValue(int aSvrGear) {
                            // Opens the Caller gate on the first hammer value, whatever its gear.
                            isInitHammer = true;
                            OpenStateEnum isOpen = OpenStateEnum.CLOSE;
                            // Gear 0 counts as open; any other gear counts as closed.
                            if (aSvrGear == 0) {
                                isOpen = OpenStateEnum.OPEN;
                            }
                            // Created lazily on the first value, with start and end set to now, so
                            // the later setters never run on null.
                            if (machineryPeriod == null) {
                                machineryPeriod = new PeriodData();
                                machineryPeriod.setStartTime(NTP.currentTimeMillis());
                                machineryPeriod.setEndTime(NTP.currentTimeMillis());
                            }
                            // Only a change is logged. A rise in getState stamps the period start,
                            // and a fall stamps the end and logs the duration.
                            if (isOpen != isOpenMachinery) {
                                if (isOpenMachinery.getState() < isOpen.getState()) {
                                    machineryPeriod.setStartTime(NTP.currentTimeMillis());
                                    GetRawData.getIntance().CollectInfo(pileName, "夯锤打开");
                                }
                                if (isOpenMachinery.getState() > isOpen.getState()) {
                                    machineryPeriod.setEndTime(NTP.currentTimeMillis());
                                    String startTime = TimeConvert.getTimeToString(machineryPeriod.getStartTime());
                                    String endTime = TimeConvert.getTimeToString(machineryPeriod.getEndTime());
                                    long countTime = machineryPeriod.getEndTime() - machineryPeriod.getStartTime();
                                    Log.d(TAG, "电机:" + startTime + " - " + endTime + "-" + countTime);
                                    GetRawData.getIntance().CollectInfo(pileName, "夯锤停止");
                                }
                                // Only the latest state survives; Caller samples it every 200 ms,
                                // so an open-close pulse shorter than a tick can go unseen.
                                isOpenMachinery = isOpen;
                            }
                        }
                    });
                } else {//注销
                    hammer.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * 定位组件
     */
    @Override
    public void bindMouldComponent(boolean aIsBind) {
        // Binds or unbinds a position observer under TAG; nothing happens if the mould node or
        // component is absent.
        MouldNode mould = CanBus.Instance().getMould();
        if (mould != null) {
            IMouldComponent IMouldComponent = mould.getMould();
            if (IMouldComponent != null) {
                if (aIsBind) { //注册
                    IMouldComponent.bindSubject(TAG, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack track) {
                            try {
                                // A failed getter leaves the remaining fields at their previous
                                // values, because the exception is caught and only printed.
                                isInitGps = true;
                                satellitemNumb = track.getSatelliteNumb();
                                gps1Quality = track.getGpsQualitylnd1();
                                currentX = track.getMouldX();
                                currentY = track.getMouldY();
                                currentH = track.getMouldH();
                                currentH2 = track.getH2();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {//注销
                    IMouldComponent.unBindSubject(TAG);
                }
            }
        }
    }


    /**
     * 创建点位
     */
    private void buildProcess(PilePointModel currentPile, PilingProcessModel model) {
        // Writes this blow's identity, site and position into the shared pile clone, then saves
        // it, reloads site data and uploads the report.
        currentPile.setPileName(pileNo);
        currentPile.setUUID(uuid);
        currentPile.setSiteIntervalId(SysOperator.getSiteIntervalId());
        currentPile.setAreaId(SysOperator.getAreaId());
        currentPile.setSiteId(SysOperator.getSiteId());
        currentPile.setPilingZoneName(SysOperator.getSectName());
        currentPile.setRow(0);
        currentPile.setSequence(0);
        // Design and actual coordinates are both set from the blow's position, so the deviation
        // computed in the report comes out as 0.
        currentPile.setDesignX(model.getCurrentX());
        currentPile.setDesignY(model.getCurrentY());
        currentPile.setDesignH(model.getCurrentH());
        currentPile.setInfactX(model.getCurrentX());
        currentPile.setInfactY(model.getCurrentY());
        currentPile.setInfactH(model.getCurrentH());
        // The hammer radius from configuration is stored as an integer scaled by 1000; for
        // example, 0.6 becomes 600, and fractions below that are truncated.
        int pileDiameter = (int) (ConfigUtil.getInstance().getHammerRadius() * 1000);
        currentPile.setPileDiameter(pileDiameter);

        int designCount = ConfigUtil.getInstance().getDesignCount();//总锤数
        int infactCount = model.getHammerCount();//实际捶数
        // A point is finished once its blow count reaches the configured design count. For
        // example, with a design count of 5, blow 4 is UNFINISH and blow 5 is UNFIRST/FINISH.
        if (designCount > infactCount) {
            currentPile.setIsStatus(PileStateEnum.UNFINISH.getMode());
        } else {
            currentPile.setIsStatus(PileStateEnum.UNFIRST.getMode());
            currentPile.setIsFinish(PileFinishStateEnum.FINISH.getMode());
        }
        currentPile.setDpLength(designCount);
        currentPile.setCpLength(infactCount);

        PilePointDao pilePointDao = new PilePointDaoImpl();
        SqlParam sqlParam = new SqlParam.Builder("PilePointModel").build();
        InsertCallback insertCallback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int pos) {
                return currentPile.getContentValues();
            }
        };
        // REPLACE strategy, so later blows of the same point overwrite the saved row; the callback
        // supplies the pile's ContentValues.
        pilePointDao.insert(sqlParam, Strategy.REPLACE, insertCallback);
        IDataSource dataSource = CanBus.Instance().getStrategy().getDataSource();
        // Asks the data source to reload the current site interval asynchronously, so views pick
        // up the saved pile.
        dataSource.asynLoadData(SysOperator.getSiteIntervalId());

        ReportModel report = getReportWithPilling(currentPile, model);
        // The report is uploaded together with the updated pile.
        CanBus.Instance().getIot().getIotComponent().uploadResult(report, currentPile, null);
    }

    /**
     * 夯机状态产生记录
     */
    private ReportModel getReportWithPilling(PilePointModel thisPile, PilingProcessModel thisModel) {
        ReportModel report = new ReportModel();
        report.setRow(thisPile.getRow());
        report.setSequence(thisPile.getSequence());
        report.setPileDiameter(thisPile.getPileDiameter());
        // Appends to the shared list, so each report covers every blow of the current point, not
        // just this one.
        sinkaProcess.add(thisModel);
        Log.d(TAG, "总计成果:" + sinkaProcess.size());
        buildSinkaProcess(report, sinkaProcess);
        buildLiftaProcess(report);
        report.setProcessCount(sinkaProcess.size());

        // Absolute differences in coordinate units, multiplied by 1000 and truncated to int; for
        // example, 0.0123 becomes 12.
        double diffrenceX = Math.abs(thisPile.getInfactX() - thisPile.getDesignX());
        double diffrenceY = Math.abs(thisPile.getInfactY() - thisPile.getDesignY());
        report.setHoleDeviationX((int) (diffrenceX * 1000));
        report.setHoleDeviationY((int) (diffrenceY * 1000));
        // The total time is sink time plus lift time, and lift time is always 0 here, so it equals
        // the sink time.
        long timesTamp = report.getSinkaTime() + report.getLiftaTime();
        report.setTimesTamp(timesTamp);
        return report;
    }

    /**
     * 沉锤生成
     */
    private void buildSinkaProcess(ReportModel report, List<PilingProcessModel> recoms) {
        // Only reached with an empty list, which the caller cannot produce because it appends
        // first; the times are then zero, with both stamps set to now.
        if (recoms.size() == 0) {
            report.setSinkaTime(0);
            report.setSinksTime(NTP.currentTimeMillis());
            report.setSinkeTime(NTP.currentTimeMillis());
            report.setSinkaTime(0);
        } else { //成桩新的
            PilingProcessModel startModel = recoms.get(0);
            PilingProcessModel endModel = recoms.get(recoms.size() - 1);

            // Sink start and end are the timestamps of the first and last blows; a negative span,
            // e.g. from a clock step, is clamped to 0.
            long sinks = startModel.getTimetemp();
            report.setSinksTime(sinks);
            long sinke = endModel.getTimetemp();
            report.setSinkeTime(sinke);

            long sinka = sinke - sinks;
            if (sinka < 0) {
                report.setSinkaTime(0);
            } else {
                report.setSinkaTime(sinka);
            }


            // Displacement is the mean of the per-blow drop heights; for example, 3.0, 2.0 and 4.0
            // give 3.0.
            float dri = 0f;
            for (PilingProcessModel record : recoms) {
                dri += record.getDrillingHeight();
            }
            // The drill depth, energy and hammer identity come from the latest blow only.
            float drillingHeight = endModel.getDrillingDepth();
            report.setDrillDepth(drillingHeight);

            float displace = dri / (recoms.size() == 0 ? 1 : recoms.size());
            report.setDisplacement(displace);

            float tampingEnergy = endModel.getTampingEnergy();
            report.setTampingEnergy(tampingEnergy);

            report.setHammerInfoId(endModel.getHammerInfoId());
            report.setHammerWeight(endModel.getHammerWeight());
            report.setHammerName(endModel.getHammerName());

            // With three or more blows, the average penetration is the absolute mean of the last
            // two; for example, -0.02 and -0.04 give 0.03. With fewer blows, it is not set.
            if (recoms.size() >= 3) {
                PilingProcessModel record1 = recoms.get(recoms.size() - 1);
                PilingProcessModel record2 = recoms.get(recoms.size() - 2);
                PilingProcessModel record3 = recoms.get(recoms.size() - 3);
                float average = (record1.getPenetration() + record2.getPenetration()) / 2;
                report.setAvgPenetration(Math.abs(average));
            }
            report.setAllHammer(recoms.size());
        }
    }


    /**
     * 提锤环节，锤机模式下不需要
     */
    private void buildLiftaProcess(ReportModel report) {
        // Lifting is not measured in this mode: start and end are both now, and the duration is 0.
        long lifts = NTP.currentTimeMillis();
        report.setLiftsTime(lifts);
        long lifte = NTP.currentTimeMillis();
        report.setLifteTime(lifte);
        long lifta = 0;
        report.setLiftaTime(lifta);
    }

    /**
     * 生成单次锤击的过程记录
     */
    private PilingProcessModel getPilingProcess(String uuid, String pilePos, int orderNumber, float hammerWight, long timestamp,
                                                float displacement, int number, float penetration, float tampingEnergy,
                                                double currentX, double currentY, double currentH,
                                                double lat, double lng, double elevation,
                                                float deltaX, float deltaY, int pileType, int gfType, int zoneType, float drillingDepth) {
        // The displacement argument is stored as drilling height, and the penetration argument
        // holds the depth change computed by Caller.
        PilingProcessModel process = new PilingProcessModel();
        process.setUUID(uuid);
        process.setPileName(pilePos);
        process.setOrderNumber(orderNumber);
        process.setHammerWeight(hammerWight);
        process.setTimetemp(timestamp);
        process.setDrillingHeight(displacement);
        process.setDrillingDepth(drillingDepth);
        process.setHammerCount(number);
        process.setPenetration(penetration);
        process.setTampingEnergy(tampingEnergy);
        process.setCurrentX(currentX);
        process.setCurrentY(currentY);
        process.setCurrentH((float) currentH);
        process.setLat(lat);
        process.setLng(lng);
        process.setElevation((float) elevation);
        process.setOffsetX(deltaX);
        process.setOffsetY(deltaY);

        process.setPileType(pileType);
        process.setZoneType(zoneType);
        process.setGfType(gfType);
        process.setMachineId(SysOperator.getMachineId());
        // The hammer info id is the terminal id.
        process.setHammerInfoId(SysOperator.getTerminalId());
        // The configured weight replaces the hammerWight argument set above, so the configured
        // value is what gets stored.
        process.setHammerWeight(ConfigUtil.getInstance().getHammerWeight());
        process.setHammerName(ConfigUtil.getInstance().getHammerName());
        process.setTension(0);
        // The satellite count and quality are those last received from the positioning observer.
        process.setGpsNumber(satellitemNumb);
        process.setGpsQuality(gps1Quality);

        return process;
    }

    /**
     * 锤机开关状态
     */
    static class OpenState {
        OpenState(OpenStateEnum isOpenMachinery) {
            machineryOpne = isOpenMachinery;
        }

        OpenStateEnum machineryOpne;
    }

    /**
     * 上次与当前的锤机状态
     */
    static class Stage {
        /**
         * last and current are the hammer snapshots from the previous and present ticks; the codes
         * 1 (not open) and 4 (open) drive the switch in Caller.
         */
        OpenState last;
        OpenState current;

        public int getState() {
            return getLastState() + getCurrentState();
        }

        private int getLastState() {
            int state = 1;
            if (last.machineryOpne == OpenStateEnum.OPEN) {
                state += 3;
            }
            return state;
        }

        private int getCurrentState() {
            int state = 1;
            if (current.machineryOpne == OpenStateEnum.OPEN) {
                state += 3;
            }
            return state;
        }
    }

    /**
     * 管材填充-阶段
     */
    static class FillingStage {
        public int fillingTotalTime;
        public long fillingEndTime;
    }

    /**
     * 工作-阶段
     */
    static class MachineryStage {
        public int machineryTotalTime;
        public long machineryEndTime;
    }

    /**
     * 判断锤机状态变化并记录锤击
     */
    private class Caller implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            // Returns without recording until both a hammer value and a position have arrived.
            if (!isInitHammer || !isInitGps) {
                Log.d(TAG, "未初始化");
                return true;
            }
            // The first initialized tick only seeds both snapshots with the present state, so no
            // edge can be seen yet.
            if (stage == null) {
                stage = new Stage();
                stage.last = new OpenState(isOpenMachinery);
                stage.current = new OpenState(isOpenMachinery);
            } else {
                // The switch reads the snapshots taken on the previous two ticks, and the present
                // state is captured at the end, so each decision lags one tick, about 200 ms.
                switch (stage.getLastState()) {
                    case 1://上次关闭
                        switch (stage.getCurrentState()) {
                            case 1://关闭 关闭
                                //判断给予打印状态
                                Log.d(TAG, "锤子不动-锤子不动");
                                // While the hammer stays closed, the display is reset to zero.
                                if (subject != null) {
                                    subject.displayProcess(0, 0);
                                }
                                break;
                            case 4://关闭 打开
                                //开始落锤
                                Log.d(TAG, "锤子不动-更新锤击时间");
                                // Closed-to-open edge: stamps the start of open time, so the next
                                // open-open tick adds only the time since this moment.
                                machineryStage.machineryEndTime = NTP.currentTimeMillis();
                                break;
                            default:
                        }
                        break;
                    case 4://上次打开
                        switch (stage.getCurrentState()) {
                            case 1://打开 关闭
                                //记录落锤
                                Log.d(TAG, "锤动-锤停");
                                // Open-to-close edge, meaning one blow. The drop height is the
                                // open time in seconds times the configured drop rate; for
                                // example, 1500 ms at a rate of 2.0 gives 3.0.
                                float yytdrop = ConfigUtil.getInstance().getWorkYytDrop();
                                float deta = machineryStage.machineryTotalTime * yytdrop / 1000f;
                                //计算当前位置和上一锤之间的距离
                                double deltaX = infactX - currentX;
                                double deltaY = infactY - currentY;
                                double distancePile = Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
                                float workMinDis = ConfigUtil.getInstance().getWorkMinDis();

                                Log.d(TAG, "和上次点位距离:" + distancePile);
                                if (distancePile > workMinDis) {
                                    // A new point gets a new UUID and the next daily name, and its
                                    // order, count, blow list and display are reset before this
                                    // blow is recorded.
                                    uuid = Tools.generateUUID();
                                    String currentDate = TimeConvert.getMMddToString(NTP.currentTimeMillis());
                                    pileNo = currentDate + "-" + dayCount.incrementAndGet();
                                    orderNum.set(0);
                                    number = 0;
                                    sinkaProcess.clear();
                                    if (subject != null) {
                                        subject.clearDisplay();
                                    }
                                    String log = "距离上次锤击点位距离" + distancePile + ",换点" + pileNo;
                                    GetRawData.getIntance().CollectProcess(pileName, log);
                                    Log.d(TAG, log);
                                }
                                // This blow is counted as number 1 on a new point, or as the next
                                // blow on the same point.
                                number++;
                                //记录当前锤数
                                float hammerWeight = ConfigUtil.getInstance().getHammerWeight();
                                // The displacement is solved from the design energy, E / (m·9.8).
                                // For example, 2000 / (10·9.8) ≈ 20.41, and the tamping energy
                                // below multiplies back to about 2000.
                                float displacement = designEnergy / (hammerWeight * 9.8f);
                                String info = "第" + number + "次-" + deta;
                                GetRawData.getIntance().CollectInfo(pileName, info);
                                Log.e(TAG, info);
                                float machine_to_head = ConfigUtil.getInstance().getWorkYyh();
                                float machine_relative_head = ConfigUtil.getInstance().getWorkYyhHeight();

                                // Hammer and head elevations subtract configured offsets from the
                                // two heights, and the drill depth is the head elevation minus the
                                // hammer elevation.
                                float hammer_elevation = (float) (currentH - machine_relative_head);
                                float head_elevation = (float) (currentH2 - machine_to_head);
                                float drillDepth = head_elevation - hammer_elevation;
                                // Without a previous depth, the first blow takes its own depth, so
                                // its depth change is 0.
                                if (lastDrillDepth == 0) {
                                    lastDrillDepth = drillDepth;
                                }
                                float offsetDepth = drillDepth - lastDrillDepth;
                                // When simulation is on, the measured depth change is replaced by
                                // the simulated value for blow number + 1.
                                if (offsetSimulate != null) {
                                    offsetDepth = offsetSimulate.getTamping(number + 1);
                                }
                                // The measured depth is kept as the reference even when the
                                // simulated value was used.
                                lastDrillDepth = drillDepth;
                                if (subject != null) {
                                    // The current position becomes the new reference for the next
                                    // distance check, and it is also the position stored for this
                                    // blow.
                                    infactX = currentX;
                                    infactY = currentY;
                                    infactH = currentH;
                                    String msg = "更新" + pileNo + "第" + number + "次最新坐标:(" + infactX + "," + infactY + ")";
                                    Log.d(TAG, msg);
                                    GetRawData.getIntance().CollectProcess(pileName, msg);
                                    long currentTime = NTP.currentTimeMillis();
                                    float tampingEnergy = (float) (hammerWeight * 9.8 * displacement);
                                    // Converts the plane coordinates and height to latitude,
                                    // longitude and elevation, in array order 0, 1, 2.
                                    double[] blhs = Convertor.xyhtoBLH(infactX, infactY, infactH);
                                    double lat = blhs[0];
                                    double lng = blhs[1];
                                    double elevation = blhs[2];
                                    // orderNum is pre-incremented, so the first blow on a point
                                    // gets 1, and the offsets are always 0.
                                    PilingProcessModel process = getPilingProcess(uuid, pileNo, orderNum.incrementAndGet(),
                                            hammerWeight, currentTime, deta, number,
                                            offsetDepth, tampingEnergy, infactX, infactY, infactH,
                                            lat, lng, elevation,
                                            0, 0, pileType, gfType, zoneType, drillDepth);
                                    // The pile is saved and the report uploaded before observers
                                    // receive the record.
                                    buildProcess(currentPile, process);
                                    subject.processTrack(process);
                                }
                                // Clears the accumulated open time, so the next blow measures only
                                // its own open period.
                                machineryStage.machineryTotalTime = 0;
                                machineryStage.machineryEndTime = NTP.currentTimeMillis();
                                break;
                            case 4://打开 打开
                                //累计锤动时间
                                Log.d(TAG, "锤动-锤动");
                                // Adds the time since the last stamp, truncated to int
                                // milliseconds, then restamps. For example, 200 ms ticks add about
                                // 200 each.
                                machineryStage.machineryTotalTime += (int) (NTP.currentTimeMillis() - machineryStage.machineryEndTime);
                                machineryStage.machineryEndTime = NTP.currentTimeMillis();
                                if (subject != null) {
                                    float influence = ConfigUtil.getInstance().getWorkYytDrop();
                                    // The live drop height shown to observers uses the same rate
                                    // as the recorded blow.
                                    subject.displayProcess(machineryStage.machineryTotalTime * influence / 1000f, 0);
                                }
                                break;
                            default:
                        }
                        break;
                    default:

                }
                // Shifts the snapshots: the present state becomes current and the old current
                // becomes last.
                stage.last = new OpenState(stage.current.machineryOpne);
                stage.current = new OpenState(isOpenMachinery);
            }
            return true;
        }
    }


    @Override
    public void stop() {
        // Cancels the polling first and then shuts the scheduler down; a tick that is already
        // running is interrupted by the cancel.
        cancelPoll(KEY1);
        if (executor != null)
            executor.shutdown();
    }
}
