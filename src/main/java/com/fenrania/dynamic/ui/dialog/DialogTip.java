/*
 * Shows a confirmation box. The setters store the title, message, optional title colour and button
 * visibilities in fields, and onCreateView applies them only when it inflates the layout. Button
 * clicks go to the DialogCallBack; when none is set, either button just closes the box. A static
 * isShow flag, reset in dismissDialog and onDestroy, stops show() from stacking a second copy.
 */
package com.fenrania.dynamic.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tj.cn.commonutils.callback.DialogCallBack;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;

/**
 * 确认提示框：标题、内容、确定/取消。
 * 确定回调 click(null)，取消回调 cancel()；本身不关闭，由调用方在回调里 dismissDialog()。
 */
public class DialogTip extends DialogFragment implements View.OnClickListener {
    private final static String TAG = "DialogTip";
    /**
     * Static and shared by all DialogTip instances, so while one tip is showing, show() on any
     * other is ignored.
     */
    private static boolean isShow = false;
    private Dialog dialog;
    private DialogCallBack callBack;

    /**
     * The defaults are empty strings, so onCreateView replaces any text held in the layout with an
     * empty one unless a value was set.
     */
    private String title = "";
    private String message = "";
    /**
     * null 时用布局里的默认颜色
     */
    private Integer titleColor;
    /**
     * Both values are passed straight to setVisibility, so they are expected to be View.VISIBLE,
     * View.INVISIBLE or View.GONE. Both default to visible.
     */
    private int isShowCancel = View.VISIBLE;
    private int isShowConfirm = View.VISIBLE;

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 以下设置须在 show() 之前调用
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    /**
     * @param visibility View.VISIBLE / View.GONE 等
     */
    public void setIsShowCancel(int visibility) {
        this.isShowCancel = visibility;
    }

    public void setIsShowConfirm(int visibility) {
        this.isShowConfirm = visibility;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tip, container);
        TextView tvTitle = view.findViewById(R.id.tv_title_dialog_tip);
        TextView tvMessage = view.findViewById(R.id.tv_message_dialog_tip);
        Button btnCancel = view.findViewById(R.id.btn_cancel_dialog_tip);
        Button btnConfirm = view.findViewById(R.id.btn_confirm_dialog_tip);
        tvTitle.setText(title);
        // The colour is unboxed only after the null check, so an unset colour leaves the layout's
        // own colour in place.
        if (titleColor != null) {
            tvTitle.setTextColor(titleColor);
        }
        tvMessage.setText(message);
        btnCancel.setVisibility(isShowCancel);
        btnConfirm.setVisibility(isShowConfirm);
        // One listener serves both buttons and tells them apart by view id in onClick.
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before content is added to the window, which is why it is
        // called here rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 只能通过按钮选择
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (callBack == null) {
            // 没有回调时按钮只关闭提示框
            dismissDialog();
            return;
        }
        switch (v.getId()) {
            case R.id.btn_confirm_dialog_tip:
                // Confirm carries no data, so the callback receives null.
                callBack.click(null);
                break;
            case R.id.btn_cancel_dialog_tip:
                callBack.cancel();
                break;
        }
    }

    /**
     * 结束弹出框
     */
    public void dismissDialog() {
        // isShow is cleared here only when a visible dialog is actually dismissed; in every other
        // case onDestroy clears it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * 弹出提示框
     */
    public void show() {
        if (!isShow) {
            // Relies on BaseApp.activity for the fragment manager. The flag is set immediately
            // after the transaction is queued.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }
}
