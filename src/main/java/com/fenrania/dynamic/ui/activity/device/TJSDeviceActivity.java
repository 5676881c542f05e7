/*
 * Lets the user pick how a TJS device communicates (off, Bluetooth, or an option shown as invalid)
 * and which TJS type it is, then saves both through ConfigUtil. onCreate builds the views, then
 * initData loads the saved transport and type into the two spinners. Choosing a transport switches
 * the ViewFlipper child, inflating the Bluetooth stub on first use and filling its MAC field from
 * the saved serial config. A Bluetooth scan stores results in a map, and the Handler rebuilds the
 * adapter's list once scanning stops. Saving requires isValid and, for Bluetooth, a non-empty MAC
 * that is not occupied; it then writes the config and calls initTjsServer.
 */
package com.fenrania.dynamic.ui.activity.device;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth.BlueItem;
import com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth.BlueScanUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.ui.activity.TitledActivity;
import com.fenrania.dynamic.ui.adapter.BlueAdapter;
import com.fenrania.dynamic.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.angmarch.views.NiceSpinner;

/**
 * TJS设备设置
 */
public class TJSDeviceActivity extends TitledActivity implements View.OnClickListener {

    private ViewFlipper vs_trans;
    private NiceSpinner sp_trans;
    private ViewStub vs_Blue;
    private ViewStub vs_Invalid;

    private NiceSpinner spTjsType;


    private static final String TAG = TJSDeviceActivity.class.getSimpleName();
    private static final int MSG = 0x01;
    private static final int DATA = 0x02;
    /**
     * Set by the transport spinner: true for CLOSE and BlueTooth, false for any other option, and
     * checked first when saving.
     */
    private boolean isValid;  //通讯地址是否有效
    /**
     * The same list instance is handed to BlueAdapter, so the Handler must change it in place and
     * then notify; assigning a new list would leave the adapter showing the old one.
     */
    private List<BlueItem> blues = new ArrayList<>();
    /**
     * Keyed by device name, so a second result with the same name overwrites the earlier address.
     * It is never cleared, so results from earlier scans stay in it.
     */
    private ConcurrentMap<String, String> map = new ConcurrentHashMap<>();
    private Button btnSearch;
    private ListView lvBlues;
    private BlueAdapter blueAdapter;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG:
                    String obj = (String) msg.obj;
                    ToastUtil.showMsg(obj);
                    break;
                case DATA:
                    // Cleared and refilled so the list matches the map exactly; the order follows
                    // the map's iteration, not the order of discovery.
                    blues.clear();
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        String device = entry.getKey();
                        String address = entry.getValue();
                        BlueItem item = new BlueItem(device, address);
                        blues.add(item);
                    }
                    blueAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    private EditText etBlueMac;
    private Button bntSaveConfig;
    /**
     * A ViewStub can be inflated only once, so this flag keeps a repeated Bluetooth selection from
     * calling initBlue again.
     */
    private boolean isInflatedBlue;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tjs_device);

        // Registers with the ActivityManager stack so that endActivity on the back button can
        // remove it.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getString(R.string.tjs_device_setting), false, false);
        initView();
        // Runs after initView because it sets selections on spinners that initView finds and sets
        // up.
        initData();
    }




    private void initView() {
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_tjs_device);
        vs_Blue = (ViewStub) findViewById(R.id.viewstub_trans_blue_tjs_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_tjs_device);
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);

        // The spinner position is later turned back into a transport with DeviceTransEnum.fromInt,
        // so the array order must match the enum's int mapping.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(transAdapter);

        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Child 0 of the flipper is the view for the CLOSE transport.
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case BlueTooth:
                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedBlue){
                            // etBlueMac exists only after the stub is inflated, so initBlue must
                            // run before initBlueData. Selecting Bluetooth again reloads the saved
                            // MAC and replaces any text typed into the field.
                            initBlue();
                        }
                        initBlueData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;

                    default:
                        // Any transport other than CLOSE or BlueTooth shows the invalid view
                        // (child 2) and blocks saving.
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

        spTjsType = (NiceSpinner) findViewById(R.id.ns_tjstype_tjsdevice);


        bntSaveConfig = (Button) findViewById(R.id.btn_save_tjs_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);

    }

    private void initBlue() {
        View view = vs_Blue.inflate();
        isInflatedBlue = true;
        etBlueMac = (EditText) view.findViewById(R.id.et_trans_blue);
        lvBlues = (ListView) view.findViewById(R.id.lv_list_blue);// 设置listView集合
        blueAdapter = new BlueAdapter(TJSDeviceActivity.this, blues);
        // Tapping a scanned device copies its address into the MAC field, which is what gets
        // saved.
        blueAdapter.setListener(new BlueAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BlueItem model) {
                etBlueMac.setText(model.getAddress());
            }
        });
        lvBlues.setAdapter(blueAdapter);

        btnSearch = (Button) view.findViewById(R.id.btn_search_blue);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new progress dialog is made for each search click and dismissed in the
                // stopScan callback.
                final KProgressHUD dialog = new KProgressHUD(TJSDeviceActivity.this);
                dialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                dialog.setLabel("扫描中");
                dialog.show();

                BlueScanUtil.startScan(new BlueScanUtil.Callback() {
                    @Override
                    public void notifyMsg(String msg) {
                        // The message goes through the Handler so the toast is shown on the main
                        // thread.
                        Message message = Message.obtain();
                        message.what = MSG;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void notifyBlueResult(String device, String address) {
                        // Results are only stored here; the visible list changes only when
                        // stopScan posts DATA.
                        map.put(device, address);
                    }

                    @Override
                    public void stopScan() {
                        dialog.dismiss();
                        Message message = Message.obtain();
                        message.what = DATA;
                        mHandler.sendMessage(message);
                    }
                });
            }
        });
    }

    private void initBlueData() {
        // The MAC shown is the device field of the saved TJS serial connection.
        DeviceConnection connection = ConfigUtil.getInstance().getTjsSerial();
        String mac = connection.getDevice();
        etBlueMac.setText(mac);
    }

    private void initData() {
        /**
         * 初始化通讯方式数据
         */
        DeviceTransEnum trans = ConfigUtil.getInstance().getTjsTrans();
        // The saved transport's type value is used directly as the spinner position.
        sp_trans.setSelectedIndex(trans.getType());


        int type = ConfigUtil.getInstance().getTjsType();
        spTjsType.setSelectedIndex(type);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_tjs_device:
                // isValid reflects the last transport selection, so saving is refused while the
                // invalid view is shown.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                int type = spTjsType.getSelectedIndex();
                switch (trans) {
                    case CLOSE:
                        break;
                    case BlueTooth:
                        String mac = etBlueMac.getText().toString();
                        if (TextUtils.isEmpty(mac)) {
                            ToastUtil.showMsg("蓝牙MAC内容不能为空");
                            return;
                        }
                        // The MAC is encoded with 0 into an identifier, and the "TJS" occupancy
                        // check looks that identifier up; if it is in use, nothing is saved.
                        String identify = Generator.encodeAddress(mac, 0);
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "TJS");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The MAC is saved with both numeric arguments fixed at 0.
                        ConfigUtil.getInstance().setTjsSerial(mac, 0,0);
                        ToastUtil.showMsg("保存成功!");
                        break;
                    default:
                        break;
                }
                // CLOSE and any other transport skip the serial config but still reach this point,
                // so type and transport are saved for every option that passes the isValid check.
                // initTjsServer is called only after both are written.
                ConfigUtil.getInstance().setTjsType(type);
                ConfigUtil.getInstance().setTjsTrans(trans);
                CanBus.Instance().getSsm().initTjsServer();

                ToastUtil.showMsg("保存成功！");

                break;
            case R.id.ll_back:
                // Closes the screen through ActivityManager, the same stack it was pushed onto in
                // onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;

            default:
                break;
        }


    }


}
