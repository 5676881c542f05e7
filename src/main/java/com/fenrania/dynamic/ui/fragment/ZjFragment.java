/*
 * Edits three text settings held in ConfigUtil: project name, machine type and device serial.
 * onCreateView binds the fields and Save button through initView, then initData loads the stored
 * values. Save writes all three back only when none of them is empty.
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

public class ZjFragment extends BaseSettingFragment {
    private static final String TAG = ZjFragment.class.getSimpleName();
    private View view;

    private EditText etSn, etProject, etMachineType;
    private Button btnSave;
    private Activity mActivity;
    /**
     * Sets the inherited _strSummary to a fixed label.
     */
    public ZjFragment() {
        _strSummary = "中交校准";
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept as mActivity only on the first attach; the cast assumes the host
        // context is an Activity.
        if (mActivity==null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_zj, container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * Must run after initView, since it writes into the fields that method assigns.
     */
    private void initData() {
        String mProject = ConfigUtil.getInstance().getZjProjectName();
        String mSn= ConfigUtil.getInstance().getZjSn();
        String mMachineType = ConfigUtil.getInstance().getZjMachineType();

        etProject.setText(mProject);
        etSn.setText(mSn);
        etMachineType.setText(mMachineType);
    }

    private void initView(View view) {
        etSn = (EditText) view.findViewById(R.id.et_sn_zj_fragment);
        etProject = (EditText) view.findViewById(R.id.et_project_zj_fragment);
        etMachineType = (EditText) view.findViewById(R.id.et_machineType_zj_fragment);
        btnSave = (Button) view.findViewById(R.id.btn_save_zj_fragment);
        // Checks run in the order project, machine type, serial, and the first empty one stops
        // with its own message, so nothing is stored unless all three pass; the three values are
        // then written together.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String project = etProject.getText().toString();
                if(CharUtils.isEmpty(project)){
                    ToastUtil.showMsg("项目名称不可为空");
                    return;
                }

                String machineType = etMachineType.getText().toString();
                if(CharUtils.isEmpty(machineType)){
                    ToastUtil.showMsg("机械类型不可为空");
                    return;
                }

                String sn = etSn.getText().toString();
                if(CharUtils.isEmpty(sn)){
                    ToastUtil.showMsg("设备编号不可为空");
                    return;
                }

                ConfigUtil.getInstance().setZjSn(sn);
                ConfigUtil.getInstance().setZjProjectName(project);
                ConfigUtil.getInstance().setZjMachineType(machineType);
                ToastUtil.showMsg("保存成功" );
            }
        });
    }
}
