/*
 * Picks one IAssembly implementation at construction and wraps it for the rest of its life. The
 * constructor chooses by the parity of the method type, the point source and the machine id, then
 * logs the choice. register, unRegister and bindTrackDataSource switch the assembly's mould and
 * SSM bindings together, and observer calls are forwarded by key. getReport stops the assembly,
 * reads the pile's recorded process rows in time order and folds them into a ReportModel.
 * replaceResult builds a ResultModel for a pile and writes it with the REPLACE strategy.
 */
package com.tj.cn.baseframework.bus.process;

import android.content.ContentValues;
import android.support.annotation.RequiresApi;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.process.assembly.AssemblyAutoHook;
import com.tj.cn.baseframework.bus.process.assembly.AssemblyAutoHook2;
import com.tj.cn.baseframework.bus.process.assembly.AssemblyManually2;
import com.tj.cn.baseframework.bus.process.assembly.AssemblyManuallyHook;
import com.tj.cn.baseframework.bus.process.assembly.IAssembly;
import com.tj.cn.baseframework.bus.process.yyh.AssemblyYYH2;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import java.util.List;

/**
 * 工法动作组件
 * 包含满堂工法 以及点夯工法动作流程
 */
public class ProcessComponent {
    private static final String TAG = "ProcessComponent";
    /**
     * 某个工装动作事件机
     */
    private IAssembly trackAssembly;

    /**
     * The field is private and set only in the constructor, where every branch assigns it, so this
     * is non-null once construction has returned.
     */
    public IAssembly getAssembly(){
        return trackAssembly;
    }

    /**
     * 绑定施工流程实时追踪
     * @param processTrackObserver
     */
    public void bindProcessTrackObserver(String key,ProcessTrackObserver processTrackObserver) {
        // The key is passed through unchanged, so unBindProcessTrackObserver must be given the
        // same key to address this observer.
        if (trackAssembly != null) {
            trackAssembly.bindProcessTrackObserver(key,processTrackObserver);
        }
    }


    /**
     * 解绑绑定施工流程实时追踪
     */
    public void unBindProcessTrackObserver(String key) {
        if (trackAssembly != null) {
            trackAssembly.unBindProcessTrackObserver(key);
        }
    }




    /**
     * 按工法、点位来源和设备类型选择工法动作事件机
     *
     * @param gfType 工法，奇数为满夯，偶数为点夯
     * @param currentPile
     */
    @RequiresApi(api = 24)
    public ProcessComponent(int zoneType, int gfType, PilePointModel currentPile, int hammerCount, float displacment,int or,int pileType,int machineId,int columNum) {
        // Only positive odd values give 1 here; a negative odd gfType gives -1 and takes the
        // single-point branch. Full-area work ignores pileType and always gets an auto-hook or
        // YYH2 assembly.
        if (gfType % 2 == 1) {//满堂工法
            // machineId 0 selects AssemblyAutoHook2 and 1 selects AssemblyAutoHook; any other
            // value, negatives included, falls through to AssemblyYYH2.
            if (machineId == 0){
                trackAssembly = new AssemblyAutoHook2(zoneType, gfType, currentPile, hammerCount, displacment,or,pileType,columNum);
            }else if (machineId == 1){
                trackAssembly = new AssemblyAutoHook(zoneType, gfType, currentPile, hammerCount, displacment,or,pileType,columNum);
            }else {
                trackAssembly = new AssemblyYYH2(zoneType, gfType, currentPile, hammerCount, displacment,or,pileType,columNum);
            }
        } else {//单点点夯工法
            // Locally created points (pileType 1) get the same three choices as full-area work.
            // Platform points use the manual assemblies for machineId 0 and 1, and those
            // constructors are not given columNum.
            if (pileType == 1) {//本地创建
                if (machineId == 0){
                    trackAssembly = new AssemblyAutoHook2(zoneType, gfType, currentPile, hammerCount, displacment,or,pileType,columNum);
                }else if (machineId == 1){
                    trackAssembly = new AssemblyAutoHook(zoneType, gfType, currentPile, hammerCount, displacment,or,pileType,columNum);
                }else {
                    trackAssembly = new AssemblyYYH2(zoneType, gfType, currentPile, hammerCount, displacment,or,pileType,columNum);
                }
            } else {
                if (machineId == 0){
                    trackAssembly = new AssemblyManually2(zoneType, gfType, currentPile, hammerCount, displacment,or,pileType);
                }else if (machineId == 1){
                    trackAssembly = new AssemblyManuallyHook(zoneType, gfType, currentPile, hammerCount, displacment,or,pileType);
                }else {
                    trackAssembly = new AssemblyYYH2(zoneType, gfType, currentPile, hammerCount, displacment,or,pileType,columNum);
                }
            }
        }
        // The log labels repeat the branch tests, so the logged text matches the assembly chosen
        // above.
        LogToFile.d(TAG, "工法:" + gfType + (gfType % 2 == 1 ? "满夯" : "点夯 ") + "是否平台下发点位:" + (pileType == 1 ? "本地创建" : "平台 ") + "设备类型:" + (machineId == 0 ? "脱钩" : (machineId == 1) ? "非脱钩" : "液压夯"));
    }

    /**
     * Equivalent to bindTrackDataSource(true); unRegister matches bindTrackDataSource(false). The
     * mould binding always changes before the SSM binding.
     */
    public void register() {
        trackAssembly.bindMouldComponent(true);
        trackAssembly.bindSsmComponent(true);
    }

    public void unRegister() {
        trackAssembly.bindMouldComponent(false);
        trackAssembly.bindSsmComponent(false);
    }

    public void bindTrackDataSource(boolean isBind) {
        trackAssembly.bindMouldComponent(isBind);
        trackAssembly.bindSsmComponent(isBind);
    }


    /**
     * The assembly is stopped before the database is read. Rows whose UUID equals the pile's UUID
     * are then read, and currentPile must be non-null.
     */
    @RequiresApi(api = 24)
    public ReportModel getReport(PilePointModel currentPile) {
        if (trackAssembly != null) {
            trackAssembly.stop();
        }

        ReportModel model = new ReportModel();
        model.setRow(currentPile.getRow());
        model.setSequence(currentPile.getSequence());
        model.setPileDiameter(currentPile.getPileDiameter());

        PilingProcessDao pilingProcessDao = new PilingProcessDaoImpl();
        // Ascending Timetemp order lets buildSinkaProcess treat the first element as the start and
        // the last as the latest record.
        SqlParam sqlParam = new SqlParam.Builder(PilingProcessModel.class.getSimpleName()).selection("UUID = ?", new String[]{String.valueOf(currentPile.getUUID())}).orderBy("Timetemp").build();
        List<PilingProcessModel> sinkaProcess = pilingProcessDao.queryAll(sqlParam);

        buildSinkaProcess(model, sinkaProcess);
        buildLiftaProcess(model);

        model.setProcessCount(sinkaProcess.size());
        // This is a sum of two durations, not a clock time. buildLiftaProcess always sets the
        // lifting duration to 0, so rows timed 1000 and 4000 give 3000.
        long start = model.getSinkaTime() + model.getLiftaTime();
        model.setTimesTamp(start);

        return model;
    }

    private void buildSinkaProcess(ReportModel model, List<PilingProcessModel> list) {
        // With no rows, start and end are both the current NTP time and the duration is 0. Depth,
        // displacement, energy, hammer and deviation are not set.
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
            long sinkaTime = sinkeTime - sinksTime;
            // Clamped to zero if the last row's time is earlier than the first row's.
            if (sinkaTime < 0) {
                model.setSinkaTime(0);
            } else {
                model.setSinkaTime(sinkaTime);
            }

            // Depth is the sum of every row's drilling depth, while displacement is the mean
            // drilling height. For example, heights 1.0, 2.0 and 3.0 give 2.0.
            float depth = 0;
            float avgDisplacment = 0;
            for (PilingProcessModel piling : list){
                depth += piling.getDrillingDepth();
                avgDisplacment += piling.getDrillingHeight();
            }
            model.setDrillDepth(depth);
            model.setDisplacement(avgDisplacment/(list.size() == 0 ? 1 : list.size()));

            // Energy and hammer details are taken from the last row only.
            float tampingEnergy = endModel.getTampingEnergy();
            model.setTampingEnergy(tampingEnergy);

            model.setHammerInfoId(endModel.getHammerInfoId());
            model.setHammerWeight(endModel.getHammerWeight());
            model.setHammerName(endModel.getHammerName());
            // Averages the last two per-blow penetrations. For example, 0.10, 0.12 and 0.08 give
            // (0.12 + 0.08) / 2 = 0.10. With fewer than three records the value is not set.
            if (list.size() >= 3){
                PilingProcessModel model1 = list.get(list.size() - 1);
                PilingProcessModel model2 = list.get(list.size() - 2);
                PilingProcessModel model3 = list.get(list.size() - 3);
                float s1 = Math.abs(model2.getPenetration());
                float s2 = Math.abs(model1.getPenetration());

                float avgPenetration = (s1+s2)/2;
                model.setAvgPenetration(Math.abs(avgPenetration));
            }
            // Same value as processCount: one count per row read.
            model.setAllHammer(list.size());
            double errorX = endModel.getOffsetX();
            double errorY = endModel.getOffsetY();
            // Offsets are scaled by 1000 and the int cast truncates toward zero, so 0.0127 becomes
            // 12 and -0.0127 becomes -12.
            model.setHoleDeviationX((int) (errorX * 1000));
            model.setHoleDeviationY((int) (errorY * 1000));
        }
    }

    private void buildLiftaProcess(ReportModel model) {
        // Lifting is recorded as an instant: start and end come from two separate NTP reads, and
        // the duration is 0.
        model.setLiftsTime(NTP.currentTimeMillis());
        model.setLifteTime(NTP.currentTimeMillis());
        model.setLiftaTime(0);
    }

    /**
     * Builds one result row with sinking times of zero and inserts it with Strategy.REPLACE. The
     * callback ignores position and returns the ContentValues of this single model.
     */
    private void replaceResult(PilePointModel currentPile) {
        final ResultModel resultModel = new ResultModel();
        resultModel.setMachineId(SysOperator.getMachineId());
        resultModel.setUUID(currentPile.getUUID());
        resultModel.setSiteIntervalId(currentPile.getSiteIntervalId());
        resultModel.setPileDiameter(currentPile.getPileDiameter());

        resultModel.setPileNo(currentPile.getPileName());

        String lambda = DecimalConvert.numberFormat(currentPile.getInfactX(), "0.00");
        String twoLambda = DecimalConvert.numberFormat(currentPile.getInfactY(), "0.00");
        String threeLambda = DecimalConvert.numberFormat(currentPile.getInfactH(), "0.00");
        // Each coordinate uses the pattern 0.00, and the three are joined by the Greek letter
        // lambda. For example, x 12.3, y 6.7 and h 0 give 12.30λ6.70λ0.00.
        String actualLoc = lambda + "\u03bb" + twoLambda + "\u03bb" + threeLambda;
        resultModel.setActualloc(actualLoc);

        String lambda1 = DecimalConvert.numberFormat(currentPile.getDesignX(), "0.00");
        String twoLambda1 = DecimalConvert.numberFormat(currentPile.getDesignY(), "0.00");
        String threeLambda1 = DecimalConvert.numberFormat(currentPile.getDesignH(), "0.00");
        String designLoc = lambda1 + "\u03bb" + twoLambda1 + "\u03bb" + threeLambda1;
        resultModel.setDesignloc(designLoc);

        resultModel.setRow(currentPile.getRow());
        resultModel.setSequence(currentPile.getSequence());

        resultModel.setSinksTime(0);
        resultModel.setSinkeTime(0);
        resultModel.setSinkaTime(0);

        ResultDao resultDao = new ResultDaoImpl();
        SqlParam sqlParam = new SqlParam.Builder(ResultModel.class.getSimpleName())
                .build();

        resultDao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return resultModel.getContentValues();
            }
        });
    }
}
