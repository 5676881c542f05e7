/*
 * Collects a username and password and passes them to the callback when the login button is
 * pressed. The underlined settings link calls setting() instead. The dialog cannot be cancelled,
 * and onClick never closes it, so the caller has to call dismissDialog, for example once login
 * succeeds. showDialog and dismissDialog share a static isShow flag that keeps a second copy from
 * opening.
 */
package com.fenrania.dynamic.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;

public class DialogLogin extends DialogFragment implements View.OnClickListener {
    private View view;
    private Dialog dialog;
    private EditText etUserName;
    private EditText etPassword;
    private TextView tvSetting;
    private Button btnLogin;
    private DialogLoginCallBack callBack;

    public void setCallBack(DialogLoginCallBack callBack) {
        this.callBack = callBack;
    }

    public interface DialogLoginCallBack {
        void login(String username, String password);

        void setting();
    }

    private static final String TAG = "DialogLogin";
    /**
     * Static and shared by every instance of this class. showDialog sets it, and dismissDialog and
     * onDestroy clear it.
     */
    private static boolean isShow = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_login, container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        etUserName = view.findViewById(R.id.et_username_dialog_login);
        etPassword = view.findViewById(R.id.et_password_dialog_login);
        btnLogin = view.findViewById(R.id.btn_login_dialog_login);
        tvSetting = view.findViewById(R.id.tv_setting_dialog_login);
        // setFlags replaces the paint's flags with only the underline flag rather than adding it.
        tvSetting.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvSetting.getPaint().setStyle(Paint.Style.FILL);
        btnLogin.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(STYLE_NO_TITLE);
        // With both outside taps and back disabled, only dismissDialog closes this dialog.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_dialog_login:
                // The text is read only when a callback is set, and it is passed as-is; empty
                // fields reach login unchanged.
                if (callBack != null) {
                    String username = etUserName.getText().toString();
                    String password = etPassword.getText().toString();
                    callBack.login(username, password);
                }
                break;
            case R.id.tv_setting_dialog_login:
                if (callBack != null)
                    callBack.setting();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Does not override dismiss(), so calling the inherited dismiss() skips this method and leaves
     * the flag set until onDestroy.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void showDialog() {
        // Opens through BaseApp.activity's support fragment manager under TAG. It does nothing
        // while the flag is set.
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the flag so that a destroyed instance cannot block the next showDialog().
        isShow = false;
        super.onDestroy();
    }
}
