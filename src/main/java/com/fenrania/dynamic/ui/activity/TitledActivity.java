/*
 * Base for screens that use the shared title bar. setTitle shows or hides the back area, sets the
 * title text and toggles the full-screen and keep-screen-on window flags; checkPort validates a
 * port entry for settings screens.
 */
package com.fenrania.dynamic.ui.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrania.dynamic.R;
import com.tj.cn.commonutils.utils.ToastUtil;

/**
 * 带公共标题栏(layout/title_bar)的界面基类。
 * 返回区 ll_back 的点击由各界面自己处理，这里管标题栏的显示，另有各设置界面保存时共用的端口检查。
 */
public class TitledActivity extends MyBaseActivity {

    /**
     * 设置标题栏，须在 setContentView 之后调用。
     *
     * @param isShowBack     是否显示返回区 ll_back
     * @param title          标题文字，null 时不显示
     * @param isFullScreen   是否全屏(隐藏系统状态栏)
     * @param isKeepScreenOn 是否保持屏幕常亮
     */
    public void setTitle(boolean isShowBack, String title, boolean isFullScreen, boolean isKeepScreenOn) {
        View back = findViewById(R.id.ll_back);
        // The null checks let layouts without a back area or title view still call setTitle.
        if (back != null) {
            back.setVisibility(isShowBack ? View.VISIBLE : View.GONE);
        }
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title == null ? "" : title);
        }
        // Flags are cleared as well as set, so each call leaves the window in exactly the
        // requested state.
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (isKeepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 端口文字能否转为 int，不能时提示"端口内容无效"
     */
    protected boolean checkPort(String port) {
        try {
            // Any text Integer.parseInt accepts returns true, e.g. "-1". The toast is shown here,
            // so callers only need to stop when the result is false.
            Integer.parseInt(port);
            return true;
        } catch (NumberFormatException e) {
            ToastUtil.showMsg("端口内容无效");
            return false;
        }
    }
}
