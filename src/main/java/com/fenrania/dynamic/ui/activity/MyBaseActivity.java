/*
 * Records whichever screen was last created or resumed in BaseApp.activity, so dialogs and
 * settings fragments can reach the current screen without being handed it.
 */
package com.fenrania.dynamic.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenrania.dynamic.app.BaseApp;

/**
 * 所有界面的基类。
 * 当前在前台的界面记在 BaseApp.activity 里：各对话框的 show() 用它的 getSupportFragmentManager()，
 * 设置页各 Fragment 的构造函数用它读字符串资源。
 */
public class MyBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 子类在 super.onCreate 之后才建 Fragment，所以这里必须先记下
        BaseApp.activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从子界面返回时，重新成为当前界面
        BaseApp.activity = this;
    }
}
