/*
 * Setting page for terminal information. Three text fields are filled from ConfigUtil when the
 * view is created and written back when the save button is pressed. initView must run before
 * initData, because initData writes into the fields that initView looks up.
 */
package com.fenrania.dynamic.ui.fragment.settingfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.dynamic.R;

/**
 * 终端信息页：机器型号、钻机地址、生产日期
 */
public class TerminalFragment extends BaseSettingFragment {
    /**
     * In order, these fields map to the company name, company address and produce name entries of
     * ConfigUtil.
     */
    private EditText etCompany, etAddress, etProduce;

    public TerminalFragment() {
        _strSummary = "终端信息";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terminal, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        etCompany = (EditText) view.findViewById(R.id.et_company_terminal);
        etAddress = (EditText) view.findViewById(R.id.et_address_terminal);
        etProduce = (EditText) view.findViewById(R.id.et_produce_terminal);
        Button btnSave = (Button) view.findViewById(R.id.btn_save_terminal);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three setters run even if an earlier one fails. The toast reports success
                // only when every one of them returns true.
                boolean r1 = ConfigUtil.getInstance().setCompanyName(etCompany.getText().toString());
                boolean r2 = ConfigUtil.getInstance().setCompanyAddress(etAddress.getText().toString());
                boolean r3 = ConfigUtil.getInstance().setProduceName(etProduce.getText().toString());
                ToastUtil.showMsg(r1 && r2 && r3 ? "保存成功" : "保存失败");
            }
        });
    }

    private void initData() {
        // Values are reread each time the view is created, so coming back to the page shows what
        // was last stored.
        etCompany.setText(ConfigUtil.getInstance().getCompanyName());
        etAddress.setText(ConfigUtil.getInstance().getCompanyAddress());
        etProduce.setText(ConfigUtil.getInstance().getProduceName());
    }
}
