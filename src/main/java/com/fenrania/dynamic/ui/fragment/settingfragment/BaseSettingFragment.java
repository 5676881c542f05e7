package com.fenrania.dynamic.ui.fragment.settingfragment;

import android.support.v4.app.Fragment;

/**
 * 设置、校准、项目管理各页的基类。_strSummary 是该页在左侧列表中的名称，由子类构造时设置。
 */
public abstract class BaseSettingFragment extends Fragment {
    protected String _strSummary;

    public String getSummary() {
        return _strSummary;
    }
}
