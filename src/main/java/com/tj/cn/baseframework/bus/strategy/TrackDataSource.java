/*
 * Serves track display data for the current work segment: pile points are read from the database
 * into a region cache keyed by segment id, and road and DEM drawing data are loaded in the
 * background. Pile loads run synchronously in the id constructor, or on a three-thread pool
 * through asynLoadData. That method records the id in siteIntervalId, which every cache getter
 * then uses as its lookup key. Road and DEM data are double-buffered: the loader fills whichever
 * list or map readers are not using, then flips an AtomicBoolean so the getters switch to it. Pile
 * selection is passed on to a registered listener.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.util.Log;

import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.bus.track.RidAreaCacheQueue;
import com.tj.cn.baseframework.bus.track.legend.IFieldHelper;
import com.tj.cn.baseframework.dao.DemModelDao;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.RoadModelDao;
import com.tj.cn.baseframework.dao.impl.DemModelDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.RoadModelDaoImpl;
import com.tj.cn.baseframework.po.DemModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.MileUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class TrackDataSource implements IDataSource {

    private static final String TAG = "TrackDataSource";
    //数据锁，防止多次读写数据库
    private Object mlockdb = new Object();
    //行数据数据源，离线缓存
    private RidAreaCacheQueue cacheQueue = new RidAreaCacheQueue();
    //数据集合一
    private List<RoadModel> roadModels = new ArrayList<>();
    private List<RoadModel> roadModels_bk = new ArrayList<>();
    /**
     * True while roadModels is the live road list and false while roadModels_bk is; it starts
     * false, so readers get the empty roadModels_bk until the first CAD load finishes.
     */
    private AtomicBoolean isChangeCad = new AtomicBoolean(false);
    //数据集合二
    private ConcurrentHashMap<String, List<DemModel>> demModels = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, List<DemModel>> demModels_bk = new ConcurrentHashMap<>();
    /**
     * Same role as isChangeCad for the DEM maps: true serves demModels, false serves demModels_bk.
     */
    private AtomicBoolean isChangeCadDem = new AtomicBoolean(false);

    private ISelectPileChange selectPileChange;
    @Override
    public IFieldHelper getFieldHelper() {
        return fieldHelper;
    }

    private IFieldHelper fieldHelper;

    @Override
    public void setLegend(IFieldHelper fieldHelper) {
        this.fieldHelper = fieldHelper;
    }

    @Override
    public void setSelectPileChange(ISelectPileChange selectPileChange) {
        this.selectPileChange = selectPileChange;
    }

    //当前所选的作业段,即当前加载的桩区内容
    private String siteIntervalId;

    /**
     * Three worker threads, so a CAD load and pile-zone loads can run at the same time; stays null
     * if creation throws in a constructor.
     */
    private ExecutorService executor;

    /**
     * Loads nothing: pile data appears only after setSiteIntervalId, and road and DEM data only
     * after asynLoadCADData.
     */
    public TrackDataSource() {
        try {
            executor = Executors.newFixedThreadPool(3);
        } catch (Exception ex) {
            LogToFile.e(TAG, "TrackDataSource:" + ex.getMessage());
        }
    }

    /**
     * Piles are loaded on the calling thread, so they are cached when the constructor returns;
     * road and DEM data follow in the background.
     */
    public TrackDataSource(String siteIntervalId) {
        try {
            executor = Executors.newFixedThreadPool(3);
            blockLoadData(siteIntervalId);
            asynLoadCADData();
        } catch (Exception ex) {
            LogToFile.e(TAG, "TrackDataSource:" + ex.getMessage());
        }
    }

    @Override
    public void setSiteIntervalId(String siteIntervalId) {
        asynLoadData(siteIntervalId);
    }

    @Override
    public List<RoadModel> getRoadModels() {
        // Returns the live buffer itself, so a caller that keeps it sees it cleared and refilled
        // two CAD loads later, when it becomes the write buffer again.
        return isChangeCad.get()?roadModels:roadModels_bk;
    }

    @Override
    public ConcurrentHashMap<String, List<DemModel>> getDemModels() {
        return isChangeCadDem.get()?demModels:demModels_bk;
    }

    /**
     * 非阻塞加载数据，加载CAD数据
     */
    @Override
    public void asynLoadCADData() {
        LoadCADDataThread t = new LoadCADDataThread();
        executor.submit(t);
    }

    @Override
    public List<PilePointModel> getPilesInZone() {
        if (cacheQueue != null) {
            // Null when the current segment has no cache entry, for example while its background
            // load is still running.
            RegonData data = cacheQueue.getCache(siteIntervalId);
            if (data != null)
                return data.getLregon();
        }
        return null;
    }


    @Override
    public Point2D getCenter() {
        // Falls back to (0, 0) when the current segment is not cached.
        Point2D center = new Point2D(0, 0);
        RegonData curPilingZoneArray = cacheQueue.getCache(siteIntervalId);
        if (curPilingZoneArray != null) {
            center = curPilingZoneArray.getCenter();
            Log.e(TAG, "桩区中心点:"+center.toString());
        }
        return center;
    }

    @Override
    public void notifySelecteded(PilePointModel mSelectedPile) {
        if(selectPileChange != null)
            selectPileChange.changeSelected(mSelectedPile);
    }

    @Override
    public void loadAllData(boolean isDistur, int startRow, int startCol) {

    }

    /**
     * 非阻塞加载数据，用于加载不在缓存内的数据桩数据
     */
    @Override
    public void asynLoadData(String id) {
        // The field is set before submitting because the task reads siteIntervalId when it runs,
        // not when it is submitted; a second call before the task starts makes both tasks load the
        // newer id.
        siteIntervalId = id;
        synchronized (mlockdb) {
            Runnable runner = new LoadPilingZoneDataThread();
            executor.execute(runner);
        }
        Log.d(TAG, "当前加载桩区ID:" + siteIntervalId);
    }

    /**
     * 阻塞加载数据
     * 此函数用于初始默认加载指定作业段桩数据
     * @param id--为空时忽略
     */
    private boolean blockLoadData(String id) {
        boolean b = true;
        try {
            // An empty id keeps the previous siteIntervalId for the query, while rid still takes
            // the passed id.
            if (!CharUtils.isEmpty(id))
                siteIntervalId = id;
            RegonData data = new RegonData();
            data.rid = id;
            PilePointDao pileDao = new PilePointDaoImpl();
            SqlParam pileSql = new SqlParam.Builder("PilePointModel").selection("SiteIntervalId = ?", new String[]{siteIntervalId}).orderBy("Row ASC,Sequence ASC").build();
            data.setLregon(pileDao.queryAll(pileSql));
            cacheQueue.put(data);
        } catch (Exception ex) {
            LogToFile.e(TAG, "loadAllPileData:" + ex.getMessage());
            // A failure adds no cache entry and shows only in the false result and the log file.
            b = false;
        }
        return b;
    }

    @Override
    public List<RegonData> getWorkPilingZone() {
        List<RegonData> list = new ArrayList<>();
        // The list holds at most one region: the current segment's, or none.
        RegonData data = cacheQueue.getCache(siteIntervalId);
        if (data != null)
            list.add(data);
        return list;
    }

    @Override
    public PilePointModel searchNearest(double north, double east) {
        if (cacheQueue == null || siteIntervalId == null)
            return null;

        return cacheQueue.search(siteIntervalId, north, east);
    }


    /*线程加载一个桩区的数据*/
    class LoadPilingZoneDataThread implements Runnable {

        @Override
        public void run() {
            try {
                //根据新的作业ID加载整个作业段的桩数据
                final String id = siteIntervalId;
                PilePointDao pileDao = new PilePointDaoImpl();
                SqlParam pileSql = new SqlParam.Builder("PilePointModel").selection("SiteIntervalId = ?", new String[]{id}).orderBy("Row ASC,Sequence ASC").build();
                List<PilePointModel> loadPiles = pileDao.queryAll(pileSql);

                RegonData data = new RegonData();
                data.rid = id;
                data.setLregon(loadPiles);
                cacheQueue.put(data);
                Log.i(TAG, "当前一共加载了" + data.size());
            } catch (Exception ex) {
                Log.e(TAG, "loadAllPileData:" + ex.getMessage());
            }
        }
    }

    /*线程加载CAD数据*/
    class LoadCADDataThread implements Runnable {

        @Override
        public void run() {
            try {
                //加载CAD数据
                RoadModelDao dao = new RoadModelDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder("Road").build();
                List<RoadModel> models = dao.queryAll(sqlParam);
                // An empty road result keeps both buffers and the flag unchanged, so readers still
                // see the previous roads.
                if (models.size() != 0) {
                    // compare(a, b) compares value(a) with value(b), so roads sort by ascending mileage.
                    // Roads with equal mileage keep their query order, since Collections.sort is
                    // stable.
                    Collections.sort(models, new Comparator<RoadModel>() {

                        @Override
                        public int compare(RoadModel nextModel, RoadModel curModel) {

                            String cur = curModel.getMile();
                            String next = nextModel.getMile();
                            return Double.compare(MileUtil.toValue(next), MileUtil.toValue(cur));
                        }
                    });

                    // Refills the buffer readers are not using, then flips the flag. For example,
                    // with the flag true readers use roadModels, so roadModels_bk is refilled and
                    // the flag becomes false.
                    if(isChangeCad.get()) {
                        roadModels_bk.clear();
                        roadModels_bk.addAll(models);
                        isChangeCad.set(false);
                    } else {
                        roadModels.clear();
                        roadModels.addAll(models);
                        isChangeCad.set(true);
                    }
                }

                //加载DEM数据，按名称分组
                DemModelDao demDao = new DemModelDaoImpl();
                SqlParam demSqlParam = new SqlParam.Builder("Dem").orderBy("GroupValue,OrderValue").build();
                List<DemModel> dems = demDao.queryAll(demSqlParam);
                // An empty DEM result keeps the previous map; this step does not depend on the
                // road step, so roads can update while DEMs do not.
                if (dems.size() != 0) {

                    // Same double buffering as the roads, with rows grouped by name; each group
                    // keeps the GroupValue, OrderValue query order because rows are appended in
                    // sequence.
                    if(isChangeCadDem.get()) {
                        demModels_bk.clear();
                        for(DemModel dem :dems) {
                            if (!demModels_bk.containsKey(dem.getName()))
                            {
                                List<DemModel> groupDems = new ArrayList<>();
                                demModels_bk.put(dem.getName(),groupDems);
                            }
                            demModels_bk.get(dem.getName()).add(dem);
                        }
                        isChangeCadDem.set(false);
                    } else {
                        demModels.clear();
                        for(DemModel dem :dems)
                        {
                            if (!demModels.containsKey(dem.getName()))
                            {
                                List<DemModel> groupDems = new ArrayList<>();
                                demModels.put(dem.getName(),groupDems);
                            }
                            demModels.get(dem.getName()).add(dem);
                        }
                        isChangeCadDem.set(true);
                    }
                }
            } catch (Exception ex) {
                // One catch covers both steps, so an exception in the road step also skips the DEM
                // load.
                Log.e(TAG, "LoadCADDataThread:" + ex.getMessage());
            }
        }
    }

}
