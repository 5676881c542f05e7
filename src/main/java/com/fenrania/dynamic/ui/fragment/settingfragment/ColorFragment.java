/*
 * Setting page labelled "图例颜色" whose whole view is a TempColorView built in code on each
 * onCreateView call.
 */
package com.fenrania.dynamic.ui.fragment.settingfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrania.dynamic.ui.view.colorselector.TempColorView;

/**
 * 图例颜色设置页：承载夯击次数图例编辑器 TempColorView
 */
public class ColorFragment extends BaseSettingFragment {

    public ColorFragment() {
        // The label is fixed at construction, so getSummary() works before any view exists.
        _strSummary = "图例颜色";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // TempColorView 只有 (Context) 构造函数，不能写进布局，直接作为本页的视图
        return new TempColorView(getActivity());
    }
}
