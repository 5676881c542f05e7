/*
 * Shows a list of coordinate-setting entries, each pairing a label with an activity class.
 * ActivityItemAdapter renders the entries and passes the chosen class back to this fragment, which
 * starts that activity with an explicit Intent.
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
import com.fenrania.dynamic.ui.activity.coord.ElevationActivity;
import com.fenrania.dynamic.ui.activity.coord.EllipseActivity;
import com.fenrania.dynamic.ui.activity.coord.EllipseTransActivity;
import com.fenrania.dynamic.ui.activity.coord.ParamCalculateActivity;
import com.fenrania.dynamic.ui.activity.coord.PlaneActivity;
import com.fenrania.dynamic.ui.activity.coord.PointCorrectionActivity;
import com.fenrania.dynamic.ui.activity.coord.ProjectionActivity;

import java.util.ArrayList;
import java.util.List;

public class NewCoordSettingFragment extends BaseSettingFragment  {
    private static final String TAG = "NewCoordSettingFragment";
    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        // The host is cast to Activity here; initView later hands this reference to the adapter,
        // so attaching must come before the view is built.
        mActivity = (Activity) context;
        super.onAttach(context);
    }


    public NewCoordSettingFragment() {
        // Reads the summary text through the static BaseApp.activity, so that activity must
        // already exist when this fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.newcoord_setting);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 绑定当前 Fragment 的 Layout
        View mView = inflater.inflate(R.layout.fragment_new_coord_setting, container, false);
        initView(mView);
        return mView;
    }

    private void initView(View view) {
        ListView mLvDevices = (ListView) view.findViewById(R.id.lv_coord_setting);

        // The order of the adds below is the order the entries appear in the list.
        List<SettingItem> list = new ArrayList<>();
        list.add(new SettingItem(getString(R.string.coord_ellipse_setting), EllipseActivity.class));
        list.add(new SettingItem(getString(R.string.coord_projection_setting), ProjectionActivity.class));
        list.add(new SettingItem(getString(R.string.coord_ellipseTrans_setting), EllipseTransActivity.class));
        list.add(new SettingItem(getString(R.string.coord_plane_setting), PlaneActivity.class));
        list.add(new SettingItem(getString(R.string.coord_elevation_setting), ElevationActivity.class));
        list.add(new SettingItem(getString(R.string.coord_paramCalculate_setting), ParamCalculateActivity.class));
        list.add(new SettingItem(getString(R.string.coord_correction_setting), PointCorrectionActivity.class));

        ActivityItemAdapter adapter = new ActivityItemAdapter(mActivity, list);
        // The adapter reports only the activity class of the tapped row; the fragment builds and
        // starts the Intent itself.
        adapter.setListener(new ActivityItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Class<?> clz) {
                // Uses the current host activity rather than the stored mActivity as the Intent's
                // context.
                Intent intent = new Intent(getActivity(), clz);
                startActivity(intent);
            }
        });
        mLvDevices.setAdapter(adapter);


    }
    

}
