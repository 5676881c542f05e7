/*
 * Lets the user pick how the third antenna connects, with one flipper page per transport, and on
 * save writes the choice and its connection to ConfigUtil before rebuilding the ANT3 service. The
 * serial and TCP pages are ViewStubs, inflated the first time their transport is chosen and then
 * refilled from the stored connection on every selection. The spinner listener keeps isValid in
 * step with the chosen transport, and onClick refuses to save while it is false. Serial and TCP
 * share one stored connection record, so both pages show the same stored device and number in
 * different fields.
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
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * 第三天线(深度测量 GNSS)通讯设置：串口或 TCP，保存后重建 SSM_ANT3 服务。
 */
public class Ant3DeviceActivity extends TitledActivity implements View.OnClickListener {

    /**
     * Serial-page widgets; they stay null until initSerial inflates vs_Serial.
     */
    private NiceSpinner spSerialName, spBaudrate, spSerialType;
    private NiceSpinner sp_trans; // 通讯模式
    /**
     * TCP-page fields; they stay null until initTcp inflates vs_Tcp.
     */
    private EditText etTcpAddress, etTcpPort; // Ip配置、端口设置
    private Button bntSaveConfig;
    private ViewFlipper vs_trans; // 设备的通讯方式
    /**
     * Guards against inflating a ViewStub twice, because the first inflate removes the stub from
     * its parent and a second call throws.
     */
    private boolean isInflatedSerial, isInflatedTcp;
    /**
     * False while an unsupported transport is shown; onClick checks it before anything else.
     */
    private boolean isValid;

    private ViewStub vs_Serial, vs_Tcp, vs_Invalid;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ant3_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.ant3_device_setting), false, false);
        initView();
        // initView must run first, so that sp_trans and its listener exist when initData selects
        // the stored transport.
        initData();
    }

    private void initView() {
        isInflatedSerial = false;
        isInflatedTcp = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_ant3_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_ant3_device);
        vs_Tcp = (ViewStub) findViewById(R.id.viewstub_trans_tcp_ant3_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_ant3_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // The listener and onClick both turn a spinner position back into a transport with
        // fromInt, so the order of this array is the position mapping.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter
                = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 子页顺序：0 关闭，1 串口，2 TCP，3 不支持
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        // Refilled from the stored record on each selection, which drops any
                        // unsaved edits on this page.
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTcp) {
                            initTcp();
                        }
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    // Any other transport shows the invalid page; calling setVisibility on the
                    // stub inflates it the first time.
                    default:
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(3);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bntSaveConfig = (Button) findViewById(R.id.btn_save_ant3_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    /**
     * 初始化串口设置
     */
    private void initSerial() {
        // Marked as inflated right after inflate, so a later SerialPort selection never inflates
        // the stub again.
        View inflatedView = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = (NiceSpinner) inflatedView.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) inflatedView.findViewById(R.id.sp_trans_baudreate);
        // Device names come from SerialDeviceUtil, and initSerialData later matches the stored
        // device against the same list.
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, devices);
        spSerialName.setAdapter(serialAdapter);

        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, baudrates);
        spBaudrate.setAdapter(baudrateAdapter);

        spSerialType = (NiceSpinner) inflatedView.findViewById(R.id.sp_type_serial);
    }

    private void initData() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getAnt3Trans();
        sp_trans.setSelectedIndex(trans.getType()); // 设置通讯接口
    }

    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getAnt3Serial();
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        // A stored device that is not in the current list, such as a port no longer present, falls
        // back to the first entry.
        int deviceIndex = 0;
        for (int i = 0; i < devicenames.length; i++) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(deviceIndex);

        // The baudrate is matched as text, so a stored 115200 selects the entry "115200"; if
        // nothing matches, the first entry is selected.
        String baudrate = String.valueOf(connection.getBaudrate());
        String[] bandrate = SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0;
        for (int i = 0; i < bandrate.length; i++) {
            if (baudrate.equals(bandrate[i])) {
                baudrateIndex = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(baudrateIndex);

        // The stored connection type is used directly as the spinner position.
        spSerialType.setSelectedIndex(connection.getType());
    }

    private void initTcp() {
        View view = vs_Tcp.inflate();
        isInflatedTcp = true;
        etTcpAddress = (EditText) view.findViewById(R.id.et_trans_ip);
        etTcpPort = (EditText) view.findViewById(R.id.et_trans_port);
    }

    private void initTcpData() {
        // TCP 与串口共用一条连接记录：设备名存 IP，波特率存端口
        DeviceConnection connection = ConfigUtil.getInstance().getAnt3Serial();
        etTcpAddress.setText(connection.getDevice());
        etTcpPort.setText(String.valueOf(connection.getBaudrate()));
    }

    /**
     * In the transport branches, each failed check (empty field, bad port, occupied address) shows
     * a toast and returns early, leaving the stored settings untouched.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_ant3_device:
                // isValid comes from the last spinner selection, so an unsupported transport stops
                // here before anything is written.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    break;
                }
                int select = sp_trans.getSelectedIndex(); // 通讯方式
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans) {
                    case SerialPort:
                        // Both values are read from the spinners' displayed text, not from their
                        // indexes.
                        String serialName = spSerialName.getText().toString();
                        String serialBaudrate = spBaudrate.getText().toString();
                        if (TextUtils.isEmpty(serialName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(serialBaudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int baudrate = Integer.parseInt(serialBaudrate);
                        // The device name and number are encoded into one address, and the SSM is
                        // asked, with "ANT3" as this device's name, whether it is occupied;
                        // nothing is stored when it is.
                        String identify = Generator.encodeAddress(serialName, baudrate);
                        if (CanBus.Instance().getSsm().isOccuption(identify, "ANT3")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // Serial stores the device name, the baudrate and the position of the
                        // serial-type spinner.
                        ConfigUtil.getInstance().setAnt3Serial(serialName, baudrate, spSerialType.getSelectedIndex());
                        break;
                    case TCP:
                        serialName = etTcpAddress.getText().toString();
                        serialBaudrate = etTcpPort.getText().toString();
                        if (TextUtils.isEmpty(serialName)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(serialBaudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        if (!checkPort(serialBaudrate)) {
                            return;
                        }
                        int port = Integer.parseInt(serialBaudrate);
                        identify = Generator.encodeAddress(serialName, port);
                        if (CanBus.Instance().getSsm().isOccuption(identify, "ANT3")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // TCP reuses the serial setter: the IP goes in as the device, the port as
                        // the baudrate, and the type is 0.
                        ConfigUtil.getInstance().setAnt3Serial(serialName, port, 0);
                        break;
                    default:
                        break;
                }
                // 关闭时只改通讯方式，保留上次的连接记录
                ConfigUtil.getInstance().setAnt3Trans(trans);
                // Rebuilt only after both setters, so the new ANT3 service starts from the saved
                // transport and connection.
                CanBus.Instance().getSsm().initAnt3Server();
                ToastUtil.showMsg("保存成功！");
                break;
            case R.id.ll_back:
                // The back button removes this screen through ActivityManager, matching the
                // pushStack in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
