/*
 * Builds a calibration settings screen in which a list picks one of twelve setting pages, and each
 * page is shown in one shared container. initView creates the page fragments, takes each page's
 * summary as its row label, clears any fragments restored into the container, and adds only the
 * first page. Tapping a row hides the page that is showing and shows the chosen one, adding it to
 * the container the first time it is picked. lastIndex records which page is showing. The back
 * layout closes the activity through the same ActivityManager that registered it in onCreate.
 */
package com.fenrania.dynamic.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.ui.fragment.Ant3Fragment;
import com.fenrania.dynamic.ui.fragment.ControlFragment;
import com.fenrania.dynamic.ui.fragment.DropModelFragment;
import com.fenrania.dynamic.ui.fragment.HammerFragment;
import com.fenrania.dynamic.ui.fragment.ProjectFragment;
import com.fenrania.dynamic.ui.fragment.SwFragment;
import com.fenrania.dynamic.ui.fragment.TJSFragment;
import com.fenrania.dynamic.ui.fragment.TensionFragment;
import com.fenrania.dynamic.ui.fragment.TransducerFragment;
import com.fenrania.dynamic.ui.fragment.WorkFragment;
import com.fenrania.dynamic.ui.fragment.ZjFragment;
import com.fenrania.dynamic.ui.fragment.ZqFragment;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.dynamic.ui.fragment.settingfragment.FragmentItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class CalibrationActivity extends TitledActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
    private ListView listView;
    private TJSFragment tjsFragment;
    private ControlFragment controlFragment;
    private SwFragment swFragment;
    private ProjectFragment projectFragment;
    private WorkFragment workFragment;
    private DropModelFragment dropModelFragment;
    private Ant3Fragment ant3Fragment;
    private ZjFragment zjFragment;
    private ZqFragment zqFragment;
    private TensionFragment tensionFragment; //应力
    private TransducerFragment transducerFragment;
    private HammerFragment hammerFragment;

    private FragmentItemAdapter adapter;

    private LinearLayout mIvBack;

    /**
     * The order of this list gives each page its position, so entry i is both row i in the list
     * and strs[i].
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private String [] strs ;
    /**
     * Position of the page currently showing; it starts at 0 because initView adds and shows entry
     * 0.
     */
    private int lastIndex = 0;
    private static final String TAG = "CalibrationActivity";

    /**
     * The annotation only marks for lint that this needs API level 24 or higher; nothing checks it
     * at run time.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);
        // The activity is registered here, and onClick later closes it with endActivity on the
        // same manager.
        ActivityManager.getInstance().pushStack(this);
        initView();
        setTitle(true,getResources().getString(R.string.strcalibration_cfg),false,false);
    }

    private void initView(){
        listView = findViewById(R.id.lv_calibration_table_cfg);
        listView.setOnItemClickListener(this);
        // A fragment is created only when its field is still null; on a new activity instance
        // every field is null, so every fragment is created.
        if (null == dropModelFragment) {
            dropModelFragment = new DropModelFragment();
        }
        if (null == transducerFragment) {
            transducerFragment = new TransducerFragment();
        }
        if (null == tensionFragment) {
            tensionFragment = new TensionFragment();
        }
        if (null == hammerFragment) {
            hammerFragment = new HammerFragment();
        }
        if (null == ant3Fragment) {
            ant3Fragment = new Ant3Fragment();
        }
        if (null == projectFragment) {
            projectFragment = new ProjectFragment();
        }
        if (null == tjsFragment) {
            tjsFragment = new TJSFragment();
        }

        if (null == ant3Fragment) {
            ant3Fragment = new Ant3Fragment();
        }

        if (null == controlFragment) {
            controlFragment = new ControlFragment();
        }

        if (null == workFragment) {
            workFragment = new WorkFragment();
        }

        if (null == swFragment) {
            swFragment = new SwFragment();
        }
        if (null == zjFragment) {
            zjFragment = new ZjFragment();
        }
        if (null == zqFragment) {
            zqFragment = new ZqFragment();
        }

        // Position 0 is tjsFragment, so that page is the first one shown.
        fragmentList.add(tjsFragment);
        fragmentList.add(ant3Fragment);
        fragmentList.add(controlFragment);
        fragmentList.add(workFragment);
        fragmentList.add(swFragment);
        fragmentList.add(zjFragment);
        fragmentList.add(zqFragment);
        fragmentList.add(transducerFragment);
        fragmentList.add(tensionFragment);
        fragmentList.add(hammerFragment);
        fragmentList.add(projectFragment);
        fragmentList.add(dropModelFragment);
        int length = fragmentList.size();
        strs = new String [length];
        // Each entry is cast to BaseSettingFragment to read its summary, so every page added above
        // must extend it or the cast throws ClassCastException.
        Object[] fragments = fragmentList.toArray();
        for (int i = 0; i < length; i++) {
            strs[i] = ((BaseSettingFragment) fragments[i]).getSummary();
        }
        // Removals and the first add go in one transaction, so a restored copy and the new first
        // page are never both in the container.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Fragments restored into the container on recreation are dropped so the list above is
        // the only set.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored != null && restored.getId() == R.id.frame_calibration_container_cfg) {
                ft.remove(restored);
            }
        }
        // Only the first page is added now; the others are added the first time their row is
        // tapped in onItemClick.
        BaseSettingFragment fragment = (BaseSettingFragment) fragments[0];
        ft.add(R.id.frame_calibration_container_cfg,fragment).show(fragment);
        ft.commit();
        adapter = new FragmentItemAdapter(this,strs);
        listView.setAdapter(adapter);
        // Row 0 is highlighted to match the page that is shown and lastIndex 0.
        adapter.setDefselect(0);
        mIvBack = findViewById(R.id.ll_back);
        mIvBack.setOnClickListener(this);
    }

    // Hides the previously selected fragment and shows the one picked in the list
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Tapping the row that is already showing does nothing.
            if (position != lastIndex) {
                adapter.setDefselect(position);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // For example, with row 0 showing, a tap on row 3 hides tjsFragment, adds and
                // shows workFragment, and sets lastIndex to 3; a later tap on row 0 hides
                // workFragment and only shows tjsFragment, which is already added.
                Fragment cur = fragmentList.get(lastIndex);
                Fragment nex = fragmentList.get(position);
                ft.hide(cur);
                // Adding a fragment that is already added throws IllegalStateException, so each
                // page is added only once and after that it is only hidden or shown.
                if (!nex.isAdded()) {
                    ft.add(R.id.frame_calibration_container_cfg, nex);
                }
                ft.show(nex);
                ft.commit();
                adapter.notifyDataSetChanged();
                // If anything above throws, the catch only logs it and lastIndex keeps its old
                // value.
                lastIndex = position;
            }
        }catch (Exception e){
            // The concatenation turns a null exception message into the text "null".
            Log.e(TAG, ""+e.getMessage() );
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back layout is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

}
