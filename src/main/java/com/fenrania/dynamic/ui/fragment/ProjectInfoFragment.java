/*
 * Lets the operator pick a work site and a piling zone for the current bid and work area, shows
 * their details, and saves the choice as the active configuration. Session values are read from
 * SysOperator when the view is created, and GetData then fills the form from the local database.
 * The two download buttons call UploadServer and show the results in picker dialogs; the picker
 * callbacks set currentSite, currentPilingZone and the matching ids. SaveData writes the zone,
 * site and zone boundary points to the database in the background, then stores the ids and
 * settings and reloads the track data.
 */
package com.fenrania.dynamic.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespLotDownSiteBySectBean;
import com.tj.cn.baseframework.bean.RespLotIntervalSiteBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.dbhelper.CursorProxy;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertAllCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.QueryCallback;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.dao.DemModelDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.SiteDao;
import com.tj.cn.baseframework.dao.impl.DemModelDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.SiteDaoImpl;
import com.tj.cn.baseframework.po.DemModel;
import com.tj.cn.baseframework.po.PilingZoneData;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.SiteModel;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingZoneMakeTypeEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.tj.cn.commonutils.vo.TechnologyTypeEnum;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;
import com.fenrania.dynamic.ui.dialog.DialogInterval;
import com.fenrania.dynamic.ui.dialog.DialogWorkSiteList;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.dynamic.ui.view.DialogUtils;
import com.fenrania.dynamic.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteStatement;

/**
 * 工程信息页面
 */
public class ProjectInfoFragment extends BaseSettingFragment implements View.OnClickListener {
    /**
     * Set once in onAttach and used by initView to build the progress HUD, so onAttach must run
     * before onCreateView.
     */
    private Activity mActivity;
    private View view;
    /**
     * The same HUD is passed to each SaveData task, which shows it before saving and dismisses it
     * when done.
     */
    private KProgressHUD hud;//进度条

    private static final String TAG = "ProjectInfoFragment";
    /**
     * Shared list of sites from the latest site download; it is cleared at the start of each
     * successful response and handed to the site picker dialog.
     */
    private List<SiteModel> mSiteModels = new ArrayList<>();
    /**
     * Created in initView and used to parse both download responses and, in SaveData, the zone
     * boundary JSON.
     */
    private Gson gson;

    //绑定控件
    private TextView etBdName;
    /**
     * The first group of fields is written only by initSiteView and the second group only by
     * initPilingZoneView, so these views always show the current selection or blanks.
     */
    private TextView etZoneCode;
    private TextView etAreaName;
    private TextView etSiteCode;
    private TextView etSiteStartMile;
    private TextView etSiteEndMile;
    private TextView etSiteCenterMile;
    private TextView etZoneName;
    private TextView etZoneType;
    private TextView etStartMile;
    private TextView etStopMile;
    private TextView etLength;
    private TextView etPileType;
    private TextView etSettlement;
    private TextView etEnergy;
    private TextView etVSpacing;
    private TextView etHSpacing;
    private TextView etMakeType;
    private TextView etPileDiameter;
    private TextView etDesignDropCount;


    /**
     * Save stays blocked until a site and a piling zone id are both known.
     */
    private Button btnSaveCfg;
    //工点下载、打桩分区下载
    private Button download_site;
    private Button download_pilingZone;


    //UploadServer
    private UploadServer uploadServer = null;
    /**
     * Read from SysOperator in onCreateView; the site download refuses to start while it is empty.
     */
    private String randomCode;


    /**
     * Session values loaded in onCreateView; siteId, areaId and siteIntervalId are later
     * overwritten by the picker callbacks and written back to SysOperator after a successful save.
     */
    private String siteId;
    private String bidid;
    private String bidName;
    private String areaId;
    private String workzoneName;
    private String category;
    private String siteIntervalId;

    /**
     * The selection waiting to be saved; SaveData fails unless both are non-null.
     */
    private SiteModel currentSite;
    private PilingZoneData currentPilingZone;

    //下载的工点
    private DialogWorkSiteList.DialogWorkSiteCallBack mWorkSiteCallBack = new DialogWorkSiteList.DialogWorkSiteCallBack() {
        // Makes the tapped site current and copies its site and area ids, which the zone download
        // and the save then use.
        @Override
        public void onItemClick(int position, SiteModel site) {
            currentSite = site;
            siteId = site.getSiteId();
            areaId = site.getAreaId();
            initSiteView(site);
            //切换工点时清空已选的打桩区间
            siteIntervalId = null;
            currentPilingZone = null;
            initPilingZoneView(null);
        }
    };

    /**
     * Loads the title from the string resources through the shared BaseApp activity, caches it in
     * the inherited field and returns it.
     */
    @Override
    public String getSummary() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.projectInfo);
        return _strSummary;
    }

    /**
     * Keeps only the first context it receives and casts it to Activity, so the fragment must be
     * hosted by an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    /**
     * Order matters: session fields are loaded first, then initView binds the widgets that
     * clearAll blanks, and only then does initData start the database load that reads siteId and
     * siteIntervalId.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_project_info, container, false);
        randomCode = SysOperator.getRandomCode();
        siteId = SysOperator.getSiteId();
        areaId = SysOperator.getAreaId();
        bidid = SysOperator.getBidId();
        bidName = SysOperator.getBidName();
        areaId = SysOperator.getAreaId();
        workzoneName = SysOperator.getAreaName();
        siteId = SysOperator.getSiteId();
        category = SysOperator.getCategory();
        siteIntervalId = SysOperator.getSiteIntervalId();
        // Must run before clearAll, which writes to the text views that this call looks up.
        initView(view);
        clearAll();
        initData();
        return view;
    }


    //初始化控件
    private void initView(View view) {

        // Uses mActivity, which onAttach has already set by this point.
        hud = new KProgressHUD(mActivity);

        gson = new Gson();


        etBdName = view.findViewById(R.id.et_bdname_project);
        etSiteCode = view.findViewById(R.id.et_sitecode_project);
        etZoneCode = view.findViewById(R.id.et_zonecode_project);
        etAreaName = view.findViewById(R.id.et_areaname_project);
        etSiteStartMile = view.findViewById(R.id.et_sitestartmile_project);
        etSiteEndMile = view.findViewById(R.id.et_siteendmile_project);
        etSiteCenterMile = view.findViewById(R.id.et_sitecentermile_project);
        etZoneName = view.findViewById(R.id.et_zoneName_project);
        etZoneType = view.findViewById(R.id.et_zoneType_project);
        etStartMile = view.findViewById(R.id.et_startmile_project);
        etStopMile = view.findViewById(R.id.et_stopmile_project);
        etLength = view.findViewById(R.id.et_length_project);
        etPileType = view.findViewById(R.id.et_piletype_project);
        etSettlement = view.findViewById(R.id.et_settlement_project);
        etEnergy = view.findViewById(R.id.et_energy_project);
        etVSpacing = view.findViewById(R.id.et_vspacing_project);
        etHSpacing = view.findViewById(R.id.et_hspacing_project);
        etMakeType = view.findViewById(R.id.et_maketype_project);
        etPileDiameter = view.findViewById(R.id.et_pilediameter_project);
        etDesignDropCount = view.findViewById(R.id.et_designdropcount_project);
        btnSaveCfg = view.findViewById(R.id.btn_save_cfg);
        download_site = view.findViewById(R.id.btn_download_site_project);
        download_pilingZone = view.findViewById(R.id.btn_download_pilingzone_project);
        btnSaveCfg.setOnClickListener(this);
        download_site.setOnClickListener(this);
        download_pilingZone.setOnClickListener(this);
        // Looked up once from the CanBus service map under the key SSM_UPLOAD; if nothing is
        // stored there it stays null, and the zone download then shows a toast instead of sending
        // a request.
        if (uploadServer == null) {
            uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        }
    }

    /**
     * Each button checks its preconditions in turn; the first one that fails shows a toast and
     * breaks out, so nothing is sent or saved.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_cfg:
                // A site and a zone must both be chosen, either from the session or through the
                // pickers, before a save can start.
                if (CharUtils.isEmpty(siteId)) {
                    ToastUtil.showMsg("请选择标段");
                    break;
                }
                if (CharUtils.isEmpty(siteIntervalId)) {
                    ToastUtil.showMsg("请选择桩区");
                    break;
                }
                this.hud.setLabel("保存数据中....");
                // A new task is created for each click because an AsyncTask runs only once.
                SaveData saveData = new SaveData(hud);
                saveData.execute();
                break;
            //工点下载
            case R.id.btn_download_site_project:
                // The site request needs the login code and the bid, area and category values read
                // at startup; a missing value stops the download before any network call.
                if (CharUtils.isEmpty(randomCode)) {
                    ToastUtil.showMsg("请先登录");
                    break;
                }
                if (CharUtils.isEmpty(bidid)) {
                    ToastUtil.showMsg("缺少标段ID");
                    break;
                }
                if (CharUtils.isEmpty(bidName)) {
                    ToastUtil.showMsg("缺少标段名称");
                    break;
                }
                if (CharUtils.isEmpty(areaId)) {
                    ToastUtil.showMsg("缺少工区id");
                    break;
                }
                if (CharUtils.isEmpty(workzoneName)) {
                    ToastUtil.showMsg("缺少工区名称");
                    break;
                }
                if (CharUtils.isEmpty(category)) {
                    ToastUtil.showMsg("缺少设备类型");
                    break;
                }
                // Each download gets its own HUD, which its callbacks dismiss.
                KProgressHUD dialog_zone1 = new KProgressHUD(getContext());
                dialog_zone1.setLabel("请稍等...");
                DownworkSite(bidid, areaId, category, dialog_zone1);
                break;
            case R.id.btn_download_pilingzone_project:
                // Zones are requested per site and area, so a site must already be selected.
                if (CharUtils.isEmpty(siteId)) {
                    ToastUtil.showMsg("请先下载工点信息");
                    break;
                }
                if (CharUtils.isEmpty(areaId)) {
                    ToastUtil.showMsg("请先下载工区信息");
                    break;
                }
                KProgressHUD dialog_zone2 = new KProgressHUD(getContext());
                dialog_zone2.setLabel("请稍等...");
                onLotInterval(siteId, bidid, areaId, dialog_zone2);
                break;

        }
    }


    /**
     * Requests the sites for a bid, work area and category, turns each returned row into a
     * SiteModel and opens the site picker. The HUD is shown before the call and dismissed on
     * success, on error or when the call itself throws.
     */
    private void DownworkSite(String bidid, String workzoneId, String category, KProgressHUD dialog) {
        try {
            dialog.show();
            uploadServer.Worksite(bidid, workzoneId, category, new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    try {
                        Log.i(TAG, data.toString());
                        // Cleared before validation, so a rejected response leaves the list empty
                        // rather than showing the previous results.
                        mSiteModels.clear();
                        RespLotDownSiteBySectBean model = gson.fromJson(data, RespLotDownSiteBySectBean.class);
                        // A null body or a code other than 200 shows a toast and throws, so
                        // control jumps to the catch below and no picker is shown.
                        if (null == model) {
                            ToastUtil.showMsg("下载失败");
                            throw new Exception("response is null");
                        }
                        // For example, a reply with code 500 gets the failure toast and no site
                        // list.
                        if (model.getCode() != 200) {
                            ToastUtil.showMsg("请求失败");
                            throw new Exception("resultCode is null");
                        }
                        // Rows are copied into a new list before the loop; if the response has no
                        // rows list, addAll throws and the catch only logs it.
                        List<RespLotDownSiteBySectBean.RowsBean> dataBeans = new ArrayList<>();
                        dataBeans.addAll(model.getRows());
                        for (int i = 0; i < dataBeans.size(); i++) {
                            SiteModel siteModel = new SiteModel();
                            siteModel.setDbName(dataBeans.get(i).getBidName());
                            // Numeric ids and miles become strings through concatenation with an
                            // empty string; zone code and center mile are not in the response, so
                            // they are set to empty.
                            siteModel.setAreaId(dataBeans.get(i).getWorkzoneId() + "");
                            siteModel.setZoneCode("");
                            siteModel.setAreaName(dataBeans.get(i).getWorkzoneName());
                            siteModel.setSiteId(dataBeans.get(i).getWorksiteId() + "");
                            siteModel.setSiteCode(dataBeans.get(i).getWorksiteCode());
                            siteModel.setSiteStartMile(dataBeans.get(i).getStartMile() + "");
                            siteModel.setSiteEndMile(dataBeans.get(i).getEndMile() + "");
                            siteModel.setSiteCenterMile("");
                            mSiteModels.add(siteModel);
                        }
                        // The picker reports a tap through mWorkSiteCallBack, which updates this
                        // fragment's selection.
                        DialogWorkSiteList workSiteListCFG = new DialogWorkSiteList();
                        workSiteListCFG.setCallbase(mWorkSiteCallBack);
                        workSiteListCFG.setDataBeans(mSiteModels);
                        workSiteListCFG.show(BaseApp.activity.getSupportFragmentManager(), "dialog_pilelist_cfg");

                    } catch (Exception e) {
                        // Parse errors and rejected responses end here and are only logged to
                        // file.
                        LogToFile.e(TAG, e.getMessage() + "");
                    } finally {
                        // Runs on every success path, so the HUD goes away whether or not the
                        // picker opened.
                        DialogUtils.dimissDialog(dialog);
                    }
                }

                // The toast depends on the error text: a message containing SocketTimeoutException
                // gets the timeout prompt, and any other message gets the general retry prompt.
                @Override
                public void onError(String errorMsg) {
                    LogToFile.e(TAG, "onWork onError:" + errorMsg);
                    dialog.dismiss();
                    if (errorMsg.contains("SocketTimeoutException")) {
                        ToastUtil.showMsg("请求超时请重试");
                    } else {
                        ToastUtil.showMsg("请求失败请重试");
                    }
                }
            });
        } catch (Exception e) {
            // Reached only when showing the HUD or starting the request throws, for example when
            // uploadServer is null; the HUD is hidden if it was shown.
            e.printStackTrace();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.e(TAG, "onWork Exception:" + e.getMessage());
        }
    }

    /**
     * Requests the piling zones of a site, maps each row to a PilingZoneModel wrapped with its
     * boundary string, and opens the zone picker. The HUD is handled the same way as in the site
     * download.
     */
    private void onLotInterval(String siteid, String bidid, String areaId, KProgressHUD dialog) {
        try {
            // Without the upload service no request is made and a toast tells the user.
            if (uploadServer != null) {
                dialog.show();
                uploadServer.Pilearea(siteid, bidid, areaId, new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            // As in the site download, a null body or a code other than 200 shows
                            // a toast and throws into the catch, which logs the error.
                            RespLotIntervalSiteBean dataBean = gson.fromJson(data, RespLotIntervalSiteBean.class);
                            if (null == dataBean) {
                                ToastUtil.showMsg("无内容返回");
                                throw new Exception("response is null");
                            }
                            if (dataBean.getCode() != 200) {
                                ToastUtil.showMsg("状态码为空");
                                throw new Exception("resultCode is null");
                            }
                            // The picker reports the chosen zone through mIntervalCallBack.
                            DialogInterval dialogInterval = new DialogInterval();
                            dialogInterval.setCallBack(mIntervalCallBack);
                            List<RespLotIntervalSiteBean.RowsBean> list = dataBean.getRows();
                            List<PilingZoneData> pilingZoneModels = new ArrayList<>();
                            for (RespLotIntervalSiteBean.RowsBean bean : list) {
                                PilingZoneModel model = new PilingZoneModel();
                                // The numeric zone id is stored as a string; that value becomes
                                // siteIntervalId when the zone is picked.
                                model.setSiteIntervalId(String.valueOf(bean.getPileareaId()));
                                model.setStartMile(bean.getStartMile());
                                model.setEndMile(bean.getEndMile());
                                model.setLength(bean.getIntervalLength());
                                // Pile type comes from the session category, not from the row, so
                                // every zone in one response gets the same type; a category that
                                // is not an integer throws, and the whole list is dropped in the
                                // catch.
                                model.setPileType(Integer.parseInt(SysOperator.getCategory()));
                                model.setSettlement(bean.getDesignTampingSettlement());
                                model.setEnergy(bean.getTampingEnergy());
                                model.setDropCount(bean.getDesignTampingNumber());
                                model.setVSpacing(bean.getVerticalSpacing());
                                model.setHSpacing(bean.getHorizontalSpacing());
                                model.setMakeType(bean.getArrangementType());
                                model.setPileDiameter(bean.getPileDiameter());
                                model.setDesignNum(bean.getDesignNum());
                                model.setPilingZoneName(bean.getPileareaName());
                                // Zones built from this download are all marked with the network
                                // zone type.
                                model.setZoneType(PilingZoneTypeEnum.network.type);
                                model.setGfType(bean.getQhType());
                                // The boundary string is kept unparsed here; SaveData later reads
                                // it as a JSON list of Point3D values.
                                String ranges = bean.getBoundary();
                                PilingZoneData pilingZoneData = new PilingZoneData(model, ranges);
                                pilingZoneModels.add(pilingZoneData);
                            }
                            dialogInterval.setDataBeans(pilingZoneModels);
                            dialogInterval.show();
                        } catch (Exception e) {
                            LogToFile.e(TAG, "" + e.getMessage());
                        } finally {
                            // Dismissed on every success path, whether the picker opened or an
                            // error was logged.
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {

                        LogToFile.e(TAG, "onInterval Error:" + errorMsg);
                        dialog.dismiss();
                        if (errorMsg.contains("SocketTimeoutException")) {
                            ToastUtil.showMsg("请求超时请重试");
                        } else {
                            ToastUtil.showMsg("请求失败请重试");
                        }
                    }
                });
            } else {
                // Shown when the service lookup in initView found nothing.
                ToastUtil.showMsg(BaseApp.activity.getApplication().getResources().getString(R.string.toast_upload));
            }
        } catch (Exception e) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.e(TAG, "onInterval Exception:" + e.getMessage());
        }
    }

    /**
     * Makes the picked zone current and stores its id for the save check and for SaveData.
     */
    private DialogInterval.DialogIntervalCallBack mIntervalCallBack = new DialogInterval.DialogIntervalCallBack() {
        @Override
        public void setIntervalClick(int position, PilingZoneData zoneData) {
            PilingZoneModel model = zoneData.getModel();
            // Stamps the selected site's id onto the zone model, so the row saved by SaveData
            // records which site it belongs to.
            model.setSiteId(siteId);
            siteIntervalId = model.getSiteIntervalId();
            currentPilingZone = zoneData;
            initPilingZoneView(model);
        }
    };

    /**
     * Resets both selections and blanks every form field; GetData then refills them from the
     * database.
     */
    private void clearAll() {
        currentSite = null;
        initSiteView(null);
        currentPilingZone = null;
        initPilingZoneView(null);
    }

    //填充数据的异步任务
    @SuppressLint("StaticFieldLeak")
    private class GetData extends AsyncTask<String, Void, Integer> {
        //定义常量
        private final int QUERYOK = 1;//读取成功
        /**
         * Only QUERYOK is handled in onPostExecute; a failed query changes nothing on screen, and
         * UNLOGIN is never returned by doInBackground.
         */
        private final int QUERYFAIL = 0;//读取失败
        private final int UNLOGIN = -1;//未登录

        /**
         * Set by the zone query callback and read in onPostExecute.
         */
        private PilingZoneModel model;

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs two database lookups off the UI thread: the site by the session siteId and the zone
         * by the session siteIntervalId. Any exception turns the result into QUERYFAIL.
         */
        @Override
        protected Integer doInBackground(String... strings) {
            int result;
            try {
                SiteDao siteDao = new SiteDaoImpl();
                // Selects from the SiteModel table by the session siteId.
                SqlParam siteSqlParam = new SqlParam.Builder("SiteModel").selection("SiteId = ?", new String[]{siteId}).build();
                siteDao.query(siteSqlParam, new QueryCallback() {
                    @Override
                    protected void queryReal(CursorProxy c) {
                        SiteModel model = new SiteModel();
                        model.fromDdCursor(c);
                        // Assigned from the background thread; if no row matches, currentSite
                        // stays null from clearAll and the site fields stay blank.
                        currentSite = model;
                    }

                    @Override
                    protected void queryEmptyReal(String info) {

                    }
                });

                PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                // Looks up the zone row saved earlier under the session siteIntervalId.
                SqlParam pilingZoneSql = new SqlParam.Builder("PilingZoneModel").selection("SiteIntervalId = ?", new String[]{siteIntervalId}).build();
                pilingZoneDao.query(pilingZoneSql, new QueryCallback() {
                    @Override
                    protected void queryReal(CursorProxy c) {
                        model = new PilingZoneModel();
                        model.fromDdCursor(c);
                    }

                    @Override
                    protected void queryEmptyReal(String info) {

                    }
                });

                // Reached even when neither query found a row; onPostExecute then fills only what
                // was found.
                result = QUERYOK;
            } catch (Exception ex) {
                Log.e(TAG, "GetData:" + ex.getMessage());
                result = QUERYFAIL;
            }
            return result;
        }

        /**
         * Runs on the UI thread and fills only the sections that were loaded.
         */
        @Override
        protected void onPostExecute(Integer integer) {
            switch (integer) {
                case QUERYOK:
                    if (currentSite != null) {
                        initSiteView(currentSite);
                    }
                    if (model != null) {
                        // The stored zone has no boundary string, so a save made without picking
                        // the zone again writes no boundary points, because an empty ranges value
                        // skips that step.
                        currentPilingZone = new PilingZoneData(model, null);
                        initPilingZoneView(model);
                    }
                    break;
            }
        }
    }

    /**
     * Called from onCreateView after clearAll, so the form starts blank until the load finishes.
     */
    private void initData() {
        GetData task = new GetData();
        task.execute();
    }

    /**
     * Saves the current selection. It checks that both are set, asks the track data source to load
     * the zone, replaces the zone and site rows, rewrites the Dem boundary points, and on success
     * updates the session and config on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveData extends AsyncTask<Void, Void, Boolean> {
        /**
         * Boundary points built in doInBackground and read by index in the insertAll callback.
         */
        private List<DemModel> mList = new ArrayList<>();
        private KProgressHUD hud;
        /**
         * Set from currentPilingZone during the save; onPostExecute reads its design values on
         * success.
         */
        private PilingZoneModel model;

        public SaveData(KProgressHUD hud) {
            this.hud = hud;
        }

        /**
         * The HUD is shown on the UI thread before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        /**
         * Returns false when a site or zone is missing or when any step throws; a failure after
         * some writes does not undo the rows already written.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean success;
            try {
                // Pauses one second before any work, so each save takes at least that long.
                Thread.sleep(1000);

                // Both are needed because the zone row, the site row and the boundary points are
                // all written together.
                if (currentSite != null && currentPilingZone != null) {
                    //加载桩区数据
                    TrackNode trackNode = CanBus.Instance().getTrack();
                    // If the track component or its data source is missing, loading is skipped and
                    // saving goes on.
                    TrackComponent component = trackNode.getComponent();
                    if (null != component) {
                        IDataSource dataSource = component.getDataSource();
                        if (null != dataSource) {
                            // Starts loading data for the selected zone id before the rows below
                            // are written.
                            dataSource.asynLoadData(siteIntervalId);
                        }
                    }
                    //保存桩区数据
                    model = currentPilingZone.getModel();
                    PilingZoneDao dao = new PilingZoneDaoImpl();
                    SqlParam sqlParam = new SqlParam.Builder("PilingZoneModel").build();
                    // With the REPLACE strategy, a zone row that conflicts with an existing one
                    // overwrites it rather than failing the save.
                    dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int i) {
                            return model.getContentValues();
                        }
                    });

                    //保存工点数据
                    SiteDao siteDao = new SiteDaoImpl();
                    SqlParam siteSqlParam = new SqlParam.Builder("SiteModel").build();
                    siteDao.insert(siteSqlParam, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int i) {
                            // The site row is written the same way, from the site chosen in the
                            // picker or loaded by GetData.
                            return currentSite.getContentValues();
                        }
                    });

                    //保存点数据
                    String ranges = currentPilingZone.getRanges();
                    // Boundary points are written only when the zone has a boundary string, which
                    // holds for zones from the download and not for zones loaded by GetData.
                    if (!TextUtils.isEmpty(ranges)) {
                        List<Point3D> pts = gson.fromJson(ranges, new TypeToken<List<Point3D>>() {
                        }.getType());
                        // Fewer than three points cannot form an area, so a two-point boundary
                        // leaves the Dem table untouched.
                        if (pts.size() >= 3) {
                            for (int i = 0; i < pts.size(); i++) {
                                Point3D pt = pts.get(i);
                                DemModel dem = new DemModel();
                                dem.setName(siteIntervalId);
                                // Point x, y and z become N, E and H; OrderValue keeps the list
                                // position, so points 0, 1 and 2 keep their boundary order, and
                                // every point gets group 1 and black.
                                dem.setN(pt.x);
                                dem.setE(pt.y);
                                dem.setH(pt.z);
                                dem.setOrderValue(i);
                                dem.setGroupValue(1);
                                dem.setColorValue(Color.BLACK);
                                mList.add(dem);
                            }
                            DemModelDao demDao = new DemModelDaoImpl();
                            SqlParam demSqlParam = new SqlParam.Builder("Dem")
                                    .columns(new String[]{"Name", "N", "E", "H", "OrderValue", "GroupValue", "ColorValue"})
                                    .build();
                            // The delete on the Dem table runs before the batch insert, so the new
                            // boundary points are written after it.
                            demDao.delete(demSqlParam,null);
                            // Inserts mList entries from index 0 up to its size, binding each one
                            // in the callback below.
                            demDao.insertAll(demSqlParam, 0, mList.size(), Strategy.REPLACE, new InsertAllCallback() {
                                @Override
                                public SQLiteStatement insertAllReal(SQLiteStatement sql, int i) {
                                    DemModel model = mList.get(i);
                                    // Bind positions 1 to 7 follow the column order given to the
                                    // builder: Name, N, E, H, OrderValue, GroupValue, ColorValue.
                                    sql.bindString(1, model.getName());
                                    sql.bindDouble(2, model.getN());
                                    sql.bindDouble(3, model.getE());
                                    sql.bindDouble(4, model.getH());
                                    sql.bindLong(5, model.getOrderValue());
                                    sql.bindLong(6, model.getGroupValue());
                                    sql.bindLong(7, model.getColorValue());
                                    return sql;
                                }
                            });
                        }
                    }

                    // Reached only when every write finished without throwing.
                    success = true;
                } else {
                    success = false;
                }
            } catch (Exception ex) {
                Log.e(TAG, "SaveData Exception:" + ex.getMessage());
                success = false;
            }
            return success;
        }

        /**
         * On success the chosen ids and zone settings are saved to the session and config, and the
         * track drawing is reloaded; either way a toast reports the result and the HUD is
         * dismissed.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // Writes back the ids in use, so the next time the page opens GetData loads this
                // same site and zone.
                SysOperator.setBidId(bidid);
                SysOperator.setSiteId(siteId);
                SysOperator.setAreaId(areaId);
                SysOperator.setSiteIntervalId(siteIntervalId);
                // An odd technology type turns on full mode: a type of 3 gives true and 2 gives
                // false.
                SysOperator.isFull = model.getGfType() % 2 == 1;
                ConfigUtil.getInstance().setIsFull(SysOperator.isFull);
                String zoneName = model.getPilingZoneName();
                SysOperator.setSectName(zoneName);
                // The zone's designed drop count becomes the configured design count.
                ConfigUtil.getInstance().setDesignCount(model.getDropCount());
                SysOperator.saveConfig();
                //锤击能量
                String energy = etEnergy.getText().toString();
                // Hammer energy is taken from the text shown on screen, which initPilingZoneView
                // filled from the zone's energy value.
                ConfigUtil.getInstance().setHammerEnergy(energy);

                //刷新CAD
                TrackNode trackNode = CanBus.Instance().getTrack();
                // Each step is null-checked, so a missing track node, component or data source
                // skips the reload without an error.
                if (null != trackNode) {
                    TrackComponent component = trackNode.getComponent();
                    if (null != component) {
                        IDataSource dataSource = component.getDataSource();
                        if (null != dataSource) {
                            dataSource.asynLoadCADData();
                        }
                    }
                }
                ToastUtil.showMsg("保存成功");
            } else {
                ToastUtil.showMsg("保存失败");
            }
            // Runs after either outcome, so the HUD closes even when the save failed.
            DialogUtils.dimissDialog(hud);
        }
    }

    /**
     * A null site blanks every site field; otherwise each null property is shown as an empty
     * string.
     */
    private void initSiteView(SiteModel site) {
        if (site == null) {
            etBdName.setText("");
            etZoneCode.setText("");
            etAreaName.setText("");
            etSiteCode.setText("");
            etSiteStartMile.setText("");
            etSiteEndMile.setText("");
            etSiteCenterMile.setText("");
        } else {
            etBdName.setText(site.getDbName() == null ? "" : site.getDbName());
            etZoneCode.setText(site.getZoneCode() == null ? "" : site.getZoneCode());
            etAreaName.setText(site.getAreaName() == null ? "" : site.getAreaName());
            etSiteCode.setText(site.getSiteCode() == null ? "" : site.getSiteCode());
            etSiteStartMile.setText(site.getSiteStartMile() == null ? "" : site.getSiteStartMile());
            etSiteEndMile.setText(site.getSiteEndMile() == null ? "" : site.getSiteEndMile());
            etSiteCenterMile.setText(site.getSiteCenterMile() == null ? "" : site.getSiteCenterMile());
        }
    }

    /**
     * A null zone blanks every zone field; otherwise numbers are converted to text and the type
     * codes are shown through their enum labels.
     */
    private void initPilingZoneView(PilingZoneModel pilingZone) {
        if (pilingZone == null) {
            etZoneName.setText("");
            etZoneType.setText("");
            etStartMile.setText("");
            etStopMile.setText("");
            etLength.setText("");
            etPileType.setText("");
            etSettlement.setText("");
            etEnergy.setText("");
            etVSpacing.setText("");
            etHSpacing.setText("");
            etMakeType.setText("");
            etPileDiameter.setText("");
            etDesignDropCount.setText("");
        } else {
            etZoneName.setText(pilingZone.getPilingZoneName());
            // The zone type field shows the technology label for gfType, the same value that
            // decides full mode when saving.
            etZoneType.setText(TechnologyTypeEnum.fromInt(pilingZone.getGfType()).getValue());
            etStartMile.setText(pilingZone.getStartMile());
            etStopMile.setText(pilingZone.getEndMile());
            etLength.setText(String.valueOf(pilingZone.getLength()));
            int pileType = pilingZone.getPileType();
            // Pile type and layout type are stored as ints and shown through the fromInt lookups
            // of their enums.
            etPileType.setText(PilingZonePileTypeEnum.fromInt(pileType).getValue());
            etSettlement.setText(String.valueOf(pilingZone.getSettlement()));
            etEnergy.setText(String.valueOf(pilingZone.getEnergy()));
            etVSpacing.setText(String.valueOf(pilingZone.getVSpacing()));
            etHSpacing.setText(String.valueOf(pilingZone.getHSpacing()));
            int makeType = pilingZone.getMakeType();
            etMakeType.setText(PilingZoneMakeTypeEnum.fromInt(makeType).getValue());
            // The stored diameter is divided by 1000 and formatted to three decimals, so 600 is
            // shown as 0.600.
            etPileDiameter.setText(DecimalConvert.numberFormat((float) pilingZone.getPileDiameter() / 1000, "0.000"));
            etDesignDropCount.setText(String.valueOf(pilingZone.getDropCount()));
        }
    }
}
