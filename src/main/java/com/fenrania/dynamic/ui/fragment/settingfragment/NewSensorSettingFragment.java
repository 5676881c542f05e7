/*
 * Shows a list of sensor device settings, each pairing a label with the activity that configures
 * that device. ActivityItemAdapter renders the entries and passes the tapped row's class back, and
 * this fragment starts that activity with an explicit Intent.
 */
package com.fenrania.dynamic.ui.fragment.settingfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;
import com.fenrania.dynamic.ui.activity.device.Ant3DeviceActivity;
import com.fenrania.dynamic.ui.activity.device.EncoderDeviceActivity;
import com.fenrania.dynamic.ui.activity.device.HammerDeviceActivity;
import com.fenrania.dynamic.ui.activity.device.TJSDeviceActivity;
import com.fenrania.dynamic.ui.activity.device.TensionDeviceActivity;
import com.fenrania.dynamic.ui.activity.device.XgDeviceActivity;

import java.util.ArrayList;
import java.util.List;

public class NewSensorSettingFragment extends BaseSettingFragment {
    private static final String TAG = "NewSensorSettingFragment";
    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        // Stores the host as an Activity before the view is built, because initView gives this
        // reference to the adapter.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    public NewSensorSettingFragment() {
        // Depends on the static BaseApp.activity being set before construction, since the summary
        // string is read through it.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.newsensor_setting);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 绑定当前 Fragment 的 Layout
        View mView = inflater.inflate(R.layout.fragment_service_setting, container, false);
        initView(mView);
        return mView;
    }

    private void initView(View view) {
        ListView mLvDevices = (ListView) view.findViewById(R.id.lv_sensor_device);

        // Each entry maps a label to the activity that opens when its row is tapped; the order of
        // the adds is the displayed order.
        List<SettingItem> list = new ArrayList<>();
        list.add(new SettingItem(getString(R.string.encoder_device_setting), EncoderDeviceActivity.class));
        list.add(new SettingItem(getString(R.string.ant3_device_setting), Ant3DeviceActivity.class));
        list.add(new SettingItem(getString(R.string.tension_device_setting), TensionDeviceActivity.class));
        list.add(new SettingItem(getString(R.string.tjs_device_setting), TJSDeviceActivity.class));
        list.add(new SettingItem(getString(R.string.xg_device_setting), XgDeviceActivity.class));
        list.add(new SettingItem(getString(R.string.hammer_device_setting), HammerDeviceActivity.class));

        ActivityItemAdapter adapter = new ActivityItemAdapter(mActivity, list);
        adapter.setListener(new ActivityItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Class<?> clz) {
                // The adapter returns only the class; an explicit Intent from the current host
                // activity starts the matching device screen.
                Intent intent = new Intent(getActivity(), clz);
                startActivity(intent);
            }
        });
        mLvDevices.setAdapter(adapter);


    }


}
