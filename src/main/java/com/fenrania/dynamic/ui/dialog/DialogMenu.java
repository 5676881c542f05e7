/*
 * Shows a full-screen menu of six actions and routes each tap to a DialogMenuCallBack method. Each
 * tap first closes the menu. The action then either reaches the callback at once or, when it needs
 * rights and BaseApp.isAdministrator is false, goes through a DialogAdministrator whose callback
 * runs the same dispatch. Actions travel as integer codes from onClick through jurisdiction to
 * isJurisdiction. A static flag shared by all instances keeps show from stacking copies, and
 * dismissDialog and onDestroy clear it.
 */
package com.fenrania.dynamic.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tj.cn.commonutils.callback.AdministratorCallBack;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;

import java.util.concurrent.atomic.AtomicInteger;

public class DialogMenu extends DialogFragment implements View.OnClickListener {
    private final static String TAG = "DialogMenu";
    /**
     * Static, so every DialogMenu in the process shares it: while it is set, show on any instance
     * opens nothing until dismissDialog, onDestroy or the counter in show clears it.
     */
    private static boolean isShow = false;
    private static AtomicInteger count = new AtomicInteger(0);
    private Dialog dialog;

    /**
     * initViews wires this dialog to administratorCallBack, so its item clicks run isJurisdiction
     * on this menu.
     */
    private DialogAdministrator mAdministratorCFG = new DialogAdministrator();
    private Button mBtnProjectManagement;
    private Button mBtnUpData;
    private Button mBtnImportFile;
    private Button mBtnCalibration;
    private Button mBtnSetting;
    private Button mBtnExit;
    private RelativeLayout layoutDialog;
    private DialogMenuCallBack dialogMenuCallBack;
    public void setDialogMenuCallBack(DialogMenuCallBack dialogMenuCallBack){
        this.dialogMenuCallBack = dialogMenuCallBack;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_menu_cfg,container);
        initViews(inflate);
        return inflate;
    }

    private void initViews(View inflate) {
        mBtnProjectManagement = (Button)inflate.findViewById(R.id.btn_ProjectManagement);
        mBtnUpData = (Button)inflate.findViewById(R.id.btn_UpData);
        mBtnImportFile = (Button)inflate.findViewById(R.id.btn_ImportFile);
        mBtnCalibration = (Button)inflate.findViewById(R.id.btn_Calibration);
        mBtnSetting = (Button)inflate.findViewById(R.id.btn_setting);
        mBtnExit = (Button)inflate.findViewById(R.id.btn_exit);
        mBtnProjectManagement.setOnClickListener(this);
        mBtnUpData.setOnClickListener(this);
        mBtnImportFile.setOnClickListener(this);
        mBtnCalibration.setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);
        mBtnExit.setOnClickListener(this);
        // The layout gets the same listener as the buttons, and a tap on it only closes the menu;
        // each button's own listener handles taps on that button.
        layoutDialog = (RelativeLayout)inflate.findViewById(R.id.layout_dialog);
        layoutDialog.setOnClickListener(this);
        mAdministratorCFG.setCallBack(administratorCallBack);
    }

    @Override
    public void onClick(View v) {
        // Action codes are 1 project management, 2 import, 3 calibration, 4 settings, 5 exit and 6
        // update. The boolean says whether the action needs administrator rights, and only project
        // management and import pass false.
        switch (v.getId()){
            case R.id.btn_Calibration:
                jurisdiction(3,true);
                break;
            case R.id.btn_ImportFile:
                jurisdiction(2,false);
                break;
            case R.id.btn_ProjectManagement:
                jurisdiction(1,false);
                break;
            case R.id.btn_UpData:
                jurisdiction(6,true);
                break;
            case R.id.btn_exit:
                jurisdiction(5,true);
                break;
            case R.id.btn_setting:
                jurisdiction(4,true);
                break;
            case R.id.layout_dialog:
                dismissDialog();
                break;
        }
    }
    private void jurisdiction(int position, boolean isNeed){
        // The menu closes before any dispatch, so it is already gone when the administrator dialog
        // or the chosen action opens.
        dismissDialog();
        if (isNeed){
            if (BaseApp.isAdministrator){
                isJurisdiction(position);
            }else{
                // The page code is set before show, so the administrator dialog holds the action
                // to report back. For example, Settings with the flag false passes 4, and if
                // onItemClick(4) follows, btn_setting runs.
                mAdministratorCFG.thePageView(position);
                mAdministratorCFG.show();
            }
        }else{
            isJurisdiction(position);
        }
    }
    private void isJurisdiction(int position){
        // Code 0 shows only an error toast, and codes outside 0 to 6 match no case. The callback
        // is called without a null check, so setDialogMenuCallBack must run before any tap.
        switch (position){
            case 0:
                ToastUtil.showMsg("未知错误");
                break;
            case 1:
                dialogMenuCallBack.btn_ProjectManagement();
                break;
            case 2:
                dialogMenuCallBack.btn_ImportFile();
                break;
            case 3:
                dialogMenuCallBack.btn_Calibration();
                break;
            case 4:
                dialogMenuCallBack.btn_setting();
                break;
            case 5:
                dialogMenuCallBack.btn_exit();
                break;
            case 6:
                dialogMenuCallBack.btn_UpData();
                break;
        }
        // This second dismiss does nothing once jurisdiction has closed the menu, because
        // dismissDialog acts only while the dialog is showing.
        dismissDialog();
    }
    private AdministratorCallBack administratorCallBack = new AdministratorCallBack() {
        @Override
        public void onItemClick(int position) {
            isJurisdiction(position);
        }
    };
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // 设置无标题
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 点击Dialog之外的区域可以退出
        dialog.setCanceledOnTouchOutside(true);
        // 点击返回按钮可以退出
        setCancelable(true);
        //设置dialog 背景透明
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            //背景变暗
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置窗口背景为透明
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.5f;//灰暗程度
            windowParams.y = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(windowParams);
            //定义Dialog的长宽
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Makes the window as large as the display, for example 1080 by 1920 pixels.
                dialog.getWindow().setLayout(1 * dm.widthPixels, 1 * dm.heightPixels);
            }
        } catch (Exception e) {
            // Any failure while adjusting the window, including a null dialog, is only logged, and
            // the window keeps its default size.
            Log.e(TAG, "onStart:"+e.getMessage());
        }
    }
    /**
     * 结束弹出框
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * 弹出提示框
     */
    public void show() {
        // Repeated calls while the flag is set do not open a second copy. After the first show,
        // calls two and three push count to 1 and 2. From call four on, the flag is cleared once
        // no menu is left in the activity, so a stale flag lets the next call show again.
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
            count.set(0);
        } else {
            if (count.incrementAndGet() > 2 && BaseApp.activity.getSupportFragmentManager().findFragmentByTag(TAG) == null) { // 超过3次就关闭show;
                isShow = false;
            }
        }
    }
    @Override
    public void onDestroy() {
        // Clears the shared flag when the fragment is destroyed, so a menu closed by back press or
        // an outside tap can be shown again even though those paths bypass dismissDialog.
        isShow = false;
        super.onDestroy();
    }
    public interface DialogMenuCallBack{
        void btn_ProjectManagement();
        void btn_UpData();
        void btn_ImportFile();
        void btn_Calibration();
        void btn_setting();
        void btn_exit();
    }
}
