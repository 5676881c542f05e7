/*
 * Lists the hammer records kept in the local database and lets the user add, edit, delete, reload
 * and download them. All screen data lives in configResult, the list the adapter was built with,
 * so every change mutates that list in place and then notifies the adapter. Add and edit write
 * through the DAO and then reload the whole list with the dailyConfig AsyncTask. Delete removes
 * the database row and the matching list entry directly, without a reload. Download asks the
 * "SSM_UPLOAD" service for rows, stores each one, then posts a message whose handler shows the
 * result and reloads. onAttach must run before onCreateView, because the adapter and every
 * progress dialog use mActivity.
 */
package com.fenrania.dynamic.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespLotHammerBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.DeleteCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.dao.HammerInfoDao;
import com.tj.cn.baseframework.dao.impl.HammerInfoDaoImpl;
import com.tj.cn.baseframework.po.HammerInfoModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.ui.adapter.HammerAdapter;
import com.fenrania.dynamic.ui.dialog.DialogTip;
import com.fenrania.dynamic.ui.dialog.EditHammerInfoDialog;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.dynamic.ui.view.DialogUtils;
import com.fenrania.dynamic.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HammerConfigFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "HammerConfigFragment";

    /**
     * Message code for the download result; it is the only case the handler below acts on.
     */
    private static final int HAMMER=0;//配置夯锤

    private View view;
    private ListView lvConfig;
    /**
     * Never reassigned; dailyConfig's clear/addAll and the delete loop change its contents, so the
     * adapter keeps pointing at the same list.
     */
    private List<HammerInfoModel> configResult = new ArrayList<>();
    private HammerAdapter configAdapter;
    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set only on the first attach; a later attach to another Activity keeps the first one.
        if (null==mActivity){
            this.mActivity=(Activity)context;
        }
    }

    @Override
    public String getSummary() {
        return "夯锤配置";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_hammerconfig,container,false);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        try {
            lvConfig=(ListView)view.findViewById(R.id.lv_hammerconfig_fragment);
            // The adapter gets mActivity, which is null if onAttach has not run yet.
            configAdapter=new HammerAdapter(mActivity,configResult);
            // A tap opens the edit dialog for that record, and a long press asks to delete it.
            configAdapter.setListener(new HammerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final HammerInfoModel model) {
                    EditHammerInfoDialog dialog=new EditHammerInfoDialog();
                    dialog.setHammerInfoModel(model);
                    dialog.setCallBack(new EditHammerInfoDialog.DialogInputCallBack() {
                        @Override
                        public void editConfirm(final HammerInfoModel model, EditHammerInfoDialog parentDialog) {
                            // The dialog is closed before the write, so it is gone even if the
                            // write throws.
                            parentDialog.dismissDialog();
                            try {
							 	HammerInfoDao dao=new HammerInfoDaoImpl();
                                String uuid=model.getHammerIdentify();
                                // The selection matches rows on HammerIdentify and is passed with
                                // Strategy.REPLACE; the row data comes from the callback below.
                                SqlParam sqlParam=new SqlParam.Builder("HammerInfoModel")
                                        .selection("HammerIdentify = ?",new String[]{uuid})
                                        .build();
                                dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                                    @Override
                                    public ContentValues insertReal(int position) {
                                        return model.getContentValues();
                                    }
                                });
                                ToastUtil.showMsg("更新成功");
                                // Reloads the full list from the database instead of patching the
                                // edited entry in place.
                                dailyConfig();
                            }catch (Exception ex){
                                Log.e(TAG,""+ex.getMessage());
                            }
                        }

                        @Override
                        public void cancel(EditHammerInfoDialog parentDialog) {
                            parentDialog.dismissDialog();
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onItemLongClick(final HammerInfoModel model) {
                    final DialogTip tip=new DialogTip();
                    tip.setMessage("是否删除该夯锤");
                    tip.setTitle("提示");
                    tip.setCallBack(new DialogCallBack() {
                        @RequiresApi(api = 24)
                        @Override
                        public void click(Object object) {
                            tip.dismissDialog();
                            try {
                                String uuid=model.getHammerIdentify();
                                HammerInfoDao dao=new HammerInfoDaoImpl();
                                SqlParam sqlParam=new SqlParam.Builder("HammerInfoModel")
                                        .selection("HammerIdentify = ?",new String[]{uuid})
                                        .build();
								// The callback ignores result and rows, and the on-screen list is
								// updated right after the call.
								dao.delete(sqlParam,new DeleteCallback(){
									@Override
									public void deleteReal(boolean result,int rows){
									}
								});
								// Removes only the first entry with the same identify, then stops;
								// TextUtils.equals also counts two null identifiers as equal.
								for(Iterator<HammerInfoModel> iterator=configResult.iterator();iterator.hasNext();){
									HammerInfoModel hammerInfo=iterator.next();
                                    if (TextUtils.equals(hammerInfo.getHammerIdentify(),uuid)){
                                        iterator.remove();
                                        break;
                                    }
                                }
                                // Needed because the list was changed in place; without it the
                                // ListView would still show the removed row.
                                configAdapter.notifyDataSetChanged();
                                ToastUtil.showMsg("删除成功");
                            }catch (Exception ex){
                                Log.e(TAG,""+ex.getMessage());
                            }
                        }



                        @Override
                        public void cancel() {
                            tip.dismissDialog();
                        }
                    });
                    tip.show();
                }
            });
            lvConfig.setAdapter(configAdapter);
            Button btn_sys =(Button)view.findViewById(R.id.btn_add_hammerconfig_fragment);
            btn_sys.setOnClickListener(this);
            Button btn_query =(Button)view.findViewById(R.id.btn_query_hammerconfig_fragment);
            btn_query.setOnClickListener(this);
            Button btn_download =(Button)view.findViewById(R.id.btn_download_hammerconfig_fragment);
            btn_download.setOnClickListener(this);

        }catch (Exception e){
            Log.e(TAG,"initViews Exception:"+e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download_hammerconfig_fragment:
                // Checked in the order project, bid, area, and the first empty one aborts with its
                // own toast. For example, a logged-in user with no bid downloaded sees "请先下载标段信息"
                // and no request is sent.
                String BidId= SysOperator.getBidId();
                String AreaId=SysOperator.getAreaId();
                String ProjectId=SysOperator.getProjectId();
                if (CharUtils.isEmpty(ProjectId)){
                    ToastUtil.showMsg("请先登录账号");
                    break;
                }
                if (CharUtils.isEmpty(BidId)){
                    ToastUtil.showMsg("请先下载标段信息");
                    break;
                }
                if (CharUtils.isEmpty(AreaId)){
                    ToastUtil.showMsg("请先下载工区信息");
                    break;
                }
                downloadHammer(ProjectId, BidId, AreaId);
                break;
            case R.id.btn_query_hammerconfig_fragment:
                dailyConfig();
                break;
            case R.id.btn_add_hammerconfig_fragment:
                EditHammerInfoDialog dialog=new EditHammerInfoDialog();
                // A null model opens the dialog for a new record; confirming then follows the same
                // REPLACE write as an edit.
                dialog.setHammerInfoModel(null);
                dialog.setCallBack(new EditHammerInfoDialog.DialogInputCallBack() {
                    @Override
                    public void editConfirm(final HammerInfoModel model, EditHammerInfoDialog parentDialog) {
                        parentDialog.dismissDialog();
                        try {
						 	HammerInfoDao dao=new HammerInfoDaoImpl();
                            String uuid=model.getHammerIdentify();
                            SqlParam sqlParam=new SqlParam.Builder("HammerInfoModel")
                                    .selection("HammerIdentify = ?",new String[]{uuid})
                                    .build();
                            dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                                @Override
                                public ContentValues insertReal(int position) {
                                    return model.getContentValues();
                                }
                            });
                            ToastUtil.showMsg("添加成功");
                            dailyConfig();
                        }catch (Exception ex){
                            Log.e(TAG,""+ex.getMessage());
                        }
                    }

                    @Override
                    public void cancel(EditHammerInfoDialog parentDialog) {
                        parentDialog.dismissDialog();
                    }
                });
                dialog.show();
                break;
        }
    }

    //下载夯锤
    private void downloadHammer(final String ProjectId, final String BidId, final String AreaId) {
        // The progress dialog is dismissed in onSuccess or in onError.
        final KProgressHUD dialog=new KProgressHUD(mActivity);
        dialog.setLabel("正在下载中...");
        DialogUtils.showDialog(dialog);
        // Looks the upload service up by key in the CanBus registry; a null result means it is not
        // registered, and the user is told to start it.
        UploadServer uploadServer=(UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        if (null!=uploadServer){
            uploadServer.HammerDowload(ProjectId, BidId, AreaId, new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    dialog.dismiss();
                    // The message is overwritten at each stage, so the one posted in finally
                    // reflects the last stage reached.
                    String msg="下载失败";
                    try {
                        RespLotHammerBean bean=GsonUtil.build().fromJson(data,RespLotHammerBean.class);
                        if (null==bean){
                            msg="无内容返回";
                            throw new Exception("response is null");
                        }
                        // Only a response code of exactly 200 counts as success.
                        if (bean.getCode()!=200){
                            msg="请求失败";
                            throw new Exception("resulCode is null");
                        }
                        // total only decides whether to store anything; the loop then walks every
                        // element of rows.
                        if (bean.getTotal()>0){
                            List<RespLotHammerBean.Bean> rows=bean.getRows();
                            HammerInfoDao dao=new HammerInfoDaoImpl();
                            for (RespLotHammerBean.Bean row:rows){
                                final HammerInfoModel hammerInfoModel=new HammerInfoModel();
                                // The numeric server id becomes the string key used by every
                                // lookup and delete in this class.
                                hammerInfoModel.setHammerIdentify(String.valueOf(row.getId()));
                                hammerInfoModel.setHammerWeight(row.getRammerWeight());
                                hammerInfoModel.setHammerName(row.getRammerName());
                                // RammerDiameter is divided by 1000 and stored as the radius
                                // field. For example, 1200 becomes 1.2f.
                                hammerInfoModel.setHammerRadius(row.getRammerDiameter()/1000.0f);
                                String uuid=hammerInfoModel.getHammerIdentify();
                                SqlParam sqlParam=new SqlParam.Builder("HammerInfoModel")
                                        .selection("HammerIdentify = ?",new String[]{uuid})
                                        .build();
                                // Any stored row with the same identify is deleted before the
                                // insert, so a download overwrites local edits to that hammer.
                                List<HammerInfoModel> hammers=dao.queryAll(sqlParam);
                                if (hammers.size()>0){
                                    dao.delete(sqlParam,null);
                                }
                                dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                                    @Override
                                    public ContentValues insertReal(int position) {
                                        return hammerInfoModel.getContentValues();
                                    }
                                });
                            }
                            msg="下载成功";
                        }else{
                            msg="未查找到夯锤";
                        }
                    }catch (Exception ex){
                        LogToFile.e(TAG,""+ex.getMessage());
                    }finally {
                        // Always posts, even after an exception. The text is the last msg set
                        // before the failure, e.g. "请求失败" for a non-200 code, or "下载失败" if parsing
                        // or saving failed.
                        Message message=Message.obtain();
                        // Sent through the handler so that the toast and the reload run on the
                        // handler's thread rather than in this callback.
                        message.what=HAMMER;
                        message.obj=msg;
                        handler.sendMessage(message);
                    }
                }
                @Override
                public void onError(String errorMsg) {
                    // Shows the error text as given, and leaves the list as it is, with no reload.
                    ToastUtil.showMsg(errorMsg);
                    dialog.dismiss();
                }
            });
        }else{
            ToastUtil.showMsg("请打开上传驱动");
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HAMMER:
                    String info=(String)msg.obj;
                    ToastUtil.showMsg(info);
                    // Reloads after every download result, including failures.
                    dailyConfig();
                    break;
            }
        }
    };


    /**
     * Each call creates its own progress dialog and task, so two quick calls run two independent
     * queries.
     */
    private void dailyConfig() {
        try {
            KProgressHUD  hud=new KProgressHUD(mActivity);
            hud.setLabel("查询中...");
            new dailyConfig(hud).execute();
        } catch (Exception ex) {
            Log.e(TAG, "dailyConfig Exception:" + ex.getMessage());
        }
    }

    @SuppressLint("StaticFieldLeak")
    class dailyConfig  extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;
        private List<HammerInfoModel> loaded;
        dailyConfig(KProgressHUD  hud){
            this.hud=hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean b = false;
            try {
                // Waits 500 ms on the background thread before querying.
                Thread.sleep(500);
                HammerInfoDao dao=new HammerInfoDaoImpl();
                // No selection is set, so every stored hammer is loaded, sorted by HammerWeight.
                SqlParam sqlParam=new SqlParam.Builder("HammerInfoModel")
                        .orderBy("HammerWeight")
                        .build();
                List<HammerInfoModel> values = dao.queryAll(sqlParam);
                // With zero rows, loaded stays null, and onPostExecute keeps whatever entries are
                // already shown.
                if (values                                                      .size() != 0) {
                    // The rows are kept here; the shared list is changed and the adapter is
                    // notified later, in onPostExecute.
                    loaded = values;
                }
                // True even when no rows were found; false only when the sleep or the query
                // throws.
                b = true;
            } catch (Exception e) {
                Log.e(TAG, "dailyConfig Exception:" + e.getMessage());
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // loaded is null when the query returned nothing, so the current entries stay. The
                // adapter is still notified.
                if (loaded != null) {
                    configResult.clear();
                    configResult.addAll(loaded);
                }
                configAdapter.notifyDataSetChanged();
            } else  {
                ToastUtil.showMsg("查询失败");
            }
            // The progress dialog is dismissed in both outcomes.
            DialogUtils.dimissDialog(hud);
        }
    }
}
