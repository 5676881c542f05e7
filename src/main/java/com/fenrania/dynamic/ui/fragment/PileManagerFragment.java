/*
 * Lets the user build the list of design pile points for the current piling zone, and then write
 * that list to the local pile-point table. The points come from one of two sources: a download
 * from the upload server (page 0, size pageSize) or the first sheet of a chosen .xls file. The
 * zone model is loaded from the local database by a background GetData task, keyed by the site
 * interval id from SysOperator. File import and saving both refuse to run until that model is set.
 * Both sources replace the contents of pilesData, which is the very list the FileImportAdapter
 * shows. onHiddenChanged compares the last seen site interval id with the current one and reloads
 * when it differs.
 */
package com.fenrania.dynamic.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespLotPileBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.dbhelper.CursorProxy;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.QueryCallback;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;
import com.fenrania.dynamic.ui.activity.GeneratePileActivity;
import com.fenrania.dynamic.ui.adapter.FileImportAdapter;
import com.fenrania.dynamic.ui.dialog.DialogPileDetail;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.dynamic.ui.view.DialogUtils;
import com.fenrania.dynamic.ui.view.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/**
 * 桩点导入
 */
public class PileManagerFragment extends BaseSettingFragment implements View.OnClickListener {


    /**
     * Tag used for both Logcat output and LogToFile entries from this fragment.
     */
    private static final String TAG = "PileManagerFragment";
    /**
     * Request code for the document picker started in openFile; onActivityResult matches it to
     * read the chosen file.
     */
    private static final int REQUESTCODE = 1;//文件获取
    /**
     * Request code for GeneratePileActivity; an OK result only shows a toast, and pilesData is not
     * reloaded here.
     */
    private static final int REQUESTCODE_GENERATE = 2;//生成设计桩点 requestcode
    private TextView tvFilePath;
    private Button btnOpenFile;
    private Button btnDownloadFile;
    private Button btnSaveData;
    private Button btnGenarate;
    private ListView lvPiles;
    /**
     * Set once in onAttach and kept afterwards; used as the context for progress HUDs and the
     * generate intent.
     */
    private Activity mActivity;
    private View view;
    /**
     * Created lazily on the first successful download response and reused after that.
     */
    private Gson gson;
    //设计桩点集合
    private ArrayList<PilePointModel> pilesData = new ArrayList<>();
    //记录当前桩区数据
    private PilingZoneModel currentZoneModel;

    /**
     * Built over pilesData itself, so every change to that list must be followed by
     * notifyDataSetChanged on the main thread.
     */
    private FileImportAdapter fileImportAdapter;
    /**
     * Tapping an item opens a detail dialog for that point; both confirm and cancel only dismiss
     * the dialog, and this callback does not change pilesData.
     */
    private ItemClickCallback callback = new ItemClickCallback() {
        @Override
        public void onClick(View view, final int position) {
            //弹出对话框
            PilePointModel pilePointModel = pilesData.get(position);
            DialogPileDetail dialogPileDetail = new DialogPileDetail(pilePointModel, position);
            dialogPileDetail.setCallBack(new DialogPileDetail.DialogImportCallBack() {
                @Override
                public void confirm(PilePointModel pilingInfo, int position, DialogPileDetail dialog) {
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                }

                @Override
                public void cancel(DialogPileDetail dialog) {
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                }
            });
            dialogPileDetail.show();
        }

        // Long press is accepted but does nothing.
        @Override
        public void onLongClick(View view, int position) {
        }
    };

    /**
     * Assigned in UIHandler from onCreateView; a message with what 0 refreshes the adapter, and
     * the download callback posts through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler;
    /***
     * dialog
     */
    private KProgressHUD dialog;
    /**
     * Looked up once in initView from the CanBus service map; it may stay null, and downloadFile
     * then shows a toast instead of requesting.
     */
    private UploadServer uploadServer;
    //同步设计桩点请求的页码分页数据
    private int pageNum = 0;
    private int pageSize = 5000;

    /**
     * Receives the pile download: it parses RespLotPileBean, converts each row into a
     * PilePointModel and swaps the result into pilesData.
     */
    private HttpCallback iotCallBack = new HttpCallback() {
        @Override
        public void onSuccess(String r) {
            // Closed first so the HUD goes away whatever the response holds.
            if (dialog != null && dialog.isShowing()) {
                DialogUtils.dimissDialog(dialog);
            }
            try {
                if (gson == null) {
                    gson = new Gson();
                }
                RespLotPileBean lotBean = gson.fromJson(r, RespLotPileBean.class);
                if (lotBean == null) {
                    ToastUtil.showMsg("无内容返回");
                    // Throwing jumps to the catch below, which only logs; pilesData is left as it
                    // was.
                    throw new Exception("response is null");
                }
                int result = lotBean.getCode();
                if (result != 200) {
                    ToastUtil.showMsg("请求失败");
                    throw new Exception("resulCode is null");
                }
                // total, not the size of rows, decides; with total 0 the current list is kept and
                // only a toast is shown.
                int total = lotBean.getTotal();
                if (total > 0) {
                    // Any points already listed, downloaded or imported, are discarded before the
                    // new rows are converted.
                    pilesData.clear();
                    List<PilePointModel> downloadPiles = new ArrayList<>();
                    //配置中的夯击能
                    float energy = ConfigUtil.getInstance().getHammerEnergy();
                    for (int i = 0; i < lotBean.getRows().size(); i++) {
                        PilePointModel pointModel = new PilePointModel();
                        pointModel.setPilingZoneName(lotBean.getRows().get(i).getWorkzoneName());
                        pointModel.setSiteId(String.valueOf(lotBean.getRows().get(i).getWorksiteId()));
                        pointModel.setAreaId(String.valueOf(lotBean.getRows().get(i).getWorkzoneId()));
                        pointModel.setDesignX(lotBean.getRows().get(i).getDesignX());
                        pointModel.setDesignY(lotBean.getRows().get(i).getDesignY());
                        pointModel.setPileName(lotBean.getRows().get(i).getPileName());
                        pointModel.setUUID(lotBean.getRows().get(i).getUuid());
                        // Row and sequence arrive as strings; a non-numeric value ends the loop
                        // through the catch, downloadPiles is dropped, and pilesData stays
                        // cleared.
                        pointModel.setRow(Integer.parseInt(lotBean.getRows().get(i).getRowNo()));
                        pointModel.setSequence(Integer.parseInt(lotBean.getRows().get(i).getSequenceNo()));
                        // The rid is built from design Y then design X by CutToRid, and its text
                        // must parse as a long.
                        String ridStr = CutToRid.combine2Rid(pointModel.getDesignY(), pointModel.getDesignX());
                        pointModel.setRid(Long.parseLong(ridStr));
                        pointModel.setEnergy(energy);
                        downloadPiles.add(pointModel);
                    }
                    // Points are added in one step, only after every row has converted.
                    pilesData.addAll(downloadPiles);
                    // The adapter refresh goes through the handler, which runs on the thread that
                    // created it in onCreateView.
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                    ToastUtil.showMsg("下载成功");
                } else {
                    ToastUtil.showMsg("未查找到桩点");
                }
            } catch (Exception be) {
                // Appending an empty string makes a null message log as "null" instead of passing
                // null.
                LogToFile.e(TAG, be.getMessage() + "");
            }
        }

        @Override
        public void onError(String error) {
            if (dialog != null && dialog.isShowing()) {
                DialogUtils.dimissDialog(dialog);
            }
            if (CharUtils.isEmpty(error)) {
                ToastUtil.showMsg("未知错误");
            } else {
                if (error.contains("SocketTimeoutException")) {
                    ToastUtil.showMsg("请求超时请重试");
                } else {
                    ToastUtil.showMsg("请求失败请重试");
                }
            }
            LogToFile.e(TAG, "onError:" + error);
        }
    };

    @Override
    public String getSummary() {
        // Also stores the summary in the base class field _strSummary, read from the resources of
        // BaseApp.activity's application.
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.pileInfo);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept; a later attach does not replace it.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_file_import, container, false);
        initView(view);
        UIHandler();
        // The zone is loaded only when the login code is non-empty.
        String token = SysOperator.getRandomCode();
        if (!CharUtils.isEmpty(token)) {
            initData();
        }
        Log.i(TAG, "首次进入加载桩区");
        // Recorded even when initData did not run, so onHiddenChanged later reloads only if this
        // id is empty or has changed.
        lastSiteIntervalId = SysOperator.getSiteIntervalId();
        return view;
    }

    /***
     * 加载桩区
     */
    private void initData() {
        String siteIntervalId = SysOperator.getSiteIntervalId();
        // With no site interval id, currentZoneModel is cleared, which blocks open-file and save.
        if (!CharUtils.isEmpty(siteIntervalId)) {
            // A new task is created for each load, because an AsyncTask instance can execute only
            // once.
            GetData getData = new GetData();
            getData.execute(siteIntervalId);
        } else {
            currentZoneModel = null;
        }
    }

    private void initView(View view) {
        tvFilePath = view.findViewById(R.id.tv_filepath_fileimport);
        btnOpenFile = view.findViewById(R.id.btn_openfile_fileimport);
        btnDownloadFile = view.findViewById(R.id.btn_download_fileimport);
        btnSaveData = view.findViewById(R.id.btn_savedata_fileimport);
        lvPiles = view.findViewById(R.id.lv_piles_fileimport);
        btnOpenFile.setOnClickListener(this);
        btnDownloadFile.setOnClickListener(this);
        btnSaveData.setOnClickListener(this);
        btnGenarate = view.findViewById(R.id.btn_generate_fileimport);
        btnGenarate.setOnClickListener(this);
        if (uploadServer == null) {
            uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        }
        // The adapter is given pilesData itself, not a copy.
        fileImportAdapter = new FileImportAdapter(getActivity(), pilesData);
        fileImportAdapter.setCallback(callback);
        lvPiles.setAdapter(fileImportAdapter);
    }


    /***
     * 文件响应回调
     *
     * @param requestCode  请求码
     * @param resultCode   结果码
     * @param data         返回数据
     *
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result from either request only shows a failure toast.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE:
                    Uri uri = data.getData();
                    if (uri != null) {
                        ToastUtil.showMsg("读取文件完成");
                        // The returned path goes to updatePiles, which parses it only when it ends
                        // in .xls.
                        String path = copyToCache(uri);
                        LogToFile.d(TAG, "文件路径:" + path);
                        updatePiles(path);
                    } else {
                        tvFilePath.setText("");
                        ToastUtil.showMsg("文件路径错误");
                    }
                    break;
                case REQUESTCODE_GENERATE:
                    ToastUtil.showMsg("保存成功");
                    break;
                default:
                    break;
            }
        } else {
            ToastUtil.showMsg("请求返回失败");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download_fileimport:
                // The ids are checked in order bid, area, site, site interval; the first empty one
                // stops with its own toast.
                String BidId = SysOperator.getBidId();
                String AreaId = SysOperator.getAreaId();
                String SiteId = SysOperator.getSiteId();
                String siteIntervalId = SysOperator.getSiteIntervalId();
                if (CharUtils.isEmpty(BidId)) {
                    ToastUtil.showMsg("请先下载标段信息");
                    break;
                }
                if (CharUtils.isEmpty(AreaId)) {
                    ToastUtil.showMsg("请先下载工区信息");
                    break;
                }
                if (CharUtils.isEmpty(SiteId)) {
                    ToastUtil.showMsg("请先下载工点信息");
                    break;
                }
                if (CharUtils.isEmpty(siteIntervalId)) {
                    ToastUtil.showMsg("请先下载桩区信息");
                    break;
                }
                downloadFile(BidId, AreaId, SiteId, siteIntervalId);
                break;
            case R.id.btn_openfile_fileimport:
                // Import needs the zone model, because readExcelXls compares the row count with
                // its design number.
                if (currentZoneModel == null) {
                    ToastUtil.showMsg("请先下载桩区信息");
                    break;
                }
                openFile();
                break;
            case R.id.btn_generate_fileimport:
                //跳转到生成界面
                Intent intent = new Intent(mActivity, GeneratePileActivity.class);
                // The current zone model is sent as the PILINGZONE extra; the result comes back
                // with REQUESTCODE_GENERATE.
                intent.putExtra("PILINGZONE", currentZoneModel);
                startActivityForResult(intent, REQUESTCODE_GENERATE);
                break;
            case R.id.btn_savedata_fileimport:
                try {
                    String token = SysOperator.getRandomCode();
                    String id = SysOperator.getSiteIntervalId();
                    if (CharUtils.isEmpty(token)) {
                        Toast.makeText(getActivity(), "用户未登录，请登录", Toast.LENGTH_SHORT).show();
                    } else if (CharUtils.isEmpty(id)) {
                        ToastUtil.showMsg("桩区信息未下载，请到项目信息中下载");
                    } else if (currentZoneModel == null) {
                        ToastUtil.showMsg("请先下载桩区信息");
                    } else {
                        // A fresh HUD is made for each save; SaveDataTask shows it in onPreExecute
                        // and dismisses it in onPostExecute.
                        KProgressHUD hud = new KProgressHUD(mActivity);
                        hud.setLabel("保存数据中...");
                        SaveDataTask saveDataTask = new SaveDataTask(hud);
                        saveDataTask.execute(id);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onClick:" + e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private void UIHandler() {
        // The no-argument Handler binds to the looper of the creating thread, here the main
        // thread, so handleMessage may touch the adapter.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    fileImportAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    private void downloadFile(String BidId, String AreaId, String SiteId, String siteIntervalId) {
        // The HUD and its label are set up once and then reused across downloads.
        if (dialog == null) {
            dialog = new KProgressHUD(mActivity);
            dialog.setLabel("正在下载中...");
        }
        DialogUtils.showDialog(dialog);
        if (uploadServer != null) {
            // The outcome arrives asynchronously in iotCallBack, which also closes the HUD.
            uploadServer.Pilesite(BidId, AreaId, SiteId, siteIntervalId, pageNum, pageSize, iotCallBack);
        } else {
            ToastUtil.showMsg(BaseApp.activity.getApplication().getResources().getString(R.string.toast_upload));
        }
    }

    /***
     * 打开文件管理器
     */
    private void openFile() {
        // Any MIME type is accepted from openable documents; the file type is judged later by its
        // extension in updatePiles.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//设置类型，我这里是任意类型，任意后缀的可以这样写。
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUESTCODE);
    }


    /***
     * 根据文件路径更新设计桩点信息
     * @param path 文件路径
     *
     */
    private void updatePiles(String path) {
        if (path != null) {
            try {
                // endsWith is case-sensitive, so a file named PILES.XLS falls to the final branch
                // and is rejected.
                if (path.endsWith(".xls")) {
                    //读取excel文件
                    readExcelXls(path);
                } else if (path.endsWith(".xlsx")) {
                    //Excel2007 .xlsx
                    ToastUtil.showMsg("暂不支持该格式文件");
                } else {
                    ToastUtil.showMsg("请选择excel格式文件");
                }
            } catch (Exception e) {
                // The exception message is not logged here; readExcelXls catches its own
                // exceptions internally.
                ToastUtil.showMsg("没有找到打开该文件的应用程序");
            }
        } else {
            ToastUtil.showMsg("请选择或输入文件路径");
        }
    }

    /***
     * 读取xls文件
     * @param path
     */
    private void readExcelXls(String path) {
        InputStream fis = null;
        Workbook rwb = null;
        //获取文件流
        try {
            //清空数据集合
            pilesData.clear();
            File file = new File(path);
            fis = new FileInputStream(file);
            rwb = Workbook.getWorkbook(fis);
            //获得Excel中的Sheet表
            Sheet[] sheet = rwb.getSheets();
            // Only the first sheet is read; any further sheets are ignored.
            if (sheet.length > 0) {
                //取第一张工作表及其行列数
                Sheet sh = sheet[0];
                int rows = sh.getRows();
                int colums = sh.getColumns();

                //解析内容
                List<PilePointModel> pilesTemp = new ArrayList<>();

                //验证标识
                boolean isError = false;
                boolean isUnRange = false;
                boolean isNoFix = false;
                // Starts at 1 to skip the header row. The columns hold, in order: row, sequence,
                // name, X, Y, H, dp length and cp length.
                for (int j = 1; j < rows; j++) {
                    try {
                        //空数据数目
                        int nullCount = 0;
                        // A row is skipped only when every column is empty; with 8 columns,
                        // nullCount must reach 8. A partly filled row is parsed and fails on its
                        // first blank number.
                        for (int k = 0; k < colums; k++) {
                            if (sh.getCell(k, j).getContents().equals("")) {//单元格为无内容
                                nullCount++;
                            }
                        }
                        //跳过空行
                        if (nullCount != colums) {
                            PilePointModel pointModel = new PilePointModel();
                            // getCell takes column then row, so getCell(0, j) is the first column
                            // of row j. For example, a row "3, 12, A12, 500123.4, 3012345.6, 2.5,
                            // 8, 7.5" becomes row 3, sequence 12.
                            pointModel.setRow(Integer.parseInt(sh.getCell(0, j).getContents()));
                            pointModel.setSequence(Integer.parseInt(sh.getCell(1, j).getContents()));
                            pointModel.setPileName(sh.getCell(2, j).getContents().trim());
                            pointModel.setDesignX(Double.parseDouble(sh.getCell(3, j).getContents()));
                            pointModel.setDesignY(Double.parseDouble(sh.getCell(4, j).getContents()));
                            pointModel.setDesignH(Float.parseFloat(sh.getCell(5, j).getContents()));
                            pointModel.setDpLength(Integer.parseInt(sh.getCell(6, j).getContents()));
                            pointModel.setCpLength(Float.parseFloat(sh.getCell(7, j).getContents()));
                            // Each import assigns fresh UUIDs, so SaveDataTask's UUID lookup
                            // matches stored rows only for points saved from this same list.
                            pointModel.setUUID(Tools.generateUUID());
                            String ridStr = CutToRid.combine2Rid(pointModel.getDesignY(), pointModel.getDesignX());
                            pointModel.setRid(Long.parseLong(ridStr));
                            pilesTemp.add(pointModel);
                        }
                    } catch (Exception e) {
                        LogToFile.e(TAG, "readExcelXls:" + e.getMessage() + "第" + j + "个");
                        isError = true;
                        //遇到第一处格式错误即停止解析
                        break;
                    }
                }
                //验证数据
                if (isError) {
                    ToastUtil.showMsg("桩点文件中格式有误，请核查后再次导入");
                    tvFilePath.setText("");
                } else {
                    // The parsed count is checked against the zone's design number: with designNum
                    // 100, 101 rows are rejected and 100 are accepted.
                    if (pilesTemp.size() > currentZoneModel.getDesignNum()) {
                        ToastUtil.showMsg("桩点数大于设计基桩数，请核对后再次导入");
                        tvFilePath.setText("");
                    } else if (isUnRange) {
                        ToastUtil.showMsg("桩点里程值与当前桩区不符合");
                        tvFilePath.setText("");
                    } else if (isNoFix) {
                        ToastUtil.showMsg("有效桩长设计值需小于施工桩长设计值");
                        tvFilePath.setText("");
                    } else {
                        ToastUtil.showMsg("导入成功");
                        //添加设计桩点
                        pilesData.addAll(pilesTemp);
                        tvFilePath.setText(path);
                    }
                }
                // Refreshes the list after every parsed-sheet outcome, including rejections, which
                // now show an empty list.
                fileImportAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMsg("读取失败");
                tvFilePath.setText("");
            }
        } catch (Exception e) {
            LogToFile.e(TAG, "readExcelXls:" + e.getMessage());
            tvFilePath.setText("");
        } finally {
            // The workbook is closed before its stream, in finally, so both are released on
            // success and on failure.
            if (rwb != null) {
                rwb.close();
            }
            // 关闭文件流
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogToFile.e(TAG, "Excel IOException:" + e.getMessage());
                }
            }
        }
    }

    private String lastSiteIntervalId = null;

    /**
     * 当前fragment隐藏状态发生变化
     **/
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {//暂停显示
            // Hiding only closes the download HUD; a pending download callback still runs and
            // updates the list afterwards.
            if (dialog != null && dialog.isShowing()) {
                DialogUtils.dimissDialog(dialog);
            }
        } else {//进入时
            // lastSiteIntervalId is updated in this branch, so a later zone switch is detected.
            if (CharUtils.isEmpty(lastSiteIntervalId)) {
                Log.i(TAG, "当前没有桩区");
                String token = SysOperator.getRandomCode();
                if (!CharUtils.isEmpty(token)) {
                    initData();
                }
                lastSiteIntervalId = SysOperator.getSiteIntervalId();
            } else if (!lastSiteIntervalId.equals(SysOperator.getSiteIntervalId())) {
                // The previous zone's points are dropped and the list is redrawn before the new
                // zone loads.
                if (pilesData != null) {
                    pilesData.clear();
                    if (lvPiles != null && fileImportAdapter != null) {
                        fileImportAdapter.notifyDataSetChanged();
                    }
                }
                Log.i(TAG, "桩区改变加载");
                String token = SysOperator.getRandomCode();
                if (!CharUtils.isEmpty(token)) {
                    initData();
                }
                lastSiteIntervalId = SysOperator.getSiteIntervalId();
            }
        }
        super.onHiddenChanged(hidden);
    }


    @SuppressLint("StaticFieldLeak")
    private class GetData extends AsyncTask<String, Void,
            Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean result = true;
            try {
                String siteIntervalId = strings[0];
                PilingZoneDao zoneDao = new PilingZoneDaoImpl();
                SqlParam zoneParam = new SqlParam.Builder("PilingZoneModel")
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId}).build();
                // queryReal builds currentZoneModel from the cursor; on an empty result nothing is
                // assigned, so any earlier model is kept.
                zoneDao.query(zoneParam, new QueryCallback() {
                    @Override
                    protected void queryReal(CursorProxy cursorProxy) {
                        currentZoneModel = new PilingZoneModel();
                        currentZoneModel.fromDdCursor(cursorProxy);
                    }

                    @Override
                    protected void queryEmptyReal(String s) {
                    }
                });
                // onPostExecute ignores this value; callers rely only on currentZoneModel having
                // been set.
                result = currentZoneModel == null;
            } catch (Exception e) {
                Log.e(TAG, "GetData:" + e.getMessage());
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean b) {

        }
    }

    /**
     * Writes every point in pilesData to the local table for the given site interval id, and then
     * asks the track data source to reload that zone.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveDataTask extends AsyncTask<String, Integer,
            String> {

        private KProgressHUD hud;

        public SaveDataTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected String doInBackground(String... strings) {
            String siteIntervalId = strings[0];
            try {
                // This depends on currentZoneModel having been loaded by GetData. The save button
                // checks the login code, the zone id and that the zone model is loaded.
                int diameter = currentZoneModel.getPileDiameter();
                int dropCount = currentZoneModel.getDropCount();
                for (int i = 0; i < pilesData.size(); i++) {
                    PilePointModel pointModel = pilesData.get(i);
                    //添加桩区ID
                    pointModel.setSiteIntervalId(siteIntervalId);
                    //设计桩径
                    pointModel.setPileDiameter(diameter);
                    pointModel.setDpLength(dropCount);
                    PilePointDao pilePointDao = new PilePointDaoImpl();
                    // The same SqlParam serves as the lookup selection and as the parameter for
                    // the insert below.
                    SqlParam check = new SqlParam.Builder("PilePointModel")
                            .selection("UUID = ? AND SiteIntervalId = ?", new String[]{pointModel.getUUID(),pointModel.getSiteIntervalId()})
                            .build();
                    // When a stored row has the same UUID and zone, its status, finish flag and
                    // actual X, Y and H are copied onto the point, so the replace below keeps
                    // them.
                    pilePointDao.query(check, new QueryCallback() {
                        @Override
                        protected void queryReal(CursorProxy cursorProxy) {
                            PilePointModel temp = new PilePointModel();
                            temp.fromDdCursor(cursorProxy);
                            pointModel.setUUID(temp.getUUID());
                            pointModel.setIsStatus(temp.getIsStatus());
                            pointModel.setIsFinish(temp.getIsFinish());
                            pointModel.setInfactX(temp.getInfactX());
                            pointModel.setInfactY(temp.getInfactY());
                            pointModel.setInfactH(temp.getInfactH());
                        }

                        @Override
                        protected void queryEmptyReal(String tableName) {

                        }
                    });
                    // Strategy.REPLACE writes the point's ContentValues, replacing a matching
                    // stored row.
                    pilePointDao.insert(check, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int index) {
                            return pointModel.getContentValues();
                        }
                    });
                }
                // The one-second pause runs after all inserts and before onPostExecute.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.e(TAG, "SaveDataTask:" + e.getMessage());
            }
            return siteIntervalId;
        }

        @Override
        protected void onPostExecute(String siteIntervalId) {
            // The track component's data source, if both exist, reloads data for the saved site
            // interval id.
            TrackNode trackNode = CanBus.Instance().getTrack();
            TrackComponent tcp = trackNode.getComponent();
            if (tcp != null) {
                IDataSource dataSource = tcp.getDataSource();
                if (dataSource != null) {
                    dataSource.asynLoadData(siteIntervalId);
                }
            }
            ToastUtil.showMsg("导入成功");
            // The task's own HUD is dismissed last, after the success toast.
            DialogUtils.dimissDialog(hud);
        }
    }
}
