/*
 * Shows the piling zones from the local database and, for the selected zone, its pile points
 * twenty at a time, with page buttons and a search by page number or by exact pile name. onCreate
 * builds the views and adapters first, then loads the zones and selects the first one, which
 * resets the total and queries page 1. Each query runs in an AsyncTask: the background step reads
 * the rows, and onPostExecute swaps them into the list behind the pile adapter and refreshes the
 * page label. Tapping a pile opens a detail dialog, and confirming it returns that pile to the
 * caller with RESULT_OK and closes the screen.
 */
package com.fenrania.dynamic.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.db.dbhelper.CursorProxy;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.QueryCallback;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.ui.adapter.FileImportAdapter;
import com.fenrania.dynamic.ui.adapter.PilingZoneManagerAdapter;
import com.fenrania.dynamic.ui.dialog.DialogPileDetail;
import com.fenrania.dynamic.ui.view.DialogUtils;
import com.fenrania.dynamic.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * 桩库管理
 */
public class PileLibraryActivity extends TitledActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "PileLibraryActivity";
    private PilingZoneManagerAdapter pilingZoneAdapter;
    private FileImportAdapter fileImportAdapter;
    private TextView tvPileZoneId;
    private Button btn_lastPage;
    private Button btn_nextPage;
    private TextView tv_pageIndex;
    private NiceSpinner ns_queryType;
    private EditText et_queryContent;
    private Button btn_query;
    private ListView lvPile;
    private ListView lvPilingZone;
    /**
     * The selected zone. It stays null until setWorkPilingZone accepts a position, and both query
     * methods refuse to run while it is null.
     */
    private PilingZoneModel pilingZone;


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound and the adapters created before initData, because initData and
        // setWorkPilingZone write to pilingZoneAdapter and tvPileZoneId.
        this.setContentView(R.layout.activity_pile_library);
        // Registering with ActivityManager pairs with the endActivity calls used to close this
        // screen.
        ActivityManager.getInstance().pushStack(this);
        this.initViews();
        this.initData();
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        try {
            setTitle(true, getResources().getString(R.string.title_pileZoneManager), false, false);
            this.lvPilingZone = (ListView) findViewById(R.id.lv_pilingZone_pileLibrary);
            this.lvPile = (ListView) findViewById(R.id.lv_pile_pileArea_library);
            LinearLayout mBack = (LinearLayout) findViewById(R.id.ll_back);
            mBack.setOnClickListener(this);
            this.tvPileZoneId = (TextView) findViewById(R.id.tv_pileZoneName_pileLibrary);
            this.lvPilingZone.setOnItemClickListener(this);
            // Both adapters are handed the same list objects that the queries later clear and
            // refill in place. notifyDataSetChanged alone then refreshes the lists, so those
            // fields must never be reassigned.
            this.pilingZoneAdapter = new PilingZoneManagerAdapter(this, dataPilingZone);
            this.lvPilingZone.setAdapter(pilingZoneAdapter);
            this.fileImportAdapter = new FileImportAdapter(this, dataPile);
            this.fileImportAdapter.setCallback(callback);
            this.lvPile.setAdapter(fileImportAdapter);
            this.btn_lastPage = (Button) findViewById(R.id.btn_pile_lastpage_library);
            this.btn_nextPage = (Button) findViewById(R.id.btn_pile_nextpage_library);
            this.tv_pageIndex = (TextView) findViewById(R.id.tv_pile_page_library);
            // This runs before any query, so the label shows the static page state, which is page
            // 1 of 1 on a first launch.
            this.tv_pageIndex.setText(generatePage());
            this.btn_lastPage.setOnClickListener(this);
            this.btn_nextPage.setOnClickListener(this);
            ns_queryType = (NiceSpinner) findViewById(R.id.ns_pile_querycondition_library);
            ns_queryType.setSelectedIndex(0);
            ns_queryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Spinner position 0 makes the query button treat the text as a page number.
                    // Any other position searches by pile name.
                    queryType = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            et_queryContent = (EditText) findViewById(R.id.et_pile_querycontent_library);
            btn_query = (Button) findViewById(R.id.btn_pile_query_library);
            btn_query.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
        lvPilingZone.setOnItemClickListener(this);
    }

    /**
     * 生成页数文本信息
     */
    private String generatePage() {
        // Page count is (allCount - 1) / PAGE_SIZE + 1 in integer division. For example, 45 rows
        // give 44 / 20 + 1 = 3 pages and 40 rows 2, and the unknown count -1 gives 0 + 1 = 1.
        String info = "第" + currentPage + "页/共" + ((allCount - 1) / PAGE_SIZE + 1) + "页";
        return info;
    }

    /**
     * 设置工作桩区
     */
    private void setWorkPilingZone(int position) {
        // The position is checked against the adapter's count, so an empty zone list leaves
        // pilingZone null and no query is started.
        if (position < pilingZoneAdapter.getCount() && position >= 0) {
            this.pilingZone = dataPilingZone.get(position);
            this.pilingZoneAdapter.setDefselect(position);
            this.tvPileZoneId.setText(this.pilingZoneAdapter.getTitle(position));
            // Resetting the total to -1 stops queryWithPage from checking page 1 against the
            // previous zone's page count.
            allCount = -1;
            queryData4Page(1);
            this.pilingZoneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            //加载桩区数据
            this.dataPilingZone.clear();
            final PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
            // The builder has no selection, so every row of the zone table is loaded. queryReal
            // turns each cursor row into a model and appends it to the zone list.
            final SqlParam pilingZoneSql = new SqlParam.Builder("PilingZoneModel").build();
            pilingZoneDao.query(pilingZoneSql, new QueryCallback() {
                @Override
                protected void queryReal(CursorProxy cursor) {
                    PilingZoneModel model = new PilingZoneModel();
                    model.fromDdCursor(cursor);
                    dataPilingZone.add(model);
                }

                @Override
                protected void queryEmptyReal(String info) {

                }
            });
            //设置选中桩区
            String siteIntervalId = SysOperator.getSiteIntervalId();
            // The adapter is told which zone the system operator currently works in. The working
            // zone on this screen is still the first one in the list.
            this.pilingZoneAdapter.setCurrentPilingZone(siteIntervalId);
            // If the zone list is still empty here, the bounds check in setWorkPilingZone makes
            // this call do nothing.
            setWorkPilingZone(0);

        } catch (Exception e) {
            Log.e(TAG, "initData Exception:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pile_lastpage_library:
                // On page 1 this asks for page 0, which queryData4Page rejects with a toast. Going
                // past the last page is rejected in the background task instead.
                queryData4Page(currentPage - 1);
                break;
            case R.id.btn_pile_nextpage_library:
                queryData4Page(currentPage + 1);
                break;
            case R.id.btn_pile_query_library:
                String value = et_queryContent.getText().toString();
                if (CharUtils.isEmpty(value)) {
                    ToastUtil.showMsg("请输入查询条件");
                } else {
                    if (queryType == 0) {
                        try {
                            // Text that is not an integer throws NumberFormatException and ends in
                            // the format toast. A number of zero or less reaches queryData4Page
                            // and is refused there.
                            int page = Integer.parseInt(value);
                            queryData4Page(page);
                        } catch (Exception ex) {
                            ToastUtil.showMsg("请输入正确页码格式");
                        }
                    } else {
                        queryData4Name(value);
                    }
                }
                break;
            case R.id.ll_back:
                // Backing out reports RESULT_CANCELED and no pile, in contrast to the RESULT_OK
                // result sent when a pile is confirmed.
                setResult(RESULT_CANCELED);
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }


    /**
     * Paging is static, so it is shared by every instance and outlives a recreated activity; the
     * query mode belongs to the screen, as its spinner does.
     */
    private static final int PAGE_SIZE = 20;
    private int queryType = 0;
    /**
     * The value -1 marks the total as unknown, which turns off the upper page bound in
     * queryWithPage.
     */
    private static int allCount = -1;
    private static int currentPage = 1;

    /**
     * 按页码查询当前桩区的桩点
     */
    private void queryData4Page(int page) {
        try {
            if (this.pilingZone == null) {
                ToastUtil.showMsg("当前无选中夯区");
            } else if (page < 1) {
                // A page below 1 is refused here, before any dialog or task is created.
                ToastUtil.showMsg("请输入正确页码");
            } else {
                String siteIntervalId = this.pilingZone.getSiteIntervalId();
                KProgressHUD hud = new KProgressHUD(this);
                hud.setLabel("加载中...");
                // Each request builds its own HUD and task, and the zone id is passed as the only
                // background parameter.
                new queryWithPage(hud, page).execute(siteIntervalId);
            }
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }

    /**
     * 按桩点名查询当前桩区的桩点
     */
    private void queryData4Name(String name) {
        try {
            if (this.pilingZone == null) {
                ToastUtil.showMsg("当前无选中夯区");
            } else {
                String siteIntervalId = this.pilingZone.getSiteIntervalId();
                KProgressHUD hud = new KProgressHUD(this);
                hud.setLabel("加载中...");
                // The zone id and the name go in as params[0] and params[1], which is the order
                // doInBackground reads them in.
                new queryWithName(hud).execute(siteIntervalId, name);
            }
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }


    /**
     * 点击桩区列表时切换工作桩区
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int id1 = parent.getId();
        switch (id1) {
            case R.id.lv_pilingZone_pileLibrary:
                setWorkPilingZone(position);
                break;
        }
    }

    /**
     * These lists are changed only on the UI thread, in initData, in onPostExecute and when the
     * dialog is built, so the adapters never see a list being changed from the background thread.
     */
    private List<PilePointModel> dataPile = new ArrayList<PilePointModel>();
    private List<PilingZoneModel> dataPilingZone = new ArrayList<PilingZoneModel>();

    @SuppressLint("StaticFieldLeak")
    class queryWithName extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;
        private List<PilePointModel> rows;

        queryWithName(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(this.hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean b;
            try {
                String siteIntervalId = params[0];
                String name = params[1];
                if (CharUtils.isEmpty(name)) {
                    b = false;
                } else {
                    final PilePointDao dao = new PilePointDaoImpl();
                    // The name must match PileName exactly and is bound as an argument. The result
                    // is not paged.
                    final SqlParam sqlParam = new SqlParam.Builder("PilePointModel")
                            .selection("SiteIntervalId = ? AND PileName = ?",
                                    new String[]{siteIntervalId, name})
                            .build();
                    // The rows are read here; dataPile, the list behind fileImportAdapter, is
                    // replaced and the adapter notified in onPostExecute.
                    rows = new ArrayList<PilePointModel>(dao.queryAll(sqlParam));
                    Thread.sleep(500);
                    b = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                dataPile.clear();
                dataPile.addAll(rows);
                fileImportAdapter.notifyDataSetChanged();
                // After a name search the page becomes 0, so the label reads page 0 of the
                // previous total, and the next-page button then asks for page 1.
                PileLibraryActivity.currentPage = 0;
                tv_pageIndex.setText(generatePage());
            } else {
                // An empty name or any exception during the query ends here, and the list keeps
                // its previous rows.
                ToastUtil.showMsg("请输入正确夯点名");
            }
            DialogUtils.dimissDialog(this.hud);
        }
    }


    @SuppressLint("StaticFieldLeak")
    class queryWithPage extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;
        private int page;
        private int count;
        private List<PilePointModel> rows;

        queryWithPage(KProgressHUD hud, int page) {
            this.hud = hud;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(this.hud);

        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean b;
            try {
                Thread.sleep(500);
                String siteIntervalId = params[0];
                if (this.page < 1) {
                    b = false;
                } else {
                    // The upper bound is only checked when the total is known. For example, with
                    // 45 rows maxPage is 44 / 20 + 1 = 3, so page 4 is refused. With 0 rows it is
                    // -1 / 20 + 1 = 1, since integer division truncates toward zero.
                    if (allCount != -1) {
                        int maxPage = (allCount - 1) / PAGE_SIZE + 1;
                        if (this.page > maxPage) {
                            // Returning here skips the queries, but onPostExecute still runs,
                            // shows the page toast and dismisses the HUD.
                            return false;
                        }
                    }
                    String limit = String.valueOf(PAGE_SIZE);
                    // Page 3, for example, gives offset (3 - 1) * 20 = 40, and the limit string
                    // "40,20" makes SQLite skip 40 rows and return the next 20.
                    String offset = String.valueOf((page - 1) * PAGE_SIZE);
                    final PilePointDao dao = new PilePointDaoImpl();
                    final SqlParam sqlParam = new SqlParam.Builder("PilePointModel")
                            .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                            .orderBy("Row ASC,Sequence ASC")
                            .limit(offset + "," + limit)
                            .build();
                    final SqlParam countSql = new SqlParam.Builder("PilePointModel")
                            .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                            .build();
                    // The total is counted again on every page request, and only a successful
                    // result stores it into allCount for the next bound check.
                    count = dao.queryCount(countSql);
                    rows = new ArrayList<PilePointModel>(dao.queryAll(sqlParam));
                    b = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                dataPile.clear();
                dataPile.addAll(rows);
                fileImportAdapter.notifyDataSetChanged();
                // currentPage and allCount change only on success, so a refused page leaves the
                // label and the bounds as they were.
                PileLibraryActivity.currentPage = page;
                PileLibraryActivity.allCount = count;
                tv_pageIndex.setText(generatePage());
            } else {
                ToastUtil.showMsg("请输入正确页码");
            }
            DialogUtils.dimissDialog(this.hud);

        }

    }

    private ItemClickCallback callback = new ItemClickCallback() {
        @Override
        public void onClick(View view, int position) {
            // The position indexes dataPile, the same list the pile adapter shows.
            PilePointModel pilePointModel = dataPile.get(position);
            DialogPileDetail dialogPileDetail = new DialogPileDetail(pilePointModel, position, true);
            dialogPileDetail.setCallBack(new DialogPileDetail.DialogImportCallBack() {
                @Override
                public void confirm(PilePointModel pilePointModel, int position, DialogPileDetail dialog) {
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    Intent intent = new Intent();
                    // The key is the simple class name "PileLibraryActivity", which the caller has
                    // to use to read the result. putExtra accepts the model only as a Parcelable
                    // or Serializable.
                    intent.putExtra(PileLibraryActivity.class.getSimpleName(), pilePointModel);
                    setResult(RESULT_OK, intent);
                    ActivityManager.getInstance().endActivity(PileLibraryActivity.this);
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

        @Override
        public void onLongClick(View view, int position) {

        }
    };

}
