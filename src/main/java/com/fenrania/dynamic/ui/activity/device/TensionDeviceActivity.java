/*
 * Edits and saves the tension device's settings: type, active mode, sampling frequency, device
 * address and the transport, which is TCP, serial port, CAN or closed. initView looks up the
 * widgets and sets a transport listener. On a selection the listener inflates that transport's
 * ViewStub once, fills it from ConfigUtil, flips to its panel and sets isValid. initData then
 * restores the stored values. onClick checks isValid and the fields, refuses a connection already
 * occupied under "TENSION", writes every setting back to ConfigUtil and then reinitialises the
 * tension server through CanBus.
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
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class TensionDeviceActivity extends TitledActivity implements View.OnClickListener {
    private NiceSpinner sp_type, sp_active, sp_fre,sp_trans;

    /**
     * Each flag turns true once its ViewStub has been inflated. A ViewStub can only be inflated
     * once, so the listener checks these flags before inflating.
     */
    private boolean isInflatedSerial, isInflatedTcp, isInflatedCan;
    private ViewStub vs_Tcp, vs_Serial, vs_Can, vs_Invalid;
    private ViewFlipper vs_trans;
    private EditText etTcpAddress, etTcpPort;
    private NiceSpinner spSerialPort, spSerialBaudreate, spSerialType;
    private TextView tvCanParam;
    /**
     * True only while the selected transport has a panel here (TCP, serial, CAN or CLOSE); onClick
     * refuses to save while it is false.
     */
    private boolean isValid;
    private EditText et_address;
    private Button bntSaveConfig;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tension_device);
        // Pairs with endActivity in the back-button branch of onClick.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.tension_device_setting), false, false);
        // initView must run first, because initData writes into the spinners and EditText that
        // initView looks up.
        initView();
        initData();

    }

    private void initView() {
        isInflatedSerial = false;
        isInflatedTcp = false;
        isInflatedCan = false;
        vs_Tcp = (ViewStub) findViewById(R.id.viewstub_trans_tcp_tension_device);
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_tension_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_tension_device);
        vs_Can = (ViewStub) findViewById(R.id.viewstub_trans_can_tension_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_tension_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // The listener turns a position back into a transport with DeviceTransEnum.fromInt, so the
        // order of toArray() and the order fromInt uses must match.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Inflate only on the first selection, but refill on every selection, so
                        // the panel shows the stored values again instead of earlier unsaved
                        // edits.
                        if (!isInflatedTcp) {
                            initTcp();
                        }
                        initTcpData();
                        // The flipper children are addressed by fixed index: 0 closed, 1 serial, 2
                        // TCP, 3 CAN, 4 invalid. These indices must match the child order in the
                        // layout.
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case CAN:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedCan) {
                            initCan();
                        }
                        initCanData();
                        vs_trans.setDisplayedChild(3);
                        isValid = true;
                        break;
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    // Any transport without a panel here, such as HTTP, lands in this branch and
                    // blocks saving through isValid.
                    default:
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(4);
                        isValid = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bntSaveConfig=(Button)findViewById(R.id.btn_save_tension_device);
        bntSaveConfig.setOnClickListener(this);
        et_address = (EditText) findViewById(R.id.et_address_tension_device);
        sp_type = (NiceSpinner) findViewById(R.id.sp_type_tension_device);
        sp_active = (NiceSpinner) findViewById(R.id.sp_mode_tension_device);
        sp_fre = (NiceSpinner) findViewById(R.id.sp_fre_tension_device);
        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);


    }

    /**
     * Keeps only the parameter TextView from the inflated CAN layout; the flag is set right after
     * inflate.
     */
    private void initCan() {
        View view = vs_Can.inflate();
        isInflatedCan = true;
        tvCanParam = (TextView) view.findViewById(R.id.tv_param_can);

    }

    /**
     * The tension device does not keep its own CAN settings. The panel shows a prompt while the
     * CAN channel's transport is CLOSE, and otherwise shows the CAN channel's connection as text.
     */
    private void initCanData() {
        DeviceTransEnum canTrans = ConfigUtil.getInstance().getCanTrans();
        if (canTrans == DeviceTransEnum.CLOSE) {
            tvCanParam.setText("请先打开CAN驱动,否则无法打开");
            return;
        }

        DeviceConnection connection = ConfigUtil.getInstance().getCanSerial();
        tvCanParam.setText(connection.toString());


    }

    private void initTcp() {
        View view = vs_Tcp.inflate();
        isInflatedTcp = true;
        etTcpAddress = (EditText) view.findViewById(R.id.et_trans_ip);
        etTcpPort = (EditText) view.findViewById(R.id.et_trans_port);
    }

    /**
     * TCP shares the stored tension connection with serial. The device string is shown as the IP
     * and the baud-rate number as the port, which mirrors how onClick saves TCP.
     */
    private void initTcpData() {
        DeviceConnection connection = ConfigUtil.getInstance().getTensionSerial();

        etTcpAddress.setText(connection.getDevice());
        etTcpPort.setText(String.valueOf(connection.getBaudrate()));

    }




    /**
     * Both spinners are filled from SerialDeviceUtil. initSerialData matches the stored values
     * against the same two arrays, so both methods must read the same lists.
     */
    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialPort = (NiceSpinner) view.findViewById(R.id.sp_trans_serial);
        spSerialBaudreate = (NiceSpinner) view.findViewById(R.id.sp_trans_baudreate);
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, devices);
        spSerialPort.setAdapter(serialAdapter);
        String[] baudrates = SerialDeviceUtil.getBaudrate();

        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, baudrates);
        spSerialBaudreate.setAdapter(baudrateAdapter);
        spSerialType = (NiceSpinner) view.findViewById(R.id.sp_type_serial);
    }

    private void initData() {
        int type = ConfigUtil.getInstance().getTensionType();
        sp_type.setSelectedIndex(type);
        // The frequency is stored as an int, but the spinner holds strings from
        // R.array.sensor_fre, so the match is by text. For example, a stored 50 selects the entry
        // "50". If nothing matches, the selection is left as it was.
        int fre = ConfigUtil.getInstance().getTensionFre();
        String[] fres = getResources().getStringArray(R.array.sensor_fre);
        for (int i = 0; i < fres.length; i++) {
            String value = fres[i];
            if (value.equals(String.valueOf(fre))) {
                sp_fre.setSelectedIndex(i);
                break;
            }
        }

        DeviceActiveEnum active = ConfigUtil.getInstance().getTensionActive();
        // Active mode, type and transport are selected by stored index alone. Each spinner's order
        // must therefore match DeviceActiveEnum.getIndex(), the stored type and
        // DeviceTransEnum.getType().
        sp_active.setSelectedIndex(active.getIndex());
        int address = ConfigUtil.getInstance().getTensionAddress();
        et_address.setText(String.valueOf(address));
        DeviceTransEnum trans = ConfigUtil.getInstance().getTensionTrans();
        sp_trans.setSelectedIndex(trans.getType());

    }

    /**
     * Looks up the stored device name and baud rate in the SerialDeviceUtil lists by text. A value
     * that is not found leaves its index at 0, so the first entry is shown. For example, a stored
     * 9600 in the list {4800, 9600, 115200} selects index 1.
     */
    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getTensionSerial();
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        int deviceIndex = 0;
        for (int i = 0; i < devicenames.length; i++) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        spSerialPort.setSelectedIndex(deviceIndex);
        String baudrate = String.valueOf(connection.getBaudrate());
        String[] bandrate = SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0;
        for (int i = 0; i < bandrate.length; i++) {
            if (baudrate.equals(bandrate[i])) {
                baudrateIndex = i;
                break;
            }
        }

        spSerialBaudreate.setSelectedIndex(baudrateIndex);

        int serialType = connection.getType();
        // The connection's type number is used directly as the serial-type spinner index.
        spSerialType.setSelectedIndex(serialType);
    }




    /**
     * Handles save and back. Save runs its checks in order: isValid, non-empty address, then
     * validation and an occupancy check for the chosen transport. Only after that are the shared
     * fields written. Every early return happens before any ConfigUtil setter, so a refused save
     * leaves the config unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_tension_device:
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                int type = sp_type.getSelectedIndex();
                int active = sp_active.getSelectedIndex();
                // The frequency is saved as the spinner's displayed text, the same string form
                // that initData matches against.
                String fre = sp_fre.getText().toString();
                String address = et_address.getText().toString();
                // The address is only checked for emptiness here; it is passed on as text.
                if (TextUtils.isEmpty(address)){

                    ToastUtil.showMsg("设备地址不能为空");
                    return;
                }
                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);

                switch (trans) {
                    case SerialPort:
                        String serialName = spSerialPort.getText().toString();
                        String serialBaudrate = spSerialBaudreate.getText().toString();
                        if (TextUtils.isEmpty(serialName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(serialBaudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }

                        int baudrate = Integer.parseInt(serialBaudrate);

                        // The port name and rate are combined by Generator.encodeAddress into the
                        // identifier that isOccuption tests, together with the tag "TENSION"; an
                        // occupied identifier stops the save.
                        String identify = Generator.encodeAddress(serialName,baudrate);
                        boolean isOccuption=  CanBus.Instance().getSsm().isOccuption(identify,"TENSION");
                        if(isOccuption){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        int serialType = spSerialType.getSelectedIndex();
                        ConfigUtil.getInstance().setTensionSerial(serialName, baudrate, serialType);
                        break;
                    case TCP:
                        String serialName1 = etTcpAddress.getText().toString();
                        String serialBaudrate1 = etTcpPort.getText().toString();
                        if (TextUtils.isEmpty(serialName1)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(serialBaudrate1)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        // A port text that does not parse as an int is refused with a toast.
                        if (!checkPort(serialBaudrate1)) {
                            return;
                        }
                        int baudrate1 = Integer.parseInt(serialBaudrate1);
                        String identify1 = Generator.encodeAddress(serialName1,baudrate1);
                        boolean isOccuption1=  CanBus.Instance().getSsm().isOccuption(identify1,"TENSION");
                        if(isOccuption1){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // TCP reuses the serial setter: the IP goes into the device slot, the port
                        // into the baud-rate slot, and the serial type is 0.
                        ConfigUtil.getInstance().setTensionSerial(serialName1, baudrate1, 0);
                        break;
                    case CAN:
                        // A CAN save copies the CAN channel's own device and baud rate into the
                        // tension connection, so it is allowed only while that channel is not
                        // CLOSE.
                        DeviceTransEnum canTrans = ConfigUtil.getInstance().getCanTrans();
                        if (canTrans == DeviceTransEnum.CLOSE) {
                            ToastUtil.showMsg("请先打开CAN通道");
                            return;
                        }

                        DeviceConnection can = ConfigUtil.getInstance().getCanSerial();

                        String identify2 = Generator.encodeAddress(can.getDevice(),can.getBaudrate());
                        boolean isOccuption2=  CanBus.Instance().getSsm().isOccuption(identify2,"TENSION");
                        if(isOccuption2){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        ConfigUtil.getInstance().setTensionSerial(can.getDevice(), can.getBaudrate(), 0);
                        ToastUtil.showMsg("保存成功!");

                        break;
                    // CLOSE keeps the stored connection as it is and saves only the shared fields
                    // below.
                    case CLOSE:
                        break;
                }
                ConfigUtil.getInstance().setTensionActive(active);
                ConfigUtil.getInstance().setTensionType(type);
                ConfigUtil.getInstance().setTensionFre(fre);
                ConfigUtil.getInstance().setTensionAddress(address);
                ConfigUtil.getInstance().setTensionTrans(trans);
                // The tension server is reinitialised only after every setting has been written.
                CanBus.Instance().getSsm().initTensionServer();
                ToastUtil.showMsg("保存成功！");
                break;

            case R.id.ll_back:
                // Removes this screen through ActivityManager, undoing the pushStack in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;

        }
    }
}
