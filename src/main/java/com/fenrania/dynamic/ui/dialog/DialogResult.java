/*
 * Shows the summary of one finished pile, held in a ResultModel, and below it the per-hammer
 * process rows stored under the same UUID. onCreateView fills the summary and starts
 * LoadingPilings, which queries the rows on a background thread and then adds them to the pilings
 * list the adapter was given. Tapping the title repeatedly toggles a hidden menu. While the menu
 * is visible, tapping a row asks for confirmation, and UploadProcess then sends that row to the
 * IoT service. The cancel and upload buttons close the dialog and pass on to the DialogCallBack,
 * and a static flag keeps show from opening a second copy.
 */
package com.fenrania.dynamic.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;
import com.fenrania.dynamic.ui.view.DialogUtils;
import com.fenrania.dynamic.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The record comes in through a constructor argument rather than an arguments Bundle, so a copy
 * rebuilt through the no-argument constructor has a null entity.
 */
@SuppressLint("ValidFragment")
public class DialogResult extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "DialogResult";
    private Dialog dialog;
    private View view;
    private LinearLayout llTitle;
    private LinearLayout llMenu;
    private TextView tv_pileNo;
    private TextView tv_PileDiameter;
    private TextView tv_Tamping;

    private TextView tv_Dropcount;
    private TextView mTvSinksTime;
    private TextView mTvSinkeTime;
    private TextView mTvSinkaTime;
    private TextView mTvPileDepth;
    private TextView mTvPenetration;
    private Button mBtnCancel;
    private Button mBtnUpload;
    private ResultModel entity;
    private DialogCallBack callBack;
    /**
     * Changed only in the loading task's constructor and onPostExecute, followed by
     * notifyDataSetChanged on the adapter built from it.
     */
    private List<PilingProcessModel> pilings = new ArrayList<>();
    private PilingAdapter pilingAdapter;
    /**
     * Counts title taps for the menu toggle and is reset to 0 after each toggle.
     */
    private AtomicInteger count = new AtomicInteger(0);

    private static boolean isShow = false;
    /**
     * getAndIncrement returns the old count, so the toggle fires on the fifth tap: taps 1 to 4
     * return 0 to 3, and tap 5 returns 4, which is greater than 3. There is no time limit between
     * taps.
     */
    private final static int countMax=3;

    public DialogResult(ResultModel resultModel) {
        this.entity = resultModel;
    }

    /**
     * Used by the framework when it recreates the fragment.
     */
    public DialogResult() {
    }

    public void setCallBack(DialogCallBack callback) {
        this.callBack = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_result, null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View inflate) {

        ListView lvPiling = (ListView) inflate.findViewById(R.id.lv_piling_result);
        lvPiling.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows can be uploaded only while the hidden menu is visible; otherwise a tap on a
                // row does nothing.
                final PilingProcessModel model = pilings.get(position);
                if (llMenu.getVisibility() == View.VISIBLE) {
                    DialogTip tip = new DialogTip();
                    tip.setTitle("上传过程");
                    tip.setMessage("是否上传" + model.getPileName() + "第" + model.getHammerCount() + "次过程数据?");
                    tip.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object object) {
                            // The tip is closed before a new HUD and task start, and each
                            // confirmation uploads only this one row.
                            tip.dismissDialog();
                            KProgressHUD dialog = new KProgressHUD(getContext());
                            UploadProcess task = new UploadProcess(dialog);
                            task.execute(model);
                        }

                        @Override
                        public void cancel() {
                            tip.dismissDialog();
                        }
                    });
                    tip.show();
                }
            }
        });
        // The adapter is given the pilings list, which LoadingPilings later fills before calling
        // notifyDataSetChanged.
        pilingAdapter = new PilingAdapter(getContext(), pilings);
        lvPiling.setAdapter(pilingAdapter);
        llTitle = (LinearLayout) inflate.findViewById(R.id.ll_title_result);
        llMenu = (LinearLayout) inflate.findViewById(R.id.ll_menu_result);
        // The menu starts hidden each time the view is created, so row uploads stay off until the
        // title taps reveal it.
        llMenu.setVisibility(View.GONE);
        llTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //连续点击标题数次后切换menu显示
                if (count.getAndIncrement() > countMax) {
                    if (llMenu.getVisibility() == View.VISIBLE) {
                        llMenu.setVisibility(View.GONE);
                    } else {
                        llMenu.setVisibility(View.VISIBLE);
                    }
                    count.set(0);
                }

            }
        });
        tv_pileNo = (TextView) inflate.findViewById(R.id.tv_pileno_dialog_result);
        tv_PileDiameter = (TextView) inflate.findViewById(R.id.tv_pilediameter_dialog_result);
        tv_Tamping = (TextView) inflate.findViewById(R.id.tv_tamping_dialog_result);

        tv_Dropcount = (TextView) inflate.findViewById(R.id.tv_dropcount_dialog_result);
        mTvSinksTime = (TextView) inflate.findViewById(R.id.tv_sinkstime_dialog_result);
        mTvSinkeTime = (TextView) inflate.findViewById(R.id.tv_sinketime_dialog_result);
        mTvSinkaTime = (TextView) inflate.findViewById(R.id.tv_sinkatime_dialog_result);
        mTvPileDepth = (TextView) inflate.findViewById(R.id.tv_piledepth_dialog_result);
        mTvPenetration = (TextView) inflate.findViewById(R.id.tv_penetrate_dialog_result);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel_dialog_result);
        mBtnUpload = (Button) inflate.findViewById(R.id.btn_upload_dialog_result);
        mBtnCancel.setOnClickListener(this);
        mBtnUpload.setOnClickListener(this);
    }

    private void initData() {
        try {
            // If entity is null, as in a copy made with the no-argument constructor, this call
            // throws, the catch prints it, and no loading task is started.
            tv_pileNo.setText(entity.getPileNo());
            // The diameter is divided by 1000 for display, so 800 shows as "0.8".
            tv_PileDiameter.setText(String.valueOf(entity.getPileDiameter() / 1000f));
            tv_Dropcount.setText(DecimalConvert.numberFormat(entity.getHammerCount(), "0"));
            mTvSinksTime.setText(TimeConvert.getHMSTimeToString(entity.getSinksTime()));
            mTvSinkeTime.setText(TimeConvert.getHMSTimeToString(entity.getSinkeTime()));
            mTvSinkaTime.setText(TimeConvert.caculateHMSTimeToString(entity.getSinkaTime()));
            mTvPileDepth.setText(DecimalConvert.numberFormat(entity.getPileDepth(), "0.00"));
            // Penetration is scaled by 100 and kept to one decimal, so 0.123 becomes "12.3".
            mTvPenetration.setText(DecimalConvert.numberFormat(entity.getPenetration() * 100f, "0.0"));
            tv_Tamping.setText(DecimalConvert.numberFormat(entity.getTampingEnergy(), "0.00"));

            // Started only after the summary fields are set, so the list fills in after the view
            // exists.
            KProgressHUD dialog = new KProgressHUD(getContext());
            LoadingPilings task = new LoadingPilings(dialog);
            task.execute(entity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Unlike the pile input dialog, this one is set to close on an outside tap and to be
        // cancellable.
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.5f;
            windowParams.y = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(windowParams);
            Dialog dialog = getDialog();
            if (dialog != null) {
                // After the position change, the window is sized to the full width and height in
                // pixels of the activity's default display.
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                dialog.getWindow().setLayout(dm.widthPixels, dm.heightPixels);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_dialog_result:
                dismiss();
                if (callBack != null) {
                    callBack.cancel();
                }
                break;
            case R.id.btn_upload_dialog_result:
                dismiss();
                if (callBack != null) {
                    // Upload passes null to click; the work is left to the caller's callback,
                    // which runs after the dialog is closed.
                    callBack.click(null);
                }
                break;
        }
    }


    @Override
    public void dismiss() {
        // Closes the underlying Dialog only while it is showing and clears the static flag; the
        // fragment's own super.dismiss isn't called.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        // Opens through the support fragment manager of BaseApp.activity, tagged with TAG, unless
        // the shared flag says a copy is already up.
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the flag here covers closings that bypass dismiss, such as back or an outside
        // tap, so show works again afterward.
        isShow = false;
        super.onDestroy();
    }

    @SuppressLint("StaticFieldLeak")
    class LoadingPilings extends AsyncTask<ResultModel, Integer, Boolean> {

        private KProgressHUD hud;
        private final List<PilingProcessModel> loaded = new ArrayList<>();

        public LoadingPilings(KProgressHUD hud) {
            super();
            this.hud = hud;
            // The list is cleared in the constructor, on the calling thread, before the loaded
            // rows are added to it in onPostExecute.
            pilings.clear();
        }

        @Override
        protected void onPreExecute() {
            if (hud != null) {
                hud.show();
            }
        }

        @Override
        protected Boolean doInBackground(ResultModel... params) {

            boolean result;
            try {

                ResultModel model = params[0];
                String uuid = model.getUUID();
                PilingProcessDao processDao = new PilingProcessDaoImpl();
                // Selects the rows whose UUID column equals this record's UUID, ordered by the
                // Timetemp column.
                SqlParam sqlParam = new SqlParam.Builder("PilingProcessModel")
                        .selection("UUID = ?", new String[]{uuid})
                        .orderBy("Timetemp")
                        .build();
                // Rows are collected off the UI thread and moved into the shared list in
                // onPostExecute.
                loaded.addAll(processDao.queryAll(sqlParam));

                // Adds half a second before the result is posted, so the HUD stays up at least
                // that long even when the query is fast.
                Thread.sleep(500);
                result = true;
            } catch (Exception ex) {
                LogToFile.e(TAG, "Exception:" + ex.getMessage());
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean isSuc) {
            // Runs on the UI thread. loaded is added whether or not the query succeeded, and it
            // stays empty when queryAll threw.
            pilings.addAll(loaded);
            pilingAdapter.notifyDataSetChanged();

            // The HUD is dismissed in both branches; only the toast text differs.
            if (isSuc) {
                ToastUtil.showMsg("查询成功");
                DialogUtils.dimissDialog(hud);
            } else {
                ToastUtil.showMsg("查询失败");
                DialogUtils.dimissDialog(hud);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class UploadProcess extends AsyncTask<PilingProcessModel, Integer, Boolean> {
        private KProgressHUD hud;

        public UploadProcess(KProgressHUD hud) {
            super();
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            if (hud != null) {
                hud.show();
            }
        }

        @Override
        protected Boolean doInBackground(final PilingProcessModel... params) {

            boolean result;
            try {
                PilingProcessModel data = params[0];
                // The IoT service is looked up under the key "SSM_IOT" in the bus's service map;
                // when the key has no entry, or the row is null, the upload fails without sending
                // anything.
                IotServer iotServer = (IotServer) CanBus.Instance().getSsm().get("SSM_IOT");
                if (data == null || iotServer == null) {
                    LogToFile.e(TAG, "物联网服务未打开");
                    result = false;
                } else {

                    String timestamp = TimeConvert.getTimeToString(data.getTimetemp());
                    ReqPilingDataBean reqPilingDataBean = new ReqPilingDataBean();
                    reqPilingDataBean.setCurrentX(data.getCurrentX());
                    reqPilingDataBean.setCurrentY(data.getCurrentY());
                    reqPilingDataBean.setCurrentH(data.getCurrentH());
                    reqPilingDataBean.setPileName(data.getPileName());
                    reqPilingDataBean.setUUID(data.getUUID());
                    reqPilingDataBean.setTimeStamp(timestamp);
                    // The drilling height is sent as the fall distance, and penetration as the
                    // tamping settlement.
                    reqPilingDataBean.setFallDistance(data.getDrillingHeight());
                    reqPilingDataBean.setTampingSettlement(data.getPenetration());
                    reqPilingDataBean.setTampingNumber(data.getHammerCount());

                    // The filling number here and the frequency below are always sent as zero.
                    reqPilingDataBean.setFillingNumber(0);

                    reqPilingDataBean.setTampingEnergy(data.getTampingEnergy());
                    // Longitude, latitude and elevation are joined with λ, so 120.1, 30.2 and 5.0
                    // give "120.1λ30.2λ5.0"; the same string goes into both position fields.
                    reqPilingDataBean.setLonAndLat(data.getLng() + "λ" + data.getLat() + "λ" + data.getElevation());
                    reqPilingDataBean.setCarLonAndLat(data.getLng() + "λ" + data.getLat() + "λ" + data.getElevation());
                    reqPilingDataBean.setDepth(data.getDrillingDepth());
                    reqPilingDataBean.setFrequency(0f);
                    reqPilingDataBean.setHeight(data.getElevation());

                    reqPilingDataBean.setPileType(data.getGfType());
                    // Offsets are divided by 1000, so 1500 becomes 1.5.
                    reqPilingDataBean.setOffsetX(data.getOffsetX() / 1000.0);
                    reqPilingDataBean.setOffsetY(data.getOffsetY() / 1000.0);
                    reqPilingDataBean.setOrderNumber(data.getOrderNumber());
                    // A hammer info id that isn't a decimal integer throws here, and the Throwable
                    // catch turns that into a failed upload.
                    reqPilingDataBean.setRammerId(Integer.parseInt(data.getHammerInfoId()));
                    reqPilingDataBean.setRammerWeight(data.getHammerWeight());

                    // Tension goes into the free field as a two-decimal string, so 3.456 becomes
                    // "3.46".
                    reqPilingDataBean.setFreedom1(DecimalConvert.numberFormat(data.getTension(),"0.00"));

                    reqPilingDataBean.setMachineId(Long.valueOf(SysOperator.getMachineId()));
                    reqPilingDataBean.setPileAreaId(Long.valueOf(SysOperator.getSiteIntervalId()));
                    String msg = "手动上传第" + data.getHammerCount() + "击数据";
                    // Writes a raw-data log entry with the pile name and hammer count before the
                    // upload call.
                    GetRawData.getIntance().CollectProcess(data.getPileName(), msg);
                    iotServer.uploadPiling(reqPilingDataBean);
                    // Waits one second after the upload call before reporting success.
                    Thread.sleep(1000);
                    result = true;
                }

            } catch (Throwable ex) {
                // Catching Throwable turns errors as well as exceptions into a false result, so
                // onPostExecute still runs and closes the HUD.
                LogToFile.e(TAG, "Exception:" + ex.getMessage());
                result = false;
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            // Shows the number of rows remaining in the HUD label whenever progress is published.
            if (hud != null) {
                hud.updateLabel("剩余条数" + values[0]);
            }

        }

        @Override
        protected void onPostExecute(Boolean isSuc) {

            // The HUD is dismissed in both branches; only the toast text differs.
            if (isSuc) {
                ToastUtil.showMsg("上传成功");
                DialogUtils.dimissDialog(hud);
            } else {
                ToastUtil.showMsg("上传失败");
                DialogUtils.dimissDialog(hud);
            }
        }
    }
}
