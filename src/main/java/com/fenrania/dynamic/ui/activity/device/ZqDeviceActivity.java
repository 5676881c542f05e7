/*
 * Lets the user pick a device transport from a spinner, fill in its address, port and a project
 * ID, and store them through ConfigUtil. onCreate looks up the views and wires listeners in
 * initView, then initData loads the stored transport and project ID into them. Picking a spinner
 * entry flips the ViewFlipper to a matching page, inflating the HTTP page's ViewStub on first use
 * and refilling its fields from stored config. The isValid flag set by that selection gates the
 * save click, which checks the fields in turn, writes the settings and then calls initRateServer.
 */
package com.fenrania.dynamic.ui.activity.device;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * 设备配置界面
 */

public class ZqDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "ZqDeviceActivity";

    /**
     * Stub holding the HTTP address and port page; etAddress and etPort stay null until initHttp
     * inflates it.
     */
    private ViewStub vs_Http;
    private ViewStub vs_Invalid;
    private NiceSpinner sp_trans;
    private Button bntSaveConfig;
    private EditText etAddress, etPort, etProjectId;
    private ViewFlipper vs_trans;
    /**
     * Guards the HTTP stub, because a ViewStub can be inflated only once and a second inflate call
     * throws.
     */
    private boolean isInflatedHttp;
    /**
     * Set by the spinner listener: true for HTTP and CLOSE, false for any other transport; it
     * starts false, so saving is refused until a selection has been handled.
     */
    private boolean isValid;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zq_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.zq_device_setting), false, false);
        // initView must run first, because initData writes into sp_trans and etProjectId, which
        // are only assigned there.
        initView();
        initData();
    }

    private void initView() {
        isInflatedHttp = false;
        etProjectId = (EditText) findViewById(R.id.et_projectId_zq_device);
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_zq_device);

        vs_Http = (ViewStub) findViewById(R.id.viewstub_trans_tcp_zq_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_zq_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // The spinner entries come from DeviceTransEnum.toArray and the listener maps a position
        // back with fromInt, so the array order and fromInt must agree.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case HTTP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedHttp) {
                            initHttp();
                        }
                        // Runs on every HTTP selection, so selecting HTTP again replaces unsaved
                        // address and port edits with the stored values.
                        initHttpData();
                        // Flipper child indexes are 0 for CLOSE, 1 for HTTP and 2 for the invalid
                        // page, so the layout's child order must match these numbers.
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    default:
                        // Making a ViewStub visible inflates it the first time, so the invalid
                        // page appears without an explicit inflate call.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bntSaveConfig = (Button) findViewById(R.id.btn_save_zq_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initHttp() {
        View view2 = vs_Http.inflate();
        isInflatedHttp = true;
        etAddress = (EditText) view2.findViewById(R.id.et_trans_ip);
        etPort = (EditText) view2.findViewById(R.id.et_trans_port);
    }

    private void initData() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getRateTrans();
        // The stored transport's getType value is used directly as the spinner index, so type
        // numbers must equal spinner positions for fromInt in the listener to give back the same
        // transport.
        sp_trans.setSelectedIndex(trans.getType());

        String projectId = String.valueOf(ConfigUtil.getInstance().getRateProductId());
        if("0".equals(projectId)){
            // Falls back to project ID "100" when none has been saved.
            projectId="100";
        }
        etProjectId.setText(projectId);
    }

    /**
     * Fills the HTTP fields from getRateSerial, using its device string as the address and its
     * baud rate as the port; initHttp must have run first so both fields exist.
     */
    private void initHttpData() {
        DeviceConnection connection = ConfigUtil.getInstance().getRateSerial();
        etAddress.setText(connection.getDevice());
        etPort.setText(String.valueOf(connection.getBaudrate()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_zq_device:
                // Checks run in this order: transport, address and port (HTTP only), project ID.
                // The first failure shows a toast and nothing is saved.
                if(!isValid){
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    break;
                }
                int pos = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(pos);
                // Address and port are read only for HTTP, since etAddress and etPort are null
                // until the HTTP stub is inflated; other transports use empty strings.
                String strIp = trans == DeviceTransEnum.HTTP ? etAddress.getText().toString() : "";
                if (trans == DeviceTransEnum.HTTP && TextUtils.isEmpty(strIp)) {
                    ToastUtil.showMsg("地址不可以为空");
                    break;
                }
                String strPort = trans == DeviceTransEnum.HTTP ? etPort.getText().toString() : "";
                if (trans == DeviceTransEnum.HTTP && TextUtils.isEmpty(strPort)) {
                    ToastUtil.showMsg("端口不可以为空");
                    break;
                }
                String projectId = etProjectId.getText().toString();
                if (TextUtils.isEmpty(projectId)) {
                    ToastUtil.showMsg("项目ID不可以为空");
                    break;
                }
                // Only HTTP stores an address and port; for CLOSE the previously saved serial
                // settings are left as they are.
                switch (trans) {
                    case HTTP:
                        // If checkPort rejects the port text the click returns here before
                        // anything is written, so parseInt below only sees text checkPort
                        // accepted.
                        if (!checkPort(strPort)) {
                            return;
                        }
                        int port = Integer.parseInt(strPort);
                        ConfigUtil.getInstance().setRateSerial(strIp, port);
                        break;
                    default:
                        break;
                }
                ConfigUtil.getInstance().setRateProductId(projectId);
                ConfigUtil.getInstance().setRateTrans(trans);
                CanBus.Instance().getSsm().initRateServer();
                ToastUtil.showMsg("保存成功！");
                break;
            case R.id.ll_back:
                // Back closes the activity through ActivityManager, the same stack it was pushed
                // onto in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
