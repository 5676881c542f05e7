/*
 * Builds the project settings screen as a list of titles on one side and the matching fragment on
 * the other. The list always starts with login and ends with road import, DEM import and config.
 * When SysOperator.isAuto is false, project info, pile manager and hammer config are inserted
 * after login, which gives seven entries instead of four. At start only the login fragment is
 * added to the container. Each later click adds the chosen fragment the first time it is needed,
 * then hides the one at lastIndex and shows the new one.
 */
package com.fenrania.dynamic.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tj.cn.baseframework.api.SysOperator;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.ui.fragment.ConfigFragment;
import com.fenrania.dynamic.ui.fragment.DemImportFragment;
import com.fenrania.dynamic.ui.fragment.HammerConfigFragment;
import com.fenrania.dynamic.ui.fragment.LoginFragment;
import com.fenrania.dynamic.ui.fragment.PileManagerFragment;
import com.fenrania.dynamic.ui.fragment.ProjectInfoFragment;
import com.fenrania.dynamic.ui.fragment.RoadImportFragment;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.dynamic.ui.fragment.settingfragment.FragmentItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目信息配置界面.
 */
public class ProjectManagerActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "ProjectManagerActivity";
    private LinearLayout mIvBack;

    private ListView listView;


    private LoginFragment loginFragment;
    private RoadImportFragment roadImportFragment;
    private ConfigFragment configFragment;
    private DemImportFragment demImportFragment;
    private ProjectInfoFragment projectInfoFragment;
    private HammerConfigFragment hammerConfigFragment;
    private PileManagerFragment pileManagerFragment;

    private String[] strs;
    private FragmentItemAdapter adapter;

    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    /**
     * Index into fragmentList of the fragment now shown. It starts at 0, matching the login
     * fragment added in onCreate.
     */
    private int lastIndex = 0;


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_project_info_cfg);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.menu_project), false, false);

        listView = (ListView) findViewById(R.id.lv_project_table_cfg);
        listView.setOnItemClickListener(this);

        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }

        fragmentList.add(loginFragment);

        // This flag shifts every later position. With isAuto true, position 1 is road import, and
        // with it false, position 1 is project info.
        if (!SysOperator.isAuto) {
            if (projectInfoFragment == null)
                projectInfoFragment = new ProjectInfoFragment();
            fragmentList.add(projectInfoFragment);

            if (pileManagerFragment == null)
                pileManagerFragment = new PileManagerFragment();
            fragmentList.add(pileManagerFragment);

            if (hammerConfigFragment == null)
                hammerConfigFragment = new HammerConfigFragment();
            fragmentList.add(hammerConfigFragment);

        }

        if (roadImportFragment == null)
            roadImportFragment = new RoadImportFragment();
        fragmentList.add(roadImportFragment);

        if (this.demImportFragment == null)
            this.demImportFragment = new DemImportFragment();
        fragmentList.add(this.demImportFragment);

        if (configFragment == null)
            configFragment = new ConfigFragment();
        fragmentList.add(configFragment);

        int length = fragmentList.size();
        strs = new String[length];
        Object[] fragments = fragmentList.toArray();
        for (int i = 0; i < length; i++) {
            // Each fragment must extend BaseSettingFragment or this cast throws. Title i describes
            // fragmentList.get(i), which onItemClick depends on.
            strs[i] = ((BaseSettingFragment) fragments[i]).getSummary();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Fragments the system re-creates in the container after a restore are not the instances
        // held in fragmentList, which is why they are removed.
        if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
            // Fragments restored into the container are dropped so the list above is the only set.
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored != null && restored.getId() == R.id.frame_project_container_cfg) {
                    fragmentTransaction.remove(restored);
                }
            }
        }
        // Only login is attached at start. The other fragments are created but not added until
        // they are first selected.
        fragmentTransaction.add(R.id.frame_project_container_cfg, loginFragment).show(loginFragment).commit();
        adapter = new FragmentItemAdapter(this, strs);
        listView.setAdapter(adapter);
        // Highlighting row 0 keeps the list in step with lastIndex and with the login fragment on
        // show.
        adapter.setDefselect(0);
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mIvBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Clicking the row already shown does nothing, so the same fragment is never hidden
            // and shown in one transaction.
            if (position != lastIndex) {
                adapter.setDefselect(position);
                FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
                Fragment lastfragment = this.fragmentList.get(this.lastIndex);
                Fragment currentfragment = this.fragmentList.get(position);
                // Fragments that have already been added are only hidden and shown again, not
                // re-added, so each keeps its view and state between switches.
                if (!currentfragment.isAdded()) {
                    trx.add(R.id.frame_project_container_cfg, currentfragment);
                }
                trx.hide(lastfragment);
                trx.show(currentfragment);
                trx.commit();
                this.adapter.notifyDataSetChanged();
                // lastIndex is updated only after the commit call, so an exception earlier leaves
                // it pointing at the fragment still on show.
                lastIndex = position;
            }
        } catch (Exception ex) {
            Log.e(TAG, "列表点击错误:" + ex.getMessage());
        }
    }
}
