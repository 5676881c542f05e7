/*
 * Edits and saves one device's settings through ConfigUtil: its type, active mode, address,
 * transport and the connection that transport uses. onCreate builds the views and then initData
 * loads the stored values into them. The transport spinner's listener inflates the serial or CAN
 * panel from its ViewStub the first time it is needed, refills it from ConfigUtil, flips the
 * ViewFlipper to that panel and sets isValid. The save button reads isValid first. It then checks
 * that the chosen connection is not already occupied under the "CONTROL" key, writes every field
 * back and calls initControlServer.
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

public class XgDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "XgDeviceActivity";

    private Button bntSaveConfig;

    private ViewStub vs_Can;
    private ViewStub vs_Serial;
    private ViewStub vs_Invalid;

    /**
     * A ViewStub can be inflated only once, so these flags stop a second inflate when the user
     * selects the same transport again.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedCan;

    private NiceSpinner sp_trans;
    private NiceSpinner sp_type;
    private NiceSpinner sp_active;
    private NiceSpinner spSerialName;
    private NiceSpinner spBaudrate;
    private NiceSpinner spSerialType;

    /**
     * The listener uses child 0 for CLOSE, 1 for the serial panel, 2 for the CAN panel and 3 for
     * any other transport.
     */
    private ViewFlipper vs_trans;

    private EditText et_address;

    private TextView tvCanParam;

    /**
     * Set only by the transport listener. It is false for transports this screen has no panel for,
     * and onClick will not save while it is false.
     */
    private boolean isValid;

    /**
     * initView must run before initData, because initData selects entries in spinners that
     * initView looks up and fills.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xg_device);
        // Registers the screen so the back handler can later close it through endActivity.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.xg_device_setting), false,
                false);
        initView();
        initData();
    }

    private void initView() {
        isInflatedSerial = false;
        isInflatedCan = false;
        et_address = (EditText) findViewById(R.id.et_address_xg_device);

        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_xg_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_xg_device);
        vs_Can = (ViewStub) findViewById(R.id.viewstub_trans_can_xg_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_xg_device);


        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // Adapter positions are read back with DeviceTransEnum.fromInt, so position i of this
        // array must be the transport with index i.
        String[] trans = DeviceTransEnum.toArray();

        ArrayAdapter<String> transAdapter = new ArrayAdapter<String>(this, android.R
                .layout.simple_list_item_1, trans);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Runs on every transport selection. Each visit to the serial or CAN case reloads the
            // stored values, so unsaved edits in that panel are replaced.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                DeviceTransEnum trans = DeviceTransEnum.fromInt(i);
                switch (trans) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        // The panel is inflated only on the first visit. Later visits reuse the
                        // views the inflate call found.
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
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    // Any transport without a panel here lands in this case, and isValid is set to
                    // false so the save button refuses it.
                    default:
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(3);
                        isValid = false;
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        bntSaveConfig = (Button) findViewById(R.id.btn_save_xg_device);
        bntSaveConfig.setOnClickListener(this);
        sp_type = (NiceSpinner) findViewById(R.id.sp_type_xg_device);
        sp_active = (NiceSpinner) findViewById(R.id.sp_mode_xg_device);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initData() {
        // The stored type is used directly as a spinner position, so stored values and spinner
        // entries must share one order.
        int type = ConfigUtil.getInstance().getXgType();
        sp_type.setSelectedIndex(type);

        DeviceActiveEnum active = ConfigUtil.getInstance().getXgActive();
        sp_active.setSelectedIndex(active.getIndex());

        int address = ConfigUtil.getInstance().getXgAddress();
        et_address.setText(String.valueOf(address));

        DeviceTransEnum trans = ConfigUtil.getInstance().getXgTrans();
        // Selecting this position is what lets the listener show the stored transport's panel.
        sp_trans.setSelectedIndex(trans.getType());
    }

    /**
     * Must run before initSerialData, which uses the spinners found here. The device and baudrate
     * lists both come from SerialDeviceUtil.
     */
    private void initSerial() {
        View serialView = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = (NiceSpinner) serialView.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) serialView.findViewById(R.id.sp_trans_baudreate);
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<String>(this, android.R
                .layout.simple_list_item_1, devices);
        spSerialName.setAdapter(serialAdapter);

        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<String>(this, android.R
                .layout.simple_list_item_1, baudrates);
        spBaudrate.setAdapter(baudrateAdapter);

        spSerialType = (NiceSpinner) serialView.findViewById(R.id.sp_type_serial);
    }

    /**
     * Each stored value is located by position in the same lists the adapters show. A value that
     * is not in a list selects position 0, so a stored device that is no longer present shows the
     * first device.
     */
    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getXgSerial();
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        int deviceIndex = 0;
        for (int i = 0; i < devicenames.length; i++) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(deviceIndex);

        // Baudrates are compared as text, e.g. a stored 9600 becomes "9600" and matches that
        // entry.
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

    private void initCan() {
        View view = vs_Can.inflate();
        isInflatedCan = true;
        tvCanParam = (TextView) view.findViewById(R.id.tv_param_can);
    }

    /**
     * The CAN transport uses the CAN channel's connection, shown here as read-only text. When that
     * channel is CLOSE, the text asks the user to open the CAN driver first.
     */
    private void initCanData() {
        DeviceTransEnum canTrans = ConfigUtil.getInstance().getCanTrans();
        if (canTrans == DeviceTransEnum.CLOSE) {
            tvCanParam.setText("请先打开CAN驱动,否则无法打开");
        } else {
            DeviceConnection connection = ConfigUtil.getInstance().getCanSerial();
            tvCanParam.setText(connection.toString());
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_xg_device:
                // isValid blocks saving when the selected transport has no panel here.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                String address = et_address.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showMsg("地址不能为空");
                    return;
                }
                // The transport is read again from the spinner so the save matches what is shown.
                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans) {
                    // CLOSE writes no connection, but the common fields below are still saved.
                    case CLOSE:
                        break;
                    case SerialPort:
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
                        // The name and baudrate are encoded into one identity. That identity is
                        // checked under the "CONTROL" key, and saving stops if it is occupied.
                        String identify = Generator.encodeAddress(serialName, baudrate);
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption
                                (identify, "CONTROL");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The type spinner's position is stored as the serial type.
                        int serialType = spSerialType.getSelectedIndex();
                        ConfigUtil.getInstance().setXgSerial(serialName, baudrate, serialType);
                        ToastUtil.showMsg("保存成功!");
                        break;
                    case CAN:
                        // Saving is allowed only while the CAN channel is open. Its device and
                        // baudrate are then stored as this device's serial settings with type 0.
                        DeviceTransEnum canTrans = ConfigUtil.getInstance().getCanTrans();
                        if (canTrans == DeviceTransEnum.CLOSE) {
                            ToastUtil.showMsg("请先打开CAN通道");
                            return;
                        }

                        DeviceConnection can = ConfigUtil.getInstance().getCanSerial();
                        identify = Generator.encodeAddress(can.getDevice(), can.getBaudrate());
                        isOccuption = CanBus.Instance().getSsm().isOccuption(identify,
                                "CONTROL");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setXgSerial
                                (can.getDevice(), can.getBaudrate(), 0);
                        ToastUtil.showMsg("保存成功!");
                        break;
                }
                // The type and active-mode spinner positions are saved as indices, matching how
                // initData restores them.
                int type = sp_type.getSelectedIndex();
                int active = sp_active.getSelectedIndex();
                ConfigUtil.getInstance().setXgType(type);
                ConfigUtil.getInstance().setXgAddress(address);
                ConfigUtil.getInstance().setXgActive(active);
                ConfigUtil.getInstance().setXgTrans(trans);
                // Called last, after every setter above has run.
                CanBus.Instance().getSsm().initControlServer();
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

}
