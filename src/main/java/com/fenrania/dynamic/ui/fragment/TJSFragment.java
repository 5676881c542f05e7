/*
 * Displays live tamping data (blow count TSV and settlement CCDV) plus the tamping device state,
 * taken from the TjsServer registered on the bus as "SSM_TJS". onResume binds a device observer
 * and a value observer under the key "TJSFragment" and requests the current state once; onPause
 * unbinds both under the same key, so the registrations exist only while the fragment is resumed.
 * The sensor callbacks do not touch views: they package data into Messages, and the handler
 * applies them to the three EditTexts. A STATE message carries the state type as an Integer, and a
 * TJS message carries a Bundle with both floats.
 */
package com.fenrania.dynamic.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.expand.tjs.TjsObserver;
import com.tj.cn.baseframework.bus.sensor.expand.tjs.TjsServer;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 夯沉校准界面
 */
public class TJSFragment extends BaseSettingFragment {
    private static final String TAG = "TJSFragment";
    //tjs数据
    private static final int TJS = 1;
    //设备状态
    private static final int STATE = 2;
    /**
     * These are the Bundle keys under which notifyTJSValue stores the two values and the handler
     * reads them back.
     */
    private static final String TSV = "TSV"; //夯数
    private static final String CCDV = "CCDV"; //沉降

    private Activity mActivity;
    private View view;
    //夯数
    private EditText etTsv;
    //沉降
    private EditText etCcdv;
    //夯沉设备状态
    private EditText etState;

    public TJSFragment() {
        _strSummary = "夯沉校准";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.mActivity == null) {
            this.mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tjs, container, false);
        initView(view);
        return view;
    }

    /**
     * 绑定兴趣点
     */
    @Override
    public void onResume() {
        // The server is fetched from the bus on each resume; when it is absent, nothing is bound
        // and the fields keep their current text.
        TjsServer tjsServer = (TjsServer) CanBus.Instance().getSsm().get("SSM_TJS");
        if (tjsServer != null) {
            // The key must match the one passed to unBindDeviceObserver in onPause, or the binding
            // would outlive the resumed state.
            tjsServer.bindDeviceObserver("TJSFragment", new SensorDeviceObserver() {
                @Override
                public void deviceStateNotify(SensorDeviceState state) {
                    Message message = Message.obtain();
                    message.what = STATE;
                    // getType's int is boxed into an Integer for msg.obj and unboxed again by the
                    // handler's cast.
                    message.obj = state.getType();
                    handler.sendMessage(message);
                }
            });


            // reqDeviceState asks for the current state once, so the state field is filled without
            // waiting for a change; only replies for key "TJS" are forwarded.
            tjsServer.reqDeviceState(new IRespSensorState() {
                @Override
                public void respState(String key, SensorDeviceState state) {
                    if (key.equals("TJS")) {
                        Message message = Message.obtain();
                        message.what = STATE;
                        message.obj = state.getType();
                        handler.sendMessage(message);
                    }
                }
            });

            tjsServer.bindSubject("TJSFragment", new TjsObserver() {
                @Override
                public void notifyTJSValue(float tsv, float ccdv) {
                    // The try covers only building and sending the message; a failure there is
                    // logged and that sample is dropped.
                    try {
                        Message message = Message.obtain();
                        message.what = TJS;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(TSV, tsv);
                        bundle.putFloat(CCDV, ccdv);
                        message.obj = bundle;
                        handler.sendMessage(message);
                    } catch (Exception ex) {
                        Log.e(TAG, "" + ex.getMessage());
                    }
                }
            });
        }
        super.onResume();
    }

    /**
     * 解除兴趣点
     */
    @Override
    public void onPause() {
        TjsServer tjsServer = (TjsServer) CanBus.Instance().getSsm().get("SSM_TJS");
        if (tjsServer != null) {
            // Both calls use the same key as the binds in onResume, pairing each bind with an
            // unbind.
            tjsServer.unBindSubject("TJSFragment");
            tjsServer.unBindDeviceObserver("TJSFragment");
        }
        super.onPause();
    }

    /**
     * 控件初始化
     */
    private void initView(View view) {
        etTsv = view.findViewById(R.id.et_tsv_tjsFragment);
        etCcdv = view.findViewById(R.id.et_ccdv_tjsFragment);
        etState = view.findViewById(R.id.et_state_tjsFragment);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    /**
     * 信息接收Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handler() without a Looper argument uses the Looper of the thread that created the
            // fragment, so setText runs there rather than on the thread that invokes the sensor
            // callbacks.
            switch (msg.what) {
                case TJS:
                    Bundle bundle = (Bundle) msg.obj;
                    // The default of 0 applies if a key is absent from the Bundle.
                    float tsv = bundle.getFloat(TSV, 0);
                    float ccdv = bundle.getFloat(CCDV, 0);
                    // The pattern "0.00" shows each value with two decimals.
                    etTsv.setText(DecimalConvert.numberFormat(tsv, "0.00"));
                    etCcdv.setText(DecimalConvert.numberFormat(ccdv, "0.00"));
                    break;
                case STATE: //设备状态
                    int type = (Integer) msg.obj;

                    // int2map converts the numeric type into a DeviceStateEnum, whose getMsg text
                    // is what the state field shows.
                    DeviceStateEnum deviceStateEnum = DeviceStateEnum.int2map(type);
                    etState.setText(deviceStateEnum.getMsg());
                    break;

            }
        }
    };
}
