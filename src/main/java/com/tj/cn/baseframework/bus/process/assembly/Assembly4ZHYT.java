/*
 * Turns live readings from two CAN bus sources into hammer-drop records for one pile point.
 * Control-server callbacks (0x187, 0x287, 0x387) and mould-track callbacks overwrite shared
 * fields. Each callback writes a raw-data log line at most about once per second for its message
 * type. A one-second fixed-rate task, started by the constructor, compares the reported drop count
 * with the last recorded one. When the count has risen, the task builds a PilingProcessModel and
 * hands it to the ProcessTrackSubject; on every tick it also pushes the real-time height for
 * display. Callers bind observers and bus components after construction, and call stop to end the
 * schedule.
 */
package com.tj.cn.baseframework.bus.process.assembly;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.IMouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.ProcessTrackSubject;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.control.ControlObserver;
import com.tj.cn.baseframework.bus.sensor.expand.control.ControlServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class Assembly4ZHYT implements IAssembly
{
    private static final String TAG = "Assembly4ZHYT";

    /**
     * Used only as a Runnable by the scheduler; it is never started as its own thread. Each tick
     * runs Caller on a fresh single-thread executor and waits at most 2000 ms, so a stuck Caller
     * is interrupted by shutdownNow instead of holding the scheduler thread indefinitely.
     */
    private Thread decisionThread = new Thread()
    {
        @Override
        public void run()
        {
            // A new executor is created on each tick, and both branches below shut it down so its
            // thread does not outlive the tick.
            ExecutorService executors = Executors.newSingleThreadExecutor();
            Future<Boolean> future = executors.submit(new Caller());
            try
            {
                // The Boolean result is ignored; only completion matters. A timeout, an
                // interruption or any exception thrown inside Caller lands in the catch.
                future.get(2000, TimeUnit.MILLISECONDS);
                executors.shutdown();
            } catch (Exception e)
            {
                executors.shutdownNow();
            }
        }
    };
    /**
     * Runs once a second, so several drops between ticks produce one record. With hammerCount 5
     * and dropCount 7, a single record carrying drop count 7 is emitted, the order number rises by
     * one, and hammerCount becomes 7.
     */
    private class Caller implements Callable<Boolean>
    {
        @Override
        public Boolean call() throws Exception
        {
            // dropCount is written by the 0x287 callback. hammerCount starts at the count passed
            // to the constructor, so drops counted before this object existed are not recorded
            // again. An unchanged or falling count records nothing.
            if (hammerCount < dropCount)
            {
                float hammerWeight = ConfigUtil.getInstance().getHammerWeight();
                long current = NTP.currentTimeMillis();
                // Arguments map by position: displacement becomes drilling height, dropCount the
                // hammer count, offsetZ the penetration, and tampingEnergy the energy. The
                // position uses the pile's actual X/Y, and Elevation is passed both as height and
                // as elevation. The order number is incremented before use, so the first record
                // gets orderNumber + 1.
                PilingProcessModel process = getPilingProcess(uuid,pileNo,orderNum.incrementAndGet(),
                        hammerWeight,current,
                        displacement,dropCount,offsetZ,tampingEnergy,
                        infactX,infactY,Elevation,Lat,Lng,Elevation,
                        dltaX,dltaY,
                        pileType,gfType,zoneType);
                subject.processTrack(process);
                // Set only after processTrack returns. If an observer throws, hammerCount is
                // unchanged and the same drop is tried again next tick, though the order number
                // has already advanced.
                hammerCount = dropCount;
            }
            if (subject != null)
            {
                // Runs on every tick, whether or not a drop was recorded, and sends the latest
                // height from the 0x387 callback.
                subject.displayProcess(realHeight,0);
            }
            return true;
        }
    }
    /**
     * Handle of the fixed-rate task, kept so cancelPoll can cancel it.
     */
    private ScheduledFuture<?> future;
    private ScheduledFuture<?> getFuture()
    {
        return this.future;
    }
    private void setFuture(ScheduledFuture<?> future)
    {
        this.future = future;
    }

    private ScheduledExecutorService executor;
    /**
     * True while no task is scheduled. polling clears it, and cancelPoll sets it to the cancel
     * result, which keeps at most one schedule active.
     */
    private AtomicBoolean mPollCounter;
    /**
     * Schedules the runnable at a fixed rate in milliseconds and returns true. If a task is
     * already active, it returns false without scheduling.
     */
    private boolean polling(Runnable runnable, int delay, int period)
    {
        boolean bret = false;
        if (mPollCounter.get())
        {
            ScheduledFuture<?> future = executor.scheduleAtFixedRate(runnable, delay,
                    period, TimeUnit.MILLISECONDS);
            this.mPollCounter.set(false);
            this.setFuture(future);
            bret = true;
        }
        return bret;
    }

    /**
     * Returns false when nothing was ever scheduled. The stored future is not cleared, so a second
     * call cancels the same future again; cancel then returns false, which leaves mPollCounter
     * false.
     */
    private boolean cancelPoll()
    {
        boolean bret = true;
        ScheduledFuture<?> future = this.getFuture();
        if (future != null)
        {
            boolean reuslt = false;
            // Passing true interrupts the tick if it is running at that moment.
            reuslt = future.cancel(true);
            this.mPollCounter.set(reuslt);
        } else
        {
            bret = false;
        }
        return bret;
    }

    /**
     * Copied from the constructor and written unchanged into every record, like pileType and
     * zoneType.
     */
    private int gfType;
    // 作业机型
    private int pileType;
    // 工位类型
    private int zoneType;
    // 桩的UUID
    private String uuid;
    // 桩名
    private String pileNo;
    // 目标桩能量信息
    private float energy;
    // X设计桩位
    private double deisignX;
    // Y设计桩位
    private double deisignY;
    // X实际桩位
    private double infactX;
    // Y实际桩位
    private double infactY;
    // 当前X坐标
    private double currentX;
    // 当前Y坐标
    private double currentY;
    // 当前高程
    private double currentH;
    // 纬度
    private double Lat;
    // 经度
    private double Lng;
    // 海拔高度
    private double Elevation;
    // x偏差
    private float dltaX;
    // y偏差
    private float dltaY;
    // 序号
    private AtomicInteger orderNum;
    // 已记录的锤击数，与 dropCount 比较以判断是否有新的锤击
    private int hammerCount;
    // 锤击数
    private int dropCount;
    /**
     * 起锤测量高度
     */
    private float baseHeight;

    // 当前夯沉量
    private float offsetZ;
    // 平均夯沉量
    private float peratation;
    // 累计夯沉量
    private float drillingDepth;

    /**
     * 桩的桩点数
     */
    private int pileCount;
    /**
     * 主卷扬矩
     */
    private float power;
    /**
     * 实时测量高度
     */
    private float realHeight;

    /**
     * 夯击能
     */
    private int tampingEnergy;
    /**
     * 实际脱钩高度
     */
    private float displacement;

    /**
     * Time of the last raw-data log for each notification type. Each callback logs only when more
     * than 1000 ms have passed since its own timestamp. Starting at construction time means the
     * first log of each type waits about a second.
     */
    private long recv187 = NTP.currentTimeMillis();
    private long recv287 = NTP.currentTimeMillis();
    private long recv387 = NTP.currentTimeMillis();

    /**
     * Created here and never replaced, so the observer bind methods and the tick always have a
     * subject to use.
     */
    private ProcessTrackSubject subject = new ProcessTrackSubject();

    /**
     * pile supplies the name, UUID, energy and design and actual coordinates. hammerCount and
     * orderNumber seed the drop comparison and the record numbering. The schedule starts last, so
     * the pile fields are set before the first tick. Bus-fed fields stay zero until callbacks
     * arrive, so no record is made before a 0x287 message raises dropCount.
     */
    public Assembly4ZHYT(int zoneType,
                         int gfType,
                         PilePointModel pile,
                         int hammerCount,
                         int orderNumber,
                         int pileType)
    {
        this.pileNo = pile.getPileName();
        this.uuid = pile.getUUID();
        this.zoneType = zoneType;
        this.energy = pile.getEnergy();
        this.deisignX = pile.getDesignX();
        this.deisignY = pile.getDesignY();
        this.infactX = pile.getInfactX();
        this.infactY = pile.getInfactY();
        // Offset is design minus actual, narrowed to float. For example, design
        // 100.5 and actual 100.2 give dltaX of about 0.3.
        this.dltaX = (float) (this.deisignX - this.infactX);
        this.dltaY = (float) (this.deisignY - this.infactY);
        this.orderNum = new AtomicInteger(orderNumber);
        this.hammerCount = hammerCount;
        this.zoneType = zoneType;
        this.gfType = gfType;
        this.pileType = pileType;
        // Must be true before polling, which schedules only while this flag is set.
        mPollCounter = new AtomicBoolean(true);
        // With one scheduler thread, ticks never overlap; a tick longer than 1000 ms delays the
        // next start.
        executor = Executors.newScheduledThreadPool(1);
        polling(decisionThread, 0, 1000);
    }

    /**
     * Observers added here receive both the processTrack records and the displayProcess height
     * updates sent by the tick.
     */
    @Override
    public void bindProcessTrackObserver(String tag, ProcessTrackObserver observer)
    {
        if (subject != null)
        {
            subject.addObserver(tag, observer);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String tag)
    {
        if (subject != null)
        {
            subject.removeObserver(tag);
        }
    }

    @Override
    public void resetReady()
    {

    }

    /**
     * With ad true, this subscribes to the control server named "SSM_XG" under the tag
     * "Assembly4ZHYT"; with ad false it removes that tag. Nothing happens if the bus has no SSM
     * node or no such server.
     */
    @Override
    public void bindSsmComponent(boolean ad)
    {
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null)
        {
            ControlServer ssm = (ControlServer) CanBus.Instance().getSsm().get("SSM_XG");
            if (ssm != null)
            {
                if (ad)
                {
                    ssm.bindSubject("Assembly4ZHYT", new ControlObserver()
                    {
                        @Override
                        public void notify0x187(float baseHeight,
                                                float offsetZ,
                                                float peratation,
                                                float drillingDepth)
                        {
                            // Of this message, only offsetZ reaches the record, as penetration.
                            // baseHeight, peratation and drillingDepth are kept only for logging.
                            Assembly4ZHYT.this.baseHeight = baseHeight;
                            Assembly4ZHYT.this.offsetZ = offsetZ;
                            Assembly4ZHYT.this.peratation = peratation;
                            Assembly4ZHYT.this.drillingDepth = drillingDepth;


                            // Fields update on every message, but a log line is written at most
                            // about once per second. Messages 400 ms and 1200 ms after the last
                            // log write only at 1200 ms, which then resets the timer.
                            if (NTP.currentTimeMillis() - recv187 > 1000)
                            {
                                String _1 = DecimalConvert.numberFormat(baseHeight, "0.0厘米");
                                String _2 = DecimalConvert.numberFormat(offsetZ, "0.0厘米");
                                String _3 = DecimalConvert.numberFormat(peratation, "0.0厘米");
                                String _4 = DecimalConvert.numberFormat(drillingDepth, "0.0厘米");
                                GetRawData.getIntance()
                                        .CollectInfo(pileNo,
                                                "起锤测量高度:" + _1 + "当前夯沉量:" + _2 + "平均夯沉量:" + _3 + "累计夯沉量:" + _4);
                                recv187 = NTP.currentTimeMillis();
                            }
                        }

                        @Override
                        public void notify0x287(float displacement,
                                                int dropCount,
                                                int pileCount,
                                                int tampingEnergy)
                        {
                            Assembly4ZHYT.this.displacement = displacement;
                            // Caller compares this count with hammerCount to detect a new drop.
                            // pileCount is stored and logged but not recorded.
                            Assembly4ZHYT.this.dropCount = dropCount;
                            Assembly4ZHYT.this.pileCount = pileCount;
                            Assembly4ZHYT.this.tampingEnergy = tampingEnergy;

                            // Same throttle as 0x187, but with its own timestamp, so one message
                            // type cannot suppress logging of another.
                            if (NTP.currentTimeMillis() - recv287 > 1000)
                            {
                                String _1 = DecimalConvert.numberFormat(displacement, "0.000米");
                                String _2 = DecimalConvert.numberFormat(dropCount, "0");
                                String _3 = DecimalConvert.numberFormat(pileCount, "0");
                                String _4 = DecimalConvert.numberFormat(tampingEnergy, "0KN*M");
                                GetRawData.getIntance().CollectInfo(pileNo,
                                        "实际脱钩高度:" + _1 + "单点夯击数:" + _2 + "夯点数:" + _3 + "夯击能:" + _4);
                                recv287 = NTP.currentTimeMillis();
                            }
                        }

                        @Override
                        public void notify0x387(float power, float height)
                        {
                            // realHeight goes to displayProcess on every tick; power is only
                            // logged.
                            Assembly4ZHYT.this.power = power;
                            Assembly4ZHYT.this.realHeight = height;

                            StringBuilder sb = new StringBuilder();
                            if (NTP.currentTimeMillis() - recv387 > 1000)
                            {
                                sb.append("主卷扬扭矩或功率:");
                                sb.append(DecimalConvert.numberFormat(power, "0Bar"));
                                sb.append("实时测量高度:");
                                sb.append(DecimalConvert.numberFormat(height, "0.00米"));
                                GetRawData.getIntance().CollectInfo(pileNo, sb.toString());
                                recv387 = NTP.currentTimeMillis();
                            }
                        }
                    });
                } else
                {
                    ssm.unBindSubject("Assembly4ZHYT");
                }
            }
        }
    }

    @Override
    public void bindMouldComponent(boolean ad)
    {
        // With ad true, this subscribes to the mould component under "Assembly4ZHYT"; with ad
        // false it removes it. A missing node or component does nothing.
        MouldNode node = CanBus.Instance().getMould();
        if (node != null)
        {
            IMouldComponent component = node.getMould();
            if (component != null)
            {
                if (ad)
                {
                    component.bindSubject("Assembly4ZHYT", new MouldObserver()
                    {
                        @Override
                        public void mouldTrackNotify(MouldTrack track)
                        {
                            try
                            {
                                // These plane coordinates are not put into the record, which uses
                                // the pile's actual X/Y plus the converted values below.
                                currentX = track.getMouldX();
                                currentY = track.getMouldY();
                                currentH = track.getMouldH();

                                // Converts plane coordinates and height to latitude, longitude and
                                // elevation, read back as result[0], [1] and [2]. If this throws,
                                // currentX, currentY and currentH are already overwritten, while
                                // Lat, Lng and Elevation keep their previous values.
                                double[] result = Convertor.xyhtoBLH(currentX, currentY, currentH);
                                Lat = result[0];
                                Lng = result[1];
                                Elevation = result[2];
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                } else
                {
                    component.unBindSubject("Assembly4ZHYT");
                }
            }
        }
    }

    // 构建打桩过程记录
    private PilingProcessModel getPilingProcess(String uuid,
                                                String pileName,
                                                int orderNumber,
                                                float hammerWeight,
                                                long timetemp,
                                                float drillingHeight,
                                                int hammerCount,
                                                float penetration,
                                                float tampingEnergy,
                                                double currentX,
                                                double currentY,
                                                double currentH,
                                                double Lat,
                                                double Lng,
                                                double Elevation,
                                                float offsetX,
                                                float offsetY,
                                                int pileType,
                                                int gfType,
                                                int zoneType)
    {
        // Copies each argument into a new record, narrowing currentH and Elevation to float.
        // Machine and terminal IDs are read from SysOperator when the record is built.
        PilingProcessModel process = new PilingProcessModel();
        process.setUUID(uuid);
        process.setPileName(pileName);
        process.setOrderNumber(orderNumber);
        process.setHammerWeight(hammerWeight);
        process.setTimetemp(timetemp);
        process.setDrillingHeight(drillingHeight);
        process.setHammerCount(hammerCount);
        process.setPenetration(penetration);
        process.setTampingEnergy(tampingEnergy);

        process.setCurrentX(currentX);
        process.setCurrentY(currentY);
        process.setCurrentH((float) currentH);

        process.setLat(Lat);
        process.setLng(Lng);
        process.setElevation((float) Elevation);
        process.setOffsetX(offsetX);
        process.setOffsetY(offsetY);
        process.setPileType(pileType);
        process.setZoneType(zoneType);
        process.setGfType(gfType);
        // 当前桩机ID
        process.setMachineId(SysOperator.getMachineId());
        // 当前终端标识
        process.setHammerInfoId(SysOperator.getTerminalId());
        // Replaces the hammer weight set from the argument with the configured value read now.
        // Caller passes the same configured value, so this later read decides if the setting
        // changed between the two reads.
        process.setHammerWeight(ConfigUtil.getInstance().getHammerWeight());
        return process;
    }

    @Override
    public void stop()
    {
        // Cancels the schedule first, interrupting a running tick, then shuts the scheduler down.
        // Afterwards polling cannot schedule again, because the executor rejects new tasks. Bus
        // and observer bindings remain until the bind methods are called with false.
        cancelPoll();
        if (executor != null)
        {
            executor.shutdown();
        }
    }
}
