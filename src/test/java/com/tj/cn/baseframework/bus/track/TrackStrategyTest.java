/*
 * Robolectric tests that drive the shared CanBus end to end: each test writes pile, road and DEM
 * rows through the DAOs, then picks manual or auto registration on the StrategyNode. It then
 * checks the published IDataSource, a Map drawn into bitmaps, or the events seen by a bound
 * StrategyObserve. Machine fixes enter through the GNSS subject of a board registered in the SSM,
 * so positions follow the same notify path as board data. Setup registers the board and teardown
 * removes it and the "TEST" observer around every test. Loads are awaited by polling the data
 * source with short sleeps.
 */
package com.tj.cn.baseframework.bus.track;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackSuject;
import com.tj.cn.baseframework.bus.strategy.AutoDataSource;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.strategy.StrategyObserve;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.bus.track.map.Map;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.bus.track.map.Size;
import com.tj.cn.baseframework.dao.impl.DemModelDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.RoadModelDaoImpl;
import com.tj.cn.baseframework.po.DemModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.PileStateEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * 地图与策略经总线运行：STRATEGY 选数据源并发布，TRACK 把数据源和机具位置交给地图，
 * 自动策略按机具位置开始与结束作业。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackStrategyTest {

    /**
     * Static so that bus.open() runs only in the first setUp of the JVM; later tests reuse the
     * CanBus from Instance() without opening it again.
     */
    private static boolean opened;

    private CanBus bus;
    private StrategyNode strategyNode;
    /**
     * The board's own track subject; position() publishes fixes through it, so every fix reaches
     * whatever the board notifies.
     */
    private BoardTrackSuject gnss;
    /**
     * Holds "select", "open" and "close" entries followed by the pile UUID, in arrival order; the
     * auto-mode test asserts by index, so that order matters.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void openBus() throws Exception {
        BaseContext.init(RuntimeEnvironment.getApplication());
        bus = CanBus.Instance();
        if (!opened) {
            bus.open();
            opened = true;
        }
        SysOperator.init("TRACK-TEST");
        SysOperator.isFull = false;
        SsmNode ssm = bus.getSsm();
        BoardServer board = new BoardServer("SSM_BOARD", new BoardConnection("B", AltSystemEnum.ALTITUDE, AntennaEnum.BEHIND), DeviceTransEnum.CLOSE);
        ssm.register(board);
        // The subject is a private field of SensorServer, so reflection is the only way to reach
        // it; the cast assumes a BoardServer stores a BoardTrackSuject there.
        Field field = SensorServer.class.getDeclaredField("subject");
        field.setAccessible(true);
        gnss = (BoardTrackSuject) field.get(board);
        strategyNode = bus.getStrategy();
    }

    @After
    public void closeBoard() {
        // Unbinds under the same name observe() binds with.
        strategyNode.getStrategy().unBindObserver("TEST");
        bus.getSsm().unRegister("SSM_BOARD");
        // Several tests set this static flag to true, so it is reset here to keep it from reaching
        // the next test.
        SysOperator.isBeiDou = false;
    }

    /**
     * Stores north as DesignX and east as DesignY. The diameter of 2000 is what the draw test sees
     * as a 1 m radius.
     */
    private static PilePointModel pile(String uuid, String zone, double north, double east) {
        PilePointModel pile = new PilePointModel();
        pile.setUUID(uuid);
        pile.setPileName(uuid);
        pile.setSiteIntervalId(zone);
        pile.setDesignX(north);
        pile.setDesignY(east);
        pile.setPileDiameter(2000);
        // combine2Rid takes east before north, the reverse of this method's parameters; parseLong
        // throws if the combined id is not numeric.
        pile.setRid(Long.parseLong(CutToRid.combine2Rid(east, north)));
        return pile;
    }

    /**
     * Table names "Road" and "Dem" pick their DAOs, and any other name falls through to the pile
     * DAO. The callback hands back the same values for any position, and the SqlParam carries only
     * the table name.
     */
    private static void insert(String table, final ContentValues values) {
        InsertCallback callback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return values;
            }
        };
        SqlParam sqlParam = new SqlParam.Builder(table).build();
        if ("Road".equals(table)) {
            new RoadModelDaoImpl().insert(sqlParam, Strategy.REPLACE, callback);
        } else if ("Dem".equals(table)) {
            new DemModelDaoImpl().insert(sqlParam, Strategy.REPLACE, callback);
        } else {
            new PilePointDaoImpl().insert(sqlParam, Strategy.REPLACE, callback);
        }
    }

    /**
     * North goes to X1 and east to Y1. The 50 ms sleep gives the published fix time to be handled
     * before the caller asserts.
     */
    private void position(double north, double east) throws Exception {
        BoardTrack track = new BoardTrack();
        track.setX1(north);
        track.setY1(east);
        track.setGpsQualitylnd1(4);
        gnss.notifyBoardTrack(track);
        Thread.sleep(50);
    }

    /**
     * Only openWork, closeWork and selected record events; both work callbacks return true.
     */
    private void observe() {
        strategyNode.getStrategy().bindObserver("TEST", new StrategyObserve() {
            public boolean openWork(PilePointModel model) { events.add("open " + model.getUUID()); return true; }
            public boolean closeWork(PilePointModel model) { events.add("close " + model.getUUID()); return true; }
            public void notifyMsg(String msg) { }
            public void isHaveWorking(MouldTrack track) { }
            public void working(String pileNo, int hammerCount, float displacment, float penetration, float tampingEnergy) { }
            public void display(float drillHeight, float currentH, int isUp) { }
            public void clearDisplay() { }
            public void selected(PilePointModel model) { events.add("select " + model.getUUID()); }
        });
    }

    @Test
    public void zonePilesLoadForTheMapAndTheNearestIsFound() throws Exception {
        insert("PilePointModel", pile("Z201-1", "201", 1000, 2000).getContentValues());
        insert("PilePointModel", pile("Z201-2", "201", 1000, 2003).getContentValues());
        insert("PilePointModel", pile("Z202-1", "202", 1000, 2001).getContentValues());
        SysOperator.setSiteIntervalId("201");
        ConfigUtil.getInstance().setAutoStrategy(false);
        strategyNode.registeManual();

        IDataSource source = bus.getTrack().getComponent().getDataSource();
        assertSame(strategyNode.getDataSource(), source);
        // Waits at most 50 × 100 ms, about 5 s, for both zone piles to appear.
        for (int i = 0; i < 50 && (source.getPilesInZone() == null || source.getPilesInZone().size() < 2); i++) {
            Thread.sleep(100);
        }
        assertEquals(2, source.getPilesInZone().size());
        assertEquals("Z201-2", source.searchNearest(1000.2, 2002.1).getUUID());

        // 自动模式下界面收到定位后在地图上找最近桩点，交给回调选中
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        final PilePointModel[] picked = {null};
        mapView.setCallBack(new MapViewCallBack() {
            @Override
            public void selected(PilePointModel model) {
                picked[0] = model;
            }
        });
        // Z201-1 is about 0.64 m away (0.5 north, 0.4 east), while Z201-2 is 2.6 m away.
        mapView.searchNearest(999.5, 2000.4);
        assertEquals("Z201-1", picked[0].getUUID());
        // 已选中的桩点不再重复通知
        bus.getTrack().getComponent().bindMap(mapView.getMap());
        mapView.getMap().setSelectedPile(picked[0]);
        picked[0] = null;
        mapView.searchNearest(999.6, 2000.4);
        assertNull(picked[0]);
        // Clears the selection on the map now bound to the track component.
        mapView.getMap().setSelectedPile(null);
    }

    @Test
    public void mapDrawsPilesRoadsDemOutlinesAndTheMachine() throws Exception {
        PilePointModel unfinished = pile("Z301-1", "301", 1000, 2000);
        // Only this UNFINISH state is set; the red fill asserted below depends on it.
        unfinished.setIsStatus(PileStateEnum.UNFINISH.getMode());
        insert("PilePointModel", unfinished.getContentValues());
        for (double east : new double[]{1995, 2005}) {
            RoadModel road = new RoadModel();
            road.setMile("K0+" + (int) east);
            road.setCx(1005);
            road.setCy(east);
            road.setLx(1006);
            road.setLy(east);
            road.setRx(1004);
            road.setRy(east);
            insert("Road", road.getContentValues());
        }
        // A rectangle spanning north 992 to 994 and east 1992 to 2008. Order values 0 to 3 fix the
        // vertex sequence within group 1.
        double[][] outline = {{992, 1992}, {992, 2008}, {994, 2008}, {994, 1992}};
        for (int i = 0; i < outline.length; i++) {
            DemModel dem = new DemModel();
            dem.setName("D1");
            dem.setN(outline[i][0]);
            dem.setE(outline[i][1]);
            dem.setOrderValue(i);
            dem.setGroupValue(1);
            dem.setColorValue(Color.BLUE);
            insert("Dem", dem.getContentValues());
        }
        SysOperator.setSiteIntervalId("301");
        ConfigUtil.getInstance().setAutoStrategy(false);
        ConfigUtil.getInstance().setWorkFieldType(0);
        strategyNode.registeManual();
        IDataSource source = strategyNode.getDataSource();
        // Waits until the zone piles exist, both roads have loaded and at least one DEM group is
        // present.
        for (int i = 0; i < 50 && (source.getPilesInZone() == null || source.getRoadModels().size() < 2 || source.getDemModels().size() < 1); i++) {
            Thread.sleep(100);
        }

        // 200 像素宽显示 20 米，地图中心(东 2000, 北 1000)在像素 (100,100)
        SysOperator.isBeiDou = true;
        Map map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        map.reSize(new Size(200, 200));
        // At 10 px per metre, north n maps to y = 100 − 10·(n − 1000) and east e maps to x = 100 +
        // 10·(e − 2000).
        map.setZoom(20, false);
        // Point2D takes east first, then north.
        map.setLocation(new Point2D(2000, 1000));
        bus.getTrack().getComponent().bindMap(map);
        // This drawing happens before any fix, so changedPixels counts only what the machine adds.
        Bitmap before = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        map.draw(before);
        // North 1008 gives y = 20 and east 1994 gives x = 40.
        position(1008, 1994);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        map.draw(bitmap);

        // 未完成桩红色实心圆，半径 1 米 = 10 像素
        assertEquals(Color.RED, bitmap.getPixel(100, 107));
        // 道路中线在北 1005：像素 y 约 50，1 像素黑线落在两行上呈灰色
        assertTrue(hasColor(bitmap, 130, 47, 53, 0xFF7F7F7F));
        // DEM 轮廓线在北 992：像素 y 约 180
        assertTrue(hasColor(bitmap, 120, 177, 183, Color.BLUE));
        // 机具自顶边中点(40, 20)向下画 7 米
        assertTrue(changedPixels(before, bitmap, 20, 0, 60, 90) > 0);
    }

    /**
     * Scans one column from y0 to y1 inclusive and needs an exact ARGB match; the small window
     * allows for rounding in the line position.
     */
    private static boolean hasColor(Bitmap bitmap, int x, int y0, int y1, int color) {
        for (int y = y0; y <= y1; y++) {
            if (bitmap.getPixel(x, y) == color) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both ranges are half-open. The two bitmaps must cover x1 by y1, or getPixel throws
     * IllegalArgumentException.
     */
    private static int changedPixels(Bitmap a, Bitmap b, int x0, int y0, int x1, int y1) {
        int changed = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    changed++;
                }
            }
        }
        return changed;
    }

    @Test
    public void autoModeOpensWorkOnReachingAPileAndClosesItOnLeaving() throws Exception {
        insert("PilePointModel", pile("Z401-1", "401", 3000, 4000).getContentValues());
        SysOperator.setSiteIntervalId("401");
        SysOperator.isBeiDou = true;
        ConfigUtil.getInstance().setWorkStartTime("0");
        ConfigUtil.getInstance().setWorkStopTime("0");
        ConfigUtil.getInstance().setWorkMaxDlta("1");
        ConfigUtil.getInstance().setAutoStrategy(true);
        strategyNode.registerAuto();
        Map map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        bus.getTrack().getComponent().bindMap(map);
        observe();

        position(3005, 4000);
        position(3003, 4000);
        assertEquals(0, events.size());
        position(3000.4, 4000.3);
        position(3000.3, 4000.3);
        assertEquals("select Z401-1", events.get(0));
        assertEquals("open Z401-1", events.get(1));
        position(3000.5, 4000.5);
        assertEquals(2, events.size());
        position(3002, 4000);
        assertEquals("close Z401-1", events.get(2));
    }

    @Test
    public void autoModeLoadsRoadsAndDemAsAfterARestart() throws Exception {
        RoadModel road = new RoadModel();
        road.setMile("K9+000");
        insert("Road", road.getContentValues());
        DemModel dem = new DemModel();
        dem.setName("D9");
        insert("Dem", dem.getContentValues());
        SysOperator.isBeiDou = true;
        strategyNode.registerAuto();
        IDataSource source = strategyNode.getDataSource();
        for (int i = 0; i < 50 && (source.getRoadModels().isEmpty() || source.getDemModels().isEmpty()); i++) {
            Thread.sleep(100);
        }
        // getDemModels() is keyed by DEM name.
        assertTrue(source.getDemModels().containsKey("D9"));
        assertTrue(source.getRoadModels().size() > 0);
    }

    @Test
    public void gridCellsLoadAroundAnEastNorthPosition() {
        // 网格边长 100 米：北 350050 在北向第 3500 格，东 50050 在东向第 500 格
        insert("PilePointModel", pile("G-0", "501", 350060, 50060).getContentValues());
        // East 50250 falls in east cell 502, two cells east of the first centre, so the first load
        // does not return it.
        insert("PilePointModel", pile("G-1", "501", 350050, 50250).getContentValues());
        SysOperator.setSiteIntervalId("501");
        AutoDataSource source = new AutoDataSource();
        // Takes east before north, unlike searchNearest. The assertion reads the result right
        // after the call, so the load must finish before this call returns.
        source.asynLoadData(50050, 350050);
        // 新加载的中心格即为当前作业区
        assertEquals("G-0", source.getPilesInZone().get(0).getUUID());
        // 东邻格为中心再加载一次：已请求的空格跳过，其后的格子照常加载
        source.asynLoadData(50150, 350050);
        // searchNearest takes north first.
        PilePointModel found = source.searchNearest(350050, 50250);
        assertNotNull(found);
        assertEquals("G-1", found.getUUID());
    }

    @Test
    public void cacheTreeFindsThePilesOfEveryBatch() {
        // 第二批的最小北/东更小，先建的矩形也要按新的最小值偏移
        CacheTree tree = new CacheTree();
        tree.buildRTree(Arrays.asList(pile("T-1", "601", 1000, 2000)));
        tree.buildRTree(Arrays.asList(pile("T-2", "601", 900, 1900), pile("T-3", "601", 950, 1950)));
        // find takes north then east; T-1 was built before the smaller minimum arrived with the
        // second batch.
        assertEquals("T-1", tree.find(1000, 2000).getUUID());
        assertEquals("T-2", tree.find(900, 1900).getUUID());
    }
}
