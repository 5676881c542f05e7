/*
 * Edits and saves the settings of an MQTT2 connection through ConfigUtil: transport, host, port,
 * client id, user name and password. The flow matches the other device screens: the transport
 * spinner's listener inflates the MQTT2 panel from its ViewStub once, refills it from ConfigUtil
 * on each visit and sets isValid. The generate button builds a client id from the user name,
 * password and a stored serial number. Saving requires all five fields to be non-empty. For MQTT2
 * it also checks the port with checkPort and checks that the host/port identity is not occupied
 * under "ZJIOT", then writes the settings and calls initZjIotServer.
 */
package com.fenrania.dynamic.ui.activity.device;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class ZjIotDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "ZjIotDeviceActivity";

    private Button bntSaveConfig;

    private ViewStub vs_Mqtt;
    private ViewStub vs_Invalid;

    /**
     * Guards the single allowed inflate of the MQTT2 ViewStub. It is tested both by the listener
     * and by the save handler.
     */
    private boolean isInflatedMqtt;

    private NiceSpinner sp_trans;

    /**
     * The listener uses child 0 for CLOSE, 1 for MQTT2 and 2 for any other transport.
     */
    private ViewFlipper vs_trans;

    private EditText etAddress;
    private EditText etPort;
    private EditText etClientId;
    private EditText etUserName;
    private EditText etPassword;

    private Button btnGenerate;

    /**
     * Set only by the transport listener. It is false for transports other than CLOSE and MQTT2,
     * and onClick will not save while it is false.
     */
    private boolean isValid;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjiot_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.zjiot_device_setting), false,
                false);
        initView();
        initData();
    }

    private void initView() {
        isInflatedMqtt = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_zjiot_device);
        vs_Mqtt = (ViewStub) findViewById(R.id.viewstub_trans_mqtt2_zjiot_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_zjiot_device);


        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // Adapter positions are read back with DeviceTransEnum.fromInt, so positions must follow
        // the enum's index order.
        String[] trans = DeviceTransEnum.toArray();

        ArrayAdapter<String> transAdapter = new ArrayAdapter<String>(this, android.R
                .layout.simple_list_item_1, trans);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                DeviceTransEnum trans = DeviceTransEnum.fromInt(i);
                switch (trans) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case MQTT2:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedMqtt) {
                            initMqtt2();
                        }
                        initMqtt2Data();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    // A transport with no panel here is marked invalid, which blocks saving.
                    default:
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid = false;
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        bntSaveConfig = (Button) findViewById(R.id.btn_save_zjiot_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    /**
     * The fields found here stay null until this runs, so every method that reads them first makes
     * sure the panel has been inflated.
     */
    private void initMqtt2() {
        View mqttView = vs_Mqtt.inflate();
        isInflatedMqtt = true;
        etAddress = (EditText) mqttView.findViewById(R.id.et_ip_mqtt2_setting);
        etPort = (EditText) mqttView.findViewById(R.id.et_port_mqtt2_setting);
        etClientId = (EditText) mqttView.findViewById(R.id.et_clientid_mqtt2_setting);
        etUserName = (EditText) mqttView.findViewById(R.id.et_username_mqtt2_setting);
        etPassword = (EditText) mqttView.findViewById(R.id.et_password_mqtt2_setting);
        btnGenerate =
                (Button) mqttView.findViewById(R.id.btn_generae_mqtt2_setting);
        btnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the user name and password must be non-empty before a client id is built.
                if (!TextUtils.isEmpty(etUserName.getText().toString()) && !TextUtils.isEmpty
                        (etPassword.getText().toString())) {
                    String userName = etUserName.getText().toString().trim();
                    String password = etPassword.getText().toString().trim();
                    String sn = ConfigUtil.getInstance().getZjSn();
                    // The parts are joined with "|". For example, user "u1", password "p1" and
                    // serial number "S9" give "u1|p1|S9".
                    String clientId = userName + "|" + password + "|" + sn;
                    etClientId.setText(clientId);
                    ToastUtil.showMsg("生成完成");
                } else {
                    ToastUtil.showMsg("请填写用户名密码");
                }
            }
        });
    }

    private void initData() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getZjIotTrans();
        // The stored transport's type is used as the spinner position.
        sp_trans.setSelectedIndex(trans.getType());
    }

    private void initMqtt2Data() {
        // One DeviceConnection holds the broker: the host is stored as its device and the port as
        // its baudrate.
        DeviceConnection connection = ConfigUtil.getInstance().getZjIotSerial();
        etAddress.setText(connection.getDevice());
        etPort.setText(String.valueOf(connection.getBaudrate()));

        String userName = ConfigUtil.getInstance().getZjIotUserName();
        String password = ConfigUtil.getInstance().getZjIotPassword();
        String clientId = ConfigUtil.getInstance().getZjIotClientId();
        etUserName.setText(userName);
        etPassword.setText(password);
        etClientId.setText(clientId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_zjiot_device:
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }

                // The checks below read the MQTT2 panel's fields even when CLOSE is selected, so
                // the panel is inflated and filled first if no MQTT2 visit has happened yet.
                if (!isInflatedMqtt) {
                    initMqtt2();
                    initMqtt2Data();
                }

                String strIp = etAddress.getText().toString();
                if (TextUtils.isEmpty(strIp)) {
                    ToastUtil.showMsg("地址不可以为空");
                    return;
                }

                String strPort = etPort.getText().toString();
                if (TextUtils.isEmpty(strPort)) {
                    ToastUtil.showMsg("端口不可以为空");
                    return;
                }

                String clientId = etClientId.getText().toString();
                if (TextUtils.isEmpty(clientId)) {
                    ToastUtil.showMsg("客户端ID不可以为空");
                    return;
                }

                String userName = etUserName.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtil.showMsg("用户名不可以为空");
                    return;
                }

                String password = etPassword.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showMsg("密码不可以为空");
                    return;
                }

                // The transport is taken again from the spinner position.
                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                // Only the MQTT2 case sets or reads this. For CLOSE no occupancy check is made and
                // no connection is written.
                boolean isOccuption = false;
                switch (trans) {
                    case MQTT2:

                        // checkPort returns false to stop the save, before the port text is
                        // parsed.
                        if (!checkPort(strPort)) {
                            return;
                        }
                        int port = Integer.parseInt(strPort);
                        // The host and port are encoded into one identity, which is checked under
                        // the "ZJIOT" key.
                        String identify = Generator.encodeAddress(strIp, port);
                        isOccuption = CanBus.Instance().getSsm().isOccuption
                                (identify, "ZJIOT");
                        if (isOccuption) {
                            ToastUtil.showMsg("端口被占用");
                            return;
                        }

                        // Saved in the same host-as-device, port-as-baudrate form that
                        // initMqtt2Data reads back.
                        ConfigUtil.getInstance().setZjIotSerial(strIp, port);
                        break;
                }

                // The credentials, client id and transport are saved for both CLOSE and MQTT2.
                ConfigUtil.getInstance().setZjIotUserName(userName);
                ConfigUtil.getInstance().setZjIotPassword(password);
                ConfigUtil.getInstance().setZjIotClientId(clientId);
                ConfigUtil.getInstance().setZjIotTrans(trans);

                // Called after every setter above has run.
                CanBus.Instance().getSsm().initZjIotServer();
                ToastUtil.showMsg("保存成功！");
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

}
