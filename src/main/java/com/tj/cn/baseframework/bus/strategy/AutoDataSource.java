/*
 * Keeps a three-by-three window of grid cells of pile points around a centre cell, loads missing
 * cells from the local database into a shared cache, and separately loads road and DEM drawing
 * data. loadAllData, called directly or through the executor, builds the nine cell ids, reuses
 * cached cells and queries the rest through LoadingData. It then swaps a double-buffered cell
 * array under mlockdb. Readers such as isContain, getPilesInZone and getWorkPilingZone read
 * whichever array is current without locking. LoadCADDataThread fills the road list and DEM map
 * the getters are not returning, then flips an atomic flag so readers switch to them.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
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
import com.tj.cn.commonutils.utils.MileUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class AutoDataSource implements IDataSource {

    private static String TAG = "AutoDataSource";

    private IFieldHelper fieldHelper;
    private ISelectPileChange selectPileChange;

    @Override
    public IFieldHelper getFieldHelper() {
        return fieldHelper;
    }

    @Override
    public void setLegend(IFieldHelper fieldHelper) {
        this.fieldHelper = fieldHelper;
    }

    @Override
    public void setSelectPileChange(ISelectPileChange selectPileChange) {
        this.selectPileChange = selectPileChange;
    }

    //全部缓存的点面数据
    private RidAreaCacheQueue allCache = new RidAreaCacheQueue();
    /**
     * Serialises loadAllData so the back buffer is filled and swapped by one thread at a time.
     */
    private Object mlockdb = new Object();

    private UploadServer uploadServer;

    /**
     * The upload server is looked up from the bus registry under SSM_UPLOAD; the ten-thread pool
     * runs the asynchronous window and drawing loads.
     */
    public AutoDataSource() {
        try {
            if (uploadServer == null) {
                uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
            }
            executor = Executors.newFixedThreadPool(10);
        } catch (Exception ex) {
            LogToFile.e(TAG, "AutoDataSource：" + ex.getMessage());
        }
    }

    /**
     * 查找MAP
     */
    public RegonData findMaprid(RegonData[] lst, String riddata) {
        // Linear scan that skips empty slots and returns the first cell whose rid matches, or
        // null.
        for (int i = 0; i < lst.length; i++) {
            if (lst[i] != null && lst[i].rid.equals(riddata)) {
                return lst[i];
            }
        }
        return null;
    }

    /**
     * 区域点
     */
    public List<PilePointModel> getPilesInZone() {
        // Returns the piles of the first cell flagged isWork, which loadAllData sets on the centre
        // cell; null when no cell in the current window is flagged.
        for (RegonData r : curRegonDataArray) {
            if (r == null) continue;
            if (r.isWork) {
                return r.getLregon();
            }
        }
        return null;
    }

    /**
     * Decimal string of the centre rid; asynLoadData(String) parses it back when its own argument
     * is not a number.
     */
    private String _centerRid = "0";
    private int R_LINECOUNT = 3; //确定窗体边长，单位为9宫格的边长

    /**
     * Queries read the site interval from SysOperator each time, so this setter only logs.
     */
    public void setSiteIntervalId(String siteIntervalId) {
        Log.e(TAG, "AutoDataSource isnt allowed set SiteIntervalId");
    }

    /**
     * Two nine-slot buffers; loadAllData fills the one not in use and then makes it current, so
     * readers never see a half-built window.
     */
    private RegonData[] _RegonDataArray1 = new RegonData[R_LINECOUNT * R_LINECOUNT];
    private RegonData[] _RegonDataArray2 = new RegonData[R_LINECOUNT * R_LINECOUNT];
    private RegonData[] curRegonDataArray = _RegonDataArray1;
    /**
     * 0 means _RegonDataArray1 is current, 1 means _RegonDataArray2; it is toggled together with
     * curRegonDataArray.
     */
    private Integer curindex = 0;
    /**
     * Rids that LoadingData has taken up and not yet cleared; it skips any rid already present
     * here.
     */
    private LinkedHashMap<String, RegonData> needLoad = new LinkedHashMap<>();


    /**
     * True only when the point's cell is in the current window, whether its piles are loaded or
     * not.
     */
    public boolean isContain(double east, double north) {
        String rid = CutToRid.combine2Rid(east, north);
        RegonData rdata = findMaprid(curRegonDataArray, rid);
        return rdata != null;
    }

    /**
     * As asynLoadData(String) decodes a rid, x1 is its high 32 bits and y1 its low 32 bits.
     */
    public void loadAllData(boolean bForceLoadData, int x1, int y1) {
        synchronized (mlockdb) {
            //选择出一个数组
            RegonData[] tmpRGridMapMap;
            if (curindex == 0) {
                tmpRGridMapMap = _RegonDataArray2;
            } else {
                tmpRGridMapMap = _RegonDataArray1;
            }
            String[] listrid = new String[R_LINECOUNT * R_LINECOUNT];
            int idx = 0;
            // With R_LINECOUNT 3, i and j each run over 0 and 1: (0,0) adds the centre, (0,1) adds
            // (x1, y1±1), (1,0) adds (x1±1, y1) and (1,1) adds the four diagonals, giving 1+2+2+4
            // = 9 ids, the array length.
            for (int i = 0; i <= R_LINECOUNT / 2; i++) {
                for (int j = 0; j <= R_LINECOUNT / 2; j++) {
                    //中心点
                    if (i == 0 && j == i) {
                        listrid[idx++] = CutToRid.combineInt2Rid(x1 - i, y1 - j);
                    }
                    //Y轴
                    else if (i == 0 && j != i) {
                        listrid[idx++] = CutToRid.combineInt2Rid(x1, y1 - j);
                        listrid[idx++] = CutToRid.combineInt2Rid(x1, y1 + j);
                    }
                    //X轴
                    else if (j == 0 && j != i) {
                        listrid[idx++] = CutToRid.combineInt2Rid(x1 - i, y1);
                        listrid[idx++] = CutToRid.combineInt2Rid(x1 + i, y1);
                    } else {
                        listrid[idx++] = CutToRid.combineInt2Rid(x1 - i, y1 - j);
                        listrid[idx++] = CutToRid.combineInt2Rid(x1 + i, y1 - j);
                        listrid[idx++] = CutToRid.combineInt2Rid(x1 - i, y1 + j);
                        listrid[idx++] = CutToRid.combineInt2Rid(x1 + i, y1 + j);
                    }
                }
            }


            ArrayList<RegonData> rdlist = new ArrayList<>();
            //非强制加载模式
            if (!bForceLoadData) {
                // Cached cells are reused as they are; only cells missing from allCache become new
                // RegonData entries queued for loading.
                for (int i = 0; i < listrid.length; i++) {
                    RegonData mrid = allCache.getCache(listrid[i]);
                    if (mrid != null) {
                        tmpRGridMapMap[i] = mrid;
                        // The isWork flag is rewritten on every cached cell in the window, so
                        // among them only the centre stays marked.
                        if (mrid.rid.equals(CutToRid.combineInt2Rid(x1, y1))) {
                            mrid.isWork = true;
                            _centerRid = String.valueOf(mrid.rid);
                        } else {
                            mrid.isWork = false;
                        }
                    } else {
                        //不存在
                        RegonData rd = new RegonData();
                        rd.rid = listrid[i];
                        rd.isWork = rd.rid.equals(CutToRid.combineInt2Rid(x1, y1));
                        rdlist.add(rd);
                        // A new cell goes into the buffer at once, so it is part of the window
                        // even if its query finds no rows.
                        tmpRGridMapMap[i] = rd;
                    }
                }
            }
            // LoadingData runs on this thread while mlockdb is held, so the swap below happens
            // only after the queries finish and the new cells already carry their piles.
            if (rdlist.size() > 0) {
                LoadingData loadingData = new LoadingData(rdlist);
                loadingData.run();
            }
            curindex = (curindex == 0) ? 1 : 0; //交换容器
            curRegonDataArray = tmpRGridMapMap;
        }
    }

    private ExecutorService executor;


    /**
     * The finally block runs on both paths, so when parsing fails the load is still submitted,
     * using the rid parsed from _centerRid.
     */
    public void asynLoadData(String stringRid) {
        long rid = 0;
        try {
            rid = Long.parseLong(stringRid);
        } catch (Exception ex) {
            rid = Long.parseLong(_centerRid);
            Log.e(TAG, "" + ex.getMessage());
            return;
        } finally {
            // For example, rid 0x0000000500000007 gives x1 5 and y1 7.
            int x1 = (int) (rid >>> 32);
            int y1 = (int) (rid & 0xffffffffL);
            LoadAllDataThread t = new LoadAllDataThread(x1, y1);
            executor.submit(t);
            _centerRid = stringRid;
        }
    }

    /**
     * 由东北值请求
     */
    public void asynLoadData(double east, double north) {
        String rid = CutToRid.combine2Rid(east, north);
        // Runs the window load on the calling thread, with the north-derived value as x1 and the
        // east-derived value as y1.
        loadAllData(false, CutToRid.north2High(north), CutToRid.east2Low(east));
        _centerRid = rid;
        Log.e(TAG, "九宫格中心点：" + _centerRid);
    }

    /**
     * Only the cell cache is cleared; the current window arrays keep their cells.
     */
    public void stop() {
        allCache.reset();
    }

    public class LoadAllDataThread implements Runnable {
        private int x, y;

        public LoadAllDataThread(int _x, int _y) {
            this.x = _x;
            this.y = _y;
        }

        public void run() {
            loadAllData(false, x, y);
        }
    }

    /**
     * 后台加载数据
     */
    class LoadingData implements Runnable {
        private List<RegonData> regonDataList = new ArrayList<>();

        public LoadingData(List<RegonData> needLoad) {
            this.regonDataList = needLoad;
        }

        @Override
        public void run() {
            PilePointDao dao;

            try {
                long startTime = System.currentTimeMillis();
                // LoadingData is run only from loadAllData under mlockdb, so needLoad, a plain
                // LinkedHashMap, is touched by one thread at a time.
                for (RegonData rd : regonDataList) {
                    // A rid already in needLoad is skipped; the remaining cells are still queried.
                    if (needLoad.get(rd.rid) != null) {
                        continue;
                    }
                    // The rid is marked before the query, so a query that throws also leaves it
                    // marked.
                    needLoad.put(rd.rid, rd);
                    try {
                        dao = new PilePointDaoImpl();
                        SqlParam sqlParam = new SqlParam.Builder("PilePointModel")
                                .selection("Rid = ? AND SiteIntervalId = ?",
                                        new String[]{String.valueOf(rd.rid), SysOperator.getSiteIntervalId()})
                                .build();
                        int count = dao.queryCount(sqlParam);
                        // With no rows and invaild unset, the rid stays in needLoad, so a later
                        // run skips it.
                        if (count == 0) {
                            //无数据
                            if (rd.invaild) {
                                //将其拒绝
                                Log.e(TAG, "该区域已请求,无数据");
                                needLoad.remove(rd.rid);
                                continue;
                            }
                        } else {
                            //存在数据
                            Log.e(TAG, "从本地加载：" + rd.rid);
                            // A cell with rows gets its piles, leaves needLoad and enters
                            // allCache, so later window moves find it in the cache instead of the
                            // database.
                            List<PilePointModel> modes = dao.queryAll(sqlParam);
                            rd.setLregon(modes);
                            needLoad.remove(rd.rid);
                            allCache.put(rd);
                        }
                    } catch (Exception ex) {
                        // A failing query is logged and the loop moves on to the next cell.
                        Log.e(TAG, "查询出错：" + ex.getMessage());
                    }
                }
                Log.d(TAG, "区域信息查询结束: " + (System.currentTimeMillis() - startTime));
            } catch (Exception ex) {
                Log.e(TAG, "LoadingData:" + ex.getMessage());
            }
        }
    }


    @Override
    public List<RegonData> getWorkPilingZone() {
        // Copies the nine slots of the current buffer, nulls included, so a later swap does not
        // change the returned list.
        List<RegonData> list = new ArrayList<>();
        list.addAll(Arrays.asList(curRegonDataArray));
        return list;
    }

    private List<RoadModel> roadModels = new ArrayList<>();
    private List<RoadModel> roadModels_bk = new ArrayList<>();
    /**
     * When true, getRoadModels returns roadModels, otherwise roadModels_bk; the loader always
     * writes the list not being returned.
     */
    private AtomicBoolean isChangeCad = new AtomicBoolean(false);

    @Override
    public List<RoadModel> getRoadModels() {
        return isChangeCad.get() ? roadModels : roadModels_bk;
    }

    private ConcurrentHashMap<String, List<DemModel>> demModels = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, List<DemModel>> demModels_bk = new ConcurrentHashMap<>();
    /**
     * Same switch as isChangeCad, for the two DEM maps.
     */
    private AtomicBoolean isChangeCadDem = new AtomicBoolean(false);

    @Override
    public ConcurrentHashMap<String, List<DemModel>> getDemModels() {
        return isChangeCadDem.get() ? demModels : demModels_bk;
    }

    /**
     * Queued on the executor, so the new drawing data reaches the getters only once the task flips
     * the flags.
     */
    public void asynLoadCADData() {
        LoadCADDataThread t = new LoadCADDataThread();
        executor.submit(t);
    }

    class LoadCADDataThread implements Runnable {
        @Override
        public void run() {
            try {
                RoadModelDao dao = new RoadModelDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder("Road").build();
                List<RoadModel> models = dao.queryAll(sqlParam);
                // An empty road table leaves both road lists and the flag unchanged, but the DEM
                // load below still runs.
                if (models.size() != 0) {
                    Collections.sort(models, new Comparator<RoadModel>() {
                        @Override
                        public int compare(RoadModel m1, RoadModel m2) {
                            String cur = m2.getMile();
                            String next = m1.getMile();
                            // Sorts ascending by mile value.
                            return Double.compare(MileUtil.toValue(next), MileUtil.toValue(cur));
                        }
                    });
                    // With the flag true, readers use roadModels, so the backup list is refilled
                    // and the flag cleared to switch readers to it; the else branch does the
                    // reverse.
                    if (isChangeCad.get()) {
                        roadModels_bk.clear();
                        roadModels_bk.addAll(models);
                        isChangeCad.set(false);
                    } else {
                        roadModels.clear();
                        roadModels.addAll(models);
                        isChangeCad.set(true);
                    }
                }
                /*---------------------------------------------------------------------------------------------*/
                DemModelDao demDao = new DemModelDaoImpl();
                // Rows come ordered by GroupValue, then OrderValue, and each name's list below
                // keeps that order.
                SqlParam demSqlParam = new SqlParam.Builder("Dem").orderBy("GroupValue,OrderValue").build();
                List<DemModel> dems = demDao.queryAll(demSqlParam);
                // With no DEM rows the task ends, keeping the previous maps and flag.
                if (dems.size() == 0) return;
                if (isChangeCadDem.get()) {
                    demModels_bk.clear();
                    for (DemModel dem : dems) {
                        // The first row of a name creates its list, and every row is appended to
                        // the list for its name.
                        if (!demModels_bk.containsKey(dem.getName())) {
                            List<DemModel> groupDems = new ArrayList<>();
                            demModels_bk.put(dem.getName(), groupDems);
                        }
                        demModels_bk.get(dem.getName()).add(dem);
                    }
                    isChangeCadDem.set(false);
                } else {
                    demModels.clear();
                    for (DemModel dem : dems) {
                        if (!demModels.containsKey(dem.getName())) {
                            List<DemModel> groupDems = new ArrayList<>();
                            demModels.put(dem.getName(), groupDems);
                        }
                        demModels.get(dem.getName()).add(dem);
                    }
                    isChangeCadDem.set(true);
                }
            } catch (Exception ex) {
                Log.e(TAG, "LoadCADDataThread:" + ex.getMessage());
            }
        }
    }

    /**
     * 查找最近桩点
     */
    public PilePointModel searchNearest(double north, double east) {
        // The rid is built from east, then north, the reverse of this method's parameter order;
        // the cache then searches near that cell.
        if (allCache != null) {
            String rid = CutToRid.combine2Rid(east, north);
            return allCache.search(rid, north, east);
        }
        return null;
    }

    @Override
    public Point2D getCenter() {
        return null;
    }

    @Override
    public void notifySelecteded(PilePointModel mSelectedPile) {
        // Forwards the selection only when a listener has been set.
        if (selectPileChange != null) {
            selectPileChange.changeSelected(mSelectedPile);
        }
    }
}
