/*
 * Setting page that lists four communication-device screens and opens the one tapped. onCreateView
 * inflates the layout and calls initView. initView builds SettingItem rows in a fixed order and
 * hands them to ActivityItemAdapter. On a click it starts whichever Activity class the adapter
 * reports.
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
import com.fenrania.dynamic.ui.activity.device.FillingDeviceActivity;
import com.fenrania.dynamic.ui.activity.device.UploadDeviceActivity;
import com.fenrania.dynamic.ui.activity.device.ZjIotDeviceActivity;
import com.fenrania.dynamic.ui.activity.device.ZqDeviceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯设备设置页：列出平台上传、物联网、中企上传和注浆等通讯设备界面，点击打开对应界面
 */
public class DeviceSettingFragment extends BaseSettingFragment {
    /**
     * Captured in onAttach, which runs before onCreateView, and used as the adapter's context.
     */
    private Activity mActivity;

    public DeviceSettingFragment() {
        _strSummary = "通讯设置";
    }

    @Override
    public void onAttach(Context context) {
        // The cast requires the host context to be an Activity; any other context type throws
        // ClassCastException here.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_service_setting, container, false);
        initView(mView);
        return mView;
    }

    private void initView(View view) {
        ListView mLvDevices = (ListView) view.findViewById(R.id.lv_sensor_device);

        // The order of these additions is the order shown on screen. Each row pairs a string
        // resource with the Activity class to launch.
        List<SettingItem> list = new ArrayList<>();
        list.add(new SettingItem(getString(R.string.upload_device_setting), UploadDeviceActivity.class));
        list.add(new SettingItem(getString(R.string.zjiot_device_setting), ZjIotDeviceActivity.class));
        list.add(new SettingItem(getString(R.string.zq_device_setting), ZqDeviceActivity.class));
        list.add(new SettingItem(getString(R.string.filling_device_setting), FillingDeviceActivity.class));

        ActivityItemAdapter adapter = new ActivityItemAdapter(mActivity, list);
        adapter.setListener(new ActivityItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Class<?> clz) {
                // The adapter reports only the class, so adding a screen needs just a new
                // SettingItem entry and the target Activity declared in the manifest.
                Intent intent = new Intent(getActivity(), clz);
                startActivity(intent);
            }
        });
        mLvDevices.setAdapter(adapter);
    }
}
