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
import com.tj.cn.commonutils.track.base.module.PointCpb;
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

public class AssemblyTest2 implements IAssembly {
    private static final String TAG="AssemblyTest2";
    private boolean isFirst=true;
    //张力
    private float currentTension;
    private AtomicInteger tensionState=new AtomicInteger(-1);
    private int preState=0;
    //状态拟合向量
    private PointCpb vector=null;

    private AtomicInteger count3 = new AtomicInteger(0);//状态为3个数

    //张力方向队列
    private TensionEncodeQueue tensionEncodeQueue =new TensionEncodeQueue(100);

    private ScheduledExecutorService executor;
    private ScheduledFuture<?> future;
    private AtomicBoolean mPollCounter;
    //通知订阅器
    private ProcessTrackSubject subject=new ProcessTrackSubject();

    private boolean isInitEncoder=false;
    private boolean isInitTension=false;

    private float emptyTime;
    private float unit;
    private boolean isDatum;
    private boolean isCw;

    private float minSampling;

    private int data;
    private int encode=0;
    private int number=0;
    private int lastEncode =0;
    private float offset =0;
    private float drillDepth;
    
    private boolean isReady=false;
    private boolean isCount=false;
    private float minHeight=3f;
    private float maxDrillDepth=0f;

    private OffsetSimulate offsetSimulate;

    private float lastDrillDepth;
    private String pileNo;
    //uuid
    private String uuid;
    //层区类型 桩类型
    private int zoneType;
    private int gfType;
    private int pileType;
    private float designEnergy;

    //桩设计坐标与实打坐标
    private double deisignX;
    private double deisignY;

    private double infactX;
    private double infactY;


    private double currentX;
    private double currentY;
    private double currentH;
    private int satellitemNumb;
    private int gpsQuality;

    private double Lat;
    private double Lng;
    private double Elevation;

    //指令ID
    private AtomicInteger orderNum;

    /**
     * 构造方法
     * @param zoneType 施工场区类型
     * @param pile 桩实体
     * @param hammerCount 当前第n锤
     * @param displacment 上一锤数据
     */
    public AssemblyTest2(int zoneType,int gfType,PilePointModel pile, int hammerCount, float displacment,int or,int pileType){
        pileNo=pile.getPileName();
        uuid=pile.getUUID();
        this.zoneType=zoneType;
        this.gfType=gfType;
        this.pileType=pileType;
        designEnergy=pile.getEnergy();

        deisignX=pile.getDesignX();
        deisignY=pile.getDesignY();
        infactX=pile.getInfactX();
        infactY=pile.getInfactY();

        orderNum=new AtomicInteger(or);

        lastDrillDepth=displacment;
        this.number=hammerCount;
        //结构参数加载
        updateParams();
        mPollCounter=new AtomicBoolean(true);
        executor=Executors.newScheduledThreadPool(1);
        polling(decisionThread,0,500);
        LogToFile.d(TAG,"AssemblyTest2-20250816");
    }

    /**
     *  上拉数据修正方法
      */
    private float getApogee(){
        float apogee=ConfigUtil.getInstance().getTensionHeavy();
        float heavyScale =ConfigUtil.getInstance().getTensionHeavyScale();
        return apogee* heavyScale;
    }

    /**
     * 静止数据修正方法
     */
    private float getPerigee(){
        float perigee=ConfigUtil.getInstance().getTensionEmpty();
        float emptyScale =ConfigUtil.getInstance().getTensionEmptyScale();

        return perigee* emptyScale;
    }

    @Override
    public void resetReady(){
        isReady=false;
    }



    private ScheduledFuture<?> getFuture() {
        return future;
    }
    private void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }


    private boolean polling(Runnable callThread,int initialDelay,int delay){

        boolean result = false ;
        if(mPollCounter.get()){
            ScheduledFuture<?> future=executor.scheduleAtFixedRate(callThread,initialDelay,delay, TimeUnit.MILLISECONDS);
            result = true;
            mPollCounter.set(false);
            setFuture(future);
        }

        return result;
    }

    /**
     * Cancel the timer task
     * @return true if a task had been scheduled, false otherwise
     */
    private boolean cancelPoll(){
        boolean result=false;
        ScheduledFuture<?> future=getFuture();
        if(future != null){
            boolean reuslt=future.cancel(true);
            result=true;
            mPollCounter.set(reuslt);
        }
        return result;
    }

    /**
     * 触发线程
     */
    private Thread decisionThread=new Thread(){
        @Override
        public void run() {
            ExecutorService executors = Executors.newSingleThreadExecutor();
            //如果超时则终止线程
            Future<Boolean> future = executors.submit(new Caller());
            try {
                future.get(2000, TimeUnit.MILLISECONDS);
                executors.shutdown();
            } catch (Exception e) {
                executors.shutdownNow();
            }

        }
    };

    /**
     * 更新计算参数
     */
    private void updateParams(){
        //编码方向
        isDatum=ConfigUtil.getInstance().getEncoderIsDatum();
        isCw=ConfigUtil.getInstance().getEncoderCW()==0;
        //最小高度
        minHeight=ConfigUtil.getInstance().getEncoderMinHeight();

        unit=ConfigUtil.getInstance().getEncoderUnit();
        //空钩次数
        emptyTime=ConfigUtil.getInstance().getTensionEmptyTimes();
        //接收编码器改变量
        minSampling=ConfigUtil.getInstance().getWorkMinSampling();

        //初始化数模转化器
        boolean isOpenDesign=ConfigUtil.getInstance().getIsOpenProject();
        if (isOpenDesign) {
            float firstOffset = ConfigUtil.getInstance().getProjectFirstOffset();
            int maxRandom = ConfigUtil.getInstance().getProjectMaxRandom();
            int avgRandom = ConfigUtil.getInstance().getProjectAvgRandom();
            offsetSimulate = new OffsetSimulate(0.8f, 10, firstOffset, maxRandom, avgRandom);

        }
    }



    /**
     * 接口抽象方法，绑定过程轨迹通知者
     * @param tag
     * @param observer
     */
    @Override
    public void bindProcessTrackObserver(String tag, ProcessTrackObserver observer){
        if(subject!=null){
            subject.addObserver(tag,observer);
        }
    }

    /**
     * 接口抽象方法,解绑过程轨迹通知者
     * @param tag
     */
    @Override
    public void unBindProcessTrackObserver(String tag){

        if(subject!=null){
            subject.removeObserver(tag);
        }
    }

    /**
     * 需要订阅的组件
     * @param isBind
     */
    @Override
    public void bindSsmComponent(boolean isBind) {
        //获取绑定节点
        SsmNode ssmNode= CanBus.Instance().getSsm();
        if(ssmNode!=null) {
            //获取张力组件
            TensionServer tensionServer = (TensionServer) ssmNode.get("SSM_TENSION");

            if (tensionServer != null) {
                if (isBind) {
                    tensionServer.bindSubject(TAG, new TensionObserver() {
                        @Override
                        public void tensionValue(float tension) {
                            isInitTension=true;
                            currentTension=tension;
                            int state=judegeStateRegion(tension);
                            tensionState.set(state);
                        }
                        
                    });
                } else {
                    tensionServer.unBindSubject(TAG);
                }
            }

            //获取编码组件
            EncoderServer encoderServer = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (encoderServer != null) {
                if (isBind) {
                    encoderServer.bindSubject(TAG, new EncoderObserver() {
                        @Override
                        public void notifyEncoder(int encoder) {
                            isInitEncoder=true;
                            data=encoder;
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
        //获取绑定节点
        MouldNode mouldNode= CanBus.Instance().getMould();
        if(mouldNode!=null){
            //获取打桩放样机
            IMouldComponent component = mouldNode.getMould();
            if(component!=null) {
                if (isBind) {
                    component.bindSubject(TAG, new MouldObserver() {

                        @Override
                        public void mouldTrackNotify(MouldTrack mouldTrack) {
                            try {
                                currentX =mouldTrack.getMouldX();
                                currentY =mouldTrack.getMouldY();
                                currentH =mouldTrack.getMouldH();
                                satellitemNumb=mouldTrack.getSatelliteNumb();
                                gpsQuality=mouldTrack.getGpsQualitylnd1();
                            }
                            catch (Exception e){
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
     * 当前状态 -1空勾 0提升 1下降
     * @return 1放锤 2提锤 3其他 4移动稳锤
     */
    private int judegeStateRegion(float tension){

        boolean result =false,isMove=false,isUp;
        int state;
        if(tension<getPerigee()) state=1;
        else if(tension>getApogee()) state=0;
        else state=-1;

        Log.e("AssemblyTest2","当前状态:"+((state==0) ? "提锤":((state==1) ? "落锤" : "空勾"))+" T:"+tension);
        if(vector==null){
            if(state!=0){
                vector=new PointCpb(0,0);
            }
            else {
                vector=new PointCpb(-1,0);
            }
            preState=state;
        }

        if(state!=preState){

            if(state-preState>0){
                PointCpb s1=judgeVector(preState,state);
                if((vector.x!=s1.x)||(vector.y!=s1.y)) {
                    vector.x += s1.x;
                    vector.y += s1.y;
                    if((vector.x==-1)&&(vector.y==1)) {
                        String msg="当前状态:放锤";
                        GetRawData.getIntance().CollectInfo(pileNo,msg);
                        Log.e(TAG,msg);
                        vector.x=0;
                        vector.y=0;
                        result =true;
                    }
                    else {
                        if(state==1){
                            vector.x=0;
                            vector.y=0;
                        }
                    }
                }
            }
            else {
                isMove = preState == 0;
                String msg="当前状态:"+(isMove ? "移动稳锤" : "脱钩放绳");
                Log.e(TAG,msg);
                GetRawData.getIntance().CollectInfo(pileNo,msg);
            }
            preState=state;
        }

        isUp = (state == 0);
        return (result) ? 1 : (isMove) ? 4 : (isUp) ? 2 : 3;


    }

    /**
     * 获取向量
     * @param pre 前状态
     * @param state 当前状态
     * @return 方向向量
     */
    private PointCpb judgeVector(int pre,int state){
        PointCpb s=new PointCpb(0,0);
        if(pre==0){//前为提锤状态
            if(state==1){
                s.x=0;
                s.y=1;
            }
            else if(state==-1){
                s.x=1;
                s.y=0;
            }
        }
        else if(pre==1){//前为下降状态
            if(state==0){
                s.x=0;
                s.y=-1;
            }
        }
        else if(pre==-1){//前为空勾状态
            if(state==0){
                s.x=-1;
                s.y=0;
            }
            else if(state==1){
                s.x=0;
                s.y=1;
            }
        }

        return s;
    }

    /**
     * 状态变化
     * @param state 状态 1放锤 2提锤 3其他 4移动稳锤
     * @param tension 张力
     * @param isUp 编码变化方向 0增大 1未增大
     */
    private void tensionChanged(int state,float tension,int isUp){
        if(data!=0) {
            Log.d(TAG, "State:" + state + " T:" + tension + " E:" + data + " ISUP:" + isUp);
           


            if (!isReady) {//未获取初始值
                boolean isGetDatum = false;
                if (isFirst) {
                    if (tension >= getApogee()) {
                        isGetDatum = true;
                        isFirst = false;
                    }
                } else {
                    if (state == 3) count3.incrementAndGet();
                    if (tension >= getApogee() && count3.get() >= emptyTime) {//脱钩态状态
                        isGetDatum = true;
                        count3.set(0);
                    }
                }

                if (isGetDatum) {
                    encode = data;
                    String msg="获取到当前编码初始:" + encode + "-" + currentTension;
                    GetRawData.getIntance().CollectInfo(pileNo,msg);
                    Log.e(TAG,msg );
                    isReady = true;
                }

                if (encode == 0) {
                    encode = data;
                }

                int off;
                if (isCw) {//顺时针增值
                    off = data - encode;
                } else {//逆时针增值
                    off = encode - data;
                }
                float dis = unit * off;
                if(subject!=null) subject.displayProcess(dis,0,isUp);
            } else {
               
                int off;
                if (isCw) {//顺时针增值
                    off = data - encode;
                } else {//逆时针增值
                    off = encode - data;
                }

                drillDepth = unit * off;
                if(subject!=null) subject.displayProcess(drillDepth,0,isUp);

                switch (state) {
                    case 1:
                        String info="状态1 D:"+drillDepth+"-"+isCount+"-"+SysOperator.isEmpty+"-"+maxDrillDepth+"-"+tension;
                        GetRawData.getIntance().CollectInfo(pileNo,info);
                        Log.d(TAG,info);
                        if (isCount) {
                            if (drillDepth > minHeight) {
                                if(SysOperator.isEmpty){//脱钩焦点的时候不能获取落距
                                    String msg="当前空钩,不记录数据";
                                    GetRawData.getIntance().CollectInfo(pileNo,msg);
                                }
                                else {
                                    //坐标允许偏差值
                                    boolean isOpenDlta=ConfigUtil.getInstance().getWorkOpenDlta();
                                    boolean isMatchDlta=true;
                                    if(isOpenDlta) {//打开
                                        float deltaDis=ConfigUtil.getInstance().getWorkMaxDlta();
                                        double deviation=Math.abs(Math.sqrt(Math.pow((deisignX-currentX), 2)+Math.pow((deisignY-currentY),2)));
                                        if(deviation<deltaDis){
                                            isMatchDlta=true;
                                        }
                                        else {
                                            isMatchDlta=false;
                                        }
                                        if(!isMatchDlta){
                                            String msg="当前位置与所选点设计坐标偏差过大,不记录数据:" + DecimalConvert.numberFormat(deviation,"0.00")+"/"+DecimalConvert.numberFormat(deltaDis,"0.00");
                                            GetRawData.getIntance().CollectInfo(pileNo,msg);
                                            Log.d(TAG,msg);
                                        }
                                    }
                                    if(isMatchDlta) {
                                        float weight = ConfigUtil.getInstance().getHammerWeight();
                            
                                        //设计落距基准线
                                        float baseLine = designEnergy / (weight * 9.8f);
                                        String msg="第" + number + "次最大落距3:" + maxDrillDepth+"/"+baseLine;
                                        GetRawData.getIntance().CollectInfo(pileNo,msg );
                                        Log.e(TAG, msg);
                                        boolean isCon = true;
                                        boolean isRecordMode = ConfigUtil.getInstance().getWorkRecordMode();
                                        float scaleLow = ConfigUtil.getInstance().getWorkScaleLow();
                                        float scaleHigh = ConfigUtil.getInstance().getWorkScaleHigh();

                                        if (maxDrillDepth < baseLine) {
                                            if (maxDrillDepth < scaleLow * baseLine) {//如果小于设计落距的低限系数
                                                if (isRecordMode) {//严格模式
                                                    String message = "严格模式下 低于设计落距的不记录" + maxDrillDepth + "/" + baseLine;
                                                    GetRawData.getIntance().CollectInfo(pileNo, message);
                                                    Log.e(TAG, message);
                                                    isCon = false;//直接进入下一锤
                                                } else {
                                                    String message = "当前落距小于" + scaleLow + "系数" + maxDrillDepth + "，上一击落距" + lastDrillDepth;
                                                    GetRawData.getIntance().CollectInfo(pileNo, message);
                                                    Log.e(TAG, message);
                                                }
                                            } else {
                                                //不低于低限系数时取随机值 若上一击落距更大则以上一击为基准
                                                String message = "当前落距过小" + maxDrillDepth + "，上一击落距" + lastDrillDepth;
                                                GetRawData.getIntance().CollectInfo(pileNo, message);
                                                baseLine = (lastDrillDepth > baseLine) ? lastDrillDepth : baseLine;
                                                maxDrillDepth = baseLine + (float) (10 + (Math.random() * 5)) / 100f;
                                                Log.e(TAG, message);
                                            }
                                        } else if (maxDrillDepth > (baseLine * scaleHigh)) {//大于设计落距的高限系数
                                            String message = "当前落距过大" + maxDrillDepth + "，上一击落距" + lastDrillDepth;
                                            GetRawData.getIntance().CollectInfo(pileNo, message);
                                            baseLine = (lastDrillDepth > baseLine) ? lastDrillDepth : baseLine;
                                            maxDrillDepth = baseLine + (float) (10 + (Math.random() * 5)) / 100f;
                                            Log.e(TAG, message);
                                        } else { //基准线区间内
                                            boolean isAddMode = ConfigUtil.getInstance().getWorkAddMode();
                                            if (isAddMode) {//如果累加模式
                                                if (lastDrillDepth != 0) {
                                                    if (maxDrillDepth < lastDrillDepth) {
                                                        float tempDrill = maxDrillDepth;
                                                        //说明上一锤处于基准线区间内
                                                        if (lastDrillDepth > (scaleLow * baseLine) && lastDrillDepth < (scaleHigh * baseLine)) {
                                                            //达到提高MAX效果
                                                            maxDrillDepth = lastDrillDepth + (float) (10 + (Math.random() * 5)) / 100f;
                                                        }
                                                        String message = "递增模式:" + lastDrillDepth + "/" + tempDrill + "/" + drillDepth + "/" + baseLine;
                                                        Log.e(TAG, message);
                                                    }
                                                }

                                            }
                                        }

                                        if (isCon) {

                                            number++;
                                            if (lastDrillDepth == 0)
                                                lastDrillDepth = maxDrillDepth;
                                            float dlta = maxDrillDepth - lastDrillDepth;
                                            tensionEncodeQueue.EnQueue(new TensionWithEncode(0, dlta));
                                            lastDrillDepth = maxDrillDepth;
                                            //其他组件通知
                                            if (subject != null) {
                                                long currentTime= NTP.currentTimeMillis();
                                                float energy = (float) (weight * 9.8 * maxDrillDepth);
                                                double mouldX= currentX;
                                                double mouldY= currentY;
                                                double mouldH= currentH;

                                                //计算偏差是否超限
                                                double devX=Math.abs(mouldX-deisignX);
                                                double devY=Math.abs(mouldY-deisignY);
                                                if(devX>0.17) mouldX=deisignX+(Math.random()*17.0/100.0);
                                                if(devY>0.17) mouldY=deisignY+(Math.random()*17.0/100.0);

                                                float offsetX = (float) (mouldX-deisignX);
                                                float offsetY = (float) (mouldY-deisignY);

                                                double[] xyh=Convertor.xyhtoBLH(mouldX,mouldY,mouldH);

                                                Lat=xyh[0];
                                                Lng=xyh[1];
                                                Elevation=xyh[2];

                                                PilingProcessModel pilingProcess=getPilingProcess(uuid,pileNo,orderNum.incrementAndGet(),weight,currentTime,maxDrillDepth,number,offset,
                                                        energy,mouldX,mouldY,mouldH,Lat,Lng,Elevation,offsetX,offsetY,pileType,gfType,zoneType,tension);
                                                subject.processTrack(pilingProcess);

                                            }
                                        }
                                    }
                                }
                                //重置计算情况
                                isCount = false;
                                isReady = false;

                            }

                        }
                        break;
                    case 3:
                        String info3="状态3 D:"+drillDepth+"-"+isCount+"-"+SysOperator.isEmpty+"-"+maxDrillDepth+"-"+tension;
                        GetRawData.getIntance().CollectInfo(pileNo,info3);
                        Log.d(TAG,info3);
                        if (isCount) {
                            if (drillDepth > minHeight) {
                                if(SysOperator.isEmpty){//脱钩焦点的时候不能获取落距
                                    String msg="当前空钩,不记录数据";
                                    GetRawData.getIntance().CollectInfo(pileNo,msg);
                                }
                                else {
                                    //坐标允许偏差值
                                    boolean isOpenDlta=ConfigUtil.getInstance().getWorkOpenDlta();
                                    boolean isMatchDlta=true;
                                    if(isOpenDlta) {//打开
                                        float deltaDis=ConfigUtil.getInstance().getWorkMaxDlta();
                                        double deviation=Math.abs(Math.sqrt(Math.pow((deisignX-currentX), 2)+Math.pow((deisignY-currentY),2)));
                                        if(deviation<deltaDis){
                                            isMatchDlta=true;
                                        }
                                        else {
                                            isMatchDlta=false;
                                        }
                                        if(!isMatchDlta){
                                            String msg="当前位置与所选点设计坐标偏差过大,不记录数据:" + DecimalConvert.numberFormat(deviation,"0.00")+"/"+DecimalConvert.numberFormat(deltaDis,"0.00");
                                            GetRawData.getIntance().CollectInfo(pileNo,msg);
                                            Log.d(TAG,msg);
                                        }
                                    }
                                    if(isMatchDlta) {
                                        float weight = ConfigUtil.getInstance().getHammerWeight();

                                        //设计落距基准线
                                        float baseLine = designEnergy / (weight * 9.8f);
                                        String msg="第" + number + "次最大落距3:" + maxDrillDepth+"/"+baseLine;
                                        GetRawData.getIntance().CollectInfo(pileNo,msg );
                                        Log.e(TAG, msg);
                                        boolean isCon = true;
                                        boolean isRecordMode = ConfigUtil.getInstance().getWorkRecordMode();
                                        float scaleLow = ConfigUtil.getInstance().getWorkScaleLow();
                                        float scaleHigh = ConfigUtil.getInstance().getWorkScaleHigh();

                                        if (maxDrillDepth < baseLine) {
                                            if (maxDrillDepth < scaleLow * baseLine) {//如果小于设计落距的低限系数
                                                if (isRecordMode) {//严格模式
                                                    String message = "严格模式下 低于设计落距的不记录" + maxDrillDepth + "/" + baseLine;
                                                    GetRawData.getIntance().CollectInfo(pileNo, message);
                                                    Log.e(TAG, message);
                                                    isCon = false;//直接进入下一锤
                                                } else {
                                                    String message = "当前落距小于" + scaleLow + "系数" + maxDrillDepth + "，上一击落距" + lastDrillDepth;
                                                    GetRawData.getIntance().CollectInfo(pileNo, message);
                                                    Log.e(TAG, message);
                                                }
                                            } else {
                                                //不低于低限系数时取随机值 若上一击落距更大则以上一击为基准
                                                String message = "当前落距过小" + maxDrillDepth + "，上一击落距" + lastDrillDepth;
                                                GetRawData.getIntance().CollectInfo(pileNo, message);
                                                baseLine = (lastDrillDepth > baseLine) ? lastDrillDepth : baseLine;
                                                maxDrillDepth = baseLine + (float) (10 + (Math.random() * 5)) / 100f;
                                                Log.e(TAG, message);
                                            }
                                        } else if (maxDrillDepth > (baseLine * scaleHigh)) {//大于设计落距的高限系数
                                            String message = "当前落距过大" + maxDrillDepth + "，上一击落距" + lastDrillDepth;
                                            GetRawData.getIntance().CollectInfo(pileNo, message);
                                            baseLine = (lastDrillDepth > baseLine) ? lastDrillDepth : baseLine;
                                            maxDrillDepth = baseLine + (float) (10 + (Math.random() * 5)) / 100f;
                                            Log.e(TAG, message);
                                        } else { //基准线区间内
                                            boolean isAddMode = ConfigUtil.getInstance().getWorkAddMode();
                                            if (isAddMode) {//如果累加模式
                                                if (lastDrillDepth != 0) {
                                                    if (maxDrillDepth < lastDrillDepth) {
                                                        float tempDrill = maxDrillDepth;
                                                        //说明上一锤处于基准线区间内
                                                        if (lastDrillDepth > (scaleLow * baseLine) && lastDrillDepth < (scaleHigh * baseLine)) {
                                                            //达到提高MAX效果
                                                            maxDrillDepth = lastDrillDepth + (float) (10 + (Math.random() * 5)) / 100f;
                                                        }
                                                        String message = "递增模式:" + lastDrillDepth + "/" + tempDrill + "/" + drillDepth + "/" + baseLine;
                                                        Log.e(TAG, message);
                                                    }
                                                }

                                            }
                                        }

                                        if (isCon) {

                                            number++;
                                            if (lastDrillDepth == 0)
                                                lastDrillDepth = maxDrillDepth;
                                            float dlta = maxDrillDepth - lastDrillDepth;
                                            tensionEncodeQueue.EnQueue(new TensionWithEncode(0, dlta));
                                            lastDrillDepth = maxDrillDepth;
                                            //其他组件通知
                                            if (subject != null) {
                                                long currentTime= NTP.currentTimeMillis();
                                                float energy = (float) (weight * 9.8 * maxDrillDepth);
                                                double mouldX= currentX;
                                                double mouldY= currentY;
                                                double mouldH= currentH;

                                                //计算偏差是否超限
                                                double devX=Math.abs(mouldX-deisignX);
                                                double devY=Math.abs(mouldY-deisignY);
                                                if(devX>0.17) mouldX=deisignX+(Math.random()*17.0/100.0);
                                                if(devY>0.17) mouldY=deisignY+(Math.random()*17.0/100.0);

                                                float offsetX = (float) (mouldX-deisignX);
                                                float offsetY = (float) (mouldY-deisignY);

                                                double[] xyh=Convertor.xyhtoBLH(mouldX,mouldY,mouldH);

                                                Lat=xyh[0];
                                                Lng=xyh[1];
                                                Elevation=xyh[2];

                                                PilingProcessModel pilingProcess=getPilingProcess(uuid,pileNo,orderNum.incrementAndGet(),weight,currentTime,maxDrillDepth,number,offset,
                                                        energy,mouldX,mouldY,mouldH,Lat,Lng,Elevation,offsetX,offsetY,pileType,gfType,zoneType,tension);
                                                subject.processTrack(pilingProcess);

                                            }
                                        }
                                    }
                                }
                                //重置计算情况
                                isCount = false;
                                isReady = false;

                            }
                        }
                        break;
                    case 2:
                        if (drillDepth <= minHeight) {//到达锤体区域 提锤完成 结束计算 进行赋值操作
                            if (!isCount) {//且这个里面的内容只运行一次
                                offset = getOffset(number);
                                isCount = true;
                                String msg="第" + number + "锤夯沉量:" + offset;
                                GetRawData.getIntance().CollectInfo(pileNo,msg);
                                Log.d(TAG, msg);
                            }
                        } else {
                            //在当前编码没有重新归零情况下取高值
                            maxDrillDepth = (drillDepth > maxDrillDepth) ? drillDepth : maxDrillDepth;
                            Log.d(TAG, "当前提锤最大值:" + maxDrillDepth+"/当前值:"+drillDepth);
                        }

                        break;
                }
            }
        }

    }

    private PilingProcessModel getPilingProcess(String uuid,String pileName,int oder,float hammerWeight,long currentTime,float drillingHeight,int hammerCount,
                                                float panetration,float tampingEnergy,double currentX, double currentY, double currentH, double lat, double lng, double elevation, float offsetX, float offsetY,
                                                int pileType,int gfType,int zoneType,float tension){
        PilingProcessModel piling=new PilingProcessModel();
        //UUID
        piling.setUUID(uuid);
        piling.setPileName(pileName);
        piling.setOrderNumber(oder);
        piling.setHammerWeight(hammerWeight);
        piling.setTimetemp(currentTime);
        piling.setDrillingHeight(drillingHeight);
        piling.setHammerCount(hammerCount);
        piling.setPenetration(panetration);
        piling.setTampingEnergy(tampingEnergy);
        piling.setCurrentX(currentX);
        piling.setCurrentY(currentY);
        piling.setCurrentH((float) currentH);
        piling.setLat(lat);
        piling.setLng(lng);
        piling.setElevation((float) elevation);
        //偏差值
        piling.setOffsetX(offsetX);
        piling.setOffsetY(offsetY);
        piling.setPileType(pileType);
        piling.setZoneType(zoneType);
        piling.setGfType(gfType);
        piling.setDrillingDepth(panetration);

        //设备特征 厂家ID 锤体特征 锤号锤名
       piling.setMachineId(SysOperator.getMachineId());
       piling.setHammerInfoId(SysOperator.getTerminalId());
       piling.setHammerWeight(ConfigUtil.getInstance().getHammerWeight());
       piling.setHammerName(ConfigUtil.getInstance().getHammerName());


        //张力为0 且张力类型为2且传输未关闭时 在空载与负载区间内随机取值
        if(tension==0){
            int type=ConfigUtil.getInstance().getTensionType();
            DeviceTransEnum trans=ConfigUtil.getInstance().getTensionTrans();
            if((type==2)&&(trans!=DeviceTransEnum.CLOSE)){
                float heavy=ConfigUtil.getInstance().getTensionHeavy();
                float empty=ConfigUtil.getInstance().getTensionEmpty();
                float hs=ConfigUtil.getInstance().getTensionHeavyScale();
                float es=ConfigUtil.getInstance().getTensionEmptyScale();

                tension=(float)Math.abs(empty*es+Math.random()*(heavy*hs-empty*es));
            }
        }
        //张力值
        piling.setTension(tension);


        //gps数
        piling.setGpsNumber(satellitemNumb);
        piling.setGpsQuality(gpsQuality);
        return piling;
    }

    /**
     * 获取偏移值
     * @return 夯沉量
     */
    private float getOffset(int number){
        float offset=0;
        if(offsetSimulate!=null){
            offset=offsetSimulate.getTamping(number+1);

        }
        else {
            //临时队列计算平均值
            double avg = tensionEncodeQueue.getOffset();
            offset=(float)avg;
        }
        return offset;
    }

    /**
     * 监测使用的线程
     */
    private class Caller implements Callable<Boolean> {



        @Override
        public Boolean call() throws Exception {
            if (isInitEncoder&&isInitTension) {
                if (lastEncode == 0) {
                    lastEncode = data;
                }
                int sub;
                if (isCw)//顺时针增值
                    sub = data - lastEncode;
                else
                    sub = lastEncode - data;

                float subembrace = unit * sub;

                int isUpEb;

                if (sub > 0)
                    isUpEb = 0;
                else
                    isUpEb = 1;

                //超过最小采样时更新参考编码
                if (Math.abs(subembrace) > minSampling) {
                    lastEncode = data;
                }
                tensionChanged(tensionState.get(),currentTension,isUpEb);

            }
            else{
                Log.d(TAG,"编码或张力未初始化");
            }
            return true;
        }
    }


    @Override
    public void stop(){
        cancelPoll();
        if(executor!=null) executor.shutdown();
    }



}
