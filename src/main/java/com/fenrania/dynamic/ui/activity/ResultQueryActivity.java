/*
 * Lets the user browse stored piling results for one piling zone, either a page of results or a
 * pile-name match, and re-send results to the platform one at a time or in bulk for a time range.
 * onCreate wires the views and then loads every zone; selecting a zone resets the total count and
 * starts a page query for page 1. The query tasks read the database in doInBackground and only
 * swap the rows into dataResult in onPostExecute. A row click confirmed in DialogResult runs
 * UploadProcess: it sends each process record, then the summary from postResult, then asks the
 * platform which hammer orders it holds and writes a finish state to the pile point. The upload
 * button runs queryDataRange to find the zone's time span, and the picked range drives
 * SysTask4Iot, which repeats that sequence for each result in the range.
 */
package com.fenrania.dynamic.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bean.RespLotCheckHammerBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.dbhelper.CursorProxy;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.QueryCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.UpdateCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.ui.adapter.PilingZoneManagerAdapter;
import com.fenrania.dynamic.ui.adapter.ResultAdapter;
import com.fenrania.dynamic.ui.dialog.DialogResult;
import com.fenrania.dynamic.ui.dialog.DialogTimeSelect;
import com.fenrania.dynamic.ui.dialog.DialogTimeSelect.BuildTimeRange;
import com.fenrania.dynamic.ui.view.DialogUtils;
import com.fenrania.dynamic.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.angmarch.views.NiceSpinner;

/**
 * 打桩结果查询
 */
public class ResultQueryActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "ResultQueryActivity";

    //每一个页面的固定数据长度
    private static final int PAGE_SIZE = 20;
    //查询条件为页码
    private final static int PAGE_CONDITION = 0;

    /**
     * Backing list of resultAdapter and the source for row clicks by position. It is only cleared
     * and refilled in the query tasks' onPostExecute, never reassigned, so the adapter keeps
     * seeing the same list.
     */
    private List<ResultModel> dataResult;
    /**
     * Zones in database order; an index into this list matches a row position in lvPilingZone.
     */
    private List<PilingZoneModel> dataPilingZone;
    private ResultAdapter resultAdapter;
    private PilingZoneManagerAdapter pilingZoneAdapter;

    /**
     * Zone whose results are shown. It stays null while no zone has been selected, for example
     * when the zone table is empty, and every query and upload path checks for that.
     */
    private PilingZoneModel pilingZone;

    private TextView tv_pageIndex;
    private EditText et_queryContent;
    private ListView lvPilingZone;
    private ListView lvResult;
    private Button btnUpload;

    /**
     * Total result count of the current zone, static so it outlives this instance. -1 means not
     * yet known: generatePage then shows one page and queryWithPage skips its upper page bound.
     */
    private static int allCount = -1;
    /**
     * Spinner position that the query button reads; PAGE_CONDITION means a page number and any
     * other position means an exact pile-name search.
     */
    private static int queryType = 0;
    /**
     * Page shown in the label. It changes only when a page query succeeds, and a name search sets
     * it to 0.
     */
    private static int currentPage = 1;


    /**
     * The lists are created here so that the adapters built in initViews hold the same instances
     * that the query tasks later clear and refill.
     */
    public ResultQueryActivity() {
        dataResult = new ArrayList<>();
        dataPilingZone = new ArrayList<>();
    }

    /**
     * initViews must run before initData, because selecting the first zone uses pilingZoneAdapter
     * and the query result writes tv_pageIndex. pushStack registers this screen with
     * ActivityManager, and the back button removes it through endActivity.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_query);
        ActivityManager.getInstance().pushStack(this);
        initViews();
        initData();
    }

    /**
     * All wiring sits in one try block, so an exception part-way through only logs, and the views
     * after the failing step stay without listeners.
     */
    private void initViews() {
        try {
            setTitle(
                    true,
                    getResources().getString(R.string.resultQuery_title),
                    false,
                    false
            );
            LinearLayout mBack = (LinearLayout) findViewById(R.id.ll_back);
            mBack.setOnClickListener(this);

            btnUpload = (Button) findViewById(R.id.btn_upload_taskQuery);
            btnUpload.setOnClickListener(this);

            lvPilingZone = (ListView) findViewById(R.id.lv_pilingZone_resultQuery);
            lvResult = (ListView) findViewById(R.id.lv_result_resultQuery);
            lvPilingZone.setOnItemClickListener(this);
            lvResult.setOnItemClickListener(this);
            // Each adapter is given the shared list itself, so later clear/addAll plus
            // notifyDataSetChanged is enough to refresh it.
            pilingZoneAdapter = new PilingZoneManagerAdapter(this, dataPilingZone);
            lvPilingZone.setAdapter(pilingZoneAdapter);
            resultAdapter = new ResultAdapter(this, dataResult);
            lvResult.setAdapter(resultAdapter);

            Button btn_lastPage = (Button) findViewById(R.id.btn_lastpage_resultQuery);
            Button btn_nextPage = (Button) findViewById(R.id.btn_nextpage_resultQuery);
            tv_pageIndex = (TextView) findViewById(R.id.tv_page_resultQuery);
            // With the starting values (page 1, count -1) the label reads page 1 of 1 until the
            // first query finishes.
            tv_pageIndex.setText(generatePage());
            btn_lastPage.setOnClickListener(this);
            btn_nextPage.setOnClickListener(this);

            NiceSpinner ns_queryType = (NiceSpinner) findViewById(R.id.ns_condition_resultQuery);
            //设置默认查询为页码方式
            ns_queryType.setSelectedIndex(0);
            // Only the position is stored; no query runs until the query button is pressed.
            ns_queryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    queryType = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            et_queryContent = (EditText) findViewById(R.id.et_condition_resultQuery);
            Button btn_query = (Button) findViewById(R.id.btn_query_resultQuery);
            btn_query.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
    }

    /**
     * Built from the static currentPage and allCount. After a name search currentPage is 0, so the
     * label reads page 0 of the zone's last known page total.
     */
    private String generatePage() {
        // Page total is (allCount - 1) / PAGE_SIZE + 1 in integer division. For example, 45 rows
        // give 44 / 20 + 1 = 3 pages and 40 rows 2. Before any count is known, allCount is -1,
        // which gives -2 / 20 + 1 = 1 page.
        String info = "第" + currentPage + "页/共" + ((allCount - 1) / PAGE_SIZE + 1) + "页";
        return info;
    }

    /**
     * An index at or past the adapter count does nothing, so an empty zone list leaves pilingZone
     * null. allCount is reset to -1 before the query so that the page bound from the previous zone
     * is not used. The new total is stored when the page-1 query succeeds. The adapter refresh
     * only updates the highlight; the result list changes later, when the task finishes.
     */
    private void setWorkPilingZone(int index) {
        if (index < pilingZoneAdapter.getCount()) {
            //设置当前打桩区域
            pilingZone = dataPilingZone.get(index);
            pilingZoneAdapter.setDefselect(index);
            allCount = -1;
            queryData4Page(1);
            pilingZoneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载打桩区域列表
     */
    private void initData() {
        // setWorkPilingZone(0) runs right after dao.query and reads the adapter count, so this
        // path relies on the zone rows already being in dataPilingZone when query returns.
        try {
            //打桩区域
            dataPilingZone.clear();
            PilingZoneDao dao = new PilingZoneDaoImpl();
            SqlParam param = new SqlParam.Builder("PilingZoneModel").build();
            dao.query(param, new QueryCallback() {
                @Override
                protected void queryReal(CursorProxy cursor) {
                    // Each queryReal call appends one new model built from the current cursor
                    // position.
                    PilingZoneModel pilingZoneModel = new PilingZoneModel();
                    pilingZoneModel.fromDdCursor(cursor);
                    dataPilingZone.add(pilingZoneModel);
                }

                @Override
                protected void queryEmptyReal(String info) {

                }
            });
            //设置默认区域
            String defIntervalid = SysOperator.getSiteIntervalId();
            // The configured site interval id goes only to the adapter. The zone used for queries
            // is still the one at index 0, whatever that id is.
            pilingZoneAdapter.setCurrentPilingZone(defIntervalid);
            //设置当前打桩区域
            setWorkPilingZone(0);
        } catch (Exception e) {
            Log.e(TAG, "initData Exception:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // Next and previous pass currentPage ± 1 without bounds of their own. Values below 1 are
        // rejected in queryData4Page; with allCount 45 there are 3 pages, so next from page 3 asks
        // for 4, which queryWithPage rejects with a toast.
        switch (view.getId()) {
            case R.id.btn_nextpage_resultQuery:
                queryData4Page(currentPage + 1);
                break;
            case R.id.btn_lastpage_resultQuery:
                queryData4Page(currentPage - 1);
                break;
            case R.id.btn_query_resultQuery:
                String condition = et_queryContent.getText().toString();
                if (CharUtils.isEmpty(condition)) {
                    ToastUtil.showMsg("请输入查询条件");
                    break;
                }
                // In page mode the text must parse as an int. "abc" throws NumberFormatException
                // here and shows the format toast; queryData4Page catches its own errors, so this
                // catch is mainly for parseInt.
                if (queryType == PAGE_CONDITION) {
                    try {
                        int page = Integer.parseInt(condition);
                        queryData4Page(page);
                    } catch (Exception ex) {
                        ToastUtil.showMsg("请输入正确页码格式");
                    }
                } else {
                    // Any other spinner position treats the text as a pile number and matches it
                    // exactly.
                    queryData4Name(condition);
                }
                break;
            case R.id.btn_upload_taskQuery:
                // Bulk re-send needs a zone with a non-empty site interval id. queryDataRange
                // first finds that zone's earliest and latest sink-start times to seed the range
                // picker.
                if (pilingZone == null || TextUtils.isEmpty(pilingZone.getSiteIntervalId())) {
                    ToastUtil.showMsg("当前仓位无效");
                } else {
                    String id = pilingZone.getSiteIntervalId();
                    KProgressHUD dialog = new KProgressHUD(this);
                    dialog.setLabel("加载中...");
                    queryDataRange task = new queryDataRange(dialog);
                    task.execute(id);
                }
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

    /**
     * 分页查询
     *
     * @param nowPage 页码
     */
    private void queryData4Page(int nowPage) {
        // Checks a zone is selected and the page is at least 1. The upper bound is checked inside
        // queryWithPage against allCount, and each call shows its own progress overlay.
        try {
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中桩区");
                return;
            }
            if (nowPage < 1) {
                ToastUtil.showMsg("请输入正确页码");
                return;
            }
            String id = pilingZone.getSiteIntervalId();
            KProgressHUD dialog = new KProgressHUD(this);
            dialog.setLabel("加载中...");
            new queryWithPage(dialog, nowPage).execute(id);
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }

    /**
     * 点名查询
     *
     * @param pilingName 点名
     */
    private void queryData4Name(String pilingName) {
        // Unlike the page path there is no bound check here; an empty name is rejected again
        // inside the task.
        try {
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中桩区");
                return;
            }
            String id = pilingZone.getSiteIntervalId();
            KProgressHUD dialog = new KProgressHUD(this);
            dialog.setLabel("加载中...");
            // Parameter order matters: queryWithName reads params[0] as the zone id and params[1]
            // as the pile name.
            new queryWithName(dialog).execute(id, pilingName);
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Both lists share this listener, so the list's view id decides whether a zone row or a
        // result row was tapped.
        switch (adapterView.getId()) {
            case R.id.lv_pilingZone_resultQuery:
                setWorkPilingZone(position);
                break;
            case R.id.lv_result_resultQuery:
                try {
                    // position maps directly into dataResult because the result adapter renders
                    // that list in order.
                    ResultModel resultModel = dataResult.get(position);
                    DialogResult dialogResult = new DialogResult(resultModel);
                    dialogResult.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object object) {
                            KProgressHUD dialog = new KProgressHUD(ResultQueryActivity.this);
                            UploadProcess task = new UploadProcess(dialog);
                            // Confirming in the dialog uploads this result; cancelling does
                            // nothing and leaves the data unchanged.
                            task.execute(resultModel);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    dialogResult.show();
                } catch (Exception ex) {
                    Log.e(TAG, "" + ex.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据打桩结果生成上传所需的结果数据
     */
    private ReqResultDataBean postResult(ResultModel resultModel) {
        ReqResultDataBean dataBean = null;
        try {
            // Only the UUID and the pile number are defaulted to an empty string; the other
            // strings are passed on as stored.
            String uuid = resultModel.getUUID() == null ? "" : resultModel.getUUID();
            String siteintervalid = resultModel.getSiteIntervalId();
            String pileno = resultModel.getPileNo() == null ? "" : resultModel.getPileNo();
            //桩径
            int dpdimeter = resultModel.getPileDiameter();
            //沉桩开始时间
            String sinkstarttime = TimeConvert.getDateToString(resultModel.getSinksTime());
            //沉桩完成时间
            String sinkendtime = TimeConvert.getDateToString(resultModel.getSinkeTime());
            //累计时长
            long sinktotaltime = Math.round(resultModel.getSinkaTime() / 1000.00f);
            //贯入度值,单位cm
            float tampingsettlement = resultModel.getPenetration() * 100;
            //当前落锤高度,单位m
            float fallDistance = resultModel.getDrillingHeight();
            //落锤重量,单位kg
            float rammerWeight = resultModel.getHammerWeight();
            //设定能量J
            float Designenergy = resultModel.getTampingEnergy();
            //设定落锤高度
            float DesignFallDistance = Designenergy / (9.8f * rammerWeight);
            //落锤ID
            int rammerId = Integer.parseInt(resultModel.getHammerInfoId());
            //落锤能耗j
            float tampingenergy = 9.8f * fallDistance * rammerWeight;
            //累计桩已锤击达到最后一个阶段的次数
            int processCount = resultModel.getPileDepthCount();
            //机器编号
            String machineid = resultModel.getMachineId();
            //coordinate
            String actualloc = resultModel.getActualloc();
            // Both location fields get the raw actual-location string unchanged.
            String lonAndLat = actualloc;
            String carLonAndLat = lonAndLat;
            // Height and frequency are always sent as 0.
            float height = 0.00f;
            float depth = resultModel.getPileDepth();
            //打桩频率
            float frequency = 0.00f;
            //桩的类型
            int pileType = SysOperator.getPileTag();
            //桩所在的行
            int row = resultModel.getRow();
            //桩所在的列
            int colum = resultModel.getSequence();
            //桩偏差
            double offsetX = resultModel.getHoleDeviationX();
            double offsetY = resultModel.getHoleDeviationY();
            //当前坐标
            String actual = resultModel.getActualloc();
            //获取设计坐标
            String desiged = resultModel.getDesignloc();
            // Both strings must hold at least three numeric parts joined by "λ":
            // "100.5λ200.25λ3.0" gives X 100.5, Y 200.25, H 3.0. Fewer parts throw
            // ArrayIndexOutOfBoundsException, and the method returns null.
            String[] actualArr = actual.split("λ");
            String[] designedArr = desiged.split("λ");
            double currentX = Double.parseDouble(actualArr[0]);
            double currentY = Double.parseDouble(actualArr[1]);
            double currentH = Double.parseDouble(actualArr[2]);
            double designX = Double.parseDouble(designedArr[0]);
            double designY = Double.parseDouble(designedArr[1]);
            double designH = Double.parseDouble(designedArr[2]);
            //锤击总数
            int hammerCount = resultModel.getHammerCount();
            //复打次数
            int refillCount = 0;
            dataBean = new ReqResultDataBean();
            dataBean.setUuid(uuid);
            dataBean.setPileAreaId(siteintervalid);
            dataBean.setPileName(pileno);
            dataBean.setPileDiameter(dpdimeter);
            dataBean.setSinksTime(sinkstarttime);
            dataBean.setSinkeTime(sinkendtime);
            dataBean.setSinkaTime(sinktotaltime);
            dataBean.setTampingSettlement(tampingsettlement);
            dataBean.setFallDistance(fallDistance);
            dataBean.setDesignFallDistance(DesignFallDistance);
            dataBean.setTampingEnergy(tampingenergy);
            dataBean.setRammerId(rammerId);
            dataBean.setRammerWeight(rammerWeight);
            dataBean.setProcessCount(processCount);
            dataBean.setMachineId(Integer.parseInt(machineid));
            dataBean.setLonAndLat(lonAndLat);
            dataBean.setCarLonAndLat(carLonAndLat);
            dataBean.setHeight(height);
            dataBean.setDepth(depth);
            dataBean.setFrequency(frequency);
            dataBean.setPileType(pileType);
            dataBean.setRow(row);
            dataBean.setSequence(colum);
            dataBean.setOffsetX(offsetX);
            dataBean.setOffsetY(offsetY);
            dataBean.setCurrentX(currentX);
            dataBean.setCurrentY(currentY);
            dataBean.setCurrentH(currentH);
            dataBean.setDesignX(designX);
            dataBean.setDesignY(designY);
            dataBean.setDesignH(designH);
            dataBean.setTampingNumber(hammerCount);
            dataBean.setFillingNumber(refillCount);
            // The quality field is sent the same value as the weight.
            dataBean.setRammerQuality(rammerWeight);
            dataBean.setPileTag(0);
        } catch (Exception ex) {
            Log.e(TAG, "postResult Exception:" + ex.getMessage());
        }
        return dataBean;
    }

    /**
     * 手动上传
     */
    @SuppressLint("StaticFieldLeak")
    class UploadProcess extends AsyncTask<ResultModel, Integer, Boolean> {

        /**
         * Progress overlay for one upload; onPreExecute and onProgressUpdate skip it when null.
         */
        private KProgressHUD hud;

        public UploadProcess(KProgressHUD hud) {
            this.hud = hud;
        }

        /**
         * A field rather than a local, because the anonymous query callback has to assign it. If
         * several pile points share the UUID, the last row read wins.
         */
        private PilePointModel pilePoint = null;

        @Override
        protected void onPreExecute() {
            if (hud != null)
                hud.show();
        }

        @Override
        protected Boolean doInBackground(ResultModel... results) {
            boolean isFinish = false;
            try {
                ResultModel resultModel = results[0];
                // The IoT service is looked up by its key each run. If it is missing, or the
                // result is null, only a log line is written and the task reports failure.
                IotServer iotServer = (IotServer) CanBus.Instance().getSsm().get("SSM_IOT");
                if (resultModel != null && iotServer != null) {
                    String uuid = resultModel.getUUID();
                    PilingProcessDao dao = new PilingProcessDaoImpl();
                    // Process records of this result ordered by Timetemp, so hits are sent oldest
                    // first.
                    SqlParam param = new SqlParam.Builder("PilingProcessModel")
                            .selection("UUID = ?", new String[]{uuid})
                            .orderBy("Timetemp")
                            .build();
                    List<PilingProcessModel> pilings = dao.queryAll(param);
                    for (int i = 0; i < pilings.size(); i++) {
                        PilingProcessModel pilingProcessModel = pilings.get(i);
                        String timeStamp = TimeConvert.getTimeToString(pilingProcessModel.getTimetemp());
                        ReqPilingDataBean bean = new ReqPilingDataBean();
                        bean.setCurrentX(pilingProcessModel.getCurrentX());
                        bean.setCurrentY(pilingProcessModel.getCurrentY());
                        bean.setCurrentH(pilingProcessModel.getCurrentH());
                        bean.setPileName(pilingProcessModel.getPileName());
                        bean.setUUID(pilingProcessModel.getUUID());
                        bean.setTimeStamp(timeStamp);
                        bean.setFallDistance(pilingProcessModel.getDrillingHeight());
                        bean.setTampingSettlement(pilingProcessModel.getPenetration());
                        bean.setTampingNumber(pilingProcessModel.getHammerCount());
                        bean.setFillingNumber(0);
                        bean.setTampingEnergy(pilingProcessModel.getTampingEnergy());
                        // Location is built as longitude λ latitude λ elevation, the same
                        // three-part form postResult parses.
                        bean.setLonAndLat(pilingProcessModel.getLng() + "λ" + pilingProcessModel.getLat() + "λ" + pilingProcessModel.getElevation());
                        bean.setCarLonAndLat(pilingProcessModel.getLng() + "λ" + pilingProcessModel.getLat() + "λ" + pilingProcessModel.getElevation());
                        bean.setDepth(pilingProcessModel.getDrillingDepth());
                        bean.setFrequency(0);
                        bean.setHeight(pilingProcessModel.getElevation());
                        bean.setPileType(pilingProcessModel.getGfType());
                        // Stored offsets are divided by 1000.0, so 1500 is sent as 1.5.
                        bean.setOffsetX(pilingProcessModel.getOffsetX() / 1000.0);
                        bean.setOffsetY(pilingProcessModel.getOffsetY() / 1000.0);
                        bean.setOrderNumber(pilingProcessModel.getOrderNumber());
                        //设置为锤编号
                        bean.setRammerId(Integer.parseInt(pilingProcessModel.getHammerInfoId()));
                        bean.setRammerWeight(pilingProcessModel.getHammerWeight());
                        //冗余字段，存储张力值
                        bean.setFreedom1(DecimalConvert.numberFormat(pilingProcessModel.getTension(), "0.00"));
                        // Machine and zone ids come from the global settings, not from the record,
                        // and Long.valueOf throws if either is not numeric.
                        bean.setMachineId(Long.valueOf(SysOperator.getMachineId()));
                        bean.setPileAreaId(Long.valueOf(SysOperator.getSiteIntervalId()));
                        iotServer.uploadPiling(bean);
                        // Reports records still to send: with 10 records the label shows 9 after
                        // the first and 0 after the last.
                        publishProgress(pilings.size() - i - 1);
                        // One-second pause per record, so 30 records take at least 30 seconds
                        // before the summary is sent.
                        Thread.sleep(1000);
                    }
                    // The summary is sent only after every process record.
                    ReqResultDataBean resultDataBean = postResult(resultModel);
                    if (resultDataBean != null) {
                        iotServer.UploadPileResult(resultDataBean);
                    }
                    UploadServer uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
                    if (uploadServer != null) {
                        String bidId = SysOperator.getBidId();
                        // Holds the hammer orders the platform reports, keyed by order, so
                        // duplicates count once: "1,2,3,3" gives three entries.
                        ConcurrentHashMap<Integer, String> maps = new ConcurrentHashMap<>();
                        // The finish-state comparison below reads maps right after CheckHammer
                        // returns, so it counts only the orders the callback has added by then.
                        uploadServer.CheckHammer(bidId, uuid, new HttpCallback() {
                            @Override
                            public void onSuccess(String data) {
                                // info starts as the raw response, and each early return replaces
                                // it with a reason. finally still runs on those returns, so every
                                // outcome is logged, including the raw response.
                                String info = data;
                                try {
                                    Gson gson = GsonUtil.build();
                                    RespLotCheckHammerBean lotCheckHammerBean = gson.fromJson(data, RespLotCheckHammerBean.class);
                                    if (lotCheckHammerBean == null) {
                                        info = "无内容返回";
                                        return;
                                    } else {
                                        if (lotCheckHammerBean.getCode() != 200) {
                                            info = "请求失败";
                                            return;
                                        } else {
                                            if (lotCheckHammerBean.getTotal() <= 0) {
                                                info = "当前平台无数据";
                                                return;
                                            } else {
                                                List<String> rows = lotCheckHammerBean.getRows();
                                                // Only the first row is read. An empty rows list
                                                // leaves maps empty and info as the raw response.
                                                if (rows.size() > 0) {
                                                    //得到桩的锤击次数
                                                    String items = rows.get(0).trim();
                                                    if (!TextUtils.isEmpty(items)) {
                                                        //返回:“1,2,3,4,5,6,7,8,9,10”
                                                        String[] orderNumbers = items.split(",");
                                                        if (orderNumbers.length > 0) {
                                                            for (String orderNumber : orderNumbers) {
                                                                int order = Integer.parseInt(orderNumber);
                                                                maps.put(order, orderNumber);
                                                            }
                                                        }
                                                    } else {
                                                        info = "返回内容为空";
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Throwable ex) {
                                    info = "解析平台夯击次数错误," + ex.getMessage();
                                } finally {
                                    LogToFile.e(TAG, "获取平台夯击次数成功:" + info);
                                }
                            }

                            @Override
                            public void onError(String errorMsg) {
                                LogToFile.e(TAG, "获取平台夯击次数错误:" + errorMsg);
                            }
                        });
                        // The same UUID selection is used for the query and the update, so the
                        // update targets the rows that were just read.
                        PilePointDao pileDao = new PilePointDaoImpl();
                        SqlParam sqlParam = new SqlParam.Builder("PilePointModel")
                                .selection("UUID = ?", new String[]{uuid})
                                .build();
                        pileDao.query(sqlParam, new QueryCallback() {
                            @Override
                            protected void queryReal(CursorProxy cursor) {
                                pilePoint = new PilePointModel();
                                pilePoint.fromDdCursor(cursor);
                            }

                            @Override
                            protected void queryEmptyReal(String info) {

                            }
                        });
                        if (pilePoint != null) {
                            // FINISH only when the distinct platform orders equal the local record
                            // count: 10 records and "1,…,10" give FINISH, while 9 distinct orders
                            // give UNFINISH.
                            if (maps.size() == pilings.size()) {
                                pilePoint.setIsFinish(PileFinishStateEnum.FINISH.getMode());
                            } else {
                                pilePoint.setIsFinish(PileFinishStateEnum.UNFINISH.getMode());
                            }
                            pileDao.update(sqlParam, new UpdateCallback() {
                                @Override
                                public ContentValues updateReal(int position) {
                                    // Returns the same content values whatever the row position.
                                    return pilePoint.getContentValues();
                                }
                            });
                        }
                    }
                    Thread.sleep(1000);
                    isFinish = true;
                } else {
                    LogToFile.e(TAG, "物联网服务未打开");
                }
            } catch (Exception ex) {
                LogToFile.e(TAG, "Exception:" + ex.getMessage());
            }
            return isFinish;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (hud != null)
                hud.updateLabel("剩余条数" + values[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                ToastUtil.showMsg("上传成功");
                TrackNode node = CanBus.Instance().getTrack();
                if (node != null) {
                    TrackComponent component = node.getComponent();
                    if (component != null) {
                        IDataSource dataSource = component.getDataSource();
                        if (dataSource != null) {
                            String areaId = SysOperator.getSiteIntervalId();
                            dataSource.asynLoadData(areaId);
                        }
                    }
                }
                DialogUtils.dimissDialog(hud);
            } else {
                ToastUtil.showMsg("上传失败");
                DialogUtils.dimissDialog(hud);
            }
        }
    }

    /**
     * 批量补传
     */
    @SuppressLint("StaticFieldLeak")
    class SysTask4Iot extends AsyncTask<BuildTimeRange, Integer, Boolean> {

        /**
         * The id picks which results are re-sent; each bean still takes its zone id from the
         * global settings.
         */
        SysTask4Iot(Context context, String id) {
            siteIntervalId = id;
            dialog = new KProgressHUD(context).setLabel("同步中");
            models = new ArrayList<>();
        }

        private String siteIntervalId;
        private KProgressHUD dialog;
        private List<ResultModel> models;
        /**
         * Written by the pile-point query callback and kept from one result to the next without
         * being reset.
         */
        private PilePointModel pilePoint = null;

        /**
         * Failure text shown by onPostExecute; it is set when the IoT service is missing or a
         * Throwable is caught.
         */
        private String msg;
        /**
         * Starts as the matching result count and counts down after each result, feeding the
         * progress label.
         */
        private int count;

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            dialog.updateLabel("当前剩余:" + values[0]);
        }

        @Override
        protected Boolean doInBackground(BuildTimeRange... buildTimeRanges) {
            boolean isFinish = false;
            try {
                BuildTimeRange range = buildTimeRanges[0];
                if (range == null) return false;
                IotServer iotServer = (IotServer) CanBus.Instance().getSsm().get("SSM_IOT");
                if (iotServer != null) {
                    long start, end;
                    start = range.getStartTime();
                    end = range.getEndTime();
                    ResultDao resultDao = new ResultDaoImpl();
                    // SQL BETWEEN includes both ends, so results that start exactly at the range
                    // start or end are included.
                    SqlParam param = new SqlParam.Builder("ResultModel")
                            .selection("SiteIntervalId = ?  And SinksTime Between ? And ?", new String[]{
                                    siteIntervalId, Long.toString(start), Long.toString(end)
                            })
                            .build();
                    // The count and the rows come from two separate queries with the same
                    // parameters; the count drives only the progress label.
                    count = resultDao.queryCount(param);
                    publishProgress(count);
                    // Name and id in the log come from the activity's pilingZone at this moment,
                    // which may differ from siteIntervalId if the user switched zones.
                    String message = "开始批量补传,区域" + pilingZone.getPilingZoneName() + "(" +
                            pilingZone.getSiteIntervalId() + ")共计" + count + "条夯点数据";
                    LogToFile.i(TAG, message);
                    models.addAll(resultDao.queryAll(param));
                    for (int i = 0; i < models.size(); i++) {
                        ResultModel model = models.get(i);
                        Log.d(TAG, "补传点位:" + model.getPileNo());
                        message = "批量补传点位手动上传,点" + model.getPileNo() + ",共计"
                                + model.getHammerCount() + "条数据";
                        GetRawData.getIntance().CollectProcess(model.getPileNo(), message);
                        String uuid = model.getUUID();
                        PilingProcessDao processDao = new PilingProcessDaoImpl();
                        SqlParam pilingParam = new SqlParam.Builder("PilingProcessModel")
                                .selection("UUID = ?", new String[]{uuid})
                                .orderBy("Timetemp")
                                .build();
                        List<PilingProcessModel> pilings = processDao.queryAll(pilingParam);
                        for (int j = 0; j < pilings.size(); j++) {
                            PilingProcessModel pilingProcessModel = pilings.get(j);
                            String timeStamp = TimeConvert.getTimeToString(pilingProcessModel.getTimetemp());
                            ReqPilingDataBean bean = new ReqPilingDataBean();
                            bean.setCurrentX(pilingProcessModel.getCurrentX());
                            bean.setCurrentY(pilingProcessModel.getCurrentY());
                            bean.setCurrentH(pilingProcessModel.getCurrentH());
                            bean.setPileName(pilingProcessModel.getPileName());
                            bean.setUUID(pilingProcessModel.getUUID());
                            bean.setTimeStamp(timeStamp);
                            bean.setFallDistance(pilingProcessModel.getDrillingHeight());
                            bean.setTampingSettlement(pilingProcessModel.getPenetration());
                            bean.setTampingNumber(pilingProcessModel.getHammerCount());
                            bean.setFillingNumber(0);
                            bean.setTampingEnergy(pilingProcessModel.getTampingEnergy());
                            bean.setLonAndLat(pilingProcessModel.getLng() + "λ" + pilingProcessModel.getLat() + "λ" + pilingProcessModel.getElevation());
                            bean.setCarLonAndLat(pilingProcessModel.getLng() + "λ" + pilingProcessModel.getLat() + "λ" + pilingProcessModel.getElevation());
                            bean.setDepth(pilingProcessModel.getDrillingDepth());
                            bean.setFrequency(0);
                            bean.setHeight(pilingProcessModel.getElevation());
                            bean.setPileType(pilingProcessModel.getGfType());
                            bean.setOffsetX(pilingProcessModel.getOffsetX() / 1000.0);
                            bean.setOffsetY(pilingProcessModel.getOffsetY() / 1000.0);
                            bean.setOrderNumber(pilingProcessModel.getOrderNumber());
                            //使用终端编号作为锤编号
                            int rammerId = Integer.parseInt(SysOperator.getTerminalId());
                            bean.setRammerId(rammerId);
                            bean.setRammerWeight(pilingProcessModel.getHammerWeight());
                            //冗余字段，存储张力值
                            bean.setFreedom1(DecimalConvert.numberFormat(pilingProcessModel.getTension(), "0.00"));
                            bean.setMachineId(Long.valueOf(SysOperator.getMachineId()));
                            bean.setPileAreaId(Long.valueOf(SysOperator.getSiteIntervalId()));
                            iotServer.uploadPiling(bean);
                            String describe = "手动上传第" + pilingProcessModel.getHammerCount() + "击数据";
                            GetRawData.getIntance().CollectProcess(pilingProcessModel.getPileName(), describe);
                            // Half-second pause per process record, shorter than the one-second
                            // pause in the single upload.
                            Thread.sleep(500);
                        }
                        ReqResultDataBean resultDataBean = postResult(model);
                        if (resultDataBean != null) {
                            iotServer.UploadPileResult(resultDataBean);
                        }
                        UploadServer uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
                        if (uploadServer != null) {
                            String bidId = SysOperator.getBidId();
                            ConcurrentHashMap<Integer, String> maps = new ConcurrentHashMap<>();
                            uploadServer.CheckHammer(bidId, uuid, new HttpCallback() {
                                @Override
                                public void onSuccess(String data) {
                                    String info = data;
                                    try {
                                        Gson gson = GsonUtil.build();
                                        RespLotCheckHammerBean lotCheckHammerBean = gson.fromJson(data, RespLotCheckHammerBean.class);
                                        if (lotCheckHammerBean == null) {
                                            info = "无内容返回";
                                            return;
                                        } else {
                                            if (lotCheckHammerBean.getCode() != 200) {
                                                info = "请求失败";
                                                return;
                                            } else {
                                                if (lotCheckHammerBean.getTotal() <= 0) {
                                                    info = "当前平台无数据";
                                                    return;
                                                } else {
                                                    List<String> rows = lotCheckHammerBean.getRows();
                                                    if (rows.size() > 0) {
                                                        //得到桩的锤击次数
                                                        String items = rows.get(0).trim();
                                                        if (!TextUtils.isEmpty(items)) {
                                                            //返回:“1,2,3,4,5,6,7,8,9,10”
                                                            String[] orderNumbers = items.split(",");
                                                            if (orderNumbers.length > 0) {
                                                                for (String orderNumber : orderNumbers) {
                                                                    int order = Integer.parseInt(orderNumber);
                                                                    maps.put(order, orderNumber);
                                                                }
                                                            }
                                                        } else {
                                                            info = "返回内容为空";
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Throwable ex) {
                                        info = "解析平台夯击次数错误," + ex.getMessage();
                                    } finally {
                                        LogToFile.e(TAG, "获取平台夯击次数成功:" + info);
                                    }
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    LogToFile.e(TAG, "获取平台夯击次数错误:" + errorMsg);
                                }
                            });
                            PilePointDao pileDao = new PilePointDaoImpl();
                            SqlParam sqlParam = new SqlParam.Builder("PilePointModel")
                                    .selection("UUID = ?", new String[]{uuid})
                                    .build();
                            pileDao.query(sqlParam, new QueryCallback() {
                                @Override
                                protected void queryReal(CursorProxy cursor) {
                                    pilePoint = new PilePointModel();
                                    pilePoint.fromDdCursor(cursor);
                                }

                                @Override
                                protected void queryEmptyReal(String info) {

                                }
                            });
                            if (pilePoint != null) {
                                if (maps.size() == pilings.size()) {
                                    pilePoint.setIsFinish(PileFinishStateEnum.FINISH.getMode());
                                } else {
                                    pilePoint.setIsFinish(PileFinishStateEnum.UNFINISH.getMode());
                                }
                                pileDao.update(sqlParam, new UpdateCallback() {
                                    @Override
                                    public ContentValues updateReal(int position) {
                                        return pilePoint.getContentValues();
                                    }
                                });
                            }
                        }
                        // Counts down by one per result, with a floor of 0: a count of 3 shows 2,
                        // 1 and 0.
                        count--;
                        if (count < 0) count = 0;
                        publishProgress(count);
                        Thread.sleep(1000);
                    }
                    message = "结束批量补传,区域" + pilingZone.getPilingZoneName() + "(" +
                            pilingZone.getSiteIntervalId() + ")共计" + count + "条夯点数据";
                    LogToFile.i(TAG, message);
                    isFinish = true;
                } else {
                    msg = "当前物联驱动未打开";
                }
            } catch (Throwable ex) {
                msg = "SysTask4Iot:" + ex.getMessage();
                LogToFile.e(TAG, msg);
            }
            return isFinish;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The overlay is dismissed before the toast, on both outcomes.
            dialog.dismiss();
            if (aBoolean) {
                ToastUtil.showMsg("同步完成");
            } else {
                ToastUtil.showMsg(msg);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class queryDataRange extends AsyncTask<String, Integer, Boolean> {

        private KProgressHUD hud;
        /**
         * Earliest and latest sink-start times for the zone. They stay 0 if the callback never
         * runs.
         */
        private long start, end;
        /**
         * Zone id passed to execute; it scopes only the range query.
         */
        private String storehouseId;

        queryDataRange(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @SuppressLint("LongLogTag")
        @Override
        protected Boolean doInBackground(String... strings) {
            boolean isFinish = false;
            try {
                Thread.sleep(500);
                this.storehouseId = strings[0];
                ResultDao resultDao = new ResultDaoImpl();
                SqlParam rangeParam = new SqlParam.Builder("ResultModel")
                        .columns(new String[]{"Min(SinksTime)", "Max(SinksTime)"})
                        .selection("SiteIntervalId = ?", new String[]{storehouseId})
                        .build();
                resultDao.query(rangeParam, new QueryCallback() {
                    @Override
                    protected void queryReal(CursorProxy cursor) {
                        // Column 0 is Min and column 1 is Max, in the order given to columns().
                        start = cursor.getLong(0);
                        end = cursor.getLong(1);
                    }

                    @Override
                    protected void queryEmptyReal(String info) {

                    }
                });
                isFinish = true;
            } catch (Exception ex) {
                Log.e(TAG, "queryDataRange Exception:" + ex.getMessage());
            }
            return isFinish;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            DialogUtils.dimissDialog(hud);
            if (aBoolean) {
                // The picker opens bounded by the zone's span. Its callback reads pilingZone when
                // the user confirms, so the batch runs for the zone selected at that moment.
                DialogTimeSelect dialogTimeSelect = new DialogTimeSelect();
                dialogTimeSelect.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object object) {
                        dialogTimeSelect.dismissDialog();
                        BuildTimeRange range = (BuildTimeRange) object;
                        // A null range closes the picker without starting a batch.
                        if (range == null) return;
                        //批量补传
                        SysTask4Iot sysTask4Iot = new SysTask4Iot(ResultQueryActivity.this, pilingZone.getSiteIntervalId());
                        sysTask4Iot.execute(range);
                    }

                    @Override
                    public void cancel() {
                        dialogTimeSelect.dismissDialog();
                    }
                });
                dialogTimeSelect.bindData(start, end);
                dialogTimeSelect.show();
            } else {
                ToastUtil.showMsg("当前区域无数据");
            }
        }
    }

    /**
     * 点名查询
     */
    @SuppressLint("StaticFieldLeak")
    class queryWithName extends AsyncTask<String, Integer, Boolean> {

        private KProgressHUD hud;
        /**
         * Rows read in the background; the UI thread copies them into dataResult only on success.
         */
        private List<ResultModel> loaded;

        queryWithName(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean isFinish = false;
            try {
                String id = params[0];
                String pilingName = params[1];
                if (CharUtils.isEmpty(pilingName)) {
                    return false;
                }
                ResultDao dao = new ResultDaoImpl();
                SqlParam param = new SqlParam.Builder("ResultModel")
                        .selection("SiteIntervalId = ? AND PileNo = ?",
                                new String[]{
                                        id, pilingName
                                }).build();
                // The shared list is refilled only after the query succeeds, so an exception in
                // queryAll leaves the list as it was.
                loaded = new ArrayList<>(dao.queryAll(param));
                // The half-second pause keeps the overlay on screen even when the query is quick.
                Thread.sleep(500);
                isFinish = true;
            } catch (Exception ex) {
                Log.e(TAG, "displayPile Exception:" + ex.getMessage());
            }
            return isFinish;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Sets currentPage to 0 but leaves allCount alone, so afterwards next asks for page 1
            // and previous asks for page -1, which is rejected.
            if (aBoolean) {
                dataResult.clear();
                dataResult.addAll(loaded);
                resultAdapter.notifyDataSetChanged();
                currentPage = 0;
                tv_pageIndex.setText(generatePage());
            } else {
                ToastUtil.showMsg("请输入正确夯点名");
            }
            DialogUtils.dimissDialog(hud);
        }
    }

    /**
     * 分页条件查询
     */
    @SuppressLint("StaticFieldLeak")
    class queryWithPage extends AsyncTask<String, Integer, Boolean> {

        private KProgressHUD hud;
        private int page, count;
        /**
         * Rows and total read in the background, applied together on the UI thread only when the
         * query succeeds.
         */
        private List<ResultModel> loaded;

        queryWithPage(KProgressHUD hud, int page) {
            this.hud = hud;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean isFinish = false;
            try {
                Thread.sleep(500);
                String id = params[0];
                if (page < 1) return false;
                if (allCount != -1) {
                    //最大页码数
                    int max = (allCount - 1) / PAGE_SIZE + 1;
                    //判断当前页码数是否大于最大值
                    if (page > max) return false;
                }
                //这个变量代表查询的条数
                String pagei = String.valueOf(PAGE_SIZE);
                //这个变量代表起始查询的位置
                String pageItem = String.valueOf((page - 1) * PAGE_SIZE);
                ResultDao dao = new ResultDaoImpl();
                // Newest finish time first; the limit string is offset,count, so page 3 gives
                // "40,20": skip 40 rows and return the next 20.
                SqlParam param = new SqlParam.Builder("ResultModel")
                        .selection("SiteIntervalId = ?", new String[]{id})
                        .orderBy("SinkeTime DESC")
                        .limit(pageItem + "," + pagei)
                        .build();
                SqlParam allParam = new SqlParam.Builder("ResultModel")
                        .selection("SiteIntervalId = ?", new String[]{id})
                        .build();
                // Recounted on every page query, so the stored total follows rows added or removed
                // since the last query.
                count = dao.queryCount(allParam);
                loaded = new ArrayList<>(dao.queryAll(param));
                isFinish = true;
            } catch (Exception ex) {
                Log.e(TAG, "displayPile Exception:" + ex.getMessage());
            }
            return isFinish;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                dataResult.clear();
                dataResult.addAll(loaded);
                resultAdapter.notifyDataSetChanged();
                // Page and total are stored together only on success, so a rejected page leaves
                // the list and the label as they were.
                currentPage = page;
                allCount = count;
                tv_pageIndex.setText(generatePage());
            } else {
                ToastUtil.showMsg("请输入正确页码");
            }
            DialogUtils.dimissDialog(hud);
        }
    }
}
