/*
 * Shows a password dialog. When the entry matches BaseApp's admin password, it marks the app as
 * administrator and calls back with the menu position stored by thePageView. A static isShow flag,
 * set by show and cleared on dismiss or destroy, keeps a second instance from opening while one is
 * up. Callers set the callback and position before show, since onClick reads them only after a
 * correct password.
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
import android.widget.EditText;

import com.tj.cn.commonutils.callback.AdministratorCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;

/**
 * 管理员密码验证。密码为 BaseApp.getAdminPassword()(按时间变化)。
 * 验证通过后本次运行都按管理员处理(BaseApp.isAdministrator)，并回调 thePageView 记下的菜单项。
 */
public class DialogAdministrator extends DialogFragment implements View.OnClickListener {
    private final static String TAG = "DialogAdministrator";
    /**
     * Static, so it is shared by every instance of this dialog.
     */
    private static boolean isShow = false;
    private Dialog dialog;
    private EditText etPassword;
    private AdministratorCallBack callBack;
    /**
     * 验证通过后要打开的菜单项
     */
    private int position = 0;

    public void setCallBack(AdministratorCallBack callBack) {
        this.callBack = callBack;
    }

    public void thePageView(int position) {
        this.position = position;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_administrator, container);
        etPassword = view.findViewById(R.id.et_password_dialog_administrator);
        Button btnConfirm = view.findViewById(R.id.btn_confirm_dialog_administrator);
        Button btnCancel = view.findViewById(R.id.btn_cancel_dialog_administrator);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is requested here, before the content view is attached, because window
        // features must be set before content.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Transparent window background, so only the layout's own drawing is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_dialog_administrator:
                // Surrounding whitespace is trimmed before comparing, so " abc " counts as "abc".
                String password = etPassword.getText().toString().trim();
                if (CharUtils.isEmpty(password)) {
                    ToastUtil.showMsg("请输入密码");
                    return;
                }
                // Compared against the current admin password on every press, so a password that
                // has since changed is rejected.
                if (!password.equals(BaseApp.getInstance().getAdminPassword())) {
                    ToastUtil.showMsg("密码错误");
                    return;
                }
                // The flag is set before the callback, so the opened item already sees
                // administrator mode.
                BaseApp.isAdministrator = true;
                dismissDialog();
                if (callBack != null) {
                    callBack.onItemClick(position);
                }
                break;
            case R.id.btn_cancel_dialog_administrator:
                dismissDialog();
                break;
        }
    }

    /**
     * 结束弹出框
     */
    public void dismissDialog() {
        // isShow is cleared here only if the dialog was showing; otherwise onDestroy clears it.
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
            // Shown on BaseApp.activity's fragment manager; isShow is set after the call, so a
            // repeat show while the dialog is open does nothing.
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
