/*
 * Edits three four-dimensional calibration settings held by ConfigUtil: project name, device
 * serial number and machine type. onCreateView finds the three fields and the save button, then
 * fills the fields with the stored values. The save listener checks the fields and writes all
 * three back only when none is empty.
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

/**
 * 四维校准界面
 */
public class SwFragment extends BaseSettingFragment {
    private static final String TAG = "SwFragment";
    private Activity mActivity;
    private View view;

    /**
     * 项目名称
     */
    private EditText etProject;
    /**
     * sn
     */
    private EditText etSn;
    /**
     * 机械类型
     */
    private EditText etMachineType;
    /**
     * 保存按钮
     */
    private Button btnSave;

    public SwFragment() {
        // The summary text is set in the constructor here, whereas RoadImportFragment returns it
        // from getSummary.
        _strSummary = "四维校准";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept; a later attach does not replace mActivity.
        if (this.mActivity == null) {
            this.mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sw, container, false);
        initView(view);
        // initData needs the fields found by initView, so the two calls cannot swap.
        initData();
        return view;
    }

    private void initData() {
        String projectname = ConfigUtil.getInstance().getSwProjectName();
        String sn = ConfigUtil.getInstance().getSwSn();
        String machineType = ConfigUtil.getInstance().getSwMachineType();
        etProject.setText(projectname);
        etSn.setText(sn);
        etMachineType.setText(machineType);
    }

    private void initView(View view) {
        etSn = view.findViewById(R.id.et_sn_sw_fragment);
        etProject = view.findViewById(R.id.et_project_sw_fragment);
        etMachineType = view.findViewById(R.id.et_machineType_sw_fragment);
        btnSave = view.findViewById(R.id.btn_save_sw_fragment);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String projectName = etProject.getText().toString();

                // Checks run in the order project, machine type, serial number and stop at the
                // first empty one. For example, a filled project with an empty machine type shows
                // only the machine-type message, and nothing is saved.
                if (CharUtils.isEmpty(projectName)) {
                    ToastUtil.showMsg("项目名称不可为空");
                } else {
                    String machineType = etMachineType.getText().toString();
                    if (CharUtils.isEmpty(machineType)) {
                        ToastUtil.showMsg("机械类型不可为空");
                    } else {
                        String sn = etSn.getText().toString();
                        if (CharUtils.isEmpty(sn)) {
                            ToastUtil.showMsg("设备编号不可为空");
                        } else {
                            // The three setters run only after every check passes, so a save never
                            // stores one field without the others.
                            ConfigUtil.getInstance().setSwSn(sn);
                            ConfigUtil.getInstance().setSwProjectName(projectName);
                            ConfigUtil.getInstance().setSwMachineType(machineType);
                            ToastUtil.showMsg("保存成功");
                        }

                    }


                }
            }
        });
    }
}
