/*
 * Settings page that shows the live hammer state and computes and saves the hammer interval held
 * by ConfigUtil. Each onResume binds an observer to the "SSM_HAMMER" service under a tag made from
 * this fragment's hashCode, and onDestroy unbinds the same tag. The observer forwards a state only
 * when it differs from the previous one, and the handler writes the text on the handler's thread.
 * The calculate button fills the interval field with space·1000/count, and the save button stores
 * that text, accepting at most one save per second.
 */
package com.fenrania.dynamic.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;

public class HammerFragment extends BaseSettingFragment {

    /**
     * Minimum gap in milliseconds between accepted saves.
     */
    private final static long INTERVAL = 1000;

    private static final String TAG = "HammerFragment";

    /**
     * Message code for state updates; it is the only case the handler handles.
     */
    private static final int HAMMER=1;//夯锤状态

    private View view;
    private EditText etSpace;
    private EditText etCount;
    private Button btnCaculate;
    private EditText etCurrentValue;
    private EditText etInterval;
    private Button btnSave;
    private HammerServer hammerServer;

    /**
     * Starts at construction time, so a save within the first second after the fragment is created
     * is refused.
     */
    private long lastTime = System.currentTimeMillis();
    /**
     * Starts at -2, so the first reported state is forwarded unless it is itself -2.
     */
    private int  preState=-2;

    public HammerFragment() {
        // The summary is read through BaseApp.activity while the fragment is constructed, so that
        // activity must already exist.
        this._strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.hammer_calibration);
    }

    @RequiresApi(api = 24)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_hammer, container, false);
        initView();
        // Must follow initView, which finds etInterval.
        initData();
        return view;
    }

    private void initData() {
        long interval = ConfigUtil.getInstance().getHammerInterval();
        etInterval.setText(String.valueOf(interval));
    }
    private void bind(boolean isBind){
        // The tag comes from the instance's hashCode, so bind and unbind from the same fragment
        // use the same tag.
        String hashCode=String.valueOf(hashCode());
        bindHammer(hashCode,isBind);
    }

    @Override
    public void onResume() {
        super.onResume();
        bind(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bind(false);
    }

    private void bindHammer(String tag,boolean isBind) {
        // The service is looked up on every call; if it is not registered, binding and unbinding
        // do nothing.
        hammerServer = (HammerServer) CanBus.Instance().getSsm().get("SSM_HAMMER");
        if (null != hammerServer) {
            if (isBind){
                hammerServer.bindSubject(tag, new HammerObserver() {
                    @Override
                    public void hammerValue(int state) {
                        // preState is read and written on the thread that calls the observer, and
                        // only changed states reach the handler.
                        if (preState!=state) {
                            Message message=Message.obtain();
                            message.what=HAMMER;
                            message.arg1=state;
                            handler.sendMessage(message);
                            preState=state;
                        }
                    }
                });
            }else{
                hammerServer.unBindSubject(tag);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HAMMER:
                    int state=msg.arg1;
                    // A negative state shows "错误", 1 shows "关闭", and any other value, such as 0 or
                    // 2, shows "打开".
                    etCurrentValue.setText(state<0?"错误":state==1?"关闭":"打开");
                    break;
            }
        }
    };

    private void initView() {
        etSpace = view.findViewById(R.id.et_space_hammer_fragment);
        etCount = view.findViewById(R.id.et_count_hammer_fragment);
        btnCaculate = view.findViewById(R.id.btn_caculate_hammer_fragment);
        btnCaculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!TextUtils.isEmpty(etSpace.getText().toString())
                            && !TextUtils.isEmpty(etCount.getText().toString())) {
                        // Text that is not a whole number makes parseInt throw; the exception is
                        // logged and no toast is shown.
                        int space = Integer.parseInt(etSpace.getText().toString());
                        int count = Integer.parseInt(etCount.getText().toString());
                        if (space == 0 || count == 0) {
                            ToastUtil.showMsg("数值不可为0");
                            return;
                        }
                        // Float division, truncated to long. For example, space 10 and count 3
                        // give 3333.33, shown as 3333. Negative inputs pass the zero check.
                        long interval = (long) (space * 1000f / count);
                        etInterval.setText(String.valueOf(interval));
                    } else {
                        ToastUtil.showMsg("请填写完整");
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "btnCaculate Exception:" + ex.getMessage());
                }
            }
        });
        etCurrentValue = view.findViewById(R.id.et_state_hammer_fragment);
        etInterval = view.findViewById(R.id.et_interval_hammer_fragment);
        btnSave = view.findViewById(R.id.btn_save_hammer_fragement);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etInterval.getText().toString())) {
                    ToastUtil.showMsg("请填写完整");
                    return;
                }
                long time = System.currentTimeMillis();
                // Needs strictly more than 1000 ms since the last accepted save, and lastTime
                // moves only when a save is accepted.
                if (time - lastTime > INTERVAL) {
                    String interval = etInterval.getText().toString();
                    // Stored as the raw text of the field, exactly as the user left it.
                    ConfigUtil.getInstance().setHammerInterval(interval);
                    ToastUtil.showMsg("保存成功");
                    lastTime = time;
                } else {
                    ToastUtil.showMsg("请勿重复提交");
                }

            }
        });
    }
}
