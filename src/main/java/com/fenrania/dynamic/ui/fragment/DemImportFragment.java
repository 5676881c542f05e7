/*
 * Lets the user replace the stored DEM point table with rows from a CSV file. When the view is
 * created, LoadLocalData reads the "Dem" table off the UI thread, sorts it by OrderValue and
 * copies it into mList, which backs the list adapter. Picking a file through openFile leads to
 * onActivityResult, which copies the file locally and has updataMiles rebuild mList from it. The
 * database is not touched until the save button runs SaveLocalData, which rewrites the table from
 * mList and then asks the track component's data source to reload. mList is the single list shared
 * by the display, the import and the save.
 */
package com.fenrania.dynamic.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.dao.DemModelDao;
import com.tj.cn.baseframework.dao.impl.DemModelDaoImpl;
import com.tj.cn.baseframework.po.DemModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LoadExcelUtil;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.ui.adapter.DemImportAdapter;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.dynamic.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteStatement;

/**
 * DEM文件导入
 */

public class DemImportFragment extends BaseSettingFragment implements View.OnClickListener {
    /**
     * Lets onActivityResult recognise the result of the picker started by openFile.
     */
    private static final int REQUESTCODE = 1;
    /**
     * Host activity, used as the context of the progress dialogs.
     */
    private Activity mActivity;

    private TextView tvFilePath;
    private Button btnOpenFile;
    private ListView lvPiles;
    private DemImportAdapter fileImportAdapter;
    private Button btnSaveData;

    /**
     * The adapter holds this same instance, so the code changes it in place. Every change must be
     * followed by notifyDataSetChanged on the UI thread.
     */
    private List<DemModel> mList = new ArrayList<>();
    private static final String TAG = "DemImportFragment";
    private View view;

    public DemImportFragment() {
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach. The cast throws ClassCastException if the context is not
        // an Activity.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public String getSummary() {
        // Fixed label, returned instead of a resource string.
        return "DEM文件";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dem, container, false);
        initView();
        // initView attaches the adapter first, so the loaded rows can be pushed into it.
        initData();
        return view;
    }

    private void initData() {
        KProgressHUD loadingDialog = new KProgressHUD(mActivity);
        loadingDialog.setLabel("加载数据中");
        LoadLocalData localData = new LoadLocalData(loadingDialog);
        localData.execute();
    }


    private void initView() {
        tvFilePath = view.findViewById(R.id.tv_filepath_demfileimport);
        btnOpenFile = view.findViewById(R.id.btn_openfile_demfileimport);
        btnSaveData = view.findViewById(R.id.btn_savedata_demfileimport);

        lvPiles = view.findViewById(R.id.lv_piles_demfileimport);
        btnOpenFile.setOnClickListener(this);
        btnSaveData.setOnClickListener(this);
        fileImportAdapter = new DemImportAdapter(getActivity(), mList);
        fileImportAdapter.setCallback(callback);

        lvPiles.setAdapter(fileImportAdapter);
    }

    /**
     * Clicks and long clicks on list rows are received but do nothing.
     */
    private DemImportAdapter.ItemClickCallback callback = new DemImportAdapter.ItemClickCallback() {
        @Override
        public void onClick(View view, int position) {

        }

        @Override
        public void onLongClick(View view, int position) {

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_openfile_demfileimport:
                openFile();
                break;
            case R.id.btn_savedata_demfileimport:
                // Each tap starts a new task with its own dialog. The rows written are whatever
                // mList holds when doInBackground runs.
                KProgressHUD dialog = new KProgressHUD(mActivity);
                dialog.setLabel("保存数据中...");
                SaveLocalData task = new SaveLocalData(dialog);
                task.execute();
                break;
        }
    }

    /**
     * 保存数据
     */
    @SuppressLint("StaticFieldLeak")
    class SaveLocalData extends AsyncTask<Void, Integer, Boolean> {
        private KProgressHUD dialog;

        public SaveLocalData(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            if (dialog != null) {
                dialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The delete and the inserts share one transaction, so a row that fails to insert
            // leaves the old rows in place.
            BaseDbComponent base = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
            base.beginTransaction();
            try {
                DemModelDao dao = new DemModelDaoImpl();
                // The column order sets the bind indexes in the callback, from 1 for Name to 7 for
                // ColorValue, so the two lists must change together.
                SqlParam sqlParam = new SqlParam.Builder("Dem")
                        .columns(new String[]{"Name", "N", "E", "H", "OrderValue", "GroupValue", "ColorValue"})
                        .build();
                dao.delete(sqlParam, null);
                // For each position, the callback fills the prepared statement from the mList
                // entry at that index; Strategy.REPLACE is passed for the inserts.
                dao.insertAll(sqlParam, 0, mList.size(), Strategy.REPLACE, new InsertAllCallback() {
                    @Override
                    public SQLiteStatement insertAllReal(SQLiteStatement statement, int position) {
                        DemModel pile = mList.get(position);
                        statement.bindString(1, pile.getName());
                        statement.bindDouble(2, pile.getN());
                        statement.bindDouble(3, pile.getE());
                        statement.bindDouble(4, pile.getH());
                        statement.bindLong(5, pile.getOrderValue());
                        statement.bindLong(6, pile.getGroupValue());
                        statement.bindLong(7, pile.getColorValue());
                        return statement;
                    }
                });
                // Reached only if the delete and every insert returned without throwing. Any
                // exception gives false and the failure toast.
                base.setTransactionSuccessful();
                return true;
            } catch (Exception ex) {
                Log.e("DemImportFragment", "SaveLocalData:" + ex.getMessage());
                return false;
            } finally {
                base.endTransaction();
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                ToastUtil.showMsg("保存成功");
                // After a successful save, the track data source is told to reload asynchronously.
                // Each link in the chain may be null, and then the reload is skipped.
                TrackNode trackNode = CanBus.Instance().getTrack();
                if (trackNode != null) {
                    TrackComponent component = trackNode.getComponent();
                    if (component != null) {
                        IDataSource dataSource = component.getDataSource();
                        if (dataSource != null) {
                            dataSource.asynLoadCADData();
                        }
                    }
                }
            } else {
                ToastUtil.showMsg("保存失败");
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 加载本地数据库数据
     */
    @SuppressLint("StaticFieldLeak")
    class LoadLocalData extends AsyncTask<Void, Integer, Boolean> {
        KProgressHUD dialog = null;
        /**
         * Carries the sorted rows from doInBackground to onPostExecute; it is set only when the
         * query returned rows.
         */
        private List<DemModel> loaded;

        public LoadLocalData(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            DemModelDao dao = new DemModelDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("Dem")
                    .build();
            List<DemModel> list = (List<DemModel>) dao.queryAll(sqlParam);
            // A null or empty result returns false, which leaves mList and the list unchanged.
            if (list == null || list.size() == 0) {
                return false;
            } else {
                // The parameter names are swapped, but the result is the first model's OrderValue
                // minus the second's, so the sort is ascending. For example, orders 3 and 1
                // compare to 2, so 3 sorts after 1.
                Collections.sort(list, new Comparator<DemModel>() {
                    @Override
                    public int compare(DemModel nextModel, DemModel curModel) {
                        int cur = curModel.getOrderValue();
                        int next = nextModel.getOrderValue();
                        return next - cur;
                    }
                });
                loaded = list;
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                // mList is changed here on the UI thread rather than in doInBackground, and the
                // adapter is notified right after.
                mList.clear();
                mList.addAll(loaded);
                fileImportAdapter.notifyDataSetChanged();
            }
            // Dismissed whether or not rows were found; initData always passes a non-null dialog.
            dialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    // The picked file is copied to the cache under its own name, and the CSV reader
                    // reads the copy.
                    if (uri != null && !uri.getPath().trim().equals("")) {
                        // What is displayed is the URI path, which for a content URI need not be a
                        // real file-system path.
                        String path = uri.getPath().trim();
                        tvFilePath.setText(path);
                        String localPath = copyToCache(uri);
                        // A null path from copyToCache skips the CSV read. When result is false,
                        // no success toast is shown, and only updataMiles's own format toast may
                        // appear.
                        boolean result = localPath != null && updataMiles(localPath);
                        if (result) {
                            fileImportAdapter.notifyDataSetChanged();
                            ToastUtil.showMsg("打开成功");
                        }
                    } else {
                        ToastUtil.showMsg("路径为空");
                    }
                } else {
                    // Cancelling the picker also ends up here.
                    ToastUtil.showMsg("打开失败");
                }
                break;
        }
    }

    /**
     * Refreshes the list when a message with what 0 arrives, on the Looper of the thread that
     * constructed the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    fileImportAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Returns true for any path ending in .csv, in any letter case, however many rows were read;
     * errors that readCsv reports are only logged. The check applies to the local copy's path.
     * mList is cleared before reading, so rows from the database or an earlier file are dropped
     * even if the new file yields none.
     */
    private boolean updataMiles(String path) {
        boolean result = false;
        if (path.toLowerCase().endsWith(".csv")) {
            mList.clear();
            long totalTime = System.currentTimeMillis();
            LoadExcelUtil.readCsv(path, new LoadExcelUtil.loadCVSCallBack() {
                @Override
                public void load(HashMap<String, String> csvRecord) {
                    DemModel pile = new DemModel();
                    String name = csvRecord.get("Name");
                    if (TextUtils.isEmpty(name)) {
                        // A UTF-8 byte-order mark at the start of the file stays attached to the
                        // first header, so the first column may be keyed as U+FEFF followed by
                        // Name.
                        name = csvRecord.get("\uFEFFName");
                    }
                    pile.setName(name);
                    // A missing or malformed N, E, H, OrderValue or GroupValue makes parseDouble
                    // or parseInt throw inside the callback.
                    pile.setN(Double.parseDouble(csvRecord.get("N")));
                    pile.setE(Double.parseDouble(csvRecord.get("E")));
                    pile.setH(Double.parseDouble(csvRecord.get("H")));
                    pile.setOrderValue(Integer.parseInt(csvRecord.get("OrderValue")));
                    pile.setGroupValue(Integer.parseInt(csvRecord.get("GroupValue")));
                    // Color.parseColor accepts strings such as "#FF0000", which gives the ARGB int
                    // 0xFFFF0000, and throws IllegalArgumentException for formats it does not
                    // recognise.
                    pile.setColorValue(Color.parseColor(csvRecord.get("ColorValue")));
                    mList.add(pile);
                }

                @Override
                public void error(String error) {
                    Log.e(TAG, "read CVS Error:" + error);
                }
            });
            // Time taken by the read, in milliseconds, logged at error level.
            long timeInterval = System.currentTimeMillis() - totalTime;
            Log.e(TAG, "总耗时:" + timeInterval);
            result = true;
        } else {
            ToastUtil.showMsg("文件格式错误");
        }
        return result;
    }

    private void openFile() {
        // Lets the user pick any openable document of any MIME type; the result arrives in
        // onActivityResult under REQUESTCODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUESTCODE);
    }
}
