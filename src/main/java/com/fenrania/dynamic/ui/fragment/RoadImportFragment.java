/*
 * Shows road mileage rows, lets the user pick a CSV file to replace them, and writes the shown
 * rows back to the "Road" table. When the view is created, LoadLocalData reads the table off the
 * main thread, sorts it by mile value and copies it into mList, which is the list the adapter
 * displays. Opening a file goes through openFile, then onActivityResult, then updataMiles, which
 * clears mList and refills it from the CSV rows on the main thread. The save button runs
 * SaveLocalData, which persists whatever mList holds at that moment, so saving before opening a
 * file rewrites the stored rows in sorted order.
 */
package com.fenrania.dynamic.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertAllCallback;
import com.tj.cn.baseframework.dao.RoadModelDao;
import com.tj.cn.baseframework.dao.impl.RoadModelDaoImpl;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.commonutils.utils.MileUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LoadExcelUtil;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.ui.adapter.RoadImportAdapter;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.dynamic.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteStatement;

/**
 * 文件导入fragment。
 * 打开csv文件
 * 将文件中线路里程数据更新至数据
 */
public class RoadImportFragment extends BaseSettingFragment implements View.OnClickListener {
    /**
     * 请求打开文件requestCode
     */
    private static final int REQUESTCODE = 1;
    /**
     * activity
     */
    private Activity mActivity;

    /**
     * view，布局文件采用的是fragment_road.xml
     */
    private View view;
    /**
     * 显示所选择文件路径
     */
    private TextView tvFilePath;
    /**
     * 打开文件
     */
    private Button btnOpenFile;
    /**
     * 保存数据
     */
    private Button btnSaveData;
    /**
     * 里程信息显示
     */
    private ListView lvPiles;
    /**
     * 里程文件适配器
     */
    private RoadImportAdapter fileImportAdapter;

    //列表数据
    private List<RoadModel> mList = new ArrayList<>();

    /**
     * 收到消息0时刷新列表
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 triggers a refresh; the adapter's data is mList, so a refresh is all
            // that is needed after mList changes.
            if (msg.what == 0) {
                fileImportAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        // The cast requires the host context to be an Activity; mActivity is later passed to the
        // KProgressHUD dialogs of both background tasks.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    /**
     * 含义提示
     */
    @Override
    public String getSummary() {
        return "线路文件";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_road, container, false);
        // initView must run first because it creates fileImportAdapter, which LoadLocalData's
        // onPostExecute notifies when the stored rows arrive.
        initView();
        initData();
        return view;
    }

    /**
     * 加载数据
     */
    private void initData() {
        // The dialog is handed to the task, which shows it in onPreExecute and dismisses it in
        // onPostExecute, so it stays up for the whole database read.
        KProgressHUD loadingDialog = new KProgressHUD(mActivity);
        loadingDialog.setLabel("加载数据中");
        LoadLocalData localData = new LoadLocalData(loadingDialog);
        localData.execute();

    }

    private void initView() {
        tvFilePath = view.findViewById(R.id.tv_filepath_fileimport);
        btnOpenFile = view.findViewById(R.id.btn_openfile_fileimport);
        btnSaveData = view.findViewById(R.id.btn_savedata_fileimport);
        lvPiles = view.findViewById(R.id.lv_piles_fileimport);
        btnOpenFile.setOnClickListener(this);
        btnSaveData.setOnClickListener(this);

        // mList is passed as the adapter's data; afterwards the fragment changes mList in place
        // and calls notifyDataSetChanged rather than building a new adapter.
        fileImportAdapter = new RoadImportAdapter(getActivity(), mList);
        fileImportAdapter.setCallback(callback);
        lvPiles.setAdapter(fileImportAdapter);
    }

    /**
     * Both item callbacks are empty, so taps and long presses on rows have no effect here.
     */
    private RoadImportAdapter.ItemClickCallback callback = new RoadImportAdapter.ItemClickCallback() {
        @Override
        public void onClick(View v, int position) {

        }

        @Override
        public void onLongClick(View v, int position) {

        }
    };

    private static final String TAG = "RoadImportFragment";

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //打开文件
            case R.id.btn_openfile_fileimport:
                openFile();
                break;
            //保存数据
            case R.id.btn_savedata_fileimport:
                // The task saves mList as it stands: either the rows loaded from the table or the
                // rows parsed from the last opened CSV file.
                KProgressHUD dialog = new KProgressHUD(mActivity);
                dialog.setLabel("保存数据中...");
                SaveLocalData task = new SaveLocalData(dialog);
                task.execute();
                break;
        }
    }

    /**
     * 点击事件， 打开文件回调
     * 从本地读取路径文件
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    // A null Uri and a path that is blank after trimming both lead to the same
                    // empty-path message.
                    if (uri != null && !uri.getPath().trim().equals("")) {
                        String path = uri.getPath().trim();
                        tvFilePath.setText(path);
                        // The trimmed Uri path is only displayed; parsing uses the local path
                        // returned by copyToCache, and a null return skips parsing, so no success
                        // message is shown.
                        String localPath = copyToCache(uri);
                        boolean result = localPath != null && updataMiles(localPath);
                        if (result) {
                            // Refreshing here also covers a CSV that produced no rows, because
                            // updataMiles clears mList before reading.
                            fileImportAdapter.notifyDataSetChanged();
                            ToastUtil.showMsg("打开成功");
                        }
                    } else {
                        ToastUtil.showMsg("路径为空");
                    }
                } else {
                    ToastUtil.showMsg("打开失败");
                }
                break;
        }
    }

    /**
     * 更新线路文件
     */
    private boolean updataMiles(String path) {
        boolean flag = false;
        // The extension check ignores case, so "ROAD.CSV" passes, while "road.txt" is rejected
        // with a toast and leaves mList untouched.
        if (path.toLowerCase().endsWith(".csv")) {
            // Clearing first means the opened file replaces the displayed rows rather than adding
            // to them.
            mList.clear();
            long timestrat = System.currentTimeMillis();
            // readCsv calls load once per data row with a map from header name to cell text; each
            // row becomes one RoadModel appended in file order, unsorted, unlike rows read from
            // the table.
            LoadExcelUtil.readCsv(path, new LoadExcelUtil.loadCVSCallBack() {
                @Override
                public void load(HashMap<String, String> map) {
                    RoadModel model = new RoadModel();
                    String mile = map.get("Mile");
                    if (TextUtils.isEmpty(mile)) {
                        mile = map.get("\uFEFFMile");
                    }
                    model.setMile(mile);
                    // A missing column makes map.get return null, so parseDouble throws
                    // NullPointerException; non-numeric text throws NumberFormatException. The
                    // Mile value is stored as text without any such check.
                    model.setLx(Double.parseDouble(map.get("LX")));
                    model.setLy(Double.parseDouble(map.get("LY")));
                    model.setCx(Double.parseDouble(map.get("CX")));
                    model.setCy(Double.parseDouble(map.get("CY")));
                    model.setRx(Double.parseDouble(map.get("RX")));
                    model.setRy(Double.parseDouble(map.get("RY")));
                    mList.add(model);

                }

                @Override
                public void error(String s) {
                    // Errors reported here are only logged and do not change the return value.
                    Log.e(TAG, "read CVS Error:" + s);
                }
            });
            Log.e(TAG, "总耗时:" + (System.currentTimeMillis() - timestrat));
            // flag becomes true once readCsv returns for any .csv path, even if error was called
            // or no rows were added.
            flag = true;
        } else {
            ToastUtil.showMsg("文件格式错误");
        }
        return flag;
    }

    /**
     * 打开文件
     */
    private void openFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//设置类型
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // REQUESTCODE ties the picker's result to the case handled in onActivityResult.
        startActivityForResult(intent, REQUESTCODE);
    }


    /**
     * 保存数据
     */
    @SuppressLint("StaticFieldLeak")
    class SaveLocalData extends AsyncTask<Void, Integer, Boolean> {
        private KProgressHUD dialog = null;

        public SaveLocalData(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null) {
                dialog.show();
            }

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean flag = false;
            // The delete and the inserts share one transaction, so a row that fails to insert
            // leaves the old rows in place.
            BaseDbComponent base = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
            base.beginTransaction();
            try {
                RoadModelDao roadModelDao = new RoadModelDaoImpl();
                // The column order here matches bind indices 1 to 7 in insertAllReal, from Mile at
                // 1 through Ry at 7; reordering one without the other stores values in the wrong
                // columns.
                SqlParam param = new SqlParam.Builder("Road")
                        .columns(new String[]{"Mile", "Lx", "Ly", "Cx", "Cy", "Rx", "Ry"})
                        .build();
                roadModelDao.delete(param, null);
                // insertAll is given the index range 0 to mList.size() and asks the callback to
                // bind the row at each index; REPLACE is the conflict strategy passed along.
                roadModelDao.insertAll(param, 0, mList.size(), Strategy.REPLACE, new InsertAllCallback() {
                    @Override
                    public SQLiteStatement insertAllReal(SQLiteStatement statement, int index) {
                        RoadModel model = mList.get(index);
                        // SQLite bind indices start at 1, so the first listed column, Mile, is
                        // bound at index 1.
                        statement.bindString(1, model.getMile());
                        statement.bindDouble(2, model.getLx());
                        statement.bindDouble(3, model.getLy());
                        statement.bindDouble(4, model.getCx());
                        statement.bindDouble(5, model.getCy());
                        statement.bindDouble(6, model.getRx());
                        statement.bindDouble(7, model.getRy());
                        return statement;
                    }
                });
                // Without this mark, endTransaction rolls back, so an exception thrown above also
                // undoes the delete.
                base.setTransactionSuccessful();
                flag = true;
            } catch (Exception ex) {
                Log.e(TAG, "SaveLocalData:" + ex.getMessage());
            } finally {
                // endTransaction sits in finally so the transaction is closed on both success and
                // failure.
                base.endTransaction();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // aBoolean is true only if the delete and all inserts ran without throwing.
            if (aBoolean) {
                ToastUtil.showMsg("保存成功");
                //重新加载CAD数据
                CanBus.Instance().getTrack().getComponent().getDataSource().asynLoadCADData();
            } else {
                ToastUtil.showMsg("保存失败");
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 加载数据
     */
    @SuppressLint("StaticFieldLeak")
    class LoadLocalData extends AsyncTask<Void, Integer, Boolean> {
        KProgressHUD dialog = null;
        private List<RoadModel> loaded;

        public LoadLocalData(KProgressHUD dialog) {
            this.dialog = dialog;
        }


        @Override
        protected void onPreExecute() {

            // Showing is skipped if the dialog is already visible.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            boolean flag = false;
            RoadModelDao roadModelDao = new RoadModelDaoImpl();
            // No columns are set for the query, unlike the builder used on the save path.
            SqlParam param = new SqlParam.Builder("Road").build();
            List<RoadModel> list = roadModelDao.queryAll(param);
            // A null or empty result leaves flag false, so onPostExecute keeps mList as it is and
            // only dismisses the dialog.
            if (list != null && list.size() != 0) {
                // Sorts ascending by MileUtil.toValue.
                Collections.sort(list, new Comparator<RoadModel>() {
                    @Override
                    public int compare(RoadModel nextModel, RoadModel curModel) {
                        String cur = curModel.getMile();
                        String next = nextModel.getMile();
                        // With toValue results of 120.5 for the first argument and 80.0 for the
                        // second, result is 40.5 and compare returns 1, placing the first after
                        // the second.
                        double result = MileUtil.toValue(next) - MileUtil.toValue(cur);
                        // Double.compare on the difference yields -1, 0 or 1 instead of truncating
                        // a fraction to int, so values only 0.3 apart still order correctly.
                        return Double.compare(result, 0);
                    }
                });
                // The sorted list is kept in loaded and copied into mList only in onPostExecute,
                // which runs on the main thread, so this task does not change mList off the main
                // thread.
                loaded = list;
                flag = true;
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                // clear and addAll keep the same list object the adapter was given, instead of
                // assigning loaded to mList.
                mList.clear();
                mList.addAll(loaded);
                fileImportAdapter.notifyDataSetChanged();
            }
            dialog.dismiss();
        }
    }
}
