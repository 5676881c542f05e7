/*
 * Edits a single device serial stored in ConfigUtil. onCreateView binds the field and Save button,
 * then initData loads the stored serial. Save writes the field back only when it is non-empty.
 */
package com.fenrania.dynamic.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;

public class ZqFragment extends BaseSettingFragment {
    private static final String TAG = ZqFragment.class.getSimpleName();
    private View view;
    private EditText etDeviceSn;
    private Button btnSave;

    private Activity mActivity;
    public ZqFragment() {
        _strSummary = "中企校准";
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the first attached context as mActivity, cast to Activity, and ignores later
        // attaches.
        if (mActivity==null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_zq, container, false);
        initView(view);
        initData();
        return view;
    }


    /**
     * Must run after initView, which assigns etDeviceSn.
     */
    private void initData() {
        String deviceSn = ConfigUtil.getInstance().getZqDeviceSn();
        etDeviceSn.setText(deviceSn);
    }

    private void initView(View view) {
        etDeviceSn = (EditText) view.findViewById(R.id.et_devicesn_zq_fragment);
        btnSave = (Button) view.findViewById(R.id.btn_save_zq_fragment);
        // An empty serial, as judged by CharUtils.isEmpty, shows a message and leaves the stored
        // value unchanged; otherwise the serial is stored and success is shown.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceSn = etDeviceSn.getText().toString();
                if(CharUtils.isEmpty(deviceSn)){
                    ToastUtil.showMsg("设备编号不可为空");
                    return;
                }
                ConfigUtil.getInstance().setZqDeviceSn(deviceSn);
                ToastUtil.showMsg("保存成功" );
            }
        });
    }
}
