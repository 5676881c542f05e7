/*
 * Buffers piling process records observed from the process node, saves them to the database and
 * forwards network-zone records and pile results to the IoT server found on the sensor node.
 * start() binds that server, then runs three loops on a pool of three threads: one flushes
 * dataQueue to the database every five seconds, one drains pilingPilingQueue into uploadPiling,
 * and one turns each queued ResultModel into a result request. add(), fed by the observer from
 * bindProcessSource, fills dataQueue and pilingPilingQueue, while uploadResult() updates database
 * rows and fills resultQueue. All loops share the volatile brunThread flag, which stop() clears
 * before shutting the pool and doing a last flush.
 */
package com.tj.cn.baseframework.bus.iot;

import android.content.ContentValues;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.dbhelper.CursorProxy;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.QueryCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.UpdateCallback;
import com.tj.cn.baseframework.bus.process.ProcessComponent;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class IotComponent {
    private static final String TAG = "IotComponent";

    /**
     * Volatile so that the three pool threads see stop() clearing it and leave their loops;
     * start() also checks it to avoid starting the loops twice.
     */
    private volatile boolean brunThread = false;

    /**
     * Capacity of the two bounded queues; add() flushes dataQueue to the database once it holds
     * this many records.
     */
    private static final int QUEUE_MAX = 10;
    /**
     * Filled by add() and emptied by the saver loop, by add() itself on overflow and by the final
     * flush in stop().
     */
    private LinkedBlockingQueue<PilingProcessModel> dataQueue = new LinkedBlockingQueue<>(QUEUE_MAX);
    /**
     * Bounded, so uploadResult() blocks in put() while ten results are waiting for the result
     * loop.
     */
    private LinkedBlockingQueue<ResultModel> resultQueue = new LinkedBlockingQueue<>(QUEUE_MAX);
    /**
     * Unbounded, so addUploadBean() never blocks when queuing.
     */
    private LinkedBlockingQueue<ReqPilingDataBean> pilingPilingQueue = new LinkedBlockingQueue<>();
    /**
     * Set by bindUploadServer(); null when the sensor node or its IoT entry is missing, in which
     * case the upload paths are skipped.
     */
    private IotServer serviceServer;

    //是否绑定网络上传
    private boolean isNeedUpload = true;

    /**
     * Registers an observer under the key "UPLOAD_COMPONENT" on the process component; does
     * nothing when the process node or its component is absent.
     */
    public void bindProcessSource() {
        ProcessNode processNode = (ProcessNode) (CanBus.Instance().get("PROCESS"));
        if (processNode != null) {
            ProcessComponent processComponent = processNode.getProcessComponent();
            if (processComponent != null) {
                processComponent.bindProcessTrackObserver("UPLOAD_COMPONENT", new ProcessTrackObserver() {
                    @Override
                    public void ownerTrackNotify(PilingProcessModel entity) {
                        // add() runs inside the notification, so database flushes on overflow and
                        // upload queuing happen on the notifying thread.
                        add(entity);
                    }
                });
            }
        }
    }

    /**
     * Removes the observer by the same key used in bindProcessSource().
     */
    public void unBindProcessSource() {
        ProcessNode processNode = (ProcessNode) (CanBus.Instance().get("PROCESS"));
        if (processNode != null) {
            ProcessComponent processComponent = processNode.getProcessComponent();
            if (processComponent != null) {
                processComponent.unBindProcessTrackObserver("UPLOAD_COMPONENT");
            }
        }
    }

    /**
     * Takes a snapshot of the queue, inserts each entry with REPLACE, then removes those entries
     * from the queue. Used by the periodic saver and once more by stop().
     */
    private void saveProcess2Db(LinkedBlockingQueue linkedBlockingQueue) {
        // Works on a snapshot so records added while inserts are running are neither saved nor
        // removed in this pass; they wait for the next one.
        Object[] pilingProcessModels = linkedBlockingQueue.toArray();
        for (Object obj : pilingProcessModels
        ) {
            PilingProcessModel model = (PilingProcessModel) obj;
            SqlParam sqlParam = new SqlParam.Builder("PilingProcessModel").build();
            PilingProcessDao pilingProcessDao = new PilingProcessDaoImpl();
            pilingProcessDao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int index) {
                    Log.d(TAG, "保存过程");
                    return model.getContentValues();
                }
            });
        }
        // Removes by object, so entries already taken out by add() meanwhile are simply not found.
        for (Object obj : pilingProcessModels) {
            linkedBlockingQueue.remove(obj);
        }
    }

    /**
     * Saves, then waits five seconds; an exception, including the interrupt from shutdownNow(), is
     * logged and the loop rechecks brunThread, which stop() has already cleared.
     */
    private Runnable savePiling2Db = new Runnable() {
        @Override
        public void run() {
            while (brunThread) {
                try {
                    saveProcess2Db(dataQueue);
                    Thread.sleep(5000);
                } catch (Exception ex) {
                    Log.e(TAG, "过程数据保存:" + ex.getMessage());
                }
            }
        }
    };

    /**
     * Polls for up to 10 ms, uploads any bean, then sleeps 10 ms; a bean whose upload throws has
     * already been taken from the queue and is not put back.
     */
    private Runnable postPiling2Server = new Runnable() {
        @Override
        public void run() {
            while (brunThread) {
                try {
                    ReqPilingDataBean bean = pilingPilingQueue.poll(10, TimeUnit.MILLISECONDS);
                    if (bean != null) {
                        serviceServer.uploadPiling(bean);
                    }
                    Thread.sleep(10);
                } catch (Exception ex) {
                    Log.e(TAG, "数据上传:" + ex.getMessage());
                }
            }
        }
    };

    /**
     * Waits up to one second for a result, then sleeps one more second, so results go out at most
     * about one per second; a result that fails while building its request is dropped after
     * logging.
     */
    private Runnable postResult2Server = new Runnable() {
        @Override
        public void run() {
            while (brunThread) {
                try {
                    ResultModel resultModel = resultQueue.poll(1000, TimeUnit.MILLISECONDS);
                    if (resultModel != null) {
                        Log.d(TAG, "上传成果");
                        postResult(resultModel, null);
                    }
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    Log.e(TAG, "成果数据上传:" + ex.getMessage());
                }
            }
        }
    };

    /**
     * One thread per loop; start() replaces it after stop() because a shut-down executor rejects
     * new tasks.
     */
    private ExecutorService executors = Executors.newFixedThreadPool(3);

    /**
     * The server is bound before the loops start so they see the current serviceServer; the flag
     * is set before submitting so the loops do not end at once.
     */
    public void start() {
        if (!brunThread) {
            bindUploadServer();
            if (executors.isShutdown()) {
                executors = Executors.newFixedThreadPool(3);
            }
            brunThread = true;
            executors.execute(savePiling2Db);
            executors.execute(postPiling2Server);
            executors.execute(postResult2Server);
        } else {
            Log.d(TAG, "上传管理器已经开启");
        }
    }

    /**
     * isNeedUpload becomes true only when the sensor node returns an IoT server for "SSM_IOT";
     * otherwise both it and serviceServer end up cleared.
     */
    public void bindUploadServer() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            IotServer iotServer = (IotServer) (ssmNode.get("SSM_IOT"));
            if (iotServer != null) {
                this.isNeedUpload = true;
            } else
                this.isNeedUpload = false;
            this.serviceServer = iotServer;
        } else {
            this.serviceServer = null;
            this.isNeedUpload = false;
        }

    }

    /**
     * Clears the flag first so loops exit on their next check, waits 100 ms, then interrupts any
     * thread still busy; pending beans and results stay in their queues and are picked up after
     * the next start().
     */
    public void stop() {
        brunThread = false;
        try {
            executors.shutdown();
            if (!executors.awaitTermination(100, TimeUnit.MILLISECONDS))
                executors.shutdownNow();
        } catch (Exception ex) {
            Log.e(TAG, "stop Exception:" + ex.getMessage());
        }
        // Runs on the caller's thread to save records queued since the saver's last pass.
        saveProcess2Db(dataQueue);
    }

    /**
     * When ten records are queued, all of them are inserted before the new one is put, so put()
     * normally finds room; e.g. the 11th call saves the ten waiting records, then queues itself.
     */
    public void add(final PilingProcessModel data) {
        try {
            if (dataQueue.size() >= QUEUE_MAX) {
                SqlParam sqlParam = new SqlParam.Builder("PilingProcessModel").build();
                Strategy strategy = Strategy.NULL;
                PilingProcessDao pilingProcessDao = new PilingProcessDaoImpl();
                // Each insert call's callback polls one record from the head, so the loop ends
                // once every queued record has been handed to insertReal.
                while (!dataQueue.isEmpty()) {
                    pilingProcessDao.insert(sqlParam, strategy, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int index) {
                            return dataQueue.poll().getContentValues();
                        }
                    });
                }
            }
            dataQueue.put(data);
            // Upload beans are built only when a server is bound and uploading is enabled.
            if (serviceServer != null && isNeedUpload) {
                addUploadBean(data);
            }
        } catch (Exception ex) {
            LogToFile.e(TAG, "add Exception:" + ex.getMessage());
        }
    }

    //成果上传
    private void postResult(ResultModel resultModel, UploadCallback callback) {
        // A null UUID or pile number becomes an empty string; the site interval id is passed as it
        // is.
        String uuid = resultModel.getUUID() == null ? "" : resultModel.getUUID();
        String siteintervalid = resultModel.getSiteIntervalId();
        String pileName = resultModel.getPileNo() == null ? "" : resultModel.getPileNo();
        int dpdimeter = resultModel.getPileDiameter();
        String sinkstarttime = TimeConvert.getDateToString(resultModel.getSinksTime());
        String sinkendtime = TimeConvert.getDateToString(resultModel.getSinkeTime());
        //打锤总时长，毫秒换算为秒
        long sinktotaltime = Math.round(resultModel.getSinkaTime() / 1000F);
        //贯入度*100
        float tampingSettlement = resultModel.getPenetration() * 100;
        //落锤高度
        float fallDistance = resultModel.getDrillingHeight();
        //锤重
        float rammerWeight = resultModel.getHammerWeight();
        //设计锤能量
        float designEnergy = resultModel.getTampingEnergy();
        //设计落距
        float designDistance = designEnergy/(9.8f*rammerWeight);
        //锤子ID
        int rammerId = Integer.parseInt(resultModel.getHammerInfoId());
        //此处为回传成果数据，打锤能量，直接设置为打锤高度和锤重计算出来的
        float tampingEnergy = 9.8f * fallDistance * rammerWeight;
        //过程数
        int processCount = resultModel.getPileDepthCount();
        //上传设备编号 string类型
        String machineid = resultModel.getMachineId();
        //上传位置，与车位置相同
        String lonAndLat = resultModel.getActualloc();
        // Both location fields carry the same actual-location string.
        String carLonAndLat = resultModel.getActualloc();
        //设置高度
        float height = 0;
        //设计深度
        float depth = resultModel.getPileDepth();
        //设置频率,预留项
        float frequency = 0;
        //设置桩类型
        int pileType = SysOperator.getPileTag();
        //排
        int row = resultModel.getRow();
        //序列
        int sequence = resultModel.getSequence();
        //xy方向桩偏移量
        double deviationx = resultModel.getHoleDeviationX();
        double deviationy = resultModel.getHoleDeviationY();
        //当前，设计坐标值
        String _currentLoc = resultModel.getActualloc();
        // Expects "XλYλH" as built by uploadResult(); fewer than three parts throw, e.g.
        // "1.00000000λ2.00000000λ3.00" yields 1.0, 2.0 and 3.0.
        String[] actualloc = _currentLoc.split("λ");
        String _designLoc = resultModel.getDesignloc();
        //目标位置经纬度
        String[] designloc = _designLoc.split("λ");

        double currentX = Double.parseDouble(actualloc[0]);
        double currentY = Double.parseDouble(actualloc[1]);
        double currentH = Double.parseDouble(actualloc[2]);
        double designX = Double.parseDouble(designloc[0]);
        double designY = Double.parseDouble(designloc[1]);
        double designH = Double.parseDouble(designloc[2]);
        //实打锤数
        int tampingNumber = resultModel.getHammerCount();
        //压锤次数暂为0
        int fillingNumber = 0;
        int pileTag = SysOperator.getPileTag();
        //调用回传接口
        ReqResultDataBean reqResultDataBean = new ReqResultDataBean();
        reqResultDataBean.setUuid(uuid);
        reqResultDataBean.setPileAreaId(siteintervalid);
        reqResultDataBean.setPileName(pileName);
        reqResultDataBean.setPileDiameter(dpdimeter);
        reqResultDataBean.setSinksTime(sinkstarttime);
        reqResultDataBean.setSinkeTime(sinkendtime);
        reqResultDataBean.setSinkaTime(sinktotaltime);
        reqResultDataBean.setTampingSettlement(tampingSettlement);
        reqResultDataBean.setFallDistance(fallDistance);
        reqResultDataBean.setDesignFallDistance(designDistance);
        reqResultDataBean.setTampingEnergy(tampingEnergy);
        reqResultDataBean.setRammerId(rammerId);
        reqResultDataBean.setRammerWeight(rammerWeight);
        reqResultDataBean.setProcessCount(processCount);
        // The machine id string must parse as an int or the whole request is abandoned.
        reqResultDataBean.setMachineId(Integer.parseInt(machineid));
        reqResultDataBean.setLonAndLat(lonAndLat);
        reqResultDataBean.setCarLonAndLat(carLonAndLat);
        reqResultDataBean.setHeight(height);
        reqResultDataBean.setDepth(depth);
        reqResultDataBean.setFrequency(frequency);
        reqResultDataBean.setPileType(pileType);
        reqResultDataBean.setRow(row);
        reqResultDataBean.setSequence(sequence);
        reqResultDataBean.setOffsetX(deviationx);
        reqResultDataBean.setOffsetY(deviationy);
        reqResultDataBean.setCurrentX(currentX);
        reqResultDataBean.setCurrentY(currentY);
        reqResultDataBean.setCurrentH(currentH);
        reqResultDataBean.setDesignX(designX);
        reqResultDataBean.setDesignY(designY);
        reqResultDataBean.setDesignH(designH);
        reqResultDataBean.setTampingNumber(tampingNumber);
        reqResultDataBean.setFillingNumber(fillingNumber);
        // Rammer quality is sent as the hammer weight.
        reqResultDataBean.setRammerQuality(rammerWeight);
        reqResultDataBean.setPileTag(pileTag);
        serviceServer.UploadPileResult(reqResultDataBean);
    }

    //过程数据上传
    private void addUploadBean(PilingProcessModel data) {
        try {
            //只添加网络数据
            if (serviceServer != null && data.getZoneType() == PilingZoneTypeEnum.network.type) {
                String timestamp = TimeConvert.getTimeToString(data.getTimetemp());
                ReqPilingDataBean reqPilingDataBean = new ReqPilingDataBean();
                reqPilingDataBean.setCurrentX(data.getCurrentX());
                reqPilingDataBean.setCurrentY(data.getCurrentY());
                reqPilingDataBean.setCurrentH(data.getCurrentH());
                reqPilingDataBean.setPileName(data.getPileName());
                reqPilingDataBean.setUUID(data.getUUID());
                reqPilingDataBean.setTimeStamp(timestamp);
                reqPilingDataBean.setFallDistance(data.getDrillingHeight());
                reqPilingDataBean.setTampingSettlement(data.getPenetration());
                reqPilingDataBean.setTampingNumber(data.getHammerCount());
                reqPilingDataBean.setFillingNumber(0);
                reqPilingDataBean.setTampingEnergy(data.getTampingEnergy());
                // Both locations are sent as longitude λ latitude λ elevation from the same
                // record.
                reqPilingDataBean.setLonAndLat(data.getLng() + "λ" + data.getLat() + "λ" + data.getElevation());
                reqPilingDataBean.setCarLonAndLat(data.getLng() + "λ" + data.getLat() + "λ" + data.getElevation());
                reqPilingDataBean.setDepth(data.getDrillingDepth());
                reqPilingDataBean.setFrequency(0);
                reqPilingDataBean.setHeight(data.getElevation());
                reqPilingDataBean.setPileType(data.getGfType());
                // Offsets are divided by 1000, e.g. 250 becomes 0.25.
                reqPilingDataBean.setOffsetX(data.getOffsetX() / 1000.0);
                reqPilingDataBean.setOffsetY(data.getOffsetY() / 1000.0);
                reqPilingDataBean.setOrderNumber(data.getOrderNumber());
                reqPilingDataBean.setRammerId(Integer.parseInt(data.getHammerInfoId()));
                reqPilingDataBean.setRammerWeight(data.getHammerWeight());
                // Tension is sent as a string with two decimals.
                reqPilingDataBean.setFreedom1(DecimalConvert.numberFormat(data.getTension(), "0.00"));
                // Machine and site interval ids come from SysOperator, not from the record; a
                // non-numeric value throws, is logged, and the bean is not queued.
                reqPilingDataBean.setMachineId(Long.valueOf(SysOperator.getMachineId()));
                reqPilingDataBean.setPileAreaId(Long.valueOf(SysOperator.getSiteIntervalId()));
                pilingPilingQueue.put(reqPilingDataBean);
                LogToFile.d(TAG, "写入成功:" + data.getPileName() + "-" + data.getHammerCount());
            }
        } catch (Exception ex) {
            LogToFile.e(TAG, "addUploadBean Exception:" + ex.getMessage());
        }
    }

    //桩成果上传
    public boolean uploadResult(ReportModel reportModel, PilePointModel pilePointModel, UploadCallback callback) {
        // Returns true only when the result is queued for upload; the database updates happen
        // either way unless an exception occurs.
        boolean bresult = false;
        try {
            ResultModel resultModel = new ResultModel();
            //创建dao
            ResultDao _resultDao = new ResultDaoImpl();
            //查询条件
            String uuid = pilePointModel.getUUID();
            String machineId = SysOperator.getMachineId();
            //成果查询sql参数
            SqlParam resultQuery = new SqlParam.Builder("ResultModel").selection("UUID = ? AND MachineId = ?",
                    new String[]{uuid, machineId}).build();
            //查询成果
            _resultDao.query(resultQuery, new QueryCallback() {
                @Override
                protected void queryReal(CursorProxy cursorProxy) {
                    resultModel.fromDdCursor(cursorProxy);
                }

                @Override
                protected void queryEmptyReal(String pileName) {
                    //如果为空新建成果
                    resultModel.setMachineId(SysOperator.getMachineId());
                    resultModel.setSiteIntervalId(pilePointModel.getSiteIntervalId());
                    resultModel.setUUID(pilePointModel.getUUID());
                    resultModel.setPileDiameter(pilePointModel.getPileDiameter());
                    resultModel.setPileNo(pilePointModel.getPileName());
                    String currentX = DecimalConvert.numberFormat(pilePointModel.getInfactX(), "0.00000000");
                    String currentY = DecimalConvert.numberFormat(pilePointModel.getInfactY(), "0.00000000");
                    String currentH = DecimalConvert.numberFormat(pilePointModel.getInfactH(), "0.00");
                    String acctualloc = currentX + "λ" + currentY + "λ" + currentH;
                    resultModel.setActualloc(acctualloc);
                    String designX = DecimalConvert.numberFormat(pilePointModel.getDesignX(), "0.00000000");
                    String designY = DecimalConvert.numberFormat(pilePointModel.getDesignY(), "0.00000000");
                    String designH = DecimalConvert.numberFormat(pilePointModel.getDesignH(), "0.00");
                    String designloc = designX + "λ" + designY + "λ" + designH;
                    resultModel.setDesignloc(designloc);
                    double offsetX = Math.abs(pilePointModel.getInfactX() - pilePointModel.getDesignX());
                    double offsetY = Math.abs(pilePointModel.getInfactY() - pilePointModel.getDesignY());
                    // Planar distance in thousandths, truncated; e.g. offsets 0.003 and 0.004 give
                    // 0.005 × 1000 = 5. Only the inserted row keeps it, since report values
                    // overwrite the deviation fields below.
                    int holeDeviation = (int) (Math.sqrt(Math.pow(offsetX, 2) + Math.pow(offsetY, 2)) * 1000);
                    resultModel.setHoleDeviationY(holeDeviation);
                    resultModel.setRow(pilePointModel.getRow());
                    resultModel.setSequence(pilePointModel.getSequence());
                    _resultDao.insert(resultQuery, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int index) {
                            return resultModel.getContentValues();
                        }
                    });
                }
            });
            // The actual location is rebuilt from the pile point's current coordinates,
            // overwriting any stored value, in the format postResult() splits.
            String currentX = DecimalConvert.numberFormat(pilePointModel.getInfactX(), "0.00000000");
            String currentY = DecimalConvert.numberFormat(pilePointModel.getInfactY(), "0.00000000");
            String currentH = DecimalConvert.numberFormat(pilePointModel.getInfactH(), "0.00");
            String acctualloc = currentX + "λ" + currentY + "λ" + currentH;
            resultModel.setActualloc(acctualloc);
            // Report values replace the loaded or newly built ones before the update.
            resultModel.setHoleDeviationX(reportModel.getHoleDeviationX());
            resultModel.setHoleDeviationY(reportModel.getHoleDeviationY());
            resultModel.setDrillingHeight(reportModel.getDisplacement());
            resultModel.setHammerCount(reportModel.getAllHammer());
            resultModel.setPileDepthCount(reportModel.getProcessCount());
            resultModel.setSinksTime(reportModel.getSinksTime());
            resultModel.setSinkeTime(reportModel.getSinkeTime());
            resultModel.setSinkaTime(reportModel.getSinkaTime());
            resultModel.setPenetration(reportModel.getAvgPenetration());
            resultModel.setPileDepth(reportModel.getDrillDepth());
            resultModel.setTampingEnergy(reportModel.getTampingEnergy());
            resultModel.setHammerInfoId(reportModel.getHammerInfoId());
            resultModel.setHammerWeight(reportModel.getHammerWeight());
            resultModel.setHammerName(reportModel.getHammerName());
            // The type follows isNeedUpload as last set by bindUploadServer().
            resultModel.setType(isNeedUpload ? PilingZoneTypeEnum.network.type : PilingZoneTypeEnum.manully.type);
            _resultDao.update(resultQuery, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int index) {
                    Log.d(TAG, "更新成果:" + resultModel.getUUID() + ":" + resultModel.getHammerCount());
                    return resultModel.getContentValues();
                }
            });
            //点位记录
            PilePointDao pilePointDao = new PilePointDaoImpl();
            // The pile point row is rewritten by UUID with all of the model's current values.
            SqlParam pilePointQuery = new SqlParam.Builder("PilePointModel").selection("UUID = ?", new String[]{String.valueOf(pilePointModel.getUUID())}).build();
            pilePointDao.update(pilePointQuery, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int index) {
                    return pilePointModel.getContentValues();
                }
            });
            // isNeedUpload starts true, so before the first bindUploadServer() a missing server is
            // reported by the inner else; results are queued even while the loops are stopped and
            // wait for start().
            if (isNeedUpload) {
                if (serviceServer != null) {
                    // Blocks while resultQueue already holds ten results.
                    resultQueue.put(resultModel);
                    bresult = true;
                    if (callback != null)
                        callback.success("已加入上传队列");
                } else {
                    bresult = false;
                    if (callback != null)
                        callback.failed("未开启网络上传");
                }
            } else {
                bresult = false;
                if (callback != null)
                    callback.failed("当前桩区非下载无法上传");
            }
        } catch (Exception ex) {
            // Any failure, including a blocked put being interrupted, reports false and a generic
            // failure to the callback.
            bresult = false;
            if (callback != null)
                callback.failed("未知异常");
            LogToFile.e(TAG, "uploadResult:" + ex.getMessage());
        }
        return bresult;
    }
}
