/*
 * Edits and saves where upload data is sent: the transport is either closed or HTTP with an
 * address and a port. When HTTP is selected, the transport spinner's listener inflates the HTTP
 * panel once and refills it from the stored upload connection. The listener also sets isValid.
 * onClick checks isValid and the fields, refuses an address already occupied under "UPLOAD",
 * writes the transport to ConfigUtil and reinitialises the upload server through CanBus.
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

public class UploadDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "UploadDeviceActivity";
    /**
     * Turns true once the HTTP ViewStub has been inflated, because a ViewStub can be inflated only
     * once.
     */
    private boolean isInflatedHttp;
    private NiceSpinner sp_trans;
    private ViewStub vs_Http, vs_Invalid;
    private ViewFlipper vs_trans;
    private EditText etAddress, etPort;
    /**
     * True only while HTTP or CLOSE is selected; onClick refuses to save while it is false.
     */
    private boolean isValid;
    private Button bntSaveConfig;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.upload_device_setting), false, false);
        initView();
        // initView must run first, because initData selects a transport on the spinner that
        // initView sets up.
        initData();
    }

    private void initView() {
        isInflatedHttp = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_server_device);
        vs_Http = (ViewStub) findViewById(R.id.viewstub_trans_tcp_server_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_server_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                // Only HTTP and CLOSE have panels here. Every other transport, such as TCP or CAN,
                // goes to the invalid panel and blocks saving.
                switch (trans) {
                    case HTTP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedHttp) {
                            initHttp();
                        }
                        // Refilled on every selection, so the fields show the stored connection
                        // instead of earlier unsaved edits.
                        initHttpData();
                        // Flipper children are addressed by fixed index: 0 closed, 1 HTTP, 2
                        // invalid. These indices must match the child order in the layout.
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    default:
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bntSaveConfig = (Button) findViewById(R.id.btn_save_server_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);

    }

    private void initHttp() {
        View view = vs_Http.inflate();
        isInflatedHttp = true;
        etAddress = (EditText) view.findViewById(R.id.et_trans_ip);
        etPort = (EditText) view.findViewById(R.id.et_trans_port);
    }

    private void initData() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getUploadTrans();
        // The stored getType() value is used as the spinner position, so it must match the
        // position that fromInt maps back in the listener.
        sp_trans.setSelectedIndex(trans.getType());
    }

    /**
     * The stored connection's device string is shown as the host and its baud-rate field as the
     * port, which mirrors how onClick calls setUploadSerial.
     */
    private void initHttpData() {
        DeviceConnection connection = ConfigUtil.getInstance().getUploadSerial();
        etAddress.setText(connection.getDevice());
        etPort.setText(String.valueOf(connection.getBaudrate()));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_server_device:
                // For HTTP, address and port are checked before the transport switch, so they must
                // be non-empty for any HTTP save that passes isValid.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                // These stay null for CLOSE; only the HTTP branch reads them.
                String strIp = null;
                String strPort = null;
                if (trans == DeviceTransEnum.HTTP) {
                    strIp = etAddress.getText().toString();

                    if (TextUtils.isEmpty(strIp)) {
                        ToastUtil.showMsg("地址不可以为空");
                        return;
                    }
                    strPort = etPort.getText().toString();
                    if (TextUtils.isEmpty(strPort)) {
                        ToastUtil.showMsg("端口不可以为空");
                        return;
                    }
                }

                switch (trans) {
                    case HTTP:
                        // A port text that does not parse as an int is refused with a toast.
                        if (!checkPort(strPort)) {
                            return;
                        }
                        int port = Integer.parseInt(strPort);
                        // Host and port are combined into the identifier that isOccuption tests,
                        // together with the tag "UPLOAD"; an occupied identifier stops the save
                        // before anything is written.
                        String identify2 = Generator.encodeAddress(strIp,port);
                        boolean isOccuption2=  CanBus.Instance().getSsm().isOccuption(identify2,"UPLOAD");
                        if(isOccuption2){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setUploadSerial(strIp, port);
                        break;
                    // CLOSE leaves the stored HTTP connection in place and updates only the
                    // transport.
                    case CLOSE:
                        break;
                }
                ConfigUtil.getInstance().setUploadTrans(trans);
                // The upload server is reinitialised only after the transport and any connection
                // have been written.
                CanBus.Instance().getSsm().initUploadServer();
                ToastUtil.showMsg("保存成功！");
                break;
            case R.id.ll_back:
                // Removes this screen through ActivityManager, undoing the pushStack in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;

        }
    }
}
