/*
 * Modal progress indicator built around a plain Dialog. The constructor sets a fixed layout,
 * removes the title and window background and makes the dialog uncancellable. The fluent setLabel
 * and show calls then configure and display it. show and dismiss both check isShowing first, so
 * repeated calls do nothing.
 */
package com.fenrania.dynamic.ui.view.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenrania.dynamic.R;

/**
 * 进度提示框：转圈加一行文字，显示期间挡住界面操作。
 * 须在主线程创建和 show()；dismiss() 可在任意线程调用。
 */
public class KProgressHUD {

    public enum Style {
        /**
         * 不定进度的转圈
         */
        SPIN_INDETERMINATE
    }

    private final Dialog mDialog;
    private final TextView mLabelText;

    public KProgressHUD(Context context) {
        mDialog = new Dialog(context);
        // requestWindowFeature must come before setContentView; the platform throws if content has
        // already been added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.kprogresshud_hud);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background replaces the default dialog frame, so only the
            // layout's own drawing is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // 由调用方在任务结束时关闭，返回键和点外部都不关
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // Looked up once, after setContentView, and reused by every setLabel call.
        mLabelText = (TextView) mDialog.findViewById(R.id.tv_label_kprogresshud);
    }

    /**
     * 目前只有转圈一种样式
     */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    /**
     * 设置文字，null 或空串时不显示文字行
     */
    public KProgressHUD setLabel(String label) {
        if (label == null || label.isEmpty()) {
            // GONE rather than INVISIBLE, so the box shrinks to the spinner alone.
            mLabelText.setVisibility(View.GONE);
        } else {
            mLabelText.setText(label);
            mLabelText.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 显示中更新文字(如剩余条数)
     */
    public void updateLabel(String label) {
        // Same as setLabel without the returned builder, for callers updating a dialog that is
        // already on screen.
        setLabel(label);
    }

    public KProgressHUD show() {
        if (!isShowing()) {
            mDialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
