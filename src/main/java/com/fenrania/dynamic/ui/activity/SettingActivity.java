/*
 * A settings screen: a list on one side picks which settings fragment fills the frame container.
 * initView builds a fixed list of seven fragments, takes each one's summary as its row label in
 * the same order, and shows a device settings fragment first. onItemClick uses the clicked row
 * position to choose the fragment from that same list, so list order and row order must stay in
 * step.
 */
package com.fenrania.dynamic.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.ui.fragment.settingfragment.AboutFragment;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.dynamic.ui.fragment.settingfragment.ColorFragment;
import com.fenrania.dynamic.ui.fragment.settingfragment.DeviceSettingFragment;
import com.fenrania.dynamic.ui.fragment.settingfragment.FragmentItemAdapter;
import com.fenrania.dynamic.ui.fragment.settingfragment.LogFragment;
import com.fenrania.dynamic.ui.fragment.settingfragment.NewCoordSettingFragment;
import com.fenrania.dynamic.ui.fragment.settingfragment.NewSensorSettingFragment;
import com.fenrania.dynamic.ui.fragment.settingfragment.TerminalFragment;

import java.util.ArrayList;
import java.util.List;

/***
 * 系统设置界面
 */
public class SettingActivity extends TitledActivity implements AdapterView.OnItemClickListener {
    private final static String TAG = "SettingActivity";
    private ListView listView;
    private List<BaseSettingFragment> fragmentList = new ArrayList<>();
    private FragmentItemAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ActivityManager.getInstance().pushStack(this);
        initView();
        setTitle(true, getResources().getString(R.string.menu_setting), false, false);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.lv_setting_listView);
        listView.setOnItemClickListener(this);
        // Clearing first keeps the list at exactly these seven; their order sets the row positions
        // that onItemClick looks up.
        fragmentList.clear();
        fragmentList.add(new DeviceSettingFragment());
        fragmentList.add(new NewCoordSettingFragment());
        fragmentList.add(new NewSensorSettingFragment());
        fragmentList.add(new ColorFragment());
        fragmentList.add(new TerminalFragment());
        fragmentList.add(new LogFragment());
        fragmentList.add(new AboutFragment());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The first screen is a separate DeviceSettingFragment instance, not the one at index 0;
        // the first click on row 0 swaps in the stored instance.
        fragmentTransaction.replace(R.id.frame_container, new DeviceSettingFragment());
        fragmentTransaction.commit();
        int size = fragmentList.size();
        String[] strs = new String[size];
        // Labels are filled in list order, so adapter row i always names fragmentList.get(i).
        for (int i = 0; i < size; i++) {
            strs[i] = fragmentList.get(i).getSummary();
        }
        adapter = new FragmentItemAdapter(this, strs);
        listView.setAdapter(adapter);
        // Highlights row 0 to match the fragment shown first.
        adapter.setDefselect(0);
        LinearLayout ivBack = (LinearLayout) findViewById(R.id.ll_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.getInstance().endActivity(SettingActivity.this);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Marks the clicked row, then puts the stored instance into the container, so each row
            // reuses the same fragment object across clicks. notifyDataSetChanged redraws the
            // highlight. Any exception is written to the log file.
            adapter.setDefselect(position);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, fragmentList.get(position));
            fragmentTransaction.commit();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogToFile.d(TAG, "列表点击出错:" + e.getMessage());
        }
    }
}
