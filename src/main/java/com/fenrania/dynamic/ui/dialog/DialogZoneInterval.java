/*
 * Edits a horizontal and a vertical spacing value, reporting the accepted pair through
 * DialogZoneIntervalCallBack. setData fills the two float fields, and onCreateView copies them
 * into the edit texts, so values set before the view is created are the ones displayed. On confirm
 * both texts are checked for emptiness, parsed, rejected if zero, and then passed to confirm
 * together with this dialog so the receiver can close it. Window setup and the static isShow guard
 * on show() match the other dialogs in this package.
 */
package com.fenrania.dynamic.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;

/**
 * 区域间距对话框
 */
public class DialogZoneInterval extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "DialogZoneInterval";
    private View view;
    private Dialog dialog;
    private static boolean isShow = false;
    private Button btn_ok, btn_cancel;
    private EditText et_Horizontal, et_Vertical;
    /**
     * Seeded by setData and overwritten with parsed input on each confirm attempt, even one that
     * is later rejected.
     */
    private float horizontal, vertical;

    public void setData(float horizontal, float vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public interface DialogZoneIntervalCallBack {
        /**
         * The dialog is passed back so the receiver can call dismissDialog(); the dialog does not
         * close itself.
         */
        void confirm(float horizontal, float vertical, DialogZoneInterval dialog);

        void cancel(DialogZoneInterval dialog);
    }

    public void setCallBack(DialogZoneIntervalCallBack callBack) {
        this.callBack = callBack;
    }

    private DialogZoneIntervalCallBack callBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_zoneinterval, null);
        et_Horizontal = (EditText) view.findViewById(R.id.et_horizontial_zoneInterval_dialog);
        et_Vertical = (EditText) view.findViewById(R.id.et_vertical_zoneInterval_dialog);
        btn_ok = (Button) view.findViewById(R.id.btn_confrim_zoneInterval_dialog);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel_zoneInterval_dialog);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        // String.valueOf on a float always shows a decimal point, e.g. 2f becomes "2.0" and 1.5f
        // becomes "1.5".
        et_Horizontal.setText(String.valueOf(horizontal));
        et_Vertical.setText(String.valueOf(vertical));
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_zoneInterval_dialog:
                // callBack is used without a null check, so setCallBack must be called before the
                // user can press either button.
                callBack.cancel(this);
                break;
            case R.id.btn_confrim_zoneInterval_dialog:
                try {
                    //避免空值
                    if (CharUtils.isEmpty(et_Horizontal.getText()) || CharUtils.isEmpty(et_Vertical.getText())) {
                        ToastUtil.showMsg(R.string.toast_empty);
                        return;
                    }
                    // Text that is not a number, such as "1.2.3", throws NumberFormatException;
                    // the catch below only logs it, so no toast appears and the dialog stays open.
                    horizontal = Float.parseFloat(et_Horizontal.getText().toString());
                    vertical = Float.parseFloat(et_Vertical.getText().toString());
                    //避免用户输入的是0
                    if (horizontal == 0 || vertical == 0) {
                        ToastUtil.showMsg(R.string.toast_zero);
                        return;
                    }

                    callBack.confirm(horizontal, vertical, this);
                } catch (Exception ex) {
                    Log.e(TAG, "onClick Exception:" + ex.getMessage());
                }

                break;
        }

    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), DialogZoneInterval.TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }
}
