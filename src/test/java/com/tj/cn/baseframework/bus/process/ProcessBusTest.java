/*
 * Runs the piling process through the CanBus singleton. Each test registers the sensor servers it
 * needs with the SSM node, binds a ProcessComponent to the PROCESS node, feeds sensor values by
 * hand, and waits for the records the component passes to its observers. The bus is opened once
 * per run through a static flag. SysOperator and ConfigUtil are set again before every test. After
 * every test the component is unbound and all SSM keys are unregistered, so the next test can
 * register new servers under the same keys. Processing happens on other threads, so the helpers
 * poll thread-safe lists and a counter with sleeps instead of asserting at once. The last tests
 * call the report and the penetration helpers directly.
 */
package com.tj.cn.baseframework.bus.process;

import android.content.ContentValues;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.settlement.OffsetSimulate;
import com.tj.cn.baseframework.bus.process.settlement.TensionEncodeQueue;
import com.tj.cn.baseframework.bus.process.settlement.TensionWithEncode;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection2;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackSuject;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerServer;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerSubject;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.swiot.SwIotServer;
import com.tj.cn.baseframework.bus.sensor.expand.tension.TensionServer;
import com.tj.cn.baseframework.bus.sensor.expand.zjiot.ZjIotServer;
import com.tj.cn.baseframework.bus.strategy.StrategyObserve;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 施工流程经总线运行：开始作业时绑定的 ProcessComponent 按设备类型选工装，传感器数据经 SSM 服务进入，
 * 每一击的过程记录经 PROCESS_COMPONENT 送到 IOT(存库、排队上传)、SWIOT/ZJIOT(二进制帧)和 STRATEGY。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProcessBusTest {

    private static final int GF_FULL = 1;
    /**
     * These are pile-type values passed into ProcessComponent. The hook test expects the record's
     * pile type to equal the value passed in here, not the zone type.
     */
    private static final int PILE_LOCAL = 1;
    private static final int PILE_PLATFORM = 2;

    /**
     * The flag is static because JUnit builds a new instance for every test. A static field keeps
     * bus.open() to a single call.
     */
    private static boolean opened;

    /**
     * Observers fill these collections from processing threads while the test thread reads them.
     * That is why they are copy-on-write lists and an atomic counter.
     */
    private final List<PilingProcessModel> rows = new CopyOnWriteArrayList<>();
    private final List<String> working = new CopyOnWriteArrayList<>();
    /**
     * Counts display callbacks. step watches it change to know the component has handled an
     * encoder value.
     */
    private final AtomicInteger displays = new AtomicInteger();
    private final List<ReqPilingDataBean> uploads = new CopyOnWriteArrayList<>();
    private final List<byte[]> swFrames = new CopyOnWriteArrayList<>();
    private final List<byte[]> zjFrames = new CopyOnWriteArrayList<>();

    private CanBus bus;
    private SsmNode ssm;

    @Before
    public void openBus() {
        BaseContext.init(RuntimeEnvironment.getApplication());
        bus = CanBus.Instance();
        if (!opened) {
            bus.open();
            opened = true;
        }
        ssm = bus.getSsm();
        SysOperator.init("PROCESS-TEST");
        SysOperator.setMachineId("7");
        SysOperator.setTerminalId("3");
        SysOperator.setSiteIntervalId("101");
        // These public static flags are reset, so a value left by another test does not carry
        // over.
        SysOperator.isEmpty = false;
        SysOperator.isFull = false;

        ConfigUtil config = ConfigUtil.getInstance();
        // With 0.01 m per count, blow turns a 3.4 m drop into 340 counts.
        config.setEncoderUnit(0.01f);
        config.setEncoderCW(0);
        // blow's first rise above its datum is 20 counts, which is 0.2 m and so below this 0.5 m
        // minimum.
        config.setEncoderMinHeight(0.5f);
        // The hook test's tension reading of 12 is above this 10.
        config.setTensionHeavy(10);
        config.setTensionEmptyTimes(0);
        // With a weight of "1", the expected tamping energy in the encoder tests is 9.8 × drop,
        // for example 9.8 × 3.8 = 37.24.
        config.setHammerWeight("1");
        // The hydraulic test expects this 29.4 as its tamping energy, whatever the drop.
        config.setHammerEnergy("29.4");
        config.setDesignCount(10);
        config.setIsOpenProject(false);
        config.setWorkYyh("2");
        config.setWorkYyhHeight("2");
        // The hydraulic test's drop range rests on this 0.3 m per second.
        config.setWorkYyhDrop("0.3");
        config.setSwProjectName("P");
        config.setSwMachineType("T");
        config.setSwSn("123456");
        config.setZjProjectName("P");
        config.setZjMachineType("T");
        config.setZjSn("654321");
    }

    @After
    public void stopWork() {
        // unBindDataSource(null) ends the work. Every key is then unregistered, including keys
        // this test never registered.
        bus.getProcess().unBindDataSource(null);
        for (String key : new String[]{"SSM_TENSION", "SSM_ENCODER", "SSM_HAMMER", "SSM_BOARD", "SSM_IOT", "SSM_SWIOT", "SSM_ZJIOT"}) {
            ssm.unRegister(key);
        }
    }

    private PilePointModel pile(String uuid) {
        PilePointModel pile = new PilePointModel();
        pile.setUUID(uuid);
        pile.setPileName(uuid);
        pile.setSiteIntervalId("101");
        return pile;
    }

    /**
     * 开始作业：建 ProcessComponent 并绑定到 PROCESS 节点，测试自己也挂一个过程监听和一个策略监听
     */
    private ProcessComponent startWork(int zoneType, PilePointModel pile, int pileType, int machineId) {
        // The last-but-one argument picks the rig. The tests pass 0 for hook release, 1 for the
        // encoder-only rig and 2 for the hydraulic hammer.
        ProcessComponent component = new ProcessComponent(zoneType, GF_FULL, pile, 0, 0f, 0, pileType, machineId, 0);
        bus.getProcess().bindDataSource(component, null);
        // The "TEST" observer copies every committed record into rows.
        component.bindProcessTrackObserver("TEST", new ProcessTrackObserver() {
            @Override
            public void ownerTrackNotify(PilingProcessModel model) {
                rows.add(model);
            }
        });
        // working stores each call as pileNo/hammerCount/displacement. Each display callback bumps
        // the counter that step waits on.
        bus.getStrategy().getStrategy().bindObserver("TEST", new StrategyObserve() {
            public boolean openWork(PilePointModel model) { return true; }
            public boolean closeWork(PilePointModel model) { return true; }
            public void notifyMsg(String msg) { }
            public void isHaveWorking(MouldTrack track) { }
            public void working(String pileNo, int hammerCount, float displacment, float penetration, float tampingEnergy) {
                working.add(pileNo + "/" + hammerCount + "/" + displacment);
            }
            public void display(float drillHeight, float currentH, int isUp) {
                displays.incrementAndGet();
            }
            public void clearDisplay() { }
            public void selected(PilePointModel model) { }
        });
        return component;
    }

    /**
     * Reads SensorServer's private subject, so a test can push hammer and GNSS events straight to
     * the observers without a device.
     */
    private static Object subject(SensorServer server) throws Exception {
        Field field = SensorServer.class.getDeclaredField("subject");
        field.setAccessible(true);
        return field.get(server);
    }

    /**
     * 一击：取基准(张力满载上升)、低于最小高度上升(取夯沉量)、升到 drop 米、开始下落(记录)、回落到起点
     */
    private void blow(EncoderServer encoder, int rest, float drop) throws Exception {
        // The datum is 20 counts (0.2 m) above rest. For a 3.4 m drop from rest 1000, the values
        // are 1020, 1040, 1360, 1340 (the start of the fall) and then 1000.
        int datum = rest + 20;
        step(encoder, datum);
        step(encoder, datum + 20);
        step(encoder, datum + Math.round(drop * 100));
        step(encoder, datum + Math.round(drop * 100) - 20);
        step(encoder, rest);
    }

    /**
     * 送一个编码值，等工装处理(每次处理都刷新落距显示)，再等本次轮询结束
     */
    private void step(EncoderServer encoder, int count) throws Exception {
        // Waits up to 100 × 20 ms = 2 s for the display count to change. It then waits 50 ms more
        // so the current poll can finish before the next value.
        int before = displays.get();
        encoder.encoderNotify(count);
        for (int i = 0; i < 100 && displays.get() == before; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
    }

    /**
     * Polls for up to 50 × 100 ms = 5 s. The exact assertion that follows also fails if extra rows
     * arrived.
     */
    private void awaitRows(int count) throws Exception {
        for (int i = 0; i < 50 && rows.size() < count; i++) {
            Thread.sleep(100);
        }
        assertEquals(count, rows.size());
    }

    @Test
    public void hookReleaseBlowsAreCommittedStoredQueuedAndFramed() throws Exception {
        TensionServer tension = new TensionServer("SSM_TENSION", new ConnectionParam("T"), DeviceTransEnum.CLOSE, 0, 0);
        EncoderServer encoder = new EncoderServer("SSM_ENCODER", new ConnectionParam("E"), DeviceTransEnum.CLOSE, 0, 0);
        ssm.register(tension);
        ssm.register(encoder);
        // Overriding uploadPiling and publish sends the upload beans and the binary frames into
        // the test's lists.
        ssm.register(new IotServer("SSM_IOT", new MqttConnection("127.0.0.1/1883"), DeviceTransEnum.CLOSE) {
            @Override
            public void uploadPiling(ReqPilingDataBean model) {
                uploads.add(model);
            }
        });
        ssm.register(new SwIotServer("SSM_SWIOT", new MqttConnection2("127.0.0.1/1883"), DeviceTransEnum.CLOSE) {
            @Override
            public void publish(String topic, byte[] payload) {
                swFrames.add(payload);
            }
        });
        ssm.register(new ZjIotServer("SSM_ZJIOT", new MqttConnection2("127.0.0.1/1883"), DeviceTransEnum.CLOSE) {
            @Override
            public void publish(String topic, byte[] payload) {
                zjFrames.add(payload);
            }
        });

        startWork(PilingZoneTypeEnum.network.type, pile("HOOK-1"), PILE_PLATFORM, 0);
        // A tension of 12 (above the heavy 10) and an encoder value of 1000 set the loaded,
        // at-rest state before the first blow. The 300 ms sleep lets the component take them in.
        tension.check(12);
        encoder.encoderNotify(1000);
        Thread.sleep(300);
        blow(encoder, 1000, 3.4f);
        blow(encoder, 1000, 3.6f);
        blow(encoder, 1000, 3.8f);
        awaitRows(3);

        // 夯沉量取之前各击落距差的平均：0, 0, (0 + 0.2) / 2
        PilingProcessModel third = rows.get(2);
        assertEquals(3, third.getHammerCount());
        // The drill height equals the 3.8 m drop itself, because blow measures each rise from that
        // blow's own datum.
        assertEquals(3.8, third.getDrillingHeight(), 1e-4);
        assertEquals(0.1, third.getPenetration(), 1e-4);
        // Energy is 9.8 × weight 1 × 3.8 = 37.24.
        assertEquals(9.8 * 3.8, third.getTampingEnergy(), 1e-3);
        // 桩类型存点位来源，不是桩区类型
        assertEquals(PILE_PLATFORM, third.getPileType());
        assertEquals("HOOK-1", third.getUUID());
        // working is called once per committed blow. The third call ends with count 3 and
        // displacement 3.8.
        assertEquals(3, working.size());
        assertTrue(working.get(2).endsWith("/3/3.8"));

        // 约 5 秒一次存库
        PilingProcessDao dao = new PilingProcessDaoImpl();
        SqlParam byUuid = new SqlParam.Builder("PilingProcessModel").selection("UUID = ?", new String[]{"HOOK-1"}).build();
        int stored = 0;
        // Polls for up to 7 s, which covers the roughly five-second storage interval.
        for (int i = 0; i < 70 && stored < 3; i++) {
            Thread.sleep(100);
            stored = dao.queryCount(byUuid);
        }
        assertEquals(3, stored);
        for (int i = 0; i < 20 && (uploads.size() < 3 || swFrames.size() < 3 || zjFrames.size() < 3); i++) {
            Thread.sleep(100);
        }
        assertEquals(3, uploads.size());
        assertEquals(3.8, uploads.get(2).getFallDistance(), 1e-4);

        // 'H''C' + 54 字节 + 校验 + '#'；中交多设计坐标 16 字节
        byte[] sw = swFrames.get(0);
        // 2 header bytes + 54 + 1 checksum + 1 '#' = 58. The ZJ frame's extra 16 bytes make 74.
        assertEquals(58, sw.length);
        assertArrayEquals(new byte[]{'H', 'C'}, new byte[]{sw[0], sw[1]});
        assertEquals('#', sw[sw.length - 1]);
        assertEquals(74, zjFrames.get(0).length);

        // 每次轮询的线程池用完即关：作业中线程数不随轮询增长
        int threads = Thread.getAllStackTraces().size();
        Thread.sleep(2000);
        // Five threads of slack allows for unrelated threads while the check still catches growth
        // on every poll.
        assertTrue(Thread.getAllStackTraces().size() - threads < 5);
    }

    @Test
    public void nonReleaseBlowIsCommittedFromTheEncoderAlone() throws Exception {
        EncoderServer encoder = new EncoderServer("SSM_ENCODER", new ConnectionParam("E"), DeviceTransEnum.CLOSE, 0, 0);
        ssm.register(encoder);
        // No tension server is registered here, so the manual zone with rig 1 must commit from
        // encoder values alone.
        startWork(PilingZoneTypeEnum.manully.type, pile("NOHOOK-1"), PILE_PLATFORM, 1);
        encoder.encoderNotify(1000);
        Thread.sleep(300);
        blow(encoder, 1000, 3.4f);
        awaitRows(1);
        assertEquals(3.4, rows.get(0).getDrillingHeight(), 1e-4);
        assertEquals(9.8 * 3.4, rows.get(0).getTampingEnergy(), 1e-3);
        assertEquals(PILE_PLATFORM, rows.get(0).getPileType());
    }

    @Test
    public void hydraulicBlowIsCommittedWhenTheValveCloses() throws Exception {
        HammerServer hammer = new HammerServer("SSM_HAMMER", new ConnectionParam("H"), DeviceTransEnum.CLOSE);
        BoardServer board = new BoardServer("SSM_BOARD", new BoardConnection("B", AltSystemEnum.ALTITUDE, AntennaEnum.BEHIND), DeviceTransEnum.CLOSE);
        ssm.register(hammer);
        ssm.register(board);
        HammerSubject valve = (HammerSubject) subject(hammer);
        // The casts give the test the subjects that the hammer and board servers notify through.
        BoardTrackSuject gnss = (BoardTrackSuject) subject(board);

        startWork(PilingZoneTypeEnum.manully.type, pile("YYH-1"), PILE_LOCAL, 2);
        // 锤头高程 10、桩头 12：深度 (12 - 2) - (10 - 2) = 2；第二击锤头降 0.1
        for (double h : new double[]{10.0, 9.9}) {
            BoardTrack track = new BoardTrack();
            track.setH1(h);
            track.setH2(12);
            // The GNSS track is sent before the valve events, so the elevations are known when the
            // blow is measured.
            gnss.notifyBoardTrack(track);
            valve.notifyHammer(1);
            Thread.sleep(500);
            valve.notifyHammer(0);
            Thread.sleep(1000);
            valve.notifyHammer(1);
            // The 1 s between the 0 and the next 1 gives about 1 × 0.3 = 0.3 m, and the 0.2 to
            // 0.45 range leaves room for sleep timing.
            Thread.sleep(600);
        }
        awaitRows(2);
        PilingProcessModel second = rows.get(1);
        // 落距 = 阀开时间 × 0.3 米/秒
        assertTrue(second.getDrillingHeight() > 0.2 && second.getDrillingHeight() < 0.45);
        // Depth is (12 − 2) − (9.9 − 2) = 2.1. Penetration is the 0.1 m the hammer head sank
        // between the two blows.
        assertEquals(2.1, second.getDrillingDepth(), 1e-4);
        assertEquals(0.1, second.getPenetration(), 1e-4);
        assertEquals(29.4, second.getTampingEnergy(), 1e-3);
    }

    @Test
    public void reportAtTheEndOfAPileAveragesTheLastTwoPenetrations() {
        PilePointModel pile = pile("REPORT-1");
        PilingProcessDao dao = new PilingProcessDaoImpl();
        // Three stored rows with times 1000, 2000 and 3000, heights 4, 5 and 6, and 0.10 depth and
        // penetration each.
        for (int i = 1; i <= 3; i++) {
            final PilingProcessModel model = new PilingProcessModel();
            model.setUUID("REPORT-1");
            model.setOrderNumber(i);
            model.setTimetemp(1000L * i);
            model.setDrillingHeight(3 + i);
            model.setDrillingDepth(0.10f);
            model.setPenetration(0.10f);
            model.setTampingEnergy(9.8f * (3 + i));
            dao.insert(new SqlParam.Builder("PilingProcessModel").build(), Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int position) {
                    return model.getContentValues();
                }
            });
        }
        ProcessComponent component = new ProcessComponent(0, GF_FULL, pile, 0, 0f, 0, PILE_LOCAL, 0, 0);
        // The report is built from the stored rows: 3 blows, 3000 − 1000 = 2000 sinking time, 3 ×
        // 0.10 = 0.30 depth, mean height (4 + 5 + 6) / 3 = 5.0, and 0.10 average penetration.
        ReportModel report = component.getReport(pile);
        assertEquals(3, report.getAllHammer());
        assertEquals(2000, report.getSinkaTime());
        assertEquals(0.30, report.getDrillDepth(), 1e-5);
        assertEquals(5.0, report.getDisplacement(), 1e-5);
        assertEquals(0.10, report.getAvgPenetration(), 1e-5);
    }

    @Test
    public void swAndZjUnregisterDetachTheirProcessObservers() throws Exception {
        ProcessComponent component = startWork(0, pile("SW-1"), PILE_LOCAL, 0);
        // This is the live observer map, so removals made after it is fetched show up in the
        // checks below.
        ConcurrentHashMap<?, ?> observers = observersOf(component);
        assertTrue(observers.containsKey("SW_COMPONENT"));
        assertTrue(observers.containsKey("ZJ_COMPONENT"));
        // Telling the SW and ZJ nodes that SSM unregistered their servers removes only their
        // observers. UPLOAD_COMPONENT stays attached.
        bus.getSwIot().notifyOtherNodeUnRegister("SSM", "SSM_SWIOT");
        bus.getZjIot().notifyOtherNodeUnRegister("SSM", "SSM_ZJIOT");
        assertFalse(observers.containsKey("SW_COMPONENT"));
        assertFalse(observers.containsKey("ZJ_COMPONENT"));
        assertTrue(observers.containsKey("UPLOAD_COMPONENT"));
    }

    @Test
    public void penetrationIsTheAverageOfTheLatestDropDeltas() {
        TensionEncodeQueue queue = new TensionEncodeQueue(3);
        assertEquals(0, queue.getOffset(), 1e-9);
        queue.EnQueue(new TensionWithEncode(0, 0.9f));
        queue.EnQueue(new TensionWithEncode(0, 0.1f));
        queue.EnQueue(new TensionWithEncode(0, 0.2f));
        queue.EnQueue(new TensionWithEncode(0, 0.3f));
        // With capacity 3, the expected 0.2 is the mean of the last three values, 0.1, 0.2 and
        // 0.3, so the 0.9 no longer counts.
        assertEquals(0.2, queue.getOffset(), 1e-6);
    }

    @Test
    public void simulatedPenetrationsDecreaseAndSumToTheDesignOverTheDesignCount() {
        // For a design total of 0.8 over 10 blows, each simulated value must be smaller than the
        // one before. The first blow gives 0.2 and the ten values add up to 0.8.
        OffsetSimulate simulate = new OffsetSimulate(0.8f, 10, 25, 0, 0);
        double sum = 0;
        float last = Float.MAX_VALUE;
        for (int blow = 1; blow <= 10; blow++) {
            float p = simulate.getTamping(blow);
            assertTrue(p < last);
            last = p;
            sum += p;
        }
        assertEquals(0.2, simulate.getTamping(1), 1e-5);
        assertEquals(0.8, sum, 1e-4);
    }

    /**
     * Follows the assembly's private subject to ProcessTrackSubject's observers map and returns
     * that map itself, not a copy.
     */
    private static ConcurrentHashMap<?, ?> observersOf(ProcessComponent component) throws Exception {
        Object assembly = component.getAssembly();
        Field subjectField = assembly.getClass().getDeclaredField("subject");
        subjectField.setAccessible(true);
        Object subject = subjectField.get(assembly);
        Field observersField = ProcessTrackSubject.class.getDeclaredField("observers");
        observersField.setAccessible(true);
        return (ConcurrentHashMap<?, ?>) observersField.get(subject);
    }
}
