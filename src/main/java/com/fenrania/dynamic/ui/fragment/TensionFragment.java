/*
 * Shows and edits the tension calibration settings. On view creation it fills the form from
 * ConfigUtil, then subscribes to the tension service under the key TAG, so live readings reach
 * etTension through a Handler at most once per second. Two capture buttons copy the current live
 * reading into the heavy or empty field. The save button parses all five fields and writes them
 * back to ConfigUtil. The subscription is dropped in onDestroy.
 */
package com.fenrania.dynamic.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.tension.TensionObserver;
import com.tj.cn.baseframework.bus.sensor.expand.tension.TensionServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;

public class TensionFragment extends BaseSettingFragment {

    private static final String TAG = "TensionFragment";

    private EditText etEmptyHookScale;
    private EditText etHeavyBobScale;
    private EditText etEmptyHookTimes;
    private EditText etHeavy;
    private EditText etEmpty;
    private EditText etTension;
    private Button btnGetHeavy;
    private Button btnGetEmpty;
    private Button btnSave;

    /**
     * Starts at construction time rather than zero, so readings that arrive in the first second
     * after the fragment is built are dropped by the throttle.
     */
    private long lastRecv = System.currentTimeMillis();

    /**
     * Message code for a live tension reading. It is the only code handleMessage reacts to.
     */
    private static final int Tension = 0;

    public TensionFragment() {
        // The label is read through BaseApp.activity, so that activity must already be set when
        // this fragment is constructed.
        _strSummary = BaseApp.activity.getResources().getString(R.string.tension_calibration);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case Tension:
                    // The observer stores the reading as a boxed Float in obj, and this cast
                    // unboxes it.
                    float tension = (float) msg.obj;
                    // The reading is shown with pattern 0.00, so the capture buttons copy this
                    // formatted text rather than the raw float.
                    etTension.setText(DecimalConvert.numberFormat(tension,"0.00"));
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tension,container,false);
        // initView must run first because initData and the handler write into the fields it looks
        // up. Binding comes last, once every target view exists.
        initView(view);
        initData();
        bindTensionComponent(true);
        return view;
    }

    private void initData(){
        // Heavy and empty values are shown with two decimals, the scales with one decimal, and the
        // times count as a whole number.
        float heavy = ConfigUtil.getInstance().getTensionHeavy();
        float empty = ConfigUtil.getInstance().getTensionEmpty();
        etHeavy.setText(DecimalConvert.numberFormat(heavy,"0.00"));
        etEmpty.setText(DecimalConvert.numberFormat(empty,"0.00"));

        float emptyHookScale = ConfigUtil.getInstance().getTensionEmptyScale();
        float heavyBobScale = ConfigUtil.getInstance().getTensionHeavyScale();
        etEmptyHookScale.setText(DecimalConvert.numberFormat(emptyHookScale,"0.0"));
        etHeavyBobScale.setText(DecimalConvert.numberFormat(heavyBobScale,"0.0"));

        int emptyHookTimes = ConfigUtil.getInstance().getTensionEmptyTimes();
        etEmptyHookTimes.setText(DecimalConvert.numberFormat(emptyHookTimes,"0"));

    }

    private void bindTensionComponent(boolean isBind){
        // The service is looked up by the key SSM_TENSION. If none is registered, binding and
        // unbinding are both skipped without any message.
        TensionServer tensionServer = (TensionServer) CanBus.Instance().getSsm().get("SSM_TENSION");
        if (tensionServer != null){
            if (isBind){
                tensionServer.bindSubject(TAG, new TensionObserver() {
                    @Override
                    public void tensionValue(float tension) {
                        long now = System.currentTimeMillis();
                        // For example, with lastRecv at 0 ms, a reading at 400 ms is dropped and
                        // one at 1200 ms is posted. The next one posted must then arrive at about
                        // 2200 ms or later.
                        if (now - lastRecv >= 1000){
                            Message message = Message.obtain();
                            message.what = Tension;
                            message.obj = tension;
                            handler.sendMessage(message);
                            // The time is taken again after posting, so the next one-second window
                            // counts from the moment this reading was sent.
                            lastRecv = System.currentTimeMillis();
                        }
                    }
                });
            }else{
                // Unbinding uses the same TAG key that bindSubject registered.
                tensionServer.unBindSubject(TAG);
            }
        }
    }

    private void initView(View view){
        etEmptyHookScale = view.findViewById(R.id.et_scaleE_tensionFragment);
        etHeavyBobScale = view.findViewById(R.id.et_scaleH_tensionFragment);
        etEmptyHookTimes = view.findViewById(R.id.et_scaleHoist_tensionFragment);
        etHeavy = view.findViewById(R.id.et_heavyBob_tensionFragment);
        etEmpty = view.findViewById(R.id.et_emptyHook_tensionFragment);
        etTension = view.findViewById(R.id.et_tension_tensionFragment);
        btnGetHeavy = view.findViewById(R.id.btn_getHeavyBob_tensionFragment);
        btnGetHeavy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty text is copied as is. Nothing is parsed until save.
                if(TextUtils.isEmpty(etTension.getText().toString())){
                    ToastUtil.showMsg("当前无实时值");
                }else{
                    String value = etTension.getText().toString();
                    etHeavy.setText(value);
                }

            }
        });

        btnGetEmpty = view.findViewById(R.id.btn_getEmptyHook_tensionFragment);
        btnGetEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(etTension.getText().toString())){
                    ToastUtil.showMsg("当前无实时值");
                }else{
                    String value = etTension.getText().toString();
                    etEmpty.setText(value);
                }

            }
        });

        btnSave = view.findViewById(R.id.btn_save_tensionFragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five fields must be filled, or the save stops with a toast and nothing is
                // stored.
                if(TextUtils.isEmpty(etHeavy.getText().toString())||TextUtils.isEmpty(etEmpty.getText().toString())
                        ||TextUtils.isEmpty(etHeavyBobScale.getText().toString())||TextUtils.isEmpty(etEmptyHookScale.getText().toString())
                        ||TextUtils.isEmpty(etEmptyHookTimes.getText().toString())){
                    ToastUtil.showMsg("请填写块数");
                }else{
                    String strHeavy = etHeavy.getText().toString();
                    String strEmtpy = etEmpty.getText().toString();
                    // If either field holds exactly the text "0", the save returns without a
                    // message and nothing is stored. Other zero spellings such as "0.00" pass this
                    // check.
                    if("0".equals(strEmtpy) || "0".equals(strHeavy)){
                        return;
                    }
                    String strHeavyScale = etHeavyBobScale.getText().toString();
                    String strEmtpyScale = etEmptyHookScale.getText().toString();
                    String strEmtpyTimes = etEmptyHookTimes.getText().toString();

                    float heavy, empty, heavyScale, emptyScale;
                    int emptyTimes;
                    // Heavy, empty and both scales parse as floats, but the times field parses as
                    // an integer. A value like "2.0" there fails and shows the same toast as an
                    // empty field.
                    try {
                        heavy = Float.parseFloat(strHeavy);
                        empty = Float.parseFloat(strEmtpy);

                        heavyScale = Float.parseFloat(strHeavyScale);
                        emptyScale = Float.parseFloat(strEmtpyScale);
                        emptyTimes = Integer.parseInt(strEmtpyTimes);
                    } catch (NumberFormatException e) {
                        ToastUtil.showMsg("请填写块数");
                        return;
                    }

                    // The writes come only after every parse has succeeded, so one bad field
                    // leaves all stored settings unchanged.
                    ConfigUtil.getInstance().setTensionHeavy(heavy);
                    ConfigUtil.getInstance().setTensionEmpty(empty);

                    ConfigUtil.getInstance().setTensionHeavyScale(heavyScale);
                    ConfigUtil.getInstance().setTensionEmptyScale(emptyScale);
                    ConfigUtil.getInstance().setTensionEmptyTimes(emptyTimes);

                    ToastUtil.showMsg("保存完成");

                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unbinding here pairs with the bind in onCreateView and stops readings before the
        // fragment is torn down.
        bindTensionComponent(false);
        super.onDestroy();
    }
}
