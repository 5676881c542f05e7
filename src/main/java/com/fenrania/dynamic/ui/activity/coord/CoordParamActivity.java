/*
 * Builds a coordinate-parameter form at run time: one label and one signed-decimal input for each
 * entry of labels(), plus a switch shown only when openKey() is not null. initData fills the
 * inputs from load(). The save button parses every input, runs check, then passes the values and
 * the switch state to save. By default load and save map the i-th value to keys()[i] in Convertor,
 * so keys() and labels() must have the same length and order.
 */
package com.fenrania.dynamic.ui.activity.coord;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.ui.activity.TitledActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 坐标参数设置界面的公共部分：每个参数一行(名称 + 输入框)，可选的启用开关，保存按钮。
 * 默认从 Convertor 读取并保存，子类给出标题、参数键和名称。
 */
public abstract class CoordParamActivity extends TitledActivity implements View.OnClickListener {

    private CheckBox cbOpen;
    /**
     * One input per label, in labels() order; value i is read and written under keys()[i].
     */
    protected EditText[] etValues;

    /**
     * 标题字符串
     */
    protected abstract int titleRes();

    /**
     * 启用开关对应的参数键，没有开关时为 null
     */
    protected abstract String openKey();

    protected abstract String[] keys();

    protected abstract int[] labels();

    /**
     * 保存前的取值检查，返回错误提示，通过时返回 null
     */
    protected String check(double[] values) {
        return null;
    }

    protected double[] load() {
        String[] keys = keys();
        double[] values = new double[keys.length];
        // Values come back in keys() order and initData writes them into etValues by index, so
        // keys() must not be longer than labels().
        for (int i = 0; i < keys.length; i++) {
            values[i] = Convertor.getParam(keys[i]);
        }
        return values;
    }

    protected boolean save(double[] values, boolean open) {
        Map<String, Double> map = new HashMap<>();
        String[] keys = keys();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        if (openKey() != null) {
            // The switch is stored as 1.0 or 0.0 next to the values, so all parameters go to
            // Convertor.setParams in one call, and its boolean result decides the toast.
            map.put(openKey(), open ? 1.0 : 0.0);
        }
        return Convertor.setParams(map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coord_param);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(titleRes()), false, false);
        initView();
        initData();
    }

    private void initView() {
        cbOpen = (CheckBox) findViewById(R.id.cb_open_coord);
        // Hidden when the subclass has no switch; save then ignores its state.
        cbOpen.setVisibility(openKey() == null ? View.GONE : View.VISIBLE);
        LinearLayout llParams = (LinearLayout) findViewById(R.id.ll_params_coord);
        int[] labels = labels();
        etValues = new EditText[labels.length];
        for (int i = 0; i < labels.length; i++) {
            TextView tvLabel = new TextView(this);
            tvLabel.setText(labels[i]);
            llParams.addView(tvLabel);
            etValues[i] = new EditText(this);
            etValues[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    | InputType.TYPE_NUMBER_FLAG_SIGNED);
            llParams.addView(etValues[i]);
        }
        findViewById(R.id.btn_save_coord).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    private void initData() {
        double[] values = load();
        for (int i = 0; i < values.length; i++) {
            etValues[i].setText(String.valueOf(values[i]));
        }
        if (openKey() != null) {
            // Any non-zero stored value shows the switch as on.
            cbOpen.setChecked(Convertor.getParam(openKey()) != 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_coord:
                double[] values = new double[etValues.length];
                // Every field is parsed before anything is saved; one empty or malformed field
                // stops the whole save and writes no parameter.
                for (int i = 0; i < etValues.length; i++) {
                    String text = etValues[i].getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        ToastUtil.showMsg(R.string.toast_empty);
                        return;
                    }
                    try {
                        values[i] = Double.parseDouble(text);
                    } catch (NumberFormatException ex) {
                        ToastUtil.showMsg("参数格式错误");
                        return;
                    }
                }
                // The subclass check runs last, on the parsed numbers.
                String error = check(values);
                if (error != null) {
                    ToastUtil.showMsg(error);
                    return;
                }
                if (save(values, cbOpen.isChecked())) {
                    ToastUtil.showMsg(R.string.toast_save_successful);
                } else {
                    ToastUtil.showMsg(R.string.toast_save_fail);
                }
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
