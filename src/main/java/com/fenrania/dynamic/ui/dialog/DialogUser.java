/*
 * Shows a modal dialog that collects an operator name and phone number, checks them, and passes a
 * new UserModel with a generated UUID to the registered DialogCallBack. onCreateView inflates the
 * layout and wires both buttons to onClick. onCreateDialog removes the title and blocks dismissal
 * by outside touch or back key. onStart sizes the window to its content over a transparent
 * background. A static isShow flag, set by show() and cleared by dismissDialog() or onDestroy(),
 * keeps show() from adding a second copy; neither button closes the dialog itself, so the callback
 * or caller must call dismissDialog().
 */
package com.fenrania.dynamic.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.po.UserModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;

public class DialogUser extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "DialogUser";
    private View view;
    private EditText etUserName, etUserPhone;
    private Button mBtnCancel, mBtnConfirm;
    private Dialog dialog;
    /**
     * Static, so the flag is shared by every DialogUser instance in the process: while any one is
     * marked shown, show() on another does nothing.
     */
    private static boolean isShow = false;

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    private DialogCallBack callBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the layout's root are not applied;
        // width is set later in onStart instead.
        view = inflater.inflate(R.layout.dialog_user_cfg, null);
        initView(view);
        return view;
    }

    private void initView(View inflate) {
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel_userManager);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm_userManager);
        etUserName = (EditText) inflate.findViewById(R.id.et_userName_userManager);
        etUserPhone = (EditText) inflate.findViewById(R.id.et_userPhone_userManager);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_userManager:
                if (callBack != null) {
                    callBack.cancel();
                }
                break;
            case R.id.btn_confirm_userManager:
                // Checks run in order (name empty, phone empty, phone format); the first failure
                // shows a toast and returns, so the callback only ever sees a non-empty name and a
                // phone that passed CharUtils.isPhone.
                String name = etUserName.getText().toString();
                String phone = etUserPhone.getText().toString();
                if (CharUtils.isEmpty(name)) {
                    ToastUtil.showMsg("操作员不能为空");
                    return;
                }
                if (CharUtils.isEmpty(phone)) {
                    ToastUtil.showMsg("联系方式不能为空");
                    return;
                }
                if (!CharUtils.isPhone(phone)) {
                    ToastUtil.showMsg("联系方式格式错误");
                    return;
                }
                // A fresh UUID is generated on every confirm press, so pressing confirm twice
                // hands the callback two users with different ids.
                if (callBack != null) {
                    UserModel user = new UserModel();
                    user.setUserId(Tools.generateUUID());
                    user.setUserName(name);
                    user.setUserPhone(phone);
                    callBack.click(user);
                }
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // Feature requests must come before content is set, and onCreateDialog runs before the
        // fragment attaches its view to the dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Set on the fragment so the back key cannot cancel it; together with the previous line
        // the dialog only closes through code.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Only the width is changed; the height keeps the window's default.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Sends any dismissal through dismissDialog, but that clears isShow only if the dialog
        // still reports showing; otherwise the flag is reset in onDestroy.
        dismissDialog();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            // Depends on BaseApp.activity holding the current activity; its support fragment
            // manager hosts the dialog under TAG.
            show(BaseApp.activity.getSupportFragmentManager(), DialogUser.TAG);
            isShow = true;
        }

    }

    @Override
    public void onDestroy() {
        // Resetting here lets a later show() on any instance go ahead once this one is destroyed.
        isShow = false;
        super.onDestroy();
    }
}
