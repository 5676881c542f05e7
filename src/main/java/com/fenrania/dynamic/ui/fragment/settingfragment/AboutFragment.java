/*
 * Shows the app name from resources and the installed package's versionName and versionCode, which
 * are read through the PackageManager when the view is created.
 */
package com.fenrania.dynamic.ui.fragment.settingfragment;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrania.dynamic.R;

/**
 * 关于页：应用名称与版本
 */
public class AboutFragment extends BaseSettingFragment {
    private static final String TAG = "AboutFragment";

    public AboutFragment() {
        _strSummary = "关于";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name_about);
        TextView tvVersion = (TextView) view.findViewById(R.id.tv_version_about);
        tvName.setText(getString(R.string.app_name));
        try {
            // Any exception, for example from a missing activity, is only logged, and the version
            // text stays as the layout set it.
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            tvVersion.setText("版本：" + info.versionName + " (" + info.versionCode + ")");
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
        return view;
    }
}
