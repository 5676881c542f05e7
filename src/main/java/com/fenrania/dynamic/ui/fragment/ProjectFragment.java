/*
 * Edits the simulation settings in ConfigUtil. When the view is created, initData copies the
 * on/off flag and the first-pile offset and the maximum and average random factors into the view,
 * and the save button writes them back. All three numbers must parse as integers before anything
 * is stored, and the flag is saved in the same click.
 */
package com.fenrania.dynamic.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 仿真设置页：是否开启仿真，首桩偏移、最大和平均随机倍率(施工流程据此生成模拟偏移)
 */
public class ProjectFragment extends BaseSettingFragment {
    private CheckBox cbOpen;
    private EditText etFirstOffset, etMaxRandom, etAvgRandom;

    public ProjectFragment() {
        _strSummary = "仿真设置";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        cbOpen = (CheckBox) view.findViewById(R.id.cb_open_project_fragment);
        etFirstOffset = (EditText) view.findViewById(R.id.et_firstoffset_project_fragment);
        etMaxRandom = (EditText) view.findViewById(R.id.et_maxrandom_project_fragment);
        etAvgRandom = (EditText) view.findViewById(R.id.et_avgrandom_project_fragment);
        Button btnSave = (Button) view.findViewById(R.id.btn_save_project_fragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String first = etFirstOffset.getText().toString();
                String max = etMaxRandom.getText().toString();
                String avg = etAvgRandom.getText().toString();
                // The three fields are checked together, so any empty field gives a single toast
                // and nothing is saved.
                if (TextUtils.isEmpty(first) || TextUtils.isEmpty(max) || TextUtils.isEmpty(avg)) {
                    ToastUtil.showMsg(R.string.toast_empty);
                    return;
                }
                // All three are parsed before the first setter runs, so input such as 2.5 leaves
                // every stored value unchanged. Once parsing passes, the four setters run and
                // success is reported without checking their results.
                try {
                    int firstOffset = Integer.parseInt(first);
                    int maxRandom = Integer.parseInt(max);
                    int avgRandom = Integer.parseInt(avg);
                    ConfigUtil.getInstance().setProjectFirstOffset(firstOffset);
                    ConfigUtil.getInstance().setProjectMaxRandom(maxRandom);
                    ConfigUtil.getInstance().setProjectAvgRandom(avgRandom);
                    // The checkbox state is stored only on a successful save, not when it is
                    // toggled.
                    ConfigUtil.getInstance().setIsOpenProject(cbOpen.isChecked());
                    ToastUtil.showMsg(R.string.toast_save_successful);
                } catch (NumberFormatException ex) {
                    ToastUtil.showMsg("请输入整数");
                }
            }
        });
    }

    private void initData() {
        cbOpen.setChecked(ConfigUtil.getInstance().getIsOpenProject());
        etFirstOffset.setText(String.valueOf(ConfigUtil.getInstance().getProjectFirstOffset()));
        etMaxRandom.setText(String.valueOf(ConfigUtil.getInstance().getProjectMaxRandom()));
        etAvgRandom.setText(String.valueOf(ConfigUtil.getInstance().getProjectAvgRandom()));
    }
}
