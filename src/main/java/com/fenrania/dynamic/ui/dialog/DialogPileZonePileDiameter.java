/*
 * Lets the user edit four pile settings (diameter, length, drop count and drop height) in a dialog
 * with no title bar. A caller passes the current values through setDate and a listener through
 * setCallBack, then calls show. onCreateView copies the values into the text boxes, and the OK
 * button parses them back and hands them to the listener's confirm. Neither button closes the
 * dialog itself; the listener gets the instance and closes it with dismissDialog. A static flag
 * shared by all instances stops show from opening a second copy while one is up.
 */
package com.fenrania.dynamic.ui.dialog;

import android.app.Dialog;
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

public class DialogPileZonePileDiameter extends DialogFragment implements View.OnClickListener {
    /**
     * Static, so it is shared by all instances: while any dialog is marked shown, show on every
     * instance does nothing until dismissDialog or onDestroy clears it.
     */
    private static boolean isShow = false;
    private static final String TAG = "DialogPileZonePileDiame";
    private int pileDiameter;

    private float pileLength;
    private int dropCount;
    private float dropHeight; //自由落距

    private EditText et_PileDiameter;
    private EditText et_PileLength;

    private EditText et_DropCount;
    private EditText et_DropHeight;



    private Button btn_ok;
    private Button btn_cancel;


    /**
     * Call this before the view is created, because the values only reach the text boxes in
     * onCreateView; without a call the boxes show 0 and 0.0.
     */
    public void setDate(int diameter, float length ,int dropCount,float dropHeight) {
        pileLength = length;
        pileDiameter = diameter;

        this.dropCount = dropCount;
        this.dropHeight = dropHeight;


    }

    public void setCallBack(DialogPileDiameterCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Set in onCreateDialog, which the framework runs before onStart reads this dialog's window.
     */
    private Dialog dialog;
    private View view;
    private DialogPileDiameterCallBack callBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_design_pile_diameter, null);

        et_PileDiameter = (EditText) view.findViewById(R.id.et_design_pile_diameter);
        et_PileLength = (EditText)view.findViewById(R.id.et_designlength_diameter);
        et_DropCount = (EditText) view.findViewById(R.id.et_designlength_dropcount);
        et_DropHeight = (EditText) view.findViewById(R.id.et_designlength_dropheight);
        btn_ok = (Button) view.findViewById(R.id.btn_ok_pileDiameter);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel_inputDialog);

        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // String.valueOf on the float fields keeps a decimal part, so a length of 12f shows as
        // "12.0" and 12.5f as "12.5".
        et_PileDiameter.setText(String.valueOf(pileDiameter));
        et_PileLength.setText(String.valueOf(pileLength));
        et_DropCount.setText(String.valueOf(dropCount));
        et_DropHeight.setText(String.valueOf(dropHeight));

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
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        // A transparent window background lets the layout's own background show in place of the
        // default frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel_inputDialog:
                // callBack is used without a null check, so setCallBack must be called before
                // either button can be pressed.
                callBack.cancel(this);
                break;
            case R.id.btn_ok_pileDiameter:{
                    try {
                    String s_PileDiameter = et_PileDiameter.getText().toString();

                    String s_PileLength = et_PileLength.getText().toString();

                    String s_DropCount = et_DropCount.getText().toString();
                    String s_DropHeight = et_DropHeight.getText().toString();


                    // Any empty box stops the confirm and shows a toast, and the dialog stays open
                    // for correction.
                    if (CharUtils.isEmpty(s_PileDiameter) || CharUtils.isEmpty(s_PileLength) ||
                            CharUtils.isEmpty(s_DropCount) || CharUtils.isEmpty(s_DropHeight)) {
                        ToastUtil.showMsg(R.string.toast_empty);
                    } else {
                        // A value that doesn't parse, such as "12.5" in the diameter box, throws
                        // NumberFormatException; the catch below only logs it, so confirm isn't
                        // called and the dialog stays open.
                        int newPileDiameter = Integer.parseInt(s_PileDiameter);

                        float newPileLength = Float.parseFloat(s_PileLength);

                        int newDropCount = Integer.parseInt(s_DropCount);
                        float newDropHeight = Float.parseFloat(s_DropHeight);

                        callBack.confirm(newPileDiameter, newPileLength, newDropCount, newDropHeight, this);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "onClick Exception:" + ex.getMessage());
                }
                break;
            }

        }
    }

    public void dismissDialog() {
        // Closes only a dialog that is showing, so a second call finds it closed and leaves the
        // flag as it is.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        // Shows through the support fragment manager of the activity held in BaseApp.activity,
        // tagged with TAG.
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the flag here too covers closings that bypass dismissDialog, so later show
        // calls work again.
        isShow = false;
        super.onDestroy();
    }

    public interface DialogPileDiameterCallBack {
        void confirm(int pileDiameter, float pileLength, int dropCount, float dropHeight, DialogPileZonePileDiameter dialogPileDiameter);

        void cancel(DialogPileZonePileDiameter dialogInputDepth);
    }
}
