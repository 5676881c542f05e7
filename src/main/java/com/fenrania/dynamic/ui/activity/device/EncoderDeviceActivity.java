/*
 * Shows and edits the stored encoder settings: model, sampling frequency, speed-measurement mode,
 * device address and the communication interface with its connection. onCreate builds the widgets
 * in initView, then initData copies values from the ConfigUtil singleton into them. Choosing an
 * interface in sp_trans fires the listener, which inflates that interface's ViewStub panel on
 * first use, fills it from the stored connection and flips the ViewFlipper to it. The listener
 * also sets isValid, which onClick checks. On save, the interface-specific connection is checked
 * and tested against the bus occupancy manager, then every setting is written back and the encoder
 * server is reinitialised through CanBus.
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

public class EncoderDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = EncoderDeviceActivity.class.getSimpleName();
    private NiceSpinner sp_type;
    private NiceSpinner spSerialName, spBaudrate, spSerialType;
    private NiceSpinner sp_fre, sp_active, sp_trans; // 采集频率，测速模式、通讯模式
    private EditText etTcpAddress, etTcpPort, et_address; // Ip配置、端口设置和设备地址
    private TextView tvCanParam;
    private Button bntSaveConfig;
    private ViewFlipper vs_trans; // 设备的通讯方式
    /**
     * A ViewStub can be inflated only once, so these flags stop a later selection from inflating
     * its panel again; the widgets found on the first inflation are reused after that.
     */
    private boolean isInflatedSerial, isInflatedTcp, isInflatedCan;
    /**
     * True only while the selected interface maps to a known case in the listener; onClick refuses
     * to save while it is false.
     */
    private boolean isValid;

    /**
     * The listener shows flipper child 0 for CLOSE, 1 for serial, 2 for TCP, 3 for CAN and 4 for
     * any other value, so the children in the layout must stay in that order.
     */
    private ViewStub vs_Serial, vs_Can, vs_Invalid, vs_Tcp;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encoder_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.encoder_device_setting), false, false);
        // initData writes into the widgets that initView looks up, so initView has to run first.
        initView();
        initData();
    }


    private void initView() {

        isInflatedSerial = false;
        isInflatedCan = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_encoder_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_encoder_device);
        vs_Can = (ViewStub) findViewById(R.id.viewstub_trans_can_encoder_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_encoder_device);
        vs_Tcp = (ViewStub) findViewById(R.id.viewstub_trans_tcp_encoder_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // The listener turns a spinner position back into an enum with fromInt, so the order of
        // this array is the order of DeviceTransEnum positions.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter
                = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any value that reaches the default branch shows the invalid panel and blocks
                // saving.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        // The panel is inflated once, but its data is reloaded on every selection,
                        // so switching away and back shows the stored values again and drops edits
                        // that were not saved.
                        if (!isInflatedSerial) {
                            initSerial();
                        }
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
                    default:
                        // Making a ViewStub visible inflates it the first time, so the invalid
                        // panel needs no separate inflate call.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(4);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bntSaveConfig = (Button) findViewById(R.id.btn_save_encoder_device);
        bntSaveConfig.setOnClickListener(this);
        et_address = (EditText) findViewById(R.id.et_address_encoder);
        sp_type = (NiceSpinner) findViewById(R.id.sp_type_encoder);
        sp_active = (NiceSpinner) findViewById(R.id.sp_mode_encoder);
        sp_fre = (NiceSpinner) findViewById(R.id.sp_fre_encoder);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    /**
     * 初始化串口设置
     */
    private void initSerial() {
        // inflate() replaces the stub in the flipper with the panel's layout and returns it; the
        // panel's widgets must be looked up in the returned view.
        View inflatedView = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = (NiceSpinner) inflatedView.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) inflatedView.findViewById(R.id.sp_trans_baudreate);
        // 配置串口设备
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

        int type = ConfigUtil.getInstance().getEncoderType();
        sp_type.setSelectedIndex(type); // 设置设备型号

        // The frequency is stored as a number and matched against the text entries of sensor_fre;
        // for example 10 matches "10". If no entry matches, the spinner selection is left
        // unchanged.
        int fre = ConfigUtil.getInstance().getEncoderFre();
        String[] fres = getResources().getStringArray(R.array.sensor_fre);
        for (int i = 0; i < fres.length; i++) {
            String value = fres[i];
            if (value.equals(String.valueOf(fre))) {
                sp_fre.setSelectedIndex(i);
                break;
            }
        } // 设置时间频率

        DeviceActiveEnum active = ConfigUtil.getInstance().getEncoderActive();
        sp_active.setSelectedIndex(active.getIndex()); // 设置测速方式

        int address = ConfigUtil.getInstance().getEncoderAddress();
        et_address.setText(String.valueOf(address)); // 设置设备地址

        DeviceTransEnum trans = ConfigUtil.getInstance().getEncoderTrans();
        // The stored interface's type is used as the spinner position, the reverse of the fromInt
        // call in the listener.
        sp_trans.setSelectedIndex(trans.getType()); // 设置通讯接口
    }

    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getEncoderSerial();
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        // The index stays 0 when the saved device is not in the current list, so the first
        // available device is selected.
        int deviceIndex = 0;
        for (int i = 0; i < devicenames.length; i++) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }

        spSerialName.setSelectedIndex(deviceIndex);

        // The stored baudrate is compared as text, for example 9600 against "9600"; if nothing
        // matches, the first rate is selected.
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

        int serialType = connection.getType();
        spSerialType.setSelectedIndex(serialType);
    }

    private void initTcp() {
        View view = vs_Tcp.inflate();
        isInflatedTcp = true;
        etTcpAddress = (EditText) view.findViewById(R.id.et_trans_ip);
        etTcpPort = (EditText) view.findViewById(R.id.et_trans_port);
    }

    private void initTcpData() {
        // TCP shares the encoder's connection record with serial: its device field holds the IP
        // and its baudrate field holds the port.
        DeviceConnection connection = ConfigUtil.getInstance().getEncoderSerial();
        etTcpAddress.setText(connection.getDevice());
        etTcpPort.setText(String.valueOf(connection.getBaudrate()));
    }

    private void initCan() {
        View view = vs_Can.inflate();
        isInflatedCan = true;
        tvCanParam = (TextView) view.findViewById(R.id.tv_param_can);
    }

    private void initCanData() {
        DeviceTransEnum canTrans = ConfigUtil.getInstance().getCanTrans();
        // The encoder on CAN has no connection of its own; it uses the CAN channel's settings, so
        // while that channel is CLOSE only a prompt is shown.
        if (canTrans == DeviceTransEnum.CLOSE) {
            tvCanParam.setText("请先打开CAN驱动," + "否则无法打开");
            // 提示用户先配置CAN总线否则无法打开
        } else {
            DeviceConnection connection = ConfigUtil.getInstance().getCanSerial();
            tvCanParam.setText(connection.toString());
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_encoder_device:

                // isValid reflects the last interface selection; an invalid one ends the save
                // before anything is written.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    break;
                }

                int type = sp_type.getSelectedIndex(); // 设备型号
                int active = sp_active.getSelectedIndex(); // 测速模式

                // Only emptiness is checked here; the text is passed on to setEncoderAddress as it
                // stands.
                String address = et_address.getText().toString(); // 设备地址
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showMsg("设备地址不能为空");
                    break;
                }

                // The frequency is saved as the spinner's displayed text, not as its position.
                String fre = sp_fre.getText().toString(); // 采集频率

                int select = sp_trans.getSelectedIndex(); // 通讯方式
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans) {
                    case SerialPort:
                        String serialName = spSerialName.getText().toString();
                        String serialBaudrate = spBaudrate.getText().toString();
                        // These checks use return, not break, so a failure leaves before any
                        // common setting further down is written.
                        if (TextUtils.isEmpty(serialName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(serialBaudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        // The text is one of the SerialDeviceUtil.getBaudrate entries that was
                        // chosen in the spinner.
                        int baudrate = Integer.parseInt(serialBaudrate);

                        // The device name and rate are encoded into one identifier, and the bus
                        // manager is asked whether that identifier is occupied, with "ENCODER"
                        // passed as the requester; if it is, nothing is saved.
                        String identify = Generator.encodeAddress(serialName, baudrate);
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "ENCODER");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        int serialType = spSerialType.getSelectedIndex();
                        ConfigUtil.getInstance().setEncoderSerial(serialName, baudrate, serialType);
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

                        // checkPort has to pass before the port text is parsed; when it fails, the
                        // save stops without writing anything.
                        if (!checkPort(serialBaudrate)) {
                            return;
                        }
                        baudrate = Integer.parseInt(serialBaudrate);
                        identify = Generator.encodeAddress(serialName, baudrate);
                        isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "ENCODER");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        int port = Integer.parseInt(serialBaudrate);
                        // TCP stores the IP in the device field, the port in the baudrate field
                        // and 0 as the serial type.
                        ConfigUtil.getInstance().setEncoderSerial(serialName, port, 0);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    case CAN:
                        DeviceTransEnum canTrans = ConfigUtil.getInstance().getCanTrans();
                        if (canTrans == DeviceTransEnum.CLOSE) {
                            ToastUtil.showMsg("请先打开CAN通道");
                            return;
                        }
                        // The CAN channel's device and baudrate are copied into the encoder's
                        // connection after the same occupancy check.
                        DeviceConnection can = ConfigUtil.getInstance().getCanSerial();

                        identify = Generator.encodeAddress(can.getDevice(), can.getBaudrate());
                        isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "ENCODER");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        ConfigUtil.getInstance().setEncoderSerial(can.getDevice(), can.getBaudrate(), 0);
                        ToastUtil.showMsg("保存成功!");
                        break;
                    // For CLOSE no connection is written, but the common settings below are still
                    // saved.
                    default:
                        break;
                }

                // These settings are reached only when no interface check above returned early.
                ConfigUtil.getInstance().setEncoderType(type); // 设置设备型号
                ConfigUtil.getInstance().setEncoderFre(fre); // 设置采集频率
                ConfigUtil.getInstance().setEncoderAddress(address); // 设置设备地址
                ConfigUtil.getInstance().setEncoderActive(active); // 设置测速模式
                ConfigUtil.getInstance().setEncoderTrans(trans); // 设置通讯接口
                // The encoder server is reinitialised after every write, so it starts from the new
                // configuration.
                CanBus.Instance().getSsm().initEncoderServer();
                ToastUtil.showMsg("保存成功！");
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);// 结束当前activity
                break;
        }
    }

}
