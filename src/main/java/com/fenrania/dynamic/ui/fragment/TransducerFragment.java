/*
 * Encoder calibration page. On view creation it loads the stored encoder settings from ConfigUtil
 * into the form and subscribes to the encoder service, so live counts and lengths are posted
 * through mHandler into etNumber and etLength. Capture buttons copy the live count into the base,
 * start or end field. The calculate button derives a per-count unit from start, end and a measured
 * length. Save validates the fields, writes them to ConfigUtil and then calls encodeThreshold. A
 * switch shows or hides the datum section, and that visibility decides whether datum values are
 * saved. Unsubscription happens in onDestroyView.
 */
package com.fenrania.dynamic.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;

import java.util.Locale;

import org.angmarch.views.NiceSpinner;

public class TransducerFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "TransducerFragment";

    private RelativeLayout rlSwitchEncode;
    private ImageView ivSwitchOpenEncode;
    private ImageView ivSwitchCloseEncode;
    private LinearLayout layoutEncode;
    private EditText etNumber;
    private EditText etUnit;
    private Button btnSave;
    private EditText etBase;
    private EditText etBaseH;
    private EditText etGps2Base;
    private EditText etGpsH;
    private EditText etTargetH;
    private EditText etStartEncoder;
    private Button btnStartEncoder;
    private EditText etEndEncoder;
    private Button btnEndEncoder;
    private EditText etRealLen;
    private Button btnRealLen;
    private Button btnBase;
    private NiceSpinner nsCw;
    private EditText etMinHeight;
    private EditText etLength;
    private Activity mActivity;

    /**
     * Starts at zero, so the five-second cooldown never blocks the first save.
     */
    private long lastTime = 0;

    /**
     * ENCODE carries a live count in arg1, and OFFSET carries a live length in obj.
     */
    private static final int ENCODE = 1;
    private static final int OFFSET = 2;

    public TransducerFragment(){
        _strSummary = "编码校准";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept. A later onAttach leaves mActivity unchanged.
        if (mActivity == null){
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transducer,container,false);
        // initView must run before initData and before binding, because both write into the views
        // it looks up.
        initView(view);
        initData();
        bindEncoderComponent(true);
        return view;
    }

    private void bindEncoderComponent(boolean isBind){
        // The service is looked up by the key SSM_ENCODER. If none is registered, binding and
        // unbinding are skipped.
        EncoderServer encoderServer = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
        if (encoderServer != null){
            if (isBind){
                encoderServer.bindSubject(TAG, new EncoderObserver() {
                    @Override
                    public void notifyEncoder(int encoder) {
                        // The integer count travels in arg1 with no boxing, while the float length
                        // below is boxed into obj.
                        Message message = Message.obtain();
                        message.what = ENCODE;
                        message.arg1 = encoder;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void notifyLength(float length) {
                        Message message = Message.obtain();
                        message.what = OFFSET;
                        message.obj = length;
                        mHandler.sendMessage(message);
                    }
                });
            }else{
                encoderServer.unBindSubject(TAG);
            }
        }
    }

    private void initData(){
        float unit = ConfigUtil.getInstance().getEncoderUnit();
        // The unit uses String.valueOf instead of the two-decimal format. A small coefficient such
        // as 0.0025 would otherwise show as "0.00", and save would store that.
        etUnit.setText(String.valueOf(unit));

        boolean isDatum = ConfigUtil.getInstance().getEncoderIsDatum();
        // The stored datum flag restores both the switch icons and the visibility of the datum
        // section.
        showDatumEncode(isDatum);

        float base = ConfigUtil.getInstance().getEncoderBase();
        etBase.setText(DecimalConvert.numberFormat(base,"0.00"));

        float baseH = ConfigUtil.getInstance().getEncoderBaseH();
        etBaseH.setText(DecimalConvert.numberFormat(baseH,"0.00"));

        float gps2Base = ConfigUtil.getInstance().getEncoderGps2Base();
        etGps2Base.setText(DecimalConvert.numberFormat(gps2Base,"0.00"));

        float gpsH = ConfigUtil.getInstance().getEncoderGpsH();
        etGpsH.setText(DecimalConvert.numberFormat(gpsH,"0.00"));

        float targetH = ConfigUtil.getInstance().getEncoderTargetH();
        etTargetH.setText(DecimalConvert.numberFormat(targetH,"0.00"));

        int cw = ConfigUtil.getInstance().getEncoderCW();
        // The stored direction is used as a spinner index. Save writes the selected index back, so
        // the two must match the spinner's entry order.
        nsCw.setSelectedIndex(cw);

        float minHeight = ConfigUtil.getInstance().getEncoderMinHeight();
        etMinHeight.setText(DecimalConvert.numberFormat(minHeight,"0.00"));
    }

    @Override
    public void onDestroyView() {
        // Unbinding in onDestroyView pairs with the bind in onCreateView, so each view lifetime
        // holds one subscription.
        bindEncoderComponent(false);
        super.onDestroyView();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case ENCODE:
                    int data = msg.arg1;
                    etNumber.setText(String.valueOf(data));
                    break;
                case OFFSET:
                    // Unboxes the Float that notifyLength put in obj, and shows it with two
                    // decimals.
                    float offset = (float) msg.obj;
                    etLength.setText(DecimalConvert.numberFormat(offset,"0.00"));
            }
        }
    };

    private void initView(View view){
        rlSwitchEncode = view.findViewById(R.id.rl_switch_transducerFragment);
        rlSwitchEncode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch flips state based on the open icon. If the icon is visible, the
                // section closes; otherwise it opens.
                showDatumEncode(ivSwitchOpenEncode.getVisibility() != View.VISIBLE);
            }
        });
        ivSwitchOpenEncode = view.findViewById(R.id.iv_switch_open_transducerFragment);

        ivSwitchCloseEncode = view.findViewById(R.id.iv_switch_close_transducerFragment);

        layoutEncode = view.findViewById(R.id.layout_transducerFragment);

        etNumber = view.findViewById(R.id.et_number_transducerFragment);
        etUnit = view.findViewById(R.id.et_unit_transducerFragment);
        btnSave = view.findViewById(R.id.btn_save_transducerFragment);
        btnSave.setOnClickListener(this);
        etStartEncoder = view.findViewById(R.id.et_startEncode_transducerFragment);

        etBase = view.findViewById(R.id.et_base_transducerFragment);
        etBaseH = view.findViewById(R.id.et_baseH_transducerFragment);
        etGps2Base = view.findViewById(R.id.et_gps2base_transducerFragment);
        etGpsH = view.findViewById(R.id.et_gpsH_transducerFragment);
        etTargetH = view.findViewById(R.id.et_targetH_transducerFragment);
        etLength = view.findViewById(R.id.et_offset_transducerFragment);
        nsCw = view.findViewById(R.id.ns_clock_transducerFragment);

        btnStartEncoder = view.findViewById(R.id.btn_startEncode_transducerFragment);
        btnStartEncoder.setOnClickListener(this);

        etEndEncoder = view.findViewById(R.id.et_endEncode_transducerFragment);
        btnEndEncoder = view.findViewById(R.id.btn_endEncode_transducerFragment);
        btnEndEncoder.setOnClickListener(this);

        etRealLen = view.findViewById(R.id.et_length_transducerFragment);
        btnRealLen = view.findViewById(R.id.btn_caculate_transducerFragment);
        btnRealLen.setOnClickListener(this);

        btnBase = view.findViewById(R.id.btn_baseEncode_transducerFragment);
        btnBase.setOnClickListener(this);

        etMinHeight = view.findViewById(R.id.et_minHeight_transducerFragment);
    }

    /**
     * When false, the datum section is set to GONE so it takes no space. Save later reads the
     * section's visibility as the datum flag, so this method is the only shown place that decides
     * it.
     */
    private void showDatumEncode(boolean b){
        if (!b){
            ivSwitchOpenEncode.setVisibility(View.INVISIBLE);
            ivSwitchCloseEncode.setVisibility(View.VISIBLE);
            layoutEncode.setVisibility(View.GONE);
        }else{
            ivSwitchOpenEncode.setVisibility(View.VISIBLE);
            ivSwitchCloseEncode.setVisibility(View.INVISIBLE);
            layoutEncode.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_baseEncode_transducerFragment:
                // Copies the live count shown in etNumber. If no count has arrived yet, the field
                // is set to "0" and no toast is shown.
                if(!CharUtils.isEmpty(etNumber.getText().toString())){
                    etBase.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                }else{
                    etBase.setText("0");
                }
                break;
            case R.id.btn_caculate_transducerFragment: {
                // Start, end and length are checked in that order. The toast names the first one
                // that is missing.
                String start = etStartEncoder.getText().toString();
                if(CharUtils.isEmpty(start)){
                    ToastUtil.showMsg(getResources().getString(R.string.tip_start_transducer_fragment));
                    return;
                }
                String end = etEndEncoder.getText().toString();
                if(CharUtils.isEmpty(end)){
                    ToastUtil.showMsg(getResources().getString(R.string.tip_end_transducer_fragment));
                    return;
                }
                String len = etRealLen.getText().toString();
                if(CharUtils.isEmpty(len)){
                    ToastUtil.showMsg(getResources().getString(R.string.tip_length_transducer_fragment));
                    return;
                }
                int intStart;
                int intEnd;
                float intLen;
                try {
                    // Start and end must parse as integers, but the length may be a decimal. So
                    // "12.5" is accepted as a length but rejected as a count.
                    intStart = Integer.parseInt(start);
                    intEnd = Integer.parseInt(end);
                    intLen = Float.parseFloat(len);
                } catch (NumberFormatException e) {
                    ToastUtil.showMsg("请输入有效数字");
                    return;
                }
                // Negative counts are rejected. Zero is allowed as long as start and end differ.
                if(intStart < 0 || intEnd < 0) {
                    ToastUtil.showMsg(getResources().getString(R.string.toast_big_0));
                    return;
                }
                // Equal counts would divide the length by zero, so they are rejected before the
                // division.
                int dlta = intEnd - intStart;
                if (dlta == 0) {
                    ToastUtil.showMsg("起始码值与结束码值不可相同");
                    return;
                }
                // For example, start 1000, end 3000 and length 5.0 give 5.0 / 2000 = 0.0025. The
                // absolute value gives the same result if the counts run downward.
                float unit = Math.abs(intLen / dlta);
                // Ten decimals keep small coefficients visible, for example "0.0025000000". The
                // Simplified Chinese locale uses '.' as the decimal separator, so Float.parseFloat
                // can read this text back on save.
                etUnit.setText(String.format(Locale.SIMPLIFIED_CHINESE, "%.10f", unit));
                ToastUtil.showMsg(getResources().getString(R.string.tip_ok_transducer_fragment));
                break;
            }
            case R.id.btn_endEncode_transducerFragment:
                if(!CharUtils.isEmpty(etNumber.getText().toString())){
                    etEndEncoder.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                }else{
                    etEndEncoder.setText("0");
                }
                break;
            case R.id.btn_save_transducerFragment:
                // For example, 1800 ms after the last save the toast reports (5000 - 1800) / 1000
                // = 3 seconds, using integer division. Math.abs also blocks a save if the clock
                // moved back less than five seconds.
                if (Math.abs(System.currentTimeMillis() - lastTime) < 5000){
                    ToastUtil.showMsg("请" + (5*1000L - System.currentTimeMillis() + lastTime)/1000 + "s后再进行校准");
                    return;
                }
                try {
                    // 校准系数
                    String unit = etUnit.getText().toString();
                    // 码盘阈值
                    String minHeight = etMinHeight.getText().toString();
                    // The unit and threshold are always required. The five datum fields are
                    // required only while the datum section is visible.
                    if (!CharUtils.isEmpty(unit) && !CharUtils.isEmpty(minHeight)){
                        boolean isDatum;
                        // The datum flag comes from the section's visibility, which
                        // showDatumEncode controls, not from any separate field.
                        if (layoutEncode.getVisibility() == View.VISIBLE){
                            isDatum = true;
                        }else{
                            isDatum = false;
                        }

                        String baseEncode;
                        String baseHEncode;
                        String gps2base;
                        String gpsHEncode;
                        String targetHEncode;
                        //是否填其他参数
                        if (isDatum){//填加基准码
                            baseEncode = etBase.getText().toString();
                            baseHEncode = etBaseH.getText().toString();
                            gps2base = etGps2Base.getText().toString();
                            gpsHEncode = etGpsH.getText().toString();
                            targetHEncode = etTargetH.getText().toString();

                            // Every datum field must be filled. Otherwise the save stops before
                            // anything is written.
                            if(TextUtils.isEmpty(baseEncode) || TextUtils.isEmpty(baseHEncode) || TextUtils.isEmpty(gpsHEncode)
                                    || TextUtils.isEmpty(gps2base) || TextUtils.isEmpty(targetHEncode)){
                                ToastUtil.showMsg("不可为空");
                                return;
                            }
                        }

                        // 基准码标记
                        ConfigUtil.getInstance().setEncoderIsDatum(isDatum);

                        // Datum values are read again and handed to ConfigUtil as raw text,
                        // without being parsed here.
                        if(isDatum){
                            //基准点码值
                            baseEncode = etBase.getText().toString();
                            ConfigUtil.getInstance().setEncoderBase(baseEncode);

                            //基准点高度
                            baseHEncode = etBaseH.getText().toString();
                            ConfigUtil.getInstance().setEncoderBaseH(baseHEncode);

                            //GPS辅助点高度
                            gpsHEncode = etGpsH.getText().toString();
                            ConfigUtil.getInstance().setEncoderGpsH(gpsHEncode);

                            //目标点高度
                            targetHEncode = etTargetH.getText().toString();
                            ConfigUtil.getInstance().setEncoderTargetH(targetHEncode);

                            //GPS辅助同基准点距离
                            gps2base = etGps2Base.getText().toString();
                            ConfigUtil.getInstance().setEncoderGps2Base(gps2base);
                        }

                        //拐点计算方向
                        int isCw = nsCw.getSelectedIndex();
                        ConfigUtil.getInstance().setEncoderCW(isCw);

                        // 设置校准系数
                        ConfigUtil.getInstance().setEncoderUnit(Float.parseFloat(unit));
                        // 码盘阈值
                        ConfigUtil.getInstance().setEncoderMinHeight(Float.parseFloat(minHeight));

                        // encodeThreshold is called only after all settings are written, and only
                        // if an encoder service is registered.
                        EncoderServer encoderServer = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
                        if (encoderServer != null){
                            encoderServer.encodeThreshold();
                        }

                        // 记录上次校准时间，防止频繁修改
                        lastTime = System.currentTimeMillis();
                        ToastUtil.showMsg(R.string.toast_save_successful);
                    }else{
                        ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                    }
                } catch (Exception ex){
                    ToastUtil.showMsg(R.string.toast_save_fail);
                    Log.e(TAG, "Save Exception:" + ex.getMessage());
                }
                break;
            case R.id.btn_startEncode_transducerFragment:
                // Copies the live count into the start field, or "0" if no count has arrived.
                if(!CharUtils.isEmpty(etNumber.getText().toString())){
                    etStartEncoder.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                }else{
                    etStartEncoder.setText("0");
                }
            default:break;
        }
    }
}
