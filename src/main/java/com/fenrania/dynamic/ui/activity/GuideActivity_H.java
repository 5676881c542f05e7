/*
 * Runs the construction screen for tamping piles: a CAD map, guidance to the selected pile, sensor
 * status, per-blow results, and start and stop of recording on a pile. Sensor servers, the
 * strategy component and the map call in through observers that pack data into Messages for
 * mHandler, which updates the views on the main thread. A session runs checkSetting, then
 * StartTask (validates config, resumes counts, binds a ProcessComponent), then live updates, then
 * checkFinsih, an optional CheckTask and FinshWorkTask (report, upload, unbind, reset). The shared
 * fields isWork, currentPile and workmodel decide what the start button, the pile pickers,
 * calibration and the strategy switch are allowed to do at each moment.
 */
package com.fenrania.dynamic.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.RespLotCheckHammerBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.db.dbhelper.CursorProxy;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.QueryCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.UpdateCallback;
import com.tj.cn.baseframework.bus.iot.IotComponent;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.OpenStateEnum;
import com.tj.cn.baseframework.bus.process.ProcessComponent;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.assembly.IAssembly;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerServer;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.sensor.expand.tension.TensionObserver;
import com.tj.cn.baseframework.bus.sensor.expand.tension.TensionServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.IStrategyComponent;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.strategy.StrategyObserve;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.bus.track.legend.IFieldHelper;
import com.tj.cn.baseframework.bus.track.legend.LayerTypeEnum;
import com.tj.cn.baseframework.bus.track.legend.PassCountFieldHelper;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.bus.track.map.Size;
import com.tj.cn.baseframework.dao.HammerInfoDao;
import com.tj.cn.baseframework.dao.LegendDao;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.HammerInfoDaoImpl;
import com.tj.cn.baseframework.dao.impl.LegendDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.HammerInfoModel;
import com.tj.cn.baseframework.po.LegendModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.AngleUtils;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PileStateEnum;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.app.BaseApp;
import com.fenrania.dynamic.ui.dialog.DialogHammerInfo;
import com.fenrania.dynamic.ui.dialog.DialogMenu;
import com.fenrania.dynamic.ui.dialog.DialogPileList;
import com.fenrania.dynamic.ui.dialog.DialogTip;
import com.fenrania.dynamic.ui.dialog.RtkDialog;
import com.fenrania.dynamic.ui.view.DialogUtils;
import com.fenrania.dynamic.ui.view.chart.DisplacementView;
import com.fenrania.dynamic.ui.view.chart.PointGuideView;
import com.fenrania.dynamic.ui.view.colorlist.ColorListView;
import com.fenrania.dynamic.ui.view.colorselector.SectionColor;
import com.fenrania.dynamic.ui.view.kprogresshud.KProgressHUD;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * description:施工作业界面
 */

public class GuideActivity_H extends TitledActivity implements View.OnClickListener, MapViewCallBack {

    /**
     * TAG标签
     */
    private static final String TAG = "GuideActivity_H";

    /**
     * 左 前距离
     */
    private TextView mTvLeft, mTvFront;

    /**
     * 导航View
     */
    private PointGuideView mNavigationView;
    /**
     * 是否正在作业
     */
    private AtomicBoolean isWork = new AtomicBoolean(false);
    /**
     * 图例
     */
    private ColorListView legendView;

    /**
     * CAD地图
     */
    private MapView mapView;
    /**
     * 夜间，黑白
     */
    private Button mBtnNight;
    /**
     * 横屏，竖屏
     */
    private Button mBtnScreen;

    /**
     * 放大，缩小，定位
     */
    private Button mBtnPlusZoom, mBtnMinusZoom, mBtnLocationZoom;

    /**
     * 北斗，模拟
     */
    private Button mBeiDou;

    /**
     * 开始，停止
     */
    private Button mBtnStart;

    /**
     * 菜单配置
     */
    private Button mBtnMenu;

    /**
     * 当前桩点
     */
    private PilePointModel currentPile;

    /**
     * Test controls wired in test(): the two buttons call the encoder server's smallbig and
     * smallsmall, and btnTension passes the number typed into etTension to the tension server's
     * check.
     */
    private Button btnUp, btnDown, btnTension;
    private EditText etTension;

    /**
     * 桩点列表
     */
    private Button mBtnPileList;

    /**
     * Shows the current pile name; tapping it toggles the global SysOperator.isEmpty flag (see
     * initView), and WORKING messages overwrite it with the pile number.
     */
    private TextView mTvPileName;

    /**
     * Chart of the live drop height; refreshDisplacement sets its vertical range and ROPE messages
     * feed it values.
     */
    private DisplacementView displacementView;

    private static final long INTERVAL = 1000L;

    /**
     * 上一次作业桩点
     */
    private PilePointModel alreadyPile = null;

    /**
     * 模式
     */
    private WORKMODEL workmodel = WORKMODEL.START;

    /**
     * 设备最近接收状态
     */
    private ConcurrentHashMap<String, SensorDeviceState> deviceRecvMap = new ConcurrentHashMap<>();

    /**
     * Handler codes from here down share the mHandler switch with SHOWWARN through FINISH_PILE
     * (0x01 to 0x06), so each value has to stay distinct from those. Tension, Encoder, Hammer and
     * IOT carry a DeviceStateEnum built in judge(); the codes ending in VALUE carry a raw reading.
     */
    private final int Tension = 0x07;

    private final int Encoder = 0x09;
    /**
     * ROPE carries the drop height and current elevation in arg1 and arg2 as int hundredths, with
     * the up flag boxed in obj (see msgCallback.display).
     */
    private final int ROPE = 0x08;

    private final int TENSIONVALUE = 0x0C;
    private final int IOT = 0x0D;

    private final int TJSVALUE = 0x0E;

    private final int ENCODERVALUE = 0x0F;

    /**
     * CLEAR resets the live readouts. It has the same value as PILE_LIBRARY, but that constant is
     * used as an activity request code, not a handler code.
     */
    private final int CLEAR = 0x10;
    private final int HAMMERVALUE = 0x11;

    private final int Hammer = 0x12;

    /**
     * Status icons and labels for the sensor rows; mHandler swaps each icon between its _g, _n and
     * _r drawables according to the device state it receives.
     */
    private ImageView ivTension;
    private ImageView ivTransducer;
    private ImageView ivHammer;
    private ImageView ivTjs;
    private ImageView ivCalibration;
    private ImageView ivStrategy;
    private TextView tvTension;
    private TextView tvTransducer;
    private TextView tvHammer;
    private TextView tvTjs;
    private TextView tvPenetration;
    private TextView tvHammerCount;
    private TextView tvRealDisplacement;
    private TextView tvHammerDisplacement;
    private TextView tvHammerEnergy;
    /**
     * Tapping this row offers a reset of the drop-height baseline (see initView).
     */
    private LinearLayout ll_Displacement;

    private LinearLayout llCalibration;
    private LinearLayout llTension;
    private LinearLayout llTransducer;
    private LinearLayout llHammer;
    private LinearLayout llStrategy;
    /**
     * Tapping this row opens the hammer picker, which rewrites the hammer config and the terminal
     * id.
     */
    private LinearLayout llHammerChanged;
    private TextView tvHammerWeight;
    private TextView tvCalibration;
    private TextView tvRealCurrentH;
    private TextView tvStrategy;
    private LinearLayout llTjs;
    /**
     * 绑定键
     */
    private final String BUNDLE_PARAMS_PILE = "PileModel";

    /**
     * Bundle key for the MouldTrack carried by GUIDE messages; pile messages use
     * BUNDLE_PARAMS_PILE instead.
     */
    private final String TRACKDATA = "TrackData";

    /**
     * 夜间模式
     */
    private boolean isNight = false;
    /**
     * 横屏模式
     */
    private boolean isHorizontion = false;

    /**
     * Reads the night and display settings, inflates the layout, then calls initView, bind and
     * initMenu in that order. bind hands mapView's map to the track component and starts sensor
     * callbacks that post to mHandler, and initMenu writes into views, so both need the views that
     * initView looks up.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Night mode is read and applied before setContentView, so the layout is inflated after
        // the mode has been set.
        isNight = ConfigUtil.getInstance().getNight();
        BaseApp.updateNightMode(isNight);

        isHorizontion = ConfigUtil.getInstance().getDisplay();
        setContentView(R.layout.activity_guide_horizontial);
        ActivityManager.getInstance().pushStack(this);
        setTitle(false, null, true, true);
        initView();
        bind();
        initMenu();
    }

    /**
     * 初始化模式
     */
    private void initMenu(){
        // Puts the start button and readouts into the idle state for the stored strategy. With the
        // auto strategy the mode starts at UNSIGN, where the button can't start work and work
        // starts through msgCallback.openWork; with the manual strategy it starts at START and
        // waits for the button. FinshWorkTask and the strategy switch call this again after
        // changeStrategy, so the mode follows the saved setting.
        boolean isAutoPiling = ConfigUtil.getInstance().getAutoStrategy();
        if (isAutoPiling) {
            workmodel = WORKMODEL.UNSIGN;
            ivStrategy.setImageResource(R.drawable.ic_strategy_auto);
            tvStrategy.setText(getResources().getString(R.string.guide_strategy_auto));
        } else {
            workmodel = WORKMODEL.START;
            ivStrategy.setImageResource(R.drawable.ic_strategy_manual);
            tvStrategy.setText(getResources().getString(R.string.guide_strategy_manual));
        }

        tvTension.setText(getResources().getString(R.string.guide_tension));
        tvTransducer.setText(getResources().getString(R.string.guide_Encode));
        tvHammerCount.setText("0");
        tvRealDisplacement.setText("0");
        tvRealCurrentH.setText("");
        tvHammerDisplacement.setText("0");
        tvHammerEnergy.setText("0");
        mTvPileName.setText("");
        tvPenetration.setText("0");

        // The button label is the WORKMODEL title, so it has to be set again after any change to
        // workmodel.
        mBtnStart.setText(workmodel.title);
        // Recomputes the displacement chart's range from the current encoder and hammer settings.
        refreshDisplacement();
    }

    /**
     * Wires the test controls. The encoder and tension servers are looked up from the sensor node
     * at click time, so when a server is not registered the click does nothing.
     */
    private void test(){
        btnUp = (Button) findViewById(R.id.btn_encoderup_guide);
        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EncoderServer encoderServer = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
                if(encoderServer!=null){
                    encoderServer.smallbig();
                }
            }
        });
        btnDown = (Button) findViewById(R.id.btn_encoderdown_guide);
        btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EncoderServer encoderServer = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
                if(encoderServer!=null){
                    encoderServer.smallsmall();
                }
            }
        });

        btnTension = (Button) findViewById(R.id.btn_tensiontest_guide);
        btnTension.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TensionServer tensionServer = (TensionServer) CanBus.Instance().getSsm().get("SSM_TENSION");
                if(tensionServer!=null){
                    String tension = etTension.getText().toString();
                    if(!TextUtils.isEmpty(tension)){
                        // etTension has to hold numeric text: Float.parseFloat throws
                        // NumberFormatException for anything else, and the exception leaves this
                        // click handler unhandled.
                        tensionServer.check(Float.parseFloat(tension));
                    }
                }
            }
        });
        // etTension is read only inside the click handler, so assigning it after the listener is
        // set still gives the handler a view when a click comes.
        etTension = (EditText)findViewById(R.id.et_tensiontest_guide);
    }

    /**
     * 初始化显示
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initView() {
        // test() wires its own buttons first; the lines below look up the rest of the layout.
        test();
        legendView = findViewById(R.id.legendView_guide);
        resultLegendView = findViewById(R.id.legendResult_guide);
        pillingLegendView = findViewById(R.id.legendPiling_guide);
        mapView = (MapView) findViewById(R.id.cfgmap_guide);
        // The map's pixel size is known only after layout. This one-shot listener passes the
        // measured width and height to the map and then removes itself; without the removal the
        // map would be resized on every later layout pass.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; on older devices the listener
                // stays installed and its body is skipped.
                if (Build.VERSION.SDK_INT >= 16) {
                    int width = mapView.getMeasuredWidth();
                    int height = mapView.getMeasuredHeight();
                    Log.d(TAG, "W:" + width + "   H:" + height);
                    mapView.getMap().reSize(new Size(width, height));
                    mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // Map taps come back to this activity through MapViewCallBack.selected.
        mapView.setCallBack(this);
        mBtnScreen = (Button) findViewById(R.id.btn_screen_guide);
        mBtnNight = (Button) findViewById(R.id.btn_night_guide);
        mBtnPlusZoom = (Button) findViewById(R.id.btn_pluszoom_guide);
        mBtnMinusZoom = (Button) findViewById(R.id.btn_minuszoom_guide);
        mBtnLocationZoom = (Button) findViewById(R.id.btn_locationzoom_guide);
        mBeiDou = (Button) findViewById(R.id.btn_beidoumode_guide);
        mBtnStart = (Button) findViewById(R.id.btn_startpiling_guide);
        mBtnMenu = (Button) findViewById(R.id.btn_menu_guide);
        mBtnPileList = (Button) findViewById(R.id.btn_pilelist_guide);
        mTvPileName = (TextView) findViewById(R.id.tv_pilename_guide);
        mTvPileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a current pile, a tap flips the global SysOperator.isEmpty flag, records
                // the new value with the pile name through GetRawData, and shows the _n
                // calibration icon when the flag is true and _g when false. With no current pile
                // the tap does nothing.
                if (currentPile != null) {
                    boolean isEmpty = SysOperator.isEmpty;
                    SysOperator.isEmpty = (!isEmpty);
                    GetRawData.getIntance().CollectInfo(currentPile.getPileName(), "当前状态:" + Boolean.toString(SysOperator.isEmpty));
                    if (SysOperator.isEmpty) {
                        ivCalibration.setImageResource(R.drawable.ic_calibration_n);
                    } else {
                        ivCalibration.setImageResource(R.drawable.ic_calibration_g);
                    }

                }
            }
        });
        mNavigationView = (PointGuideView) findViewById(R.id.navigation_guide);
        displacementView = (DisplacementView) findViewById(R.id.displacement_guide);

        mTvLeft = (TextView) findViewById(R.id.tv_left_guide);
        mTvFront = (TextView) findViewById(R.id.tv_front_guide);
        llCalibration = (LinearLayout) findViewById(R.id.ll_calibration_guide_h);
        llCalibration.setOnClickListener(this);
        tvCalibration = (TextView) findViewById(R.id.tv_calibration_guide_h);
        ivCalibration = (ImageView) findViewById(R.id.iv_calibration_guide_h);

        llTransducer = (LinearLayout) findViewById(R.id.ll_transducer_guide_h);
        llTransducer.setOnClickListener(this);
        ivTransducer = (ImageView) findViewById(R.id.iv_transducer_guide_h);
        tvTransducer = (TextView) findViewById(R.id.tv_transducer_guide_h);

        llTension = (LinearLayout) findViewById(R.id.ll_tension_guide_h);
        llTension.setOnClickListener(this);
        ivTension = (ImageView) findViewById(R.id.iv_tension_guide_h);
        tvTension = (TextView) findViewById(R.id.tv_tension_guide_h);


        llHammer = (LinearLayout) findViewById(R.id.ll_hammer_guide_h);
        ivHammer = (ImageView) findViewById(R.id.iv_hammer_guide_h);
        tvHammer = (TextView) findViewById(R.id.tv_hammer_guide_h);

        llTjs = (LinearLayout) findViewById(R.id.ll_tjs_guide_h);
        llTjs.setOnClickListener(this);
        ivTjs = (ImageView) findViewById(R.id.iv_tjs_guide_h);
        tvTjs = (TextView) findViewById(R.id.tv_tjs_guide_h);


        tvPenetration = (TextView) findViewById(R.id.tv_peneration_guide);
        tvRealDisplacement = (TextView) findViewById(R.id.tv_realdisplacment_guide);
        tvRealCurrentH = (TextView) findViewById(R.id.tv_realcurrenth_guide_h);


        llStrategy =(LinearLayout) findViewById(R.id.ll_strategy_guide_h);
        ivStrategy = (ImageView) findViewById(R.id.iv_strategy_guide_h);
        tvStrategy = (TextView) findViewById(R.id.tv_strategy_guide_h);

        tvHammerCount = (TextView) findViewById(R.id.tv_hammercount_guide);
        tvHammerWeight = (TextView) findViewById(R.id.tv_hammerweight_guide);
        tvHammerDisplacement = (TextView) findViewById(R.id.tv_hammerdisplacement_guide);
        tvHammerEnergy = (TextView) findViewById(R.id.tv_hammerenergy_guide);
        ll_Displacement = (LinearLayout) findViewById(R.id.ll_displacementreset_guide);

        // Drop-height reset. While work runs, the active process assembly's resetReady is called;
        // when idle there is nothing to reset and success is reported directly. A missing process
        // node or component gives the failure toast, and any exception, a null assembly included,
        // is logged to file rather than shown.
        ll_Displacement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("重置落距");
                dialogTip.setMessage("当前落距出现负数，是否进行重置?");
                dialogTip.setIsShowCancel(View.VISIBLE);
                dialogTip.setIsShowConfirm(View.VISIBLE);
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object object) {
                        dialogTip.dismissDialog();
                        boolean isSuccess = false;
                        try {
                            if (isWork.get()) {
                                ProcessNode processNode = CanBus.Instance().getProcess();
                                if (processNode != null) {
                                    ProcessComponent processComponent = processNode.getProcessComponent();
                                    if (processComponent != null) {
                                        IAssembly assembly = processComponent.getAssembly();
                                        assembly.resetReady();
                                        isSuccess = true;
                                    }
                                }
                            } else {
                                isSuccess = true;
                            }

                            if (isSuccess) {
                                ToastUtil.showMsg("重置成功");
                            } else {
                                ToastUtil.showMsg("重置失败");
                            }
                        } catch (Exception ex) {
                            LogToFile.e(TAG, "" + ex.getMessage());
                        }
                    }

                    @Override
                    public void cancel() {
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();
            }
        });

        llHammerChanged = (LinearLayout) findViewById(R.id.ll_hammer_guide);
        // Hammer change: lists HammerInfoModel rows sorted by HammerWeight. The chosen hammer's
        // radius and weight are stored as two-decimal values, its name is saved, and its
        // identifier becomes the terminal id that StartTask later requires before work can start.
        llHammerChanged.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KProgressHUD dialog = new KProgressHUD(GuideActivity_H.this);
                dialog.setLabel("请稍等...");
                HammerInfoDao dao = new HammerInfoDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder("HammerInfoModel")
                        .orderBy("HammerWeight").build();
                List<HammerInfoModel> values = dao.queryAll(sqlParam);
                DialogHammerInfo dialogMachineInfo = new DialogHammerInfo();
                dialogMachineInfo.setCallBack(new DialogHammerInfo.DialogHammerCallBack() {
                    @Override
                    public void setMachineInfo(HammerInfoModel machine) {
                        ConfigUtil.getInstance().setHammerRadius(DecimalConvert.numberFormat(machine.getHammerRadius(), "0.00"));
                        ConfigUtil.getInstance().setHammerWeight(DecimalConvert.numberFormat(machine.getHammerWeight(), "0.00"));

                        ConfigUtil.getInstance().setHammerName(machine.getHammerName());
                        String terminalId = machine.getHammerIdentify();
                        SysOperator.setTerminalId(terminalId);
                        SysOperator.saveConfig();

                        // Example: a weight of 15 is formatted with the pattern 0.00吨 into 15.00
                        // followed by the ton character.
                        String weight = DecimalConvert.numberFormat(machine.getHammerWeight(), "0.00吨");
                        tvHammerWeight.setText(weight);
                        ToastUtil.showMsg("换锤成功");

                    }
                });
                dialogMachineInfo.setDataBeans(values);
                dialogMachineInfo.show();
            }
        });


        // All these views share onClick(View), which picks the action from the view id.
        llCalibration.setOnClickListener(this);
        llTension.setOnClickListener(this);
        llHammer.setOnClickListener(this);
        llStrategy.setOnClickListener(this);
        mNavigationView.setOnClickListener(this);
        mBtnScreen.setOnClickListener(this);
        mBtnNight.setOnClickListener(this);
        mBtnPlusZoom.setOnClickListener(this);
        mBtnMinusZoom.setOnClickListener(this);
        mBtnLocationZoom.setOnClickListener(this);
        mBeiDou.setOnClickListener(this);
        mBtnStart.setOnClickListener(this);
        mBtnMenu.setOnClickListener(this);
        mBtnPileList.setOnClickListener(this);
        findViewById(R.id.btn_pilelibrary_guide).setOnClickListener(this);
        findViewById(R.id.btn_satinfo_guide).setOnClickListener(this);


    }


    /**
     * Containers for the two legends; judgeLegend shows one and hides the other according to the
     * work field type.
     */
    private RelativeLayout pillingLegendView, resultLegendView;

    /**
     * Builds the piling legend from the Legend rows whose LegendType equals PILLING's index,
     * turning each row into a SectionColor with its color and numeric start and end. LegendStart
     * and LegendEnd must be numeric text, since Float.parseFloat throws otherwise. Without a
     * DB_BASE component the legend view is left as it was.
     */
    private void initPilingLegend() {

        BaseDbComponent db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        List<SectionColor> colors = new ArrayList<>();
        if (db != null) {
            LegendDao dao = new LegendDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("Legend")
                    .selection("LegendType = ?", new String[]{String.valueOf(LayerTypeEnum.PILLING.getIndex())})
                    .build();
            List<LegendModel> list = dao.query(sqlParam);
            for (LegendModel model : list) {
                SectionColor sectionColor = new SectionColor();
                sectionColor.color = model.getLegendColor();
                sectionColor.Start = Float.parseFloat(model.getLegendStart());
                sectionColor.End = Float.parseFloat(model.getLegendEnd());
                colors.add(sectionColor);
            }
            legendView.setData(colors);
        }

    }

    /**
     * 判定图例
     */
    private void judgeLegend() {
        int filedType = ConfigUtil.getInstance().getWorkFieldType();
        // A RESULT field type shows the result legend; any other type shows the piling legend and
        // reloads it from the database on each call.
        if (filedType == LayerTypeEnum.RESULT.getIndex()) {
            pillingLegendView.setVisibility(View.GONE);
            resultLegendView.setVisibility(View.VISIBLE);
        } else {
            resultLegendView.setVisibility(View.GONE);
            pillingLegendView.setVisibility(View.VISIBLE);
            //加载施工图例
            initPilingLegend();
        }
        // Separate from the legend choice: a field type of 1 installs a PassCountFieldHelper on
        // the track data source, and any other value clears it with null.
        if (ConfigUtil.getInstance().getWorkFieldType() == 1) {
            IFieldHelper fieldHelper = new PassCountFieldHelper();
            CanBus.Instance().getTrack().getComponent().getDataSource().setLegend(fieldHelper);
        } else {
            CanBus.Instance().getTrack().getComponent().getDataSource().setLegend(null);
        }
    }

    /**
     * Shows each sensor row unless its transport in config is CLOSE. It runs from onResume, so a
     * transport changed while this screen was hidden takes effect when it returns.
     */
    private void judgeSensor(){
        /**
         * 张力判定
         */
        DeviceTransEnum tensionTrans = ConfigUtil.getInstance().getTensionTrans();
        if(tensionTrans!=DeviceTransEnum.CLOSE){
            llTension.setVisibility(View.VISIBLE);
        }else{
            llTension.setVisibility(View.GONE);
        }

        /**
         * 编码器判定
         */
        DeviceTransEnum encoderTrans = ConfigUtil.getInstance().getEncoderTrans();
        if(encoderTrans!=DeviceTransEnum.CLOSE){
            llTransducer.setVisibility(View.VISIBLE);
        }else{
            llTransducer.setVisibility(View.GONE);
        }

        /**
         * 电磁锤判定
         */
        DeviceTransEnum hammerTrans = ConfigUtil.getInstance().getHammerTrans();
        if(hammerTrans!=DeviceTransEnum.CLOSE){
            llHammer.setVisibility(View.VISIBLE);
        }else{
            llHammer.setVisibility(View.GONE);
        }

        /**
         * 物联网屏幕显示
         */
        DeviceTransEnum iotTrans = ConfigUtil.getInstance().getIotTrans();
        if (iotTrans!=DeviceTransEnum.CLOSE){
            llTjs.setVisibility(View.VISIBLE);
        }else{
            llTjs.setVisibility(View.GONE);
        }
    }

    /**
     * Subscribes the screen to the strategy, the track, sensor states and per-sensor readings. The
     * strategy is registered as auto or manual from config before msgCallback is bound under the
     * key "GuideActivity_H", which unBind uses to detach it. Current sensor states are requested
     * once and later changes are subscribed; both go through judge(). The strategy and track nodes
     * are dereferenced without checks, so CanBus must already hold them here.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind() {

        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        IStrategyComponent strategySource = strategyNode.getStrategy();
        boolean isAuto  =ConfigUtil.getInstance().getAutoStrategy();
        if(isAuto){
            strategyNode.registerAuto();
        }else{
            strategyNode.registeManual();
        }
        strategySource.bindObserver("GuideActivity_H", msgCallback);

        TrackNode trackNode = CanBus.Instance().getTrack();
        TrackComponent component = trackNode.getComponent();
        component.bindMap(mapView.getMap());

        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            node.reqSensorServerState(new IRespSensorState() {
                @Override
                public void respState(String componentKey, SensorDeviceState state) {
                    judge(state);
                }
            });

            node.bindSubject("GuideActivity_H", new ServerNodeObserver() {
                @Override
                public void notifyDeviceState(SensorDeviceState state) {
                    judge(state);
                }
            });
        }

        bindTension(true);
        bindEncoder(true);

        bindHammer(true);

    }

    /**
     * Mirrors bind with the same keys: "GuideActivity_H" for the sensor node and the strategy, and
     * this activity's hashCode for the tension, encoder and hammer servers.
     */
    private void unBind() {

        /**
         * 解绑设备监听
         */
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            node.unBindSubject("GuideActivity_H");
        }

        /**
         * 解绑策略监听
         */
        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        if (strategyNode != null) {
            IStrategyComponent strategySource = strategyNode.getStrategy();
            if (strategySource != null) {
                strategySource.unBindObserver("GuideActivity_H");
            }
        }

        bindTension(false);
        bindEncoder(false);
        bindHammer(false);

    }

    /**
     * Subscribes or unsubscribes the tension observer under this activity's hashCode, so the call
     * from unBind removes the subscription made in bind. Readings are limited to one message per
     * 500 ms: with the last post at t, a reading at t+300 ms is dropped and one at t+600 ms is
     * posted. lastTensionTime starts at construction time, so readings in the first 500 ms are
     * dropped too.
     */
    private void bindTension(boolean isBind) {
        String hashCode = String.valueOf(hashCode());
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            TensionServer tensionServer = (TensionServer) ssmNode.get("SSM_TENSION");
            if (tensionServer != null) {
                if (isBind) {
                    tensionServer.bindSubject(hashCode, new TensionObserver() {
                        @Override
                        public void tensionValue(float tension) {
                            if (System.currentTimeMillis() - lastTensionTime > 500) {
                                Message message = Message.obtain();
                                message.what = TENSIONVALUE;
                                message.obj = tension;
                                mHandler.sendMessage(message);
                                lastTensionTime = System.currentTimeMillis();
                            }
                        }
                    });
                } else {
                    tensionServer.unBindSubject(hashCode);
                }

            }
        }
    }

    /**
     * 上一次张力时间
     */
    private long lastTensionTime = System.currentTimeMillis();
    /**
     * 上一次编码器时间
     */
    private long lastEncoderTime = System.currentTimeMillis();

    /**
     * 上一次电磁锤时间
     */
    private long lastHammerTime = System.currentTimeMillis();

    /**
     * Same pattern as bindTension for the encoder count, posting ENCODERVALUE and using its own
     * 500 ms timestamp lastEncoderTime.
     */
    private void bindEncoder(boolean isBind) {
        String hashCode = String.valueOf(hashCode());
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            EncoderServer encoderServer = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (encoderServer != null) {
                if (isBind) {
                    encoderServer.bindSubject(hashCode, new EncoderObserver() {
                        @Override
                        public void notifyEncoder(int encoder) {
                            if (System.currentTimeMillis() - lastEncoderTime > 500) {
                                Message message = Message.obtain();
                                message.what = ENCODERVALUE;
                                message.obj = encoder;
                                mHandler.sendMessage(message);
                                lastEncoderTime = System.currentTimeMillis();
                            }
                        }
                    });
                } else {
                    encoderServer.unBindSubject(hashCode);
                }
            }
        }
    }

    /**
     * Same pattern for the hammer valve state, posting HAMMERVALUE; mHandler maps 0 to OPEN and
     * any other value to CLOSE.
     */
    private void bindHammer(boolean isBind) {
        String hashCode = String.valueOf(hashCode());
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            HammerServer hammerServer = (HammerServer) ssmNode.get("SSM_HAMMER");
            if (hammerServer != null) {
                if (isBind) {
                    hammerServer.bindSubject(hashCode, new HammerObserver() {
                        @Override
                        public void hammerValue(int state) {
                            if (System.currentTimeMillis() - lastHammerTime > 500) {
                                Message message = Message.obtain();
                                message.what = HAMMERVALUE;
                                message.obj = state;
                                mHandler.sendMessage(message);
                                lastHammerTime = System.currentTimeMillis();
                            }
                        }
                    });
                } else {
                    hammerServer.unBindSubject(hashCode);
                }
            }
        }
    }

    /**
     * 设备状态分发
     */
    private void judge(SensorDeviceState state) {
        // Passes a device state on to mHandler after judgeInterval has dropped rapid RECV repeats;
        // the raw type is turned into a DeviceStateEnum here, so the handler switches only on the
        // enum.
        boolean isDisplay = judgeInterval(state);
        if (isDisplay) {
            String sensorKey = state.getDeviceKey();
            // Only TENSION, ENCODER, HAMMER and IOT states reach the UI; any other device key is
            // dropped here.
            switch (sensorKey) {
                case "TENSION":
                    Message tension = Message.obtain();
                    tension.what = Tension;
                    tension.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(tension);
                    break;
                case "ENCODER":
                    Message encoder = Message.obtain();
                    encoder.what = Encoder;
                    encoder.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(encoder);
                    break;
                case "HAMMER":
                    Message hammer = Message.obtain();
                    hammer.what = Hammer;
                    hammer.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(hammer);
                    break;
                case "IOT":
                    Message iot  = Message.obtain();
                    iot.what = IOT;
                    iot.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(iot);
                    break;
            }
        }
    }

    /**
     * 是否显示间隔1s显示一次
     */
    private boolean judgeInterval(SensorDeviceState state) {
        // Only RECV states are rate-limited, per device key, against the last RECV that was shown;
        // any other state is shown. Example: a RECV at 0 ms is shown and stored, one at 600 ms is
        // suppressed because the stored copy is still at 0 ms, and one at 1200 ms is shown and
        // stored. Math.abs also suppresses a timestamp up to 1 s older than the stored one.
        String sensorKey = state.getDeviceKey();
        DeviceStateEnum deviceState = DeviceStateEnum.int2map(state.getType());
        boolean isDisplay = true;
        if (deviceState == DeviceStateEnum.RECV) {
            SensorDeviceState old = deviceRecvMap.get(sensorKey);
            if (old != null) {
                if (Math.abs(state.getTimestamp() - old.getTimestamp()) < 1000) {
                    isDisplay = false;
                } else {
                    deviceRecvMap.put(sensorKey, state.clone());
                }
            } else {
                deviceRecvMap.put(sensorKey, state.clone());
            }
        }
        return isDisplay;
    }

    /**
     * Rereads the hammer weight, sensor row visibility and the legend before super.onResume, so
     * settings changed while this screen was in the background are shown when it returns.
     */
    @Override
    protected void onResume() {
        float weight = ConfigUtil.getInstance().getHammerWeight();
        tvHammerWeight.setText(DecimalConvert.numberFormat(weight, "0.0吨"));
        judgeSensor();
        judgeLegend();
        super.onResume();
    }

    /**
     * Strategy observer bound in bind(). Its callbacks pack data into Messages for mHandler, so
     * view work happens on the main thread. openWork and closeWork return true right after
     * posting, without waiting for the pile to start or finish.
     */
    private StrategyObserve msgCallback = new StrategyObserve() {
        @Override
        public boolean openWork(PilePointModel model) {
            Message message = new Message();
            message.what = START_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, model);
            message.obj = bundle;
            mHandler.sendMessage(message);
            return true;
        }

        @Override
        public boolean closeWork(PilePointModel model) {
            Message message = new Message();
            message.what = FINISH_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, model);
            message.obj = bundle;
            mHandler.sendMessage(message);
            return true;
        }

        @Override
        public void notifyMsg(String msg) {
            Log.e(TAG, msg);
        }

        // Position updates are forwarded only in BeiDou mode; mHandler checks the flag again when
        // it handles the message, so a mode switch in between drops the update.
        @Override
        public void isHaveWorking(MouldTrack track) {
            if (SysOperator.isBeiDou) {
                Message message = new Message();
                message.what = GUIDE;
                Bundle bundle = new Bundle();
                bundle.putParcelable(TRACKDATA, track);
                message.obj = bundle;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void working(String pileNo, int hammerCount, float displacment, float penetration, float tampingEnergy) {
            Message message = Message.obtain();
            message.what = WORKING;
            Bundle bundle = new Bundle();
            bundle.putString(PILENO, pileNo);
            bundle.putFloat(TAMPINGENERGY, tampingEnergy);
            bundle.putFloat(PENETRATION, penetration);
            bundle.putInt(HAMMER, hammerCount);
            bundle.putFloat(DISPLACMENT, displacment);
            message.obj = bundle;
            mHandler.sendMessage(message);
        }

        @Override
        public void display(float drillHeight, float currentH, int isUp) {
            // Limited to one ROPE message per 500 ms using encodeRecv. Heights travel as int
            // hundredths: 3.456 becomes 345 and shows as 3.45 in mHandler, and the cast truncates
            // toward zero, so -0.005 becomes 0.
            if ((System.currentTimeMillis() - encodeRecv) > 500) {
                Message message = Message.obtain();
                message.what = ROPE;
                message.arg1 = (int) (drillHeight * 100);
                message.arg2 = (int) (currentH * 100);
                message.obj = isUp;
                mHandler.sendMessage(message);
                encodeRecv = System.currentTimeMillis();
            }
        }

        @Override
        public void clearDisplay() {
            Message message  =Message.obtain();
            message.what=CLEAR;
            mHandler.sendMessage(message);
        }

        @Override
        public void selected(PilePointModel model) {
            Message message = new Message();
            message.what = SELECT_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, model);
            message.obj = bundle;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Map tap handler. It is ignored while work runs. A tap on the pile that is already current
     * posts nothing, and a null selection clears only when a pile was current. model.getUUID()
     * must be non-null for the comparison.
     */
    @Override
    public void selected(PilePointModel model) {
        if (isWork.get()) {
            ToastUtil.showMsg("请先停止当前作业3");

        } else {
            if (model != null) {
                if (currentPile == null || (!model.getUUID().equals(currentPile.getUUID()))) {
                    Message message = new Message();
                    message.what = SELECT_PILE;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(BUNDLE_PARAMS_PILE, model);
                    message.obj = bundle;
                    mHandler.sendMessage(message);
                }
            } else {
                if (currentPile != null) {
                    Message message = new Message();
                    message.what = SELECT_PILE;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(BUNDLE_PARAMS_PILE, null);
                    message.obj = bundle;
                    mHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * 上一次落距显示时间
     */
    private long encodeRecv = System.currentTimeMillis();


    /**
     * 渲染导航
     */
    private void displayNavigation(MouldTrack event) {
        // Only RTK-fixed positions update trackData and the guidance, so the full-mode start
        // button uses the last fixed position. In full mode the navigator is centered at 0,0.
        // Otherwise the design-minus-current offset is built with X as north and Y as east,
        // rotated by the heading through AngleUtils.rotationMatrix2D, and result index 0 is used
        // as the rightward distance and index 1 as the forward distance.
        if (event != null) {
            int gpsQualityInt = event.getGpsQualitylnd1();

            if (gpsQualityInt == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {

                trackData = event;

                if (!SysOperator.isFull) {
                    if (currentPile != null) {
                        double north = currentPile.getDesignX() - event.getMouldX();
                        double east = currentPile.getDesignY() - event.getMouldY();
                        float angle = (float) event.getAngle();
                        double[] dst = AngleUtils.rotationMatrix2D(new double[]{east, north}, angle, 1);
                        if (dst != null) {
                            // PointGuideView takes the forward distance first and the rightward
                            // distance second, the reverse of judgeLeftFront's order.
                            mNavigationView.setData((float) dst[1], (float) dst[0]);
                            judgeLeftFront(dst[0], dst[1]);
                        }
                    }
                } else {
                    mNavigationView.setData(0, 0);
                }
            }
        }
    }

    /**
     * Turns offsets in metres into direction labels in centimetres. Zero and positive values read
     * as right or forward, negative values as left or back, using the absolute value. Example:
     * right = -0.123 gives 12.3, formatted with the pattern 0, after the leftward label.
     */
    private void judgeLeftFront(double right, double front) {
        StringBuilder rightGuide = new StringBuilder();
        if (right >= 0) {
            rightGuide.append("向右➡ ");
            rightGuide.append(DecimalConvert.numberFormat(Math.abs(right) * 100, "0"));
            rightGuide.append("cm");
            mTvLeft.setText(rightGuide.toString());
        } else {
            rightGuide.append("向左⬅ ");
            rightGuide.append(DecimalConvert.numberFormat(Math.abs(right) * 100, "0"));
            rightGuide.append("cm");
            mTvLeft.setText(rightGuide.toString());
        }

        StringBuilder frontGuide = new StringBuilder();
        if (front >= 0) {
            frontGuide.append("向前⬆ ");
            frontGuide.append(DecimalConvert.numberFormat(Math.abs(front) * 100, "0"));
            frontGuide.append("cm");
            mTvFront.setText(frontGuide.toString());
        } else {
            frontGuide.append("向后⬇ ");
            frontGuide.append(DecimalConvert.numberFormat(Math.abs(front) * 100, "0"));
            frontGuide.append("cm");
            mTvFront.setText(frontGuide.toString());
        }
    }

    /**
     * 当前桩
     */
    private void updateCurrentPile(PilePointModel entity) {
        //更新导航
        mTvLeft.setText("");
        mTvFront.setText("");
        // Replaces currentPile and resets the per-pile readouts to zero; the name shows empty for
        // a null pile or a null name. The map's selected pile is set to the same value, so passing
        // null also clears the map selection.
        currentPile = entity;
        if (currentPile != null) {
            mTvPileName.setText(currentPile.getPileName() == null ? "" : currentPile.getPileName());
            tvHammerCount.setText("0");
            tvRealDisplacement.setText("0");
            tvHammerDisplacement.setText("0");
            tvPenetration.setText("0");
            tvHammerEnergy.setText("0");
        } else {
            mTvPileName.setText("");
            tvHammerCount.setText("0");
            tvRealDisplacement.setText("0");
            tvHammerDisplacement.setText("0");
            tvPenetration.setText("0");
            tvHammerEnergy.setText("0");
        }
        mapView.getMap().setSelectedPile(entity);
    }

    /**
     * Handler codes for pile and guidance messages; mHandler handles SHOWWARN and SELECT_PILE in
     * the same way.
     */
    private static final int SHOWWARN = 0x01;
    /**
     * 手动选点
     */
    private static final int SELECT_PILE = 0x02;
    /**
     * 工作中
     */
    private static final int WORKING = 0x03;

    private static final int GUIDE = 0x04;
    /**
     * 开始打桩
     */
    private static final int START_PILE = 0x05;
    /**
     * 完成工作
     */
    private static final int FINISH_PILE = 0x06;

    /**
     * Created during construction on the main thread, so it runs on the main looper and applies
     * the Messages from the sensor observers, msgCallback, selected and the pile-list callbacks
     * there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOWWARN:
                    Bundle bundle = (Bundle) msg.obj;
                    PilePointModel pile = bundle.getParcelable(BUNDLE_PARAMS_PILE);
                    updateCurrentPile(pile);
                    break;
                case SELECT_PILE:
                    bundle = (Bundle) msg.obj;
                    pile = bundle.getParcelable(BUNDLE_PARAMS_PILE);
                    updateCurrentPile(pile);
                    break;
                case WORKING:
                    // Updates are ignored when no pile is current. The hammer weight is read from
                    // config again on each update, so a hammer change during work shows at the
                    // next WORKING message.
                    if (currentPile != null) {
                        bundle = (Bundle) msg.obj;
                        String pileNo = bundle.getString(PILENO);
                        Log.d("GuideActivity_H", "" + pileNo);
                        int hammer = bundle.getInt(HAMMER);
                        float displacment = bundle.getFloat(DISPLACMENT);
                        float tempingEngergy = bundle.getFloat(TAMPINGENERGY);
                        float penetration = bundle.getFloat(PENETRATION);
                        tvPenetration.setText(DecimalConvert.numberFormat(penetration, "0.00"));
                        float weight = ConfigUtil.getInstance().getHammerWeight();
                        tvHammerWeight.setText(DecimalConvert.numberFormat(weight, "0.0吨"));
                        tvHammerCount.setText(DecimalConvert.numberFormat(hammer, "0次"));
                        tvHammerDisplacement.setText(DecimalConvert.numberFormat(displacment, "0.00米"));
                        tvHammerEnergy.setText(DecimalConvert.numberFormat(tempingEngergy, "0.00KN*M"));
                        mTvPileName.setText(TextUtils.isEmpty(pileNo) ? "" : pileNo);
                    }
                    break;
                case GUIDE:
                    bundle = (Bundle) msg.obj;
                    MouldTrack event = bundle.getParcelable(TRACKDATA);
                    if (SysOperator.isBeiDou) {
                        displayNavigation(event);
                        // In auto mode the current position also goes to mapView.searchNearest.
                        if (SysOperator.isAuto) {
                            if (mapView != null && event != null) {
                                double x = event.getMouldX();
                                double y = event.getMouldY();
                                mapView.searchNearest(x, y);
                            }
                        }
                    }
                    break;
                case START_PILE:
                    bundle = (Bundle) msg.obj;
                    pile = bundle.getParcelable(BUNDLE_PARAMS_PILE);
                    // Starts work on the pile the strategy opened; checkSetting shows a prompt
                    // when the pile is null.
                    checkSetting(pile);
                    break;
                case FINISH_PILE:
                    bundle = (Bundle) msg.obj;
                    // The pile from closeWork replaces currentPile before finishing, so the finish
                    // tasks work on the strategy's pile and not on the one selected before.
                    currentPile = bundle.getParcelable(BUNDLE_PARAMS_PILE);
                    checkFinsih(currentPile);
                    break;
                case Tension:
                    DeviceStateEnum deviceState = (DeviceStateEnum) msg.obj;
                    switch (deviceState) {
                        case CONNECT:
                            ivTension.setImageResource(R.drawable.ic_biaxial_g);
                            break;
                        // A received frame turns the icon green for 100 ms and then back to the
                        // neutral drawable, so the icon blinks with traffic; judgeInterval limits
                        // these blinks to one per second per device.
                        case RECV:
                            ivTension.setImageResource(R.drawable.ic_biaxial_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivTension.setImageResource(R.drawable.ic_biaxial_n);
                                }
                            }, 100);
                            break;
                        case DISCONNECT:
                            ivTension.setImageResource(R.drawable.ic_biaxial_n);
                            break;
                        case FAIL:
                            ivTension.setImageResource(R.drawable.ic_biaxial_r);
                            break;
                    }
                    break;
                case Encoder:
                    deviceState = (DeviceStateEnum) msg.obj;
                    switch (deviceState) {
                        case CONNECT:
                            ivTransducer.setImageResource(R.drawable.ic_biaxial_g);
                            break;
                        case RECV:
                            ivTransducer.setImageResource(R.drawable.ic_biaxial_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivTransducer.setImageResource(R.drawable.ic_biaxial_n);
                                }
                            }, 100);
                            break;
                        case DISCONNECT:
                            ivTransducer.setImageResource(R.drawable.ic_biaxial_n);
                            break;
                        case FAIL:
                            ivTransducer.setImageResource(R.drawable.ic_biaxial_n);
                            break;
                    }
                    break;
                case IOT:
                    deviceState = (DeviceStateEnum) msg.obj;
                    switch (deviceState){
                        case CONNECT:
                            tvTjs.setText("建立连接");
                            ivTjs.setImageResource(R.drawable.ic_biaxial_g);
                            break;
                        case RECV:
                            tvTjs.setText("数据发送中");
                            ivTjs.setImageResource(R.drawable.ic_biaxial_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivTjs.setImageResource(R.drawable.ic_biaxial_n);
                                }
                            }, 100);
                            break;
                        case DISCONNECT:
                            tvTjs.setText("断开连接");
                            ivTjs.setImageResource(R.drawable.ic_biaxial_n);
                            break;
                        case FAIL:
                            tvTjs.setText("连接失败");
                            ivTjs.setImageResource(R.drawable.ic_biaxial_r);
                            break;
                    }
                    break;
                case ROPE:
                    // Values are scaled back from hundredths. The current and target elevation
                    // text is written only in datum mode; outside it refreshDisplacement hides
                    // that view.
                    int isUp = (int) msg.obj;
                    float ropeLen = ((float) msg.arg1) / 100.0f;
                    float currentH = ((float) msg.arg2) / 100.0f;
                    tvRealDisplacement.setText(DecimalConvert.numberFormat(ropeLen, "0.0"));
                    displacementView.setData(ropeLen);
                    boolean isDatum = ConfigUtil.getInstance().getEncoderIsDatum();
                    if (isDatum) {
                        float targetH = ConfigUtil.getInstance().getEncoderTargetH();
                        String strCurrentH = DecimalConvert.numberFormat(currentH, "0.00");
                        String strTargetH = DecimalConvert.numberFormat(targetH, "0.00");
                        tvRealCurrentH.setText(new StringBuilder().append(strCurrentH).append("/").append(strTargetH).toString());
                    }
                    break;
                case TENSIONVALUE:
                    // Classifies tension against scaled thresholds from config. Example: heavy 10
                    // × scale 1.2 gives 12, and empty 2 × scale 0.8 gives 1.6, so 13 shows the
                    // lifted label, 1 the unhooked label and 5 the idle label. The heavy test runs
                    // first, so it wins if the thresholds overlap.
                    float tension = (float) msg.obj;
                    float apogee = ConfigUtil.getInstance().getTensionHeavy();
                    float aScale = ConfigUtil.getInstance().getTensionHeavyScale();
                    float perigee = ConfigUtil.getInstance().getTensionEmpty();
                    float pScale = ConfigUtil.getInstance().getTensionEmptyScale();
                    if (tension > (apogee * aScale)) {
                        tvTension.setText("提锤");
                    } else if (tension < (perigee * pScale)) {
                        tvTension.setText("脱钩");
                    } else {
                        tvTension.setText("空闲");
                    }
                    break;
                case ENCODERVALUE:
                    int encoder = (int) msg.obj;
                    tvTransducer.setText(DecimalConvert.numberFormat(encoder,"0"));
                    break;
                case HAMMERVALUE:
                    // A raw value of 0 maps to OPEN and any other value to CLOSE.
                    int hammerValue = (int)msg.obj;
                    //已经打开
                    OpenStateEnum openState = hammerValue==0? OpenStateEnum.OPEN:OpenStateEnum.CLOSE;
                    tvHammer.setText("电磁阀-"+openState.getMsg());
                    break;
                case Hammer:
                    deviceState = (DeviceStateEnum) msg.obj;
                    switch (deviceState) {
                        case CONNECT:
                            ivHammer.setImageResource(R.drawable.ic_transducer_g);
                            break;
                        case RECV:
                            ivHammer.setImageResource(R.drawable.ic_transducer_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivHammer.setImageResource(R.drawable.ic_transducer_n);
                                }
                            }, 100);
                            break;
                        case DISCONNECT:
                            ivHammer.setImageResource(R.drawable.ic_transducer_n);
                            break;
                        case FAIL:
                            ivHammer.setImageResource(R.drawable.ic_transducer_r);
                            break;
                    }
                    break;
                // Same readout resets as initMenu, without touching workmodel or the button; it
                // falls through into default, which only breaks.
                case CLEAR:
                    tvTension.setText(getResources().getString(R.string.guide_tension));
                    tvTransducer.setText(getResources().getString(R.string.guide_Encode));
                    tvHammerCount.setText("0");
                    tvRealDisplacement.setText("0");
                    tvRealCurrentH.setText("");
                    tvHammerDisplacement.setText("0");
                    tvHammerEnergy.setText("0");
                    mTvPileName.setText("");
                    tvPenetration.setText("0");
                default:
                    break;
            }
        }
    };

    /**
     * Handles the buttons and rows registered in initView, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_beidoumode_guide:
                // Leaving BeiDou mode is refused in auto mode. When BeiDou is on, the map's pile
                // display mode is changed before the flag is cleared; the flag is stored both in
                // config and in SysOperator.
                if(SysOperator.isAuto){
                    ToastUtil.showMsg("自动模式无法切换为非北斗模式");
                }else{
                    boolean isBeiDou = SysOperator.isBeiDou;
                    if(isBeiDou){
                        mapView.getMap().changePileShowMode();
                    }
                    ConfigUtil.getInstance().setIsBeiDou(!isBeiDou);
                    SysOperator.isBeiDou = !isBeiDou;
                }

                break;
            case R.id.btn_locationzoom_guide:
                mapView.location();
                break;
            case R.id.btn_menu_guide:
                try {
                    DialogMenu menuCFG = new DialogMenu();
                    menuCFG.setDialogMenuCallBack(menuCallback);
                    menuCFG.show();
                } catch (Exception ex) {
                    Log.e("Dialog", "菜单弹出异常:" + ex.getMessage());
                }
                break;
            case R.id.btn_minuszoom_guide:
                mapView.zoomOut(true);
                break;
            // Confirming saves the inverted night setting and then throws IllegalStateException
            // out of the dialog callback; onCreate reads the night setting.
            case R.id.btn_night_guide:
                final DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle(getResources().getString(R.string.mode_main_activity));
                dialogTip.setMessage(
                        new StringBuilder()
                                .append(getResources().getString(R.string.confrimchange_main_activity))
                                .append(isNight ? getResources().getString(R.string.day_main_activity) : getResources().getString(R.string.night_main_activity))
                                .append(getResources().getString(R.string.confrimchangeresult_main_activity))
                                .toString()
                );
                dialogTip.setIsShowCancel(View.VISIBLE);
                dialogTip.setIsShowConfirm(View.VISIBLE);
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object object) {
                        dialogTip.dismissDialog();
                        ConfigUtil.getInstance().setNight(!isNight);
                        throw new IllegalStateException(getResources().getString(R.string.mode_main_activity));
                    }

                    @Override
                    public void cancel() {
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();
                break;
            case R.id.btn_pilelibrary_guide:
                Intent libraryIntent = new Intent(GuideActivity_H.this, PileLibraryActivity.class);
                startActivityForResult(libraryIntent, PILE_LIBRARY);
                break;
            case R.id.btn_pilelist_guide:
                // Loads the zone's piles off the main thread in LoadPileList, which opens
                // DialogPileList when it finishes.
                KProgressHUD hud = new KProgressHUD(this);
                hud.setLabel("加载中...");
                LoadPileList task = new LoadPileList(hud);
                task.execute();
                break;
            case R.id.btn_pluszoom_guide:
                mapView.zoomIn(true);
                break;
            case R.id.btn_satinfo_guide:
                Intent satIntent = new Intent(GuideActivity_H.this, SatInfoActivity.class);
                startActivity(satIntent);
                break;
            case R.id.btn_screen_guide:
                final DialogTip dialogTip2 = new DialogTip();
                dialogTip2.setTitle("屏幕切换");
                dialogTip2.setMessage(
                        new StringBuilder()
                                .append("是否切换为")
                                .append(isHorizontion ? "竖屏" : "横屏")
                                .append(",确认后系统将自动重启")
                                .toString()
                );
                dialogTip2.setIsShowCancel(View.VISIBLE);
                dialogTip2.setIsShowConfirm(View.VISIBLE);
                dialogTip2.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object object) {
                        dialogTip2.dismissDialog();
                        ConfigUtil.getInstance().setDisplay(!isHorizontion);
                        ToastUtil.showMsg("正在重启系统,请稍等");
                        throw new IllegalStateException("屏幕切换，重启系统");
                    }

                    @Override
                    public void cancel() {
                        dialogTip2.dismissDialog();
                    }
                });
                dialogTip2.show();
                break;
            // The start button's action depends on workmodel; WORKMODEL describes the transitions.
            case R.id.btn_startpiling_guide:
                switch (workmodel) {
                    case START:
                        // In full mode no pile is picked. A new PilePointModel is made at the last
                        // RTK-fixed position with a fresh UUID and a name from the month and day
                        // of NTP time plus "-1". Example: a hammer radius of 0.75 gives 750
                        // through the ×1000 int cast.
                        if (SysOperator.isFull) {
                            if (trackData == null) {
                                ToastUtil.showMsg("未定位状态下无法记录");
                                return;
                            }
                            PilePointModel model = new PilePointModel();
                            String uuid = Tools.generateUUID();
                            //生成桩点名称
                            long currentTime = NTP.currentTimeMillis();
                            String pileName = TimeConvert.getMMddToString(currentTime) + "-1";
                            model.setPileName(pileName);
                            model.setSiteIntervalId(SysOperator.getSiteIntervalId());
                            model.setRow(0);
                            model.setSequence(0);
                            model.setDesignX(trackData.getMouldX());
                            model.setDesignY(trackData.getMouldY());
                            model.setDesignH((float) trackData.getMouldH());
                            int radius = (int) (ConfigUtil.getInstance().getHammerRadius() * 1000);
                            model.setPileDiameter(radius);
                            model.setUUID(uuid);
                            float energy = ConfigUtil.getInstance().getHammerEnergy();
                            model.setEnergy(energy);
                            currentPile = model;
                        }
                        // Outside full mode currentPile comes from a pile picker or the map;
                        // checkSetting rejects null.
                        checkSetting(currentPile);
                        break;
                    case STOP:
                        // isWork is cleared before the finish tasks run; FinshWorkTask clears it
                        // again in its finally block.
                        isWork.set(false);
                        checkFinsih(currentPile);
                        break;
                    case UNSIGN:
                        // UNSIGN and SIGNED toggle the pile's SIGN status while work runs; when
                        // idle they only show a prompt.
                        if(isWork.get()){
                            checkSign(currentPile);
                        }else{
                            ToastUtil.showMsg("当前未开始工作");
                        }
                        break;
                    case SIGNED:
                        if(isWork.get()){
                            checkUnSign(currentPile);
                        }else{
                            ToastUtil.showMsg("当前未开始工作");
                        }
                        break;
                }
                break;
            case R.id.ll_calibration_guide_h:
                // Calibration needs datum mode and no running work. On confirm or cancel, the
                // toast and the chart refresh are posted through runOnUiThread before the dialog
                // is dismissed.
                boolean isDatum = ConfigUtil.getInstance().getEncoderIsDatum();
                if (!isDatum) {
                    ToastUtil.showMsg("非基准面情况下,无法标定");
                    return;
                }

                if (isWork.get()) {
                    ToastUtil.showMsg("请先停止当前作业");
                    return;
                }

                RtkDialog rtkDialog = new RtkDialog();
                rtkDialog.setTitle(getResources().getString(R.string.guide_calibaration));
                rtkDialog.setCallBack(new RtkDialog.DialogInputCallBack() {
                    @Override
                    public void confrim(RtkDialog parentDialog) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showMsg("标定完成");
                                refreshDisplacement();
                            }
                        });
                        parentDialog.dismissDialog();
                    }

                    @Override
                    public void cancel(String msg, RtkDialog parentDialog) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showMsg(TextUtils.isEmpty(msg) ? "标定失败" : msg);
                            }
                        });
                        parentDialog.dismissDialog();
                    }
                });
                rtkDialog.show();
                break;
            case R.id.ll_strategy_guide_h:
                // A switch is offered when auto is on, or when BeiDou is on so auto can be turned
                // on. With work running, FinshWorkTask with strategy=true finishes the pile first
                // and switches at its end; otherwise the selection is cleared and changeStrategy
                // runs before initMenu, which reads the new setting.
                boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
                boolean isBeiDou = SysOperator.isBeiDou;
                if(isAuto||isBeiDou){
                    DialogTip dialogTip1 =  new DialogTip();
                    dialogTip1.setTitle("模式切换");
                    dialogTip1.setMessage(new StringBuilder()
                            .append("是否切换为")
                            .append(isAuto?"手动":"自动")
                            .append("模式,确认后将进行切换")
                            .toString());
                    dialogTip1.setIsShowCancel(View.VISIBLE);
                    dialogTip1.setIsShowConfirm(View.VISIBLE);
                    dialogTip1.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object object) {
                            dialogTip1.dismissDialog();
                            ToastUtil.showMsg("正在切换模式,请稍等");
                            if(isWork.get()){
                                KProgressHUD dialog =  new KProgressHUD(GuideActivity_H.this);
                                dialog.setLabel("上传中...");
                                FinshWorkTask task =  new FinshWorkTask(dialog,true);
                                task.execute();
                            }else{
                                currentPile=null;
                                mapView.getMap().setSelectedPile(null);
                                changeStrategy();
                                initMenu();
                            }
                        }

                        @Override
                        public void cancel() {
                            dialogTip1.dismissDialog();
                        }
                    });
                    dialogTip1.show();

                }
                else{
                    ToastUtil.showMsg("非北斗模式中,无法切换为自动模式");
                }
                break;
        }
    }

    /**
     * 桩库选桩
     */
    private static final int PILE_LIBRARY = 0x10;

    /**
     * 桩库返回的桩点与桩列表选桩同样处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pile is read from the extra keyed by PileLibraryActivity's simple class name;
        // passing a null dialog skips the dismiss step in pileSelected, and the work and mode
        // checks there still apply.
        if (requestCode == PILE_LIBRARY && resultCode == RESULT_OK) {
            PilePointModel pile = data.getParcelableExtra(PileLibraryActivity.class.getSimpleName());
            pilelistCallback.pileSelected(0, pile, null);
        }
    }

    /**
     * Menu entries open the other screens; exit asks for confirmation and then runs ExitTask.
     */
    private DialogMenu.DialogMenuCallBack menuCallback = new DialogMenu.DialogMenuCallBack() {
        @Override
        public void btn_ProjectManagement() {
            Intent intent = new Intent(GuideActivity_H.this, ProjectManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_ImportFile() {
            Intent intent = new Intent(GuideActivity_H.this, PileZoneManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_Calibration() {
            Intent intent = new Intent(GuideActivity_H.this, CalibrationActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_setting() {
            Intent Settingintent = new Intent(GuideActivity_H.this, SettingActivity.class);
            startActivity(Settingintent);
        }

        @Override
        public void btn_UpData() {
            Intent intent = new Intent(GuideActivity_H.this, ResultQueryActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_exit() {
            final DialogTip exitTip = new DialogTip();
            exitTip.setTitle("警告");
            exitTip.setTitleColor(Color.RED);
            exitTip.setMessage("是否确认退出?");
            exitTip.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object object) {
                    exitTip.dismissDialog();
                    KProgressHUD hud = new KProgressHUD(GuideActivity_H.this);
                    hud.setLabel("保存数据中...");
                    ExitTask exitTask = new ExitTask(hud);
                    exitTask.execute();
                }

                @Override
                public void cancel() {
                    exitTip.dismissDialog();
                }
            });
            exitTip.show();
        }
    };
    /**
     * Callbacks from DialogPileList. Both pick methods dismiss the dialog first, then refuse while
     * work runs, in auto mode or in full mode, and otherwise post the pile to mHandler.
     */
    private DialogPileList.PileListCFGCallBack pilelistCallback = new DialogPileList.PileListCFGCallBack() {
        @Override
        public void pileChecked(int position, PilePointModel entity, Dialog dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (isWork.get()) {
                ToastUtil.showMsg("请先停止当前作业1");
            } else {
                if (SysOperator.isAuto) {
                    ToastUtil.showMsg("自动模式无法选点");
                } else {
                    if (SysOperator.isFull) {
                        ToastUtil.showMsg("满夯模式无法选点");
                    } else {
                        Message message = new Message();
                        message.what = SHOWWARN;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(BUNDLE_PARAMS_PILE, entity);
                        message.obj = bundle;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }

        @Override
        public void pileSelected(int position, PilePointModel entity, Dialog dialog) {

            if (dialog != null) {
                dialog.dismiss();
            }

            if (isWork.get()) {
                ToastUtil.showMsg("请先停止当前作业2");
            } else {
                if (SysOperator.isAuto) {
                    ToastUtil.showMsg("自动模式无法选点");
                } else {
                    if (SysOperator.isFull) {
                        ToastUtil.showMsg("满夯模式无法选点");
                    } else {
                        Message message = new Message();
                        message.what = SELECT_PILE;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(BUNDLE_PARAMS_PILE, entity);
                        message.obj = bundle;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }

        @Override
        public List<PilePointModel> query(int row, int col) {
            List<PilePointModel> result = new ArrayList<>();
            TrackNode trackNode = CanBus.Instance().getTrack();
            TrackComponent trackComponent = trackNode.getComponent();
            IDataSource dataSource = trackComponent.getDataSource();
            if (dataSource != null) {
                if (row != -1) {

                    for (PilePointModel model : dataSource.getPilesInZone()) {
                        if (model.getRow() == row) {
                            if (col == -1) {
                                result.add(model);
                            } else {
                                if (model.getSequence() == col) {
                                    result.add(model);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    result = dataSource.getPilesInZone();
                }
            }
            return result;
        }

        @Override
        public List<PilePointModel> query(String name) {
            List<PilePointModel> result = new ArrayList<>();
            TrackNode trackNode = CanBus.Instance().getTrack();
            TrackComponent trackComponent = trackNode.getComponent();
            IDataSource dataSource = trackComponent.getDataSource();
            if (dataSource != null) {
                if (CharUtils.isEmpty(name)) {
                    result = dataSource.getPilesInZone();
                } else {
                    for (PilePointModel model : dataSource.getPilesInZone()) {
                        if (model.getPileName().contains(name)) {
                            result.add(model);
                        }
                    }

                }
            }
            return result;
        }
    };


    /**
     * Reads the zone's piles in the background. A null result, from a missing track node,
     * component or data source, shows a toast instead of the dialog; an empty list still opens it.
     * alreadyPile, the last finished pile, sets the dialog's position.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadPileList extends AsyncTask<Void, Void, List<PilePointModel>> {

        private KProgressHUD hud;

        LoadPileList(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected List<PilePointModel> doInBackground(Void... voids) {
            TrackNode trackNode = CanBus.Instance().getTrack();
            if (trackNode != null) {
                TrackComponent trackComponent = trackNode.getComponent();
                if (trackComponent != null) {
                    IDataSource dataSource = trackComponent.getDataSource();
                    if (dataSource != null) {
                        return dataSource.getPilesInZone();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<PilePointModel> list) {
            if (list != null) {
                DialogPileList dialogPileList = new DialogPileList();
                dialogPileList.setData(list);
                dialogPileList.setPosition(alreadyPile);
                dialogPileList.setCallBack(pilelistCallback);
                dialogPileList.show();
            } else {
                ToastUtil.showMsg("当前桩区无桩点");
            }
            DialogUtils.dimissDialog(hud);
        }
    }

    /**
     * 桩号
     */
    private static final String PILENO = "PileNo";

    private static final String TSV="Tsv";
    /**
     * 夯击数
     */
    private static final String HAMMER = "Hammer";
    /**
     * 落距
     */
    private static final String DISPLACMENT = "Displacment";
    /**
     * tampingenergy
     */
    private static final String TAMPINGENERGY = "Tampingenergy";
    /**
     * 贯入度
     */
    private static final String PENETRATION = "Penetration";

    private static final String CDTV="Cdtv";

    /**
     * Starts work on a pile. isWork is set before the task, so further clicks and pile picks are
     * refused while it initialises; StartTask.onPostExecute then sets isWork to the task's result.
     * In auto mode the pile's site, area, zone name and interval ids are copied into SysOperator
     * first, because StartTask reads the site interval id from there.
     */
    public void checkSetting(PilePointModel model) {
        if (model == null) {
            ToastUtil.showMsg("请选择桩点");
        } else {

            isWork.set(true);

            if(SysOperator.isAuto){
                SysOperator.setSiteId(model.getSiteId());
                SysOperator.setAreaId(model.getAreaId());
                SysOperator.setSectName(model.getPilingZoneName());
                SysOperator.setSiteIntervalId(model.getSiteIntervalId());
                SysOperator.saveConfig();
            }

            KProgressHUD hud = new KProgressHUD(this);
            hud.setLabel("初始化中...");
            StartTask task = new StartTask(hud);
            task.execute(model);
        }

    }

    /**
     * With check mode on and not in full mode, CheckTask resends missing blows and then starts
     * FinshWorkTask itself; otherwise FinshWorkTask runs directly.
     */
    public void checkFinsih(PilePointModel model) {
        if (model == null) {
            ToastUtil.showMsg("无工作桩点");
        } else {
            boolean isCheck = ConfigUtil.getInstance().getWorkIsCheckModel();
            if (isCheck && !SysOperator.isFull) {
                KProgressHUD dialog = new KProgressHUD(this);
                dialog.setLabel("校验中...");
                CheckTask checkTask = new CheckTask(dialog);
                checkTask.execute();
            } else {
                KProgressHUD dialog = new KProgressHUD(this);
                dialog.setLabel("上传中...");
                FinshWorkTask task = new FinshWorkTask(dialog,false);
                task.execute();
            }
        }
    }

    /**
     * 标记
     */
    private void checkSign(final PilePointModel model){
        // Saves SIGN status on the pile, matched by UUID and written with all of its content
        // values, then switches to SIGNED. The toast and the mode change do not depend on the
        // update result.
        if(model==null){
            ToastUtil.showMsg("无工作桩点");
        }else {
            model.setIsStatus(PileStateEnum.SIGN.getMode());
            PilePointDao dao = new PilePointDaoImpl();
            SqlParam sqlParam = new SqlParam
                    .Builder("PilePointModel")
                    .selection("UUID = ?", new String[]{model.getUUID()}).build();
            dao.update(sqlParam, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int position) {
                    return model.getContentValues();
                }
            });
            ToastUtil.showMsg("标记成功");
            workmodel = WORKMODEL.SIGNED;
            mBtnStart.setText(workmodel.title);
        }
    }

    /**
     * 取消标记
     */

    private void checkUnSign(final PilePointModel model){
        // Reverse of checkSign: the status becomes UNFIRST and the mode UNSIGN.
        if(model==null){
            ToastUtil.showMsg("无工作桩点");
        }else {
            model.setIsStatus(PileStateEnum.UNFIRST.getMode());
            PilePointDao dao = new PilePointDaoImpl();
            SqlParam sqlParam = new SqlParam
                    .Builder("PilePointModel")
                    .selection("UUID = ?", new String[]{model.getUUID()}).build();
            dao.update(sqlParam, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int position) {
                    return model.getContentValues();
                }
            });
            ToastUtil.showMsg("取消标记成功");
            workmodel=WORKMODEL.UNSIGN;
            mBtnStart.setText(workmodel.title);
        }
    }

    /**
     * Sets the chart's vertical range. In datum mode it spans base and target with a margin of 10:
     * base 100 and target 95 give 85 to 115. Otherwise the target is energy / (9.8 × weight), the
     * potential-energy relation solved for height: energy 3000 and weight 15 give about 20.41, for
     * a range of -2 to 25.41 based at 0. A weight of 0 gives infinity, or NaN when energy is also
     * 0.
     */
    private void refreshDisplacement() {
        boolean isDatum = ConfigUtil.getInstance().getEncoderIsDatum();
        if (isDatum) {
            tvRealCurrentH.setVisibility(View.VISIBLE);
            float baseH = ConfigUtil.getInstance().getEncoderBaseH();
            float targetH = ConfigUtil.getInstance().getEncoderTargetH();
            float minH = baseH - Math.abs(baseH - targetH) - 10;
            float maxH = baseH + Math.abs(baseH - targetH) + 10;
            displacementView.setZoom(minH, maxH, baseH, targetH);
        } else {
            tvRealCurrentH.setVisibility(View.GONE);
            float energy = ConfigUtil.getInstance().getHammerEnergy();
            float weight = ConfigUtil.getInstance().getHammerWeight();
            float displacment = energy / (9.8f * weight);
            float minH = 0F - 2F;
            float maxH = displacment + 5;
            displacementView.setZoom(minH, maxH, 0F, displacment);
        }
    }

    /**
     * change策略模式
     */
    private void changeStrategy() {
        // Flips the strategy: the registration, icon and label change to the opposite of the
        // stored value, and then the config and SysOperator.isAuto are set to that opposite.
        // initMenu must run afterwards, because it reads the new setting.
        boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
        StrategyNode node = CanBus.Instance().getStrategy();
        if (isAuto) {
            node.registeManual();
            ivStrategy.setImageResource(R.drawable.ic_strategy_manual);
            tvStrategy.setText(getResources().getString(R.string.guide_strategy_manual));
        } else {
            node.registerAuto();
            ivStrategy.setImageResource(R.drawable.ic_strategy_auto);
            tvStrategy.setText(getResources().getString(R.string.guide_strategy_auto));
        }
        ConfigUtil.getInstance().setAutoStrategy(!isAuto);
        SysOperator.isAuto = isAuto?false:true;
    }
    /**
     * 开始工作
     *
     */
    @SuppressLint("StaticFieldLeak")
    class StartTask extends AsyncTask<PilePointModel, Void, Boolean> {

        /**
         * Filled in doInBackground and shown in onPostExecute: msg holds the failure text, and
         * order, hammerCount, displacment and energy come from the pile's latest process record.
         */
        private String msg;
        private int order = 0;
        private float energy = 0F;
        private int hammerCount = 0;
        private float displacment = 0F;
        private int gfType = 0;
        private int zoneType = 0;
        private int pileType = 0;
        private String zoneName = "";
        /**
         * Number of results recorded today, passed to the ProcessComponent.
         */
        private AtomicInteger count = new AtomicInteger(0);
        private KProgressHUD dialog;
        private PilePointModel pile;

        StartTask(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtils.showDialog(dialog);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        protected Boolean doInBackground(PilePointModel... params) {
            boolean result = true;
            try {
                pile = params[0];

                // Checks run in order and stop at the first failure: site interval id, a matching
                // zone row, terminal id (set by the hammer picker), random code, then machine id.
                String siteIntervalId = SysOperator.getSiteIntervalId();
                if (CharUtils.isEmpty(siteIntervalId)) {
                    msg = "当前无桩区信息";
                    result = false;
                } else {
                    PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                    SqlParam pilingZoneSql = new SqlParam
                            .Builder("PilingZoneModel")
                            .selection("SiteIntervalId = ?", new String[]{siteIntervalId}).build();
                    int pileZoneCount = pilingZoneDao.queryCount(pilingZoneSql);
                    if (pileZoneCount == 0) {
                        msg = "无当前桩区记录";
                        result = false;
                    } else {
                        // Method type, zone type and zone name are taken from the matching zone
                        // row for the ProcessComponent and the log.
                        pilingZoneDao.query(pilingZoneSql, new QueryCallback() {
                            @Override
                            protected void queryReal(CursorProxy cursor) {
                                PilingZoneModel  model = new PilingZoneModel();
                                model.fromDdCursor(cursor);
                                gfType = model.getGfType();
                                zoneType = model.getZoneType();
                                zoneName = model.getPilingZoneName();
                            }

                            @Override
                            protected void queryEmptyReal(String info) {

                            }
                        });
                        //终端编号
                        String terminalId = SysOperator.getTerminalId();
                        if (CharUtils.isEmpty(terminalId)) {
                            msg = "请选择夯锤";
                            result = false;
                        } else {
                            String randomCode = SysOperator.getRandomCode();
                            if (CharUtils.isEmpty(randomCode)) {
                                msg = "用户未登录，请到项目管理中登录";
                                result = false;
                            } else {
                                String machineid = SysOperator.getMachineId();
                                if (CharUtils.isEmpty(machineid)) {
                                    msg = "桩机设备信息未上传，请到项目管理中下载";
                                    result = false;
                                } else {
                                    // Resumes from the pile's newest process record, the one with
                                    // the highest OrderNumber; with none, the blow count, height
                                    // and order start at 0. energy is not reset in the empty case
                                    // and keeps its starting 0.
                                    PilingProcessDao pilingDao = new PilingProcessDaoImpl();
                                    SqlParam pilingSqlParam = new SqlParam.Builder("PilingProcessModel")
                                            .selection("UUID = ?",new String[]{pile.getUUID()})
                                            .orderBy("OrderNumber DESC")
                                            .limit("1")
                                            .build();
                                    pilingDao.query(pilingSqlParam, new QueryCallback() {
                                        @Override
                                        protected void queryReal(CursorProxy cursor) {
                                            PilingProcessModel model  = new PilingProcessModel();
                                            model.fromDdCursor(cursor);
                                            hammerCount = model.getHammerCount();
                                            displacment = model.getDrillingHeight();
                                            order = model.getOrderNumber();
                                            energy = model.getTampingEnergy();
                                        }

                                        @Override
                                        protected void queryEmptyReal(String info) {
                                            hammerCount = 0;
                                            displacment = 0f;
                                            order = 0;
                                        }
                                    });

                                    ResultDao dao =  new ResultDaoImpl();
                                    long currentTime = NTP.currentTimeMillis();
                                    // Today's window is worked out in Asia/Shanghai time from NTP
                                    // time, from midnight to the next midnight. Calendar is
                                    // lenient, so day + 1 on the last day of a month rolls into
                                    // the next month. SQL BETWEEN includes both bounds.
                                    TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                                    Calendar calendar = Calendar.getInstance(timeZone);
                                    calendar.setTimeInMillis(currentTime);
                                    int year =  calendar.get(Calendar.YEAR);
                                    int month = calendar.get(Calendar.MONTH);
                                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                                    calendar.set(year,month,day,0,0,0);
                                    calendar.set(Calendar.MILLISECOND, 0);
                                    long startOfDayTimestamp = calendar.getTimeInMillis();

                                    // 获取当天结束的时间戳
                                    calendar.set(year, month, day + 1, 0, 0, 0);
                                    calendar.set(Calendar.MILLISECOND, 0);
                                    long endOfDayTimestamp = calendar.getTimeInMillis();

                                    SqlParam countSql = new  SqlParam.Builder("ResultModel")
                                            .selection("SinksTime BETWEEN ? AND ?",
                                                    new String[]{String.valueOf(startOfDayTimestamp),String.valueOf(endOfDayTimestamp)})
                                            .build();
                                    count.set(dao.queryCount(countSql));
                                    pileType = SysOperator.getPileTag();
                                    int machineId = ConfigUtil.getInstance().getWorkIsHook();
                                        // startWork builds and binds the ProcessComponent; a
                                        // failure there is rethrown as IllegalStateException,
                                        // caught below and reported as an initialisation failure.
                                        startWork(zoneType, gfType, pile,hammerCount, displacment, order, pileType, machineId, count.get());
                                    String start = TimeConvert.getDateToString(startOfDayTimestamp);
                                    String end = TimeConvert.getDateToString(endOfDayTimestamp);
                                    String now = TimeConvert.getDateToString(currentTime);
                                    LogToFile.d(TAG,"当前区域:"+zoneName+"-"+siteIntervalId+" 工法类型:"+gfType);
                                    LogToFile.d(TAG,"工作量范围:"+start+"-"+end+" 当前时间:"+now+" 施工数量:"+count.get());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "StartTask Exception:" + e.getMessage());
                msg = "初始化失败";
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                // isWork now matches whether the start succeeded, which undoes checkSetting's
                // early set on failure.
                isWork.set(aBoolean);
                if (aBoolean) {
                    ToastUtil.showMsg("开始记录");
                    boolean isAutoPiling = ConfigUtil.getInstance().getAutoStrategy();


                    // In auto mode a SIGN pile resumes in SIGNED and any other pile in UNSIGN;
                    // manual mode goes to STOP.
                    if(isAutoPiling){
                        if (pile.getIsStatus() == PileStateEnum.SIGN.getMode()){
                            workmodel=WORKMODEL.SIGNED;
                        }else{
                            workmodel=WORKMODEL.UNSIGN;
                        }
                    }else{
                        workmodel= WORKMODEL.STOP;
                    }

                    mBtnStart.setText(workmodel.title);
                    tvHammerCount.setText(DecimalConvert.numberFormat(hammerCount, "0次"));
                    tvHammerDisplacement.setText(DecimalConvert.numberFormat(displacment, "0.00米"));
                    tvHammerEnergy.setText(DecimalConvert.numberFormat(energy, "0.00KN*M"));
                    float weight = ConfigUtil.getInstance().getHammerWeight();
                    tvHammerWeight.setText(DecimalConvert.numberFormat(weight, "0.0吨"));
                    CanBus.Instance().getTrack().getComponent().getDataSource().asynLoadCADData();
                    refreshDisplacement();
                } else {
                    ToastUtil.showMsg("" + msg);
                }

            } catch (Exception ex) {
                Log.e(TAG, "Start Exception:" + ex.getMessage());
            } finally {
                DialogUtils.dimissDialog(dialog);
            }
        }
    }

    /**
     * 自检任务
     */
    @SuppressLint("StaticFieldLeak")
    class CheckTask extends AsyncTask<Void, String, Boolean> {

        private KProgressHUD hud;
        private String info;

        CheckTask(KProgressHUD dialog) {
            this.hud = dialog;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            String value = values[0];
            hud.updateLabel("当前续传锤击数:" + value);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        protected Boolean doInBackground(Void... voids) {
            // Resends blows the platform lacks. CheckHammer's callback fills uploadHammers with
            // the blow numbers in the first response row and sets isResponse; both are read right
            // after CheckHammer returns, so they hold whatever the callback has filled by then.
            // Resending happens only when a response arrived and the local and remote counts
            // differ.
            boolean result = false;
            try {
                UploadServer uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
                if (uploadServer != null) {
                    String bidId = SysOperator.getBidId();
                    String uuid = currentPile.getUUID();
                    ConcurrentHashMap<Integer, String> uploadHammers = new ConcurrentHashMap<>();
                    AtomicBoolean isResponse = new AtomicBoolean(false);
                    uploadServer.CheckHammer(bidId, uuid, new HttpCallback() {
                        @Override
                        public void onSuccess(String data) {
                            String msg = data;
                            try {
                                Gson gson = GsonUtil.build();
                                RespLotCheckHammerBean bean = gson.fromJson(data, RespLotCheckHammerBean.class);
                                if (bean != null) {
                                    if (bean.getCode() != 200) {
                                        msg = "请求失败";
                                    } else {
                                        if (bean.getTotal() > 0) {
                                            List<String> rows = bean.getRows();
                                            isResponse.set(true);
                                            if (rows.size() > 0) {
                                                String value = rows.get(0).trim();
                                                if (!TextUtils.isEmpty(value)) {
                                                    // Example: a row "1,2,5" stores the keys 1, 2 and 5;
                                                    // a non-numeric entry throws and is logged as a
                                                    // parse error.
                                                    String[] values = value.split(",");
                                                    if (values.length > 0) {
                                                        for (String v : values) {
                                                            uploadHammers.put(Integer.parseInt(v), v);
                                                        }
                                                    }
                                                } else {
                                                    msg = "返回内容为空";
                                                }
                                            }
                                        } else {
                                            msg = "当前平台无数据";
                                        }
                                    }
                                } else {
                                    msg = "无内容返回";
                                }
                            } catch (Throwable ex) {
                                msg = "解析平台夯击次数错误," + ex.getMessage();
                            } finally {
                                LogToFile.e(TAG, "获取平台夯击次数成功:" + msg);
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            LogToFile.e(TAG, "获取平台夯击次数错误:" + errorMsg);
                        }
                    });
                    // Local records for the pile, ordered by blow number, are compared against the
                    // platform's list.
                    PilingProcessDao dao = new PilingProcessDaoImpl();
                    SqlParam sqlParam = new SqlParam
                            .Builder("PilingProcessModel")
                            .selection("UUID = ?", new String[]{uuid})
                            .orderBy("HammerCount").build();
                    List<PilingProcessModel> localHammers = dao.queryAll(sqlParam);
                    if (localHammers.size() != uploadHammers.size() && isResponse.get()) {
                        // Example: local blows 1 to 6 against remote 1, 2 and 5 resend 3, 4 and 6,
                        // one per second, each reported through publishProgress; a failure on one
                        // blow is logged and the loop moves on.
                        for (PilingProcessModel data : localHammers) {
                            try {
                                int hammer = data.getHammerCount();
                                if (!uploadHammers.containsKey(hammer)) {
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
                                    reqPilingDataBean.setLonAndLat(data.getLng() + "λ" + data.getLat() + "λ" + data.getElevation());
                                    reqPilingDataBean.setCarLonAndLat(data.getLng() + "λ" + data.getLat() + "λ" + data.getElevation());
                                    reqPilingDataBean.setDepth(data.getDrillingDepth());
                                    reqPilingDataBean.setFrequency(0.00f);
                                    reqPilingDataBean.setHeight(data.getElevation());
                                    reqPilingDataBean.setPileType(data.getGfType());
                                    // Offsets are divided by 1000 before sending, so 250 becomes
                                    // 0.25.
                                    reqPilingDataBean.setOffsetX(data.getOffsetX() / 1000.0);
                                    reqPilingDataBean.setOffsetY(data.getOffsetY() / 1000.0);
                                    reqPilingDataBean.setOrderNumber(data.getOrderNumber());
                                    //str -> int
                                    reqPilingDataBean.setRammerId(Integer.parseInt(data.getHammerInfoId()));
                                    reqPilingDataBean.setRammerWeight(data.getHammerWeight());
                                    reqPilingDataBean.setFreedom1(DecimalConvert.numberFormat(data.getTension(), "0.00"));
                                    reqPilingDataBean.setMachineId(Long.valueOf(SysOperator.getMachineId()));
                                    reqPilingDataBean.setPileAreaId(Long.valueOf(SysOperator.getSiteIntervalId()));

                                    IotServer iotServer = (IotServer) CanBus.Instance().getSsm().get("SSM_IOT");
                                    if (iotServer == null) {
                                        publishProgress(String.valueOf("物联网服务未打开"));
                                    } else {
                                        iotServer.uploadPiling(reqPilingDataBean);
                                        String msg = "断点续传第" + data.getHammerCount() + "击数据";
                                        GetRawData.getIntance().CollectProcess(data.getPileName(), msg);
                                        publishProgress(String.valueOf(hammer));
                                    }
                                    Thread.sleep(1000);
                                }
                            } catch (Throwable ex) {
                                LogToFile.e(TAG, "断点续传失败:" + ex.getMessage());
                            }
                        }
                        info = "全部数据上传完成";
                    } else {
                        info = "未检索到未上传数据";
                    }
                    // result is true whenever the upload server exists, even when there was no
                    // response or nothing to resend; info tells which case occurred.
                    result = true;
                } else {
                    info = "上传驱动未打开";
                }
            } catch (Exception ex) {
                info = "上传失败";
                LogToFile.e(TAG, "CheckTask Exception:" + ex.getMessage());
            }

            return result;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        protected void onPostExecute(Boolean aBoolean) {
            DialogUtils.dimissDialog(hud);
            try {
                if (aBoolean) {
                    ToastUtil.showMsg("自检成功:" + info);
                } else {
                    ToastUtil.showMsg("自检失败:" + info);
                }
            } catch (Exception ex) {
                Log.e(TAG, "Stop Exception:" + ex.getMessage());
            } finally {
                // FinshWorkTask starts from finally, so the pile is finished whatever the check's
                // outcome.
                KProgressHUD dialog = new KProgressHUD(GuideActivity_H.this);
                dialog.setLabel("上传中...");
                FinshWorkTask task = new FinshWorkTask(dialog,false);
                task.execute();
            }
        }
    }


    /**
     * 停止工作任务
     */
    @SuppressLint("StaticFieldLeak")
    class FinshWorkTask extends AsyncTask<Void, String, Boolean> {

        /**
         * strategy is true only when the strategy switch in onClick finishes a running pile;
         * changeStrategy then runs at the end of onPostExecute.
         */
        private KProgressHUD hud;
        private boolean  strategy;

        FinshWorkTask(KProgressHUD dialog,boolean strategy) {
            this.hud = dialog;
            this.strategy=strategy;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            String value = values[0];
            hud.updateLabel("当前续传锤击数:" + value);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        protected Boolean doInBackground(Void... voids) {
            // Decides the pile's final status and queues the report. Full mode only waits 1 s.
            // Otherwise it works on a clone of currentPile: no blows resets the pile to ISFIRST
            // and UNFINISH with zero actual coordinates; a SIGN pile is left as it is; otherwise
            // the status is UNFINISH when the design count exceeds the blows (design 8, blows 6)
            // and UNFIRST when it does not (8 and 8), and uploadResult is called. A null
            // currentPile throws into the catch and gives false.
            boolean result = false;
            try {
                boolean isFull = SysOperator.isFull;
                if (isFull) {
                    Thread.sleep(1000);
                    result = true;
                } else {
                    ProcessComponent processComponent = CanBus.Instance().getProcess().getProcessComponent();
                    if (processComponent != null) {
                        PilePointModel pilePoint = currentPile.clone();
                        ReportModel reportModel = processComponent.getReport(pilePoint);
                        int allHammer = reportModel.getAllHammer();
                        if (allHammer == 0) {
                            PilePointDao pileDao = new PilePointDaoImpl();
                            pilePoint.setIsStatus(PileStateEnum.ISFIRST.getMode());
                            pilePoint.setIsFinish(PileFinishStateEnum.UNFINISH.getMode());
                            pilePoint.setInfactX(0);
                            pilePoint.setInfactY(0);
                            pilePoint.setInfactH(0);
                            SqlParam pileSql = new SqlParam.Builder("PilePointModel")
                                    .selection("UUID = ?", new String[]{pilePoint.getUUID()})
                                    .build();
                            pileDao.update(pileSql, new UpdateCallback() {
                                @Override
                                public ContentValues updateReal(int position) {
                                    return pilePoint.getContentValues();
                                }
                            });
                            result = true;
                        } else {
                            if (currentPile.getIsStatus() == PileStateEnum.SIGN.getMode()) {
                                Log.d(TAG, "异常点");
                                Thread.sleep(1000);
                                result = true;
                            } else {
                                int deisgnCount = ConfigUtil.getInstance().getDesignCount();
                                int currentCount = reportModel.getAllHammer();
                                if (deisgnCount > currentCount) {
                                    pilePoint.setIsStatus(PileStateEnum.UNFINISH.getMode());
                                } else {
                                    pilePoint.setIsStatus(PileStateEnum.UNFIRST.getMode());
                                }
                                String bidId = SysOperator.getBidId();
                                String uuid = currentPile.getUUID();
                                UploadServer uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
                                if (uploadServer != null) {
                                    ConcurrentHashMap<Integer, String> uploadHammers = new ConcurrentHashMap<>();
                                    // As in CheckTask, uploadHammers is read right after
                                    // CheckHammer returns and holds whatever the callback has
                                    // filled by then.
                                    uploadServer.CheckHammer(bidId, uuid, new HttpCallback() {
                                        @Override
                                        public void onSuccess(String data) {
                                            String msg = data;
                                            try {
                                                Gson gson = GsonUtil.build();
                                                RespLotCheckHammerBean bean = gson.fromJson(data, RespLotCheckHammerBean.class);
                                                if (bean != null) {
                                                    if (bean.getCode() != 200) {
                                                        msg = "请求失败";
                                                    } else {
                                                        if (bean.getTotal() > 0) {
                                                            List<String> rows = bean.getRows();
                                                            if (rows.size() > 0) {
                                                                String value = rows.get(0).trim();
                                                                if (!TextUtils.isEmpty(value)) {
                                                                    String[] values = value.split(",");
                                                                    if (values.length > 0) {
                                                                        for (String v : values) {
                                                                            uploadHammers.put(Integer.parseInt(v), v);
                                                                        }
                                                                    }
                                                                } else {
                                                                    msg = "返回内容为空";
                                                                }
                                                            }
                                                        } else {
                                                            msg = "当前平台无数据";
                                                        }
                                                    }
                                                } else {
                                                    msg = "无内容返回";
                                                }
                                            } catch (Throwable ex) {
                                                msg = "解析平台夯击次数错误," + ex.getMessage();
                                            } finally {
                                                LogToFile.e(TAG, "获取平台夯击次数成功:" + msg);
                                            }
                                        }

                                        @Override
                                        public void onError(String errorMsg) {
                                            LogToFile.e(TAG, "获取平台夯击次数错误:" + errorMsg);
                                        }
                                    });
                                    // The finish flag is FINISH only when the platform lists
                                    // exactly as many blows as the report's total. Without an
                                    // upload server this block is skipped and the flag keeps the
                                    // clone's value.
                                    if (uploadHammers.size() == reportModel.getAllHammer()) {
                                        pilePoint.setIsFinish(PileFinishStateEnum.FINISH.getMode());
                                    } else {
                                        pilePoint.setIsFinish(PileFinishStateEnum.UNFINISH.getMode());
                                    }
                                }
                                // uploadResult gets the report, the clone with its new status and
                                // flags, and a null callback.
                                IotComponent component = CanBus.Instance().getIot().getIotComponent();
                                component.uploadResult(reportModel, pilePoint, null);
                                result = true;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                LogToFile.e(TAG, "FinishWorkTask:" + ex.getMessage());
            }
            return result;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        protected void onPostExecute(Boolean aBoolean) {
            try {
                // stopWork unbinds the process before the UI resets, whether the background work
                // succeeded or not.
                stopWork();
                if (aBoolean) {
                    ToastUtil.showMsg("已加入上传队列");
                    TrackNode trackNode = CanBus.Instance().getTrack();
                    if (trackNode != null) {
                        TrackComponent component = trackNode.getComponent();
                        if (component != null) {
                            IDataSource dataSource = component.getDataSource();
                            if (dataSource != null) {
                                String siteIntervalId = SysOperator.getSiteIntervalId();
                                dataSource.asynLoadData(siteIntervalId);
                            }
                        }
                    }
                }
                // alreadyPile keeps the finished pile as the pile list's position. With a null
                // currentPile this throws and the catch skips the reset, leaving finally to clear
                // isWork and restore the menu.
                alreadyPile = currentPile.clone();
                currentPile = null;
                updateCurrentPile(null);
            } catch (Exception ex) {
                Log.e(TAG, "Stop Exception:" + ex.getMessage());
            } finally {
                // The finally block restores the idle state: isWork false, an optional strategy
                // switch, then initMenu, which resets workmodel and the readouts.
                isWork.set(false);
                if(strategy){
                    changeStrategy();
                }

                initMenu();
                DialogUtils.dimissDialog(hud);
            }
        }
    }

    /**
     * 开始工作
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void startWork(int zoneType, int gfType, PilePointModel pile, int count, float displacment, int order, int pileType, int machineId, int dataCount) {
        // Builds the ProcessComponent with the resume values and binds it to the process node; any
        // failure is logged and rethrown as IllegalStateException, so StartTask fails.
        try {
            ProcessComponent processComponent = new ProcessComponent(zoneType, gfType, pile, count, displacment, order, pileType, machineId, dataCount);
            CanBus.Instance().getProcess().bindDataSource(processComponent, null);
        } catch (Exception ex) {
            Log.e(TAG, "startWork Exception:" + ex.getMessage());
            throw new IllegalStateException(ex);
        }
    }

    /**
     * 停止工作
     */
    private void stopWork() {
        // Unbinds the process data source that startWork bound.
        CanBus.Instance().getProcess().unBindDataSource(null);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onDestroy() {
        // Unsubscribes before super.onDestroy; System.exit(0) then ends the whole process, so
        // destroying this screen ends the app.
        unBind();
        super.onDestroy();
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 131 to 134 are KeyEvent.KEYCODE_F1 to KEYCODE_F4; they are only logged and then
            // passed on to the default handling.
            case 131:
                Log.d(TAG, "onKeyDown:F1");
                break;
            case 132:
                Log.d(TAG, "onKeyDown:F2");
                break;
            case 133:
                Log.d(TAG, "onKeyDown:F3");
                break;
            case 134:
                Log.d(TAG, "onKeyDown:F4");
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 131:
                Log.d(TAG, "onKeyUp:F1");
                break;
            case 132:
                Log.d(TAG, "onKeyUp:F2");
                break;
            case 133:
                Log.d(TAG, "onKeyUp:F3");
                break;
            case 134:
                Log.d(TAG, "onKeyUp:F4");
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // On each focus change the notification shade is collapsed through the hidden
            // StatusBarManager.collapsePanels, reached by reflection on the "statusbar" service;
            // any failure, such as a missing method or permission, is printed and ignored.
            Object statusBarService = getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse = statusBarManager.getMethod("collapsePanels");
            collapse.invoke(statusBarService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @SuppressLint("StaticFieldLeak")
    private class ExitTask extends AsyncTask<Void, Void, Boolean> {

        private KProgressHUD hud;

        ExitTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Closes GetRawData's output and waits 2 s in the background; onPostExecute then
            // dismisses the HUD and calls AppExit, and the result is true even when closing
            // failed.
            try {
                GetRawData.getIntance().closeFos();
                Thread.sleep(2000);
            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                DialogUtils.dimissDialog(hud);
                ActivityManager.getInstance().AppExit(BaseApp.mContext);
            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }
        }
    }

    /**
     * 当前定位数据
     */
    private MouldTrack trackData = null;

    /**
     * 工作模式
     */
    enum WORKMODEL {
        /**
         * Start-button modes and their labels. Manual: START moves to STOP once StartTask
         * succeeds, and STOP runs the finish tasks and goes back to START. Auto: the mode begins
         * in UNSIGN, work starts through the strategy, and while work runs the button toggles
         * between UNSIGN and SIGNED by marking or unmarking the pile.
         */
        START("开始"),
        STOP("停止"),
        UNSIGN("暂停"),
        SIGNED("恢复");

        String title;

        WORKMODEL(String title) {
            this.title = title;
        }
    }
}
