/*
 * Lets the user choose the hammer's input transport and, for the two GPIO inputs, an address and a
 * frequency, then stores them in ConfigUtil and rebuilds the hammer service. It reuses the
 * filling-device layout, whose flipper holds a closed page, one ViewStub panel per GPIO input and
 * an invalid page. Selecting a transport inflates its panel once and reloads the panel from the
 * stored hammer connection. onClick saves only when that selection left isValid true.
 */
package com.fenrania.dynamic.ui.activity.device;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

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
 * 夯锤(电磁阀)开关量输入设置：只支持 GPIOT7、GPIOS8 两种 GPIO 输入，其余通讯方式(关闭除外)不可保存。
 */
public class HammerDeviceActivity extends TitledActivity implements View.OnClickListener {

    /**
     * GPIOT7 panel spinners; they stay null until initGpio inflates vs_GpioIn.
     */
    private NiceSpinner spGpioIn, spGpioFre;
    /**
     * GPIOS8 panel spinners; they stay null until initGpioS8 inflates vs_GpioS8.
     */
    private NiceSpinner spGpioS8, spGpioFreS8;
    private NiceSpinner sp_trans;
    private Button bntSaveConfig;
    private ViewFlipper vs_trans; // 设备的通讯方式
    /**
     * ViewStub.inflate() works only once. These flags make the listener inflate each GPIO panel
     * only on its first selection.
     */
    private boolean isInflatedGpio, isInflatedGpioS8;
    /**
     * Set by the transport listener: true for CLOSE and the two GPIO inputs, false otherwise.
     * onClick saves only while it is true.
     */
    private boolean isValid;

    private ViewStub vs_GpioIn, vs_GpioS8, vs_Invalid;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 与注浆设备界面相同的两种 GPIO 输入面板，共用其布局
        setContentView(R.layout.activity_filling_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.hammer_device_setting), false, false);
        initView();
        // initView must run first, so the listener exists when initData selects the stored
        // transport.
        initData();
    }

    private void initView() {

        isInflatedGpio = false;
        isInflatedGpioS8 = false;

        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_filling_device); // 展示通信设备的类型
        vs_GpioIn = (ViewStub) findViewById(R.id.viewstub_trans_filling_device);
        vs_GpioS8 = (ViewStub) findViewById(R.id.viewstub_trans_s8_filling_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_filling_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans); // 设备通信选择
        // Positions map back to transports through DeviceTransEnum.fromInt, here and in onClick,
        // so the order of this array is that mapping.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter
                = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(transAdapter);

        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Flipper children are addressed by index (0 closed, 1 GPIOT7, 2 GPIOS8, 3
                // invalid), and the layout must keep that order.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position); // 将choose项(枚举位置)传入此处
                switch (trans) {
                    case GPIOT7:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedGpio) {
                            initGpio();
                        }
                        // Reloaded from config on every selection, discarding unsaved edits in the
                        // panel.
                        initGpioData();
                        vs_trans.setDisplayedChild(1);
                        // Marks the selection as savable, so onClick stores the GPIOT7 panel's
                        // current values.
                        isValid = true;
                        break;
                    case GPIOS8:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedGpioS8) {
                            initGpioS8();
                        }
                        initGpioDataS8();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    default:
                        // Every other transport, such as serial or TCP, shows the invalid page;
                        // making the stub visible inflates it on first use.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(3);
                        isValid = false;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bntSaveConfig = (Button) findViewById(R.id.btn_save_filling_device); // 保存按钮的设置
        bntSaveConfig.setOnClickListener(this);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initGpio() {
        // 加载GPIO输入的配置布局
        View inflatedView = vs_GpioIn.inflate();
        // Set right after inflate, so a repeat GPIOT7 selection skips inflating.
        isInflatedGpio = true;
        spGpioIn = (NiceSpinner) inflatedView.findViewById(R.id.sp_trans_address_gpioin);
        spGpioFre = (NiceSpinner) inflatedView.findViewById(R.id.sp_trans_fre_gpioin);

    }

    private void initGpioData() {

        // Both GPIO panels read and write the same hammer connection record. The device field
        // holds the GPIO address entry and the baudrate field holds the frequency.
        DeviceConnection connection = ConfigUtil.getInstance().getHammerSerial();
        String device = connection.getDevice();
        // Candidate addresses come from the gpioin_type string array, and the stored device must
        // match one of them exactly.
        String[] devicenames = getResources().getStringArray(R.array.gpioin_type);
        // A stored value not in this array selects the first entry, for example one saved from the
        // S8 panel.
        int deviceIndex = 0;
        for (int i = 0; i < devicenames.length; i++) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        // A stored value equal to the third entry, for example, selects index 2.
        spGpioIn.setSelectedIndex(deviceIndex);

        // Frequency is compared as text, e.g. a stored 50 matches the entry "50".
        String baudrate = String.valueOf(connection.getBaudrate());
        String[] bandrate = getResources().getStringArray(R.array.gpioin_fre);
        int baudrateIndex = 0;
        for (int i = 0; i < bandrate.length; i++) {
            if (baudrate.equals(bandrate[i])) {
                baudrateIndex = i;
                break;
            }
        }
        // A stored frequency not in gpioin_fre, such as one saved from the S8 panel, leaves index
        // 0.
        spGpioFre.setSelectedIndex(baudrateIndex);

    }

    private void initGpioS8() {

        View inflatedView = vs_GpioS8.inflate();
        // Marked as inflated at once, as in initGpio, so the S8 stub is inflated only once.
        isInflatedGpioS8 = true;
        spGpioS8 = (NiceSpinner) inflatedView.findViewById(R.id.sp_trans_address_gpios8);
        spGpioFreS8 = (NiceSpinner) inflatedView.findViewById(R.id.sp_trans_fre_gpios8);

    }

    private void initGpioDataS8() {

        // Same lookup as initGpioData, but against the gpios8 arrays.
        DeviceConnection connection = ConfigUtil.getInstance().getHammerSerial();
        String device = connection.getDevice();
        String[] devicenames = getResources().getStringArray(R.array.gpios8_type);
        int deviceIndex = 0;
        for (int i = 0; i < devicenames.length; i++) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        spGpioS8.setSelectedIndex(deviceIndex);

        String baudrate = String.valueOf(connection.getBaudrate());
        String[] bandrate = getResources().getStringArray(R.array.gpios8_fre);
        int baudrateIndex = 0;
        for (int i = 0; i < bandrate.length; i++) {
            if (baudrate.equals(bandrate[i])) {
                baudrateIndex = i;
                break;
            }
        }
        // Falls back to the first gpios8_fre entry when the stored frequency is not listed.
        spGpioFreS8.setSelectedIndex(baudrateIndex);

    }

    private void initData() {
        // Only the transport is restored here. Panel values are loaded when a GPIO transport is
        // selected.
        DeviceTransEnum trans = ConfigUtil.getInstance().getHammerTrans();
        // The stored transport's type is used directly as its spinner position.
        sp_trans.setSelectedIndex(trans.getType());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_filling_device:
                // A false isValid means the current selection is unsupported; nothing is stored
                // and the service is not rebuilt.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    break;
                }
                // The transport is read again from the spinner rather than kept from the listener.
                int select = sp_trans.getSelectedIndex(); // 获取通讯接口的类型
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans) {

                    case GPIOT7:
                        // Address and frequency come from the spinners' displayed text, and the
                        // frequency text is parsed as an int, so "50" becomes 50.
                        String address = spGpioIn.getText().toString();
                        String fre = spGpioFre.getText().toString();
                        ConfigUtil.getInstance().setHammerSerial(address, Integer.parseInt(fre));
                        break;

                    case GPIOS8:
                        address = spGpioS8.getText().toString();
                        fre = spGpioFreS8.getText().toString();
                        // Overwrites the same record that the GPIOT7 branch writes, so only the
                        // last saved panel's values survive.
                        ConfigUtil.getInstance().setHammerSerial(address, Integer.parseInt(fre));
                        break;

                    // Normally only CLOSE reaches here, since the other non-GPIO transports leave
                    // isValid false.
                    default:
                        break;
                }

                // For CLOSE only the transport changes and the last GPIO record stays stored.
                // initHammerServer runs after both setters.
                ConfigUtil.getInstance().setHammerTrans(trans);
                CanBus.Instance().getSsm().initHammerServer();
                ToastUtil.showMsg("保存成功！");
                break;
            case R.id.ll_back:
                // Removes this screen from ActivityManager's stack, pairing with the pushStack in
                // onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
