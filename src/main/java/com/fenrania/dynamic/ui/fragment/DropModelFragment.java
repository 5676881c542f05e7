/*
 * Edits the drop-hammer GNSS model settings. When the view is created, initData loads the
 * multi-GNSS flag and the GnssModelSet values from ConfigUtil into the fields, and the save button
 * validates them and writes them back. Method and transform are parsed as integers and the three
 * offsets as floats, and the success toast appears only when both the model set and the flag were
 * saved.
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
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 落锤模型(GNSS建模)页：是否多 GNSS 建模，以及耦合参数的方式、转换和 X/Y/H 偏移
 */
public class DropModelFragment extends BaseSettingFragment {
    private CheckBox cbModel;
    private EditText etMethod, etTrans, etX, etY, etH;

    public DropModelFragment() {
        // Set in the constructor, so the summary text is available before any view is created.
        _strSummary = "落锤模型";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drop_model, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        cbModel = (CheckBox) view.findViewById(R.id.cb_model_dropmodel);
        etMethod = (EditText) view.findViewById(R.id.et_method_dropmodel);
        etTrans = (EditText) view.findViewById(R.id.et_trans_dropmodel);
        etX = (EditText) view.findViewById(R.id.et_x_dropmodel);
        etY = (EditText) view.findViewById(R.id.et_y_dropmodel);
        etH = (EditText) view.findViewById(R.id.et_h_dropmodel);
        Button btnSave = (Button) view.findViewById(R.id.btn_save_dropmodel);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field must be non-empty before any parsing starts, and the first empty
                // field stops the save with a single toast.
                EditText[] fields = {etMethod, etTrans, etX, etY, etH};
                for (EditText field : fields) {
                    if (TextUtils.isEmpty(field.getText())) {
                        ToastUtil.showMsg(R.string.toast_empty);
                        return;
                    }
                }
                // All five values are parsed before either setter runs, so input such as 1.5 in
                // the method field raises NumberFormatException and nothing is written.
                try {
                    int method = Integer.parseInt(etMethod.getText().toString());
                    int trans = Integer.parseInt(etTrans.getText().toString());
                    float x = Float.parseFloat(etX.getText().toString());
                    float y = Float.parseFloat(etY.getText().toString());
                    float h = Float.parseFloat(etH.getText().toString());
                    boolean r1 = ConfigUtil.getInstance().setgnssModelSet(method, trans, x, y, h);
                    // The checkbox is stored as the string true or false. Both setters always run,
                    // and the toast reports success only when both return true.
                    boolean r2 = ConfigUtil.getInstance().setGnssMoudle(String.valueOf(cbModel.isChecked()));
                    ToastUtil.showMsg(r1 && r2 ? R.string.toast_save_successful : R.string.toast_save_fail);
                } catch (NumberFormatException ex) {
                    ToastUtil.showMsg("参数格式错误");
                }
            }
        });
    }

    private void initData() {
        // Numbers are shown as String.valueOf prints them, so a float offset of 0 appears as 0.0.
        cbModel.setChecked(ConfigUtil.getInstance().getGnssMoudle());
        GnssModelSet set = ConfigUtil.getInstance().getGnssMoudleSet();
        etMethod.setText(String.valueOf(set.getGnssModelMethod()));
        etTrans.setText(String.valueOf(set.getGnssModelTrans()));
        etX.setText(String.valueOf(set.getGnssModelX()));
        etY.setText(String.valueOf(set.getGnssModelY()));
        etH.setText(String.valueOf(set.getGnssModelH()));
    }
}
