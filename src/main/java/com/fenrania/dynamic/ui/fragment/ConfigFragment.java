/*
 * Settings page that lists configuration name/value pairs and offers two actions. The sync button
 * runs sysConfig, which reads the properties file at AppEnvironment.getConfigFilePath(), writes
 * each entry into the ConfigModel table with Strategy.REPLACE and a selection on Name, and shows
 * the loaded entries. The query button runs dailyConfig, which reads every row of that table. Both
 * tasks show a progress HUD first, load off the UI thread, then refill configResult, refresh
 * configAdapter in onPostExecute and dismiss the HUD.
 */
package com.fenrania.dynamic.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.dao.ConfigDao;
import com.tj.cn.baseframework.dao.impl.ConfigDaoImpl;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.ui.adapter.ConfigAdapter;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.dynamic.ui.view.DialogUtils;
import com.fenrania.dynamic.ui.view.kprogresshud.KProgressHUD;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ConfigFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "ConfigFragment";
    /**
     * View
     * */
    private View view;
    /**
     * Activity对象
     * */
    private Activity mActivity;
    /**
     * 配置参数listView
     * */
    private ListView lvConfig;
    /**
     * 配置参数adapter
     * */
    private ConfigAdapter configAdapter;
    /**
     * 配置参数数据集合
     * */
    private List<ConfigModel> configResult = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attach is kept; a later attach does not replace it.
        if(mActivity == null){
            mActivity = (Activity)context;
        }
    }

    @Override
    public String getSummary() {
        return "参数配置";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_config, container, false);
        initViews(view);
        return view;
    }

    /**
     * Failures are only logged, so an exception partway leaves the remaining buttons without
     * listeners instead of crashing.
     */
    private void initViews(View view) {
        try {
            lvConfig = view.findViewById(R.id.lv_config_fragment);
            configAdapter = new ConfigAdapter(mActivity,configResult);
            lvConfig.setAdapter(configAdapter);
            Button btn_sys = view.findViewById(R.id.btn_sys_config_fragment);
            btn_sys.setOnClickListener(this);
            Button btn_query = view.findViewById(R.id.btn_query_config_fragment);
            btn_query.setOnClickListener(this);
        }catch (Exception e){
            Log.e(TAG, "initViews Exception:"+e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_query_config_fragment:
                dailyConfig();
                break;
            case R.id.btn_sys_config_fragment:
                sysConfig();
                break;
        }
    }

    /**
     * 从数据库查询参数
     * */
    private void dailyConfig() {
        try{
            // A new HUD and task are created on each click, since an AsyncTask instance can
            // execute only once.
            KProgressHUD khProgressDaily = new KProgressHUD(mActivity);
            khProgressDaily.setLabel("查询中...");
            new dailyConfig(khProgressDaily).execute();
        }catch (Exception ex)
        {
            Log.e(TAG, "dailyConfig Exception:"+ex.getMessage() );
        }
    }

    /**
     * 重新加载参数
     * */
    private void sysConfig() {
        try {
            KProgressHUD khProgressSys = new KProgressHUD(mActivity);
            khProgressSys.setLabel("同步中...");
            new sysConfig(khProgressSys).execute();
        }catch (Exception ex)
        {
            Log.e(TAG, "sysConfig Exception:"+ex.getMessage() );
        }
    }

    /**
     * 配置参数同步到数据库
     * */
    @SuppressLint("StaticFieldLeak")
    class sysConfig extends AsyncTask<String,Integer,Boolean>
    {
        private String msg;
        private List<ConfigModel> loaded;
        private KProgressHUD hud;

        sysConfig(KProgressHUD hud){
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            try {
                // Delays the work by 500 ms, so the HUD stays visible at least that long.
                Thread.sleep(500);
                String path = AppEnvironment.getConfigFilePath();
                Properties properties = new Properties();
                FileInputStream  fis = new FileInputStream(path);
                properties.load(fis);
                List<ConfigModel>values = new ArrayList<>();
                // Properties.load yields String keys and values, so these casts hold; the
                // iteration order follows the hash table, not the file.
                for (Map.Entry<Object,Object> entry:properties.entrySet()){
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    System.out.println(key+":"+value);
                    ConfigModel configModel = new ConfigModel();
                    configModel.setName(key);
                    configModel.setValue(value);
                    // Each entry gets the NTP-based time read during its own iteration.
                    configModel.setUpdateTime(NTP.currentTimeMillis());
                    values.add(configModel);
                }
                // An empty file still returns true, so onPostExecute shows the empty message and
                // refreshes without changing the list, because loaded stays null.
                if(values.size()>0){
                    for (ConfigModel configModel : values)
                    {
                        // Each entry gets its own DAO and a REPLACE insert matched on Name; the
                        // callback ignores its position and supplies this entry's values.
                        ConfigDao configDao = new ConfigDaoImpl();
                        SqlParam sqlParam = new SqlParam.Builder("ConfigModel")
                                .selection("Name = ?",new String[]{configModel.getName()})
                                .build();
                        configDao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() { @Override public ContentValues insertReal(int positon) { return configModel.getContentValues(); } });
                    }
                    loaded = values;
                    msg = "加载完成";
                }
                else
                    msg = "加载失败，内容为空";
                return true;
            }catch (Exception e){
                Log.e(TAG, "sysConfig Exception:"+ e.getMessage());
                // The exception message becomes the toast text in onPostExecute, and the list
                // keeps its previous rows.
                msg = e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            ToastUtil.showMsg(msg);
            if(aBoolean){
                if(loaded != null){
                    configResult.clear();
                    configResult.addAll(loaded);
                }
                configAdapter.notifyDataSetChanged();
            }
            // Dismissal comes last and runs on both outcomes.
            DialogUtils.dimissDialog(hud);
        }
    }

    /**
     *  从数据库中查询配置参数
     * */
    @SuppressLint("StaticFieldLeak")
    class dailyConfig extends AsyncTask<String,Integer,Boolean>
    {
        private KProgressHUD hud;
        private List<ConfigModel> loaded;

        dailyConfig(KProgressHUD hud){
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            try {
                Thread.sleep(500);
                ConfigDao configDao = new ConfigDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder("ConfigModel").build();
                // An empty table leaves loaded null, so the list keeps what it showed before and
                // no message appears; only an exception produces the failure toast.
                List<ConfigModel>values = configDao.queryAll(sqlParam);
                if(values.size()!=0){
                    loaded = values;
                }
            }catch (Exception e){
                Log.e(TAG, "dailyConfig Exception:"+ e.getMessage());
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            if(aBoolean){
                if(loaded != null){
                    configResult.clear();
                    configResult.addAll(loaded);
                }
                configAdapter.notifyDataSetChanged();
            }else
            {
                ToastUtil.showMsg("查询失败");
            }
            DialogUtils.dimissDialog(hud);

        }
    }



}
