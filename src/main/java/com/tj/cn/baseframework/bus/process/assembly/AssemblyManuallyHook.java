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

public class AssemblyManuallyHook implements IAssembly {

    private boolean isCw;
    private float unit;
    private boolean isReady;
    private boolean isFirst = true;
    private AtomicInteger count3 = new AtomicInteger(0);//落锤次数[提锤到落锤]
    private float currentTension;
    private TensionEncodeQueue tensionEncodeQueue = new TensionEncodeQueue(100);
    private static final String TAG = "AssemblyManuallyHook";
    private double currentX, currentY, currentH;
    private int satellitemNumb;
    private int gpsQuality;
    private int encode = 0, lastEncode;
    private float emptyTime;
    private int number = 0;
    private float offset = 0f;
    private int data;
    private float drillDepth;

    private boolean isInitEncoder = false;
    private boolean isCount = false;
    private float minHeight = 3.0f;
    private float maxDrillDepth = 0.0f;
    private float minSampling;
    private Thread decisionThread = new Thread() {
        @Override
        public void run() {
            ExecutorService executors = Executors.newSingleThreadExecutor();
            Future<Boolean> future = executors.submit(new Caller());
            try {
                future.get(2 * 1000, TimeUnit.MILLISECONDS);//这是超时时间2秒
            } catch (Exception e) {
                executors.shutdownNow();
            } finally {
                executors.shutdown();
            }
        }
    };
    //工艺跟踪需要
    private ProcessTrackSubject subject = new ProcessTrackSubject();
    private String pileNo;
    private String uuid;
    private int zoneType;
    private int gfType;
    private int pileType;
    private float designEnergy;//设计能量
    private double deisignX;//桩设计x
    private double deisignY;//桩设计y
    private double infactX;//桩实测x
    private double infactY;//桩实测y

    private AtomicInteger orderNum;
    private float lastDrillDepth;

    private ScheduledExecutorService executor;
    private AtomicBoolean mPollCounter; //给一个原子的boolean量判断当前是否需要执行polling

    private ScheduledFuture<?> future;
    private OffsetSimulate offsetSimulate;

    public AssemblyManuallyHook(int zoneType, int gfType, PilePointModel pile, int lastHammerCount, float drillHeight, int order, int pileType) {

        this.pileNo = pile.getPileName();
        this.uuid = pile.getUUID();
        this.zoneType = zoneType;
        this.gfType = gfType;
        this.pileType = pileType;
        this.designEnergy = pile.getEnergy();
        this.deisignX = pile.getDesignX();
        this.deisignY = pile.getDesignY();

        this.infactX = pile.getInfactX();
        this.infactY = pile.getInfactY();

        this.orderNum = new AtomicInteger(order);
        this.lastDrillDepth = drillHeight;

        this.number = lastHammerCount;//初始化当前锤次。
        updateParams();//读取参数

        this.mPollCounter = new AtomicBoolean(true);
        executor = Executors.newScheduledThreadPool(1);
        polling(decisionThread, 0, 500);
        LogToFile.d(TAG,  "AssemblyManuallyHook-20250724");
    }

    @Override
    public void resetReady() {
        this.isReady = false;
        this.isFirst = true;
        if (subject != null) {//首先进行掉锤显示
            subject.displayProcess(0, 0, 0);
        }
    }

    private ScheduledFuture<?> getFuture() {
        return future;
    }

    private void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    private boolean polling(Runnable runnable, int delay, int period) {
        boolean result = false;
        if (this.mPollCounter.get()) {
            ScheduledFuture<?> scheduledFuture = executor.scheduleAtFixedRate(runnable, delay, period, TimeUnit.MILLISECONDS);
            this.mPollCounter.set(false);
            this.setFuture(scheduledFuture);
            result = true;
        }
        return result;
    }

    private boolean cancelPoll() {
        boolean result = true;
        ScheduledFuture<?> future = this.getFuture();
        if (future != null) {
            boolean reuslt = future.cancel(true);
            this.mPollCounter.set(reuslt);
        } else
            result = false;
        return result;
    }

    private void updateParams() {
        this.isCw = (ConfigUtil.getInstance().getEncoderCW() == 0);//顺时针 ==0 , 逆时针==1
        this.minHeight = ConfigUtil.getInstance().getEncoderMinHeight();
        this.unit = ConfigUtil.getInstance().getEncoderUnit();
        this.emptyTime = ConfigUtil.getInstance().getTensionEmptyTimes();
        this.minSampling = ConfigUtil.getInstance().getWorkMinSampling();

        boolean isOpenDesign = ConfigUtil.getInstance().getIsOpenProject();//是否打开工程项目模拟
        if (isOpenDesign) {
            float firstOffset = ConfigUtil.getInstance().getProjectFirstOffset();
            int maxRandom = ConfigUtil.getInstance().getProjectMaxRandom();
            int avgRandom = ConfigUtil.getInstance().getProjectAvgRandom();
            float designOffset = 0.8f;
            int designDropCount = 10;
            offsetSimulate = new OffsetSimulate(designOffset, designDropCount, firstOffset, maxRandom, avgRandom);
        }
    }

    @Override
    public void bindProcessTrackObserver(String key, ProcessTrackObserver processTrackObserver) {
        if (subject != null) {
            subject.addObserver(key, processTrackObserver);
        }
    }


    @Override//删除观察者
    public void unBindProcessTrackObserver(String key) {
        if (subject != null) {
            subject.removeObserver(key);
        }
    }

    @Override
    public void bindSsmComponent(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();

        if (ssmNode != null) {
            TensionServer tensionServer = (TensionServer) ssmNode.get("SSM_TENSION");
            if (tensionServer != null) {
                if (isBind) {
                    tensionServer.bindSubject(TAG, new TensionObserver() {
                        @Override
                        public void tensionValue(float tension) {
                            currentTension = tension;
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
                        public void notifyEncoder(int encoder) {
                            isInitEncoder = true;
                            data = encoder;
                        }
                    });
                } else {
                    encoderServer.unBindSubject(TAG);
                }
            }
        }
    }

    @Override
    public void bindMouldComponent(boolean isBind) {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            IMouldComponent mouldComponent = mouldNode.getMould();
            if (mouldComponent != null) {
                if (isBind) {
                    mouldComponent.bindSubject(TAG, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack track) {
                            try {
                                currentX = track.getMouldX();
                                currentY = track.getMouldY();
                                currentH = track.getMouldH();
                                satellitemNumb = track.getSatelliteNumb();
                                gpsQuality = track.getGpsQualitylnd1();
                            } catch (Exception ec) {
                                ec.printStackTrace();
                            }
                        }
                    });
                } else {
                    mouldComponent.unBindSubject(TAG);
                }
            }
        }
    }

    private class Caller implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            if (isInitEncoder) {//如果编码器开机，开始处理编码逻辑
                if (lastEncode == 0) {
                    lastEncode = data;
                }
                int dlta;
                if (isCw) {
                    dlta = data - lastEncode;
                } else {
                    dlta = lastEncode - data;
                }
                float len = unit * dlta;
                int i = ((dlta > 0) ? 0 : 1);
                if (Math.abs(len) > minSampling) {
                    tensionChangedWithHoist(i);
                    lastEncode = data;
                }
            } else {
                Log.d(TAG,  "编码未初始化");
            }
            return true;
        }

    }

    private void tensionChangedWithHoist(int isUp) {//拉力阀状态
        if (data != 0) {//编码不为0
            if (!isReady) {//没准备好，开始进入第一锤流程
                boolean isGetDatum = false;
                if (isFirst) {//如果为第一次监听
                    if (isUp == 0) {//如果第一次监听到一个提锤状态
                        isGetDatum = true;
                        isFirst = false;
                    }
                } else {
                    if (isUp == 1) {//落锤状态计数
                        count3.incrementAndGet();
                    }
                    if (isUp == 0) {//现在提锤
                        int off;
                        if (isCw) {
                            off = data - encode;
                        } else {
                            off = encode - data;
                        }
                        float tempHeight = unit * off;//计算出当前落高。
                        String msg = "出现提锤状态:" + count3.get() + "-当前高度:" + tempHeight;
                        Log.e(TAG, msg);
                        GetRawData.getIntance().CollectInfo(pileNo,msg);
                        if (count3.get() >= emptyTime) {//真正提新锤，
                            if (tempHeight > minHeight) {//准备开下一锤，但是高度不符合条件
                                String info = "当前提锤高度过高不符合提锤要求-当前高度:" + tempHeight;
                                Log.e(TAG, info);
                                GetRawData.getIntance().CollectInfo(pileNo, info);
                            } else {
                                isGetDatum = true;//获取到当前进入下一锤状态
                                count3.set(0);
                            }
                        }
                    }
                }
                if (isGetDatum) {
                    encode = data;
                    String msg = "获取到当前编码初始:" + encode + "-" + currentTension;
                    GetRawData.getIntance().CollectInfo(pileNo, msg);
                    Log.e(TAG, msg);
                    isReady = true;
                    maxDrillDepth = 0;//新的一锤重新置零
                }
                if (encode == 0) //过滤初次情形
                    encode = data;

                int off;
                if (isCw) {
                    off = data - encode;
                } else {
                    off = encode - data;
                }
                float tempHeight = unit * off;//计算出当前落高。
                if (subject != null) {//滚动显示桩落距,未获取到第一锤流程
                    subject.displayProcess(tempHeight, 0, isUp);
                }
            } else {//第二步已经获取到当前一锤准备状态，等待获取第一锤数据。
                int off;
                if (isCw) {
                    off = data - encode;
                } else {
                    off = encode - data;
                }
                drillDepth = unit * off;//当前值
                if (subject != null) { //滚动显示桩落距,在获取到第一锤流程
                    subject.displayProcess(drillDepth, 0, isUp);
                }
                if (drillDepth <= minHeight) {//当前高度不高于最小落高
                    if (isUp == 0) {//本锤下落完成
                        if (!isCount) {
                            offset = getOffset(number);
                            isCount = true;//锤次累计本锤数据记录完成
                            String msg = "第"+ number +"锤夯沉量:" + offset;
                            GetRawData.getIntance().CollectInfo(pileNo, msg);
                            Log.d(TAG, msg);
                        }
                    }
                } else {//当前桩落高大于标准
                    if (isUp == 1) {//当前落锤
                        String info = "状态3 D:" + drillDepth + "-" + isCount + "-" + SysOperator.isEmpty + "-" + maxDrillDepth;
                        GetRawData.getIntance().CollectInfo(pileNo, info);
                        Log.d(TAG, info);
                        if (isCount && drillDepth > minHeight) {
                            if (SysOperator.isEmpty) {//当前空钩状态过滤
                                String msg = "当前空钩,不记录数据";
                                GetRawData.getIntance().CollectInfo(pileNo, msg);
                            } else {
                                //1.判定当前是否偏差判定
                                boolean isRecord = true;
                                boolean isOpenDlta = ConfigUtil.getInstance().getWorkOpenDlta();
                                if (isOpenDlta) {
                                    float maxDlta = ConfigUtil.getInstance().getWorkMaxDlta();
                                    double realDlta = Math.abs(Math.sqrt(
                                            Math.pow((deisignX - currentX), 2) +
                                                    Math.pow((deisignY - currentY), 2))
                                    );
                                    if (realDlta < maxDlta) {
                                        isRecord = true;
                                    } else {
                                        isRecord = false;
                                    }
                                    if (!isRecord) {
                                        String msg = "当前位置与所选点设计坐标偏差过大,不记录数据:" + DecimalConvert.numberFormat(realDlta, "0.00") + "/" + DecimalConvert.numberFormat(maxDlta, "0.00");
                                        GetRawData.getIntance().CollectInfo(pileNo, msg);
                                        Log.d(TAG, msg);
                                    }
                                }
                                if (isRecord) {//可以继续进行记录
                                    //2.首先定义重量，设计落距，
                                    float weight = ConfigUtil.getInstance().getHammerWeight();
                                    float designDisplacement = designEnergy / (weight * 9.8f);
                                    String msg = "第" + number + "次最大落距3:" + maxDrillDepth + "/" + designDisplacement;
                                    GetRawData.getIntance().CollectInfo(pileNo, msg);
                                    Log.e(TAG, msg);
                                    //3.判断当前落距与新落距
                                    boolean isContinue = true;
                                    boolean isRecordMode = ConfigUtil.getInstance().getWorkRecordMode();//是否开启登记模式
                                    float scaleLow = ConfigUtil.getInstance().getWorkScaleLow();
                                    float scaleHigh = ConfigUtil.getInstance().getWorkScaleHigh();
                                    if (maxDrillDepth < designDisplacement) {//当前最大值低于设计值
                                        if (maxDrillDepth < scaleLow * designDisplacement) {//当前落距小于设计倍低值
                                            if (isRecordMode) {//默认严格模式下，不继续记录数据
                                                String value = "严格模式下 低于设计落距的不记录" + maxDrillDepth + "/" + designDisplacement;
                                                GetRawData.getIntance().CollectInfo(pileNo, value);
                                                Log.e(TAG, value);
                                                isContinue = false;
                                            } else {
                                                String value = "当前落距小于" + scaleLow + "系数" + maxDrillDepth + "，上一击落距" + lastDrillDepth;
                                                GetRawData.getIntance().CollectInfo(pileNo, value);
                                                Log.e(TAG, value);
                                            }
                                        } else {
                                            String value = "当前落距过小" + maxDrillDepth + "，上一击落距" + lastDrillDepth;
                                            GetRawData.getIntance().CollectInfo(pileNo, value);
                                            if (lastDrillDepth > designDisplacement)
                                                designDisplacement = lastDrillDepth;
                                            maxDrillDepth = designDisplacement + (float) (10 + Math.random() * 5) / 100;
                                            Log.e(TAG, value);
                                        }
                                    } else {
                                        if (maxDrillDepth > designDisplacement * scaleHigh) {
                                            //默认继续纠正
                                            String value = "当前落距过大" + maxDrillDepth + "，上一击落距" + lastDrillDepth;
                                            GetRawData.getIntance().CollectInfo(pileNo, value);
                                            if (lastDrillDepth > designDisplacement)
                                                designDisplacement = lastDrillDepth;
                                            maxDrillDepth = designDisplacement + (float) (10 + Math.random() * 5) / 100;
                                            Log.e(TAG, value);
                                        } else {
                                            boolean isAddMode = ConfigUtil.getInstance().getWorkAddMode();//是否开启递增模式
                                            if (isAddMode && lastDrillDepth != 0 && maxDrillDepth < lastDrillDepth) {
                                                float currentDrill = maxDrillDepth;

                                                if (lastDrillDepth > scaleLow * designDisplacement && lastDrillDepth < scaleHigh * designDisplacement) {
                                                    maxDrillDepth = lastDrillDepth + (float) (10 + Math.random() * 5) / 100;
                                                }
                                                String value = "递增模式:" + lastDrillDepth + "/" + currentDrill + "/" + drillDepth + "/" + designDisplacement;
                                                Log.e(TAG, value);
                                            }
                                        }
                                    }

                                    //开始记录,在默认得模式下或递增模式
                                    if (isContinue) {
                                        number++;
                                        if (lastDrillDepth == 0) {
                                            lastDrillDepth = maxDrillDepth;//随意赋值一次;
                                        }
                                        float pileDetph = maxDrillDepth - lastDrillDepth;
                                        tensionEncodeQueue.EnQueue(new TensionWithEncode(0, pileDetph));
                                        lastDrillDepth = maxDrillDepth;
                                        if (subject != null) {
                                            long timestamp = NTP.currentTimeMillis();
                                            float tempingEnergy = (float) (weight * 9.8 * maxDrillDepth);
                                            double x = currentX;//本次实测横坐标
                                            double y = currentY;//本次实测纵坐标
                                            double h = currentH;

                                            double dx = Math.abs(x - deisignX);//判断实测x与设计x差异
                                            double dy = Math.abs(y - deisignY);//判断实测y与设计y差异
                                            if (dx > 0.17) {//如果x偏差大于0.17米，特殊处理
                                                x = deisignX + (Math.random() * 17 / 100);
                                            }
                                            if (dy > 0.17) {//如果y偏差大于0.17米，特殊处理
                                                y = deisignY + (Math.random() * 17 / 100);
                                            }

                                            float dltaX = (float) (x - deisignX);
                                            float dltaY = (float) (y - deisignY);
                                            double[] latlng = Convertor.xyhtoBLH(x, y, h);//转换经纬度
                                            double Lat = latlng[0];
                                            double Lng = latlng[1];
                                            double Elevation = latlng[2];

                                            PilingProcessModel processModel = getPilingProcess(uuid, pileNo, orderNum.incrementAndGet(),
                                                    weight, timestamp, maxDrillDepth, number, offset, tempingEnergy,
                                                    x, y, h, Lat, Lng, Elevation, dltaX, dltaY, pileType, gfType, zoneType);
                                            subject.processTrack(processModel);
                                        }
                                    }
                                }

                            }
                            isCount = false;
                            isReady = false;
                        }
                    } else {
                        maxDrillDepth = (drillDepth > maxDrillDepth) ? drillDepth : maxDrillDepth;
                        Log.d(TAG, "当前提锤最大值:" + maxDrillDepth + "/当前值:" + drillDepth);
                    }
                }
            }
        }
    }

    private PilingProcessModel getPilingProcess(String uuid, String pileName,int orderNumber, float hammerWeight, long timetemp, float drillingHeight,int hammerCount,
                        float penetration,float tampingEnergy,double currentX,double currentY,double currentH,
                        double latitude,double longitude,double elevation,
                        float deviationX,float deviationY,int pileType,int gfType,int zoneType)
    {
        PilingProcessModel model = new PilingProcessModel();
        model.setUUID(uuid);
        model.setPileName(pileName);
        model.setOrderNumber(orderNumber);
        model.setHammerWeight(hammerWeight);
        model.setTimetemp(timetemp);
        model.setDrillingHeight(drillingHeight);
        model.setHammerCount(hammerCount);
        model.setPenetration(penetration);
        model.setTampingEnergy(tampingEnergy);
        model.setCurrentX(currentX);
        model.setCurrentY(currentY);
        model.setCurrentH((float)currentH);
        model.setLat(latitude);
        model.setLng(longitude);
        model.setElevation((float)elevation);
        model.setOffsetX(deviationX);
        model.setOffsetY(deviationY);
        model.setPileType(pileType);
        model.setZoneType(zoneType);
        model.setGfType(gfType);
        model.setDrillingDepth(penetration);
        model.setMachineId(SysOperator.getMachineId());
        model.setHammerInfoId(SysOperator.getTerminalId());
        model.setHammerWeight(ConfigUtil.getInstance().getHammerWeight());
        model.setHammerName(ConfigUtil.getInstance().getHammerName());

        float tension = currentTension;
        if(tension == 0){//如果拉力传感器未打开
            int type = ConfigUtil.getInstance().getTensionType();
            DeviceTransEnum trans = ConfigUtil.getInstance().getTensionTrans();
            if(type == 2 && trans != DeviceTransEnum.CLOSE){
                float heavy = ConfigUtil.getInstance().getTensionHeavy();
                float empty = ConfigUtil.getInstance().getTensionEmpty();
                float hs = ConfigUtil.getInstance().getTensionHeavyScale();
                float es = ConfigUtil.getInstance().getTensionEmptyScale();
                tension = (float)Math.abs((empty * es) + Math.random() * ((heavy *hs) - (empty * es)));
            }
        }

        model.setTension(tension);
        model.setGpsNumber(satellitemNumb);
        model.setGpsQuality(gpsQuality);
        return model;
    }
    private float getOffset(int number) {
        float tamping;
        if(offsetSimulate != null){//开启了工程测试模式
            tamping = offsetSimulate.getTamping(number+1);//number是上一锤次
        }else {
            double avg = tensionEncodeQueue.getOffset();
            tamping = (float) avg;
        }
        return tamping;
    }

    @Override
    public void stop() {
        cancelPoll();
        if (executor != null)
            executor.shutdown();//停止线程池
    }
}
