/*
 * Shows a form for entering or editing one point's source and target coordinates, and reports the
 * result through a callback. Callers set the point, the method and the callback before showing it.
 * onCreateView builds the fields, shows or hides the Z and height rows for the method, and fills
 * them from the point. onClick checks the required fields, writes the parsed values into the point
 * and passes it to confirm, or calls cancel. A static flag shared by every instance keeps show()
 * from opening a second copy while one is up.
 */
package com.fenrania.dynamic.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tj.cn.baseframework.po.CoordPointModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;

public class DialogCoordParam extends DialogFragment implements View.OnClickListener {
    private View view;
    private Dialog dialog;
    private EditText etName;
    private EditText etSrcX;
    private EditText etSrcY;
    private EditText etSrcZ;
    private EditText etDstX;
    private EditText etDstY;
    private EditText etHight;
    private EditText etDstZ;
    private Button btnConfirm;
    private Button btnCancel;
    /**
     * The object given to setData is changed in place and is the one handed to confirm, so the
     * caller's own reference sees the new values.
     */
    private CoordPointModel point3D;
    /**
     * Any value other than 0 is handled like the two-parameter case: the Z and height rows are
     * hidden, not checked, and Z is stored as 0.
     */
    private int transMethod = 0;//0 三参数方法 1两参数方法
    private DialogParamCallBack callBack;
    private LinearLayout llSrcZ;
    private LinearLayout llDstZ;
    private LinearLayout llHeight;

    /**
     * Must be called before the view is created, because initData reads point3D only once, in
     * onCreateView. Null leaves the fields empty, and confirming then creates a new model.
     */
    public void setData(CoordPointModel point) {
        point3D = point;
    }

    /**
     * initViews reads this once to set row visibility, while onClick reads it again at click time,
     * so it should not change while the dialog is shown.
     */
    public void setTransMethod(int transMethod) {
        this.transMethod = transMethod;
    }

    public void setCallBack(DialogParamCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * confirm receives either the point passed to setData or a new one built on confirm; cancel
     * receives nothing.
     */
    public interface DialogParamCallBack {
        void confirm(CoordPointModel point);

        void cancel();
    }

    private static final String TAG = "DialogCoordParam";
    /**
     * Static, so it is shared by all instances of this class. show() sets it, and dismiss() and
     * onDestroy() clear it.
     */
    private static boolean isShow = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_coordparam, container);
        initViews(view);
        initData(point3D);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside taps cannot close it, so it closes only through onClick, which ends in
        // dismiss() unless a required field is empty.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the dialog stored by onCreateDialog, which runs before onStart. The width wraps the
        // layout and the transparent background lets the layout's own background show.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initViews(View view) {

        etName = view.findViewById(R.id.et_param_name);
        etSrcX = view.findViewById(R.id.et_param_srcx);
        etSrcY = view.findViewById(R.id.et_param_srcy);
        etSrcZ = view.findViewById(R.id.et_param_srcz);
        etDstX = view.findViewById(R.id.et_param_dstx);
        etDstY = view.findViewById(R.id.et_param_dsty);
        etDstZ = view.findViewById(R.id.et_param_dstz);
        etHight = view.findViewById(R.id.et_param_hight);
        btnConfirm = view.findViewById(R.id.btn_param_add);
        btnConfirm.setOnClickListener(this);
        btnCancel = view.findViewById(R.id.btn_param_cancel);
        btnCancel.setOnClickListener(this);
        llSrcZ = view.findViewById(R.id.ll_param_srcz);
        llDstZ = view.findViewById(R.id.ll_param_dstz);
        llHeight = view.findViewById(R.id.ll_param_hight);
        if (transMethod == 0) {
            llSrcZ.setVisibility(View.VISIBLE);
            llDstZ.setVisibility(View.VISIBLE);
            llHeight.setVisibility(View.VISIBLE);
        } else {
            llSrcZ.setVisibility(View.GONE);
            llDstZ.setVisibility(View.GONE);
            llHeight.setVisibility(View.GONE);
        }
    }

    /**
     * Only a non-null point fills the fields; the numbers are written with String.valueOf, so a
     * whole value of 5 appears as "5.0".
     */
    private void initData(CoordPointModel point) {
        if (point != null) {
            etName.setText(point.getName());
            etSrcX.setText(String.valueOf(point.getSrcX()));
            etSrcY.setText(String.valueOf(point.getSrcY()));
            etDstX.setText(String.valueOf(point.getDstX()));
            etDstY.setText(String.valueOf(point.getDstY()));
            etSrcZ.setText(String.valueOf(point.getSrcZ()));
            etDstZ.setText(String.valueOf(point.getDstZ()));
            // Height always starts at 0 because the stored srcZ already has the height subtracted
            // in onClick. For example, entering srcZ 12.5 with height 1.5 stores 11.0; reopening
            // shows 11.0 and 0, and confirming unchanged keeps 11.0.
            etHight.setText("0");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_param_add:
                    // Checks name, srcX, srcY, dstX, dstY, then dstZ, srcZ and height for method
                    // 0. The first empty field shows a message and returns, leaving the dialog
                    // open. Text that is present but not a number passes here and fails at
                    // parseDouble below.
                    if (TextUtils.isEmpty(etName.getText())) {
                        ToastUtil.showMsg("序列号不可为空");
                        return;
                    }
                    if (TextUtils.isEmpty(etSrcX.getText())) {
                        ToastUtil.showMsg("源坐标X不可为空");
                        return;
                    }
                    if (TextUtils.isEmpty(etSrcY.getText())) {
                        ToastUtil.showMsg("源坐标Y不可为空");
                        return;
                    }
                    if (TextUtils.isEmpty(etDstX.getText())) {
                        ToastUtil.showMsg("目标坐标X不可为空");
                        return;
                    }
                    if (TextUtils.isEmpty(etDstY.getText())) {
                        ToastUtil.showMsg("目标坐标Y不可为空");
                        return;
                    }
                    if (transMethod == 0) {
                        if (TextUtils.isEmpty(etDstZ.getText())) {
                            ToastUtil.showMsg("目标坐标Z不可为空");
                            return;
                        }
                        if (TextUtils.isEmpty(etSrcZ.getText())) {
                            ToastUtil.showMsg("源坐标Z不可为空");
                            return;
                        }
                        if (TextUtils.isEmpty(etHight.getText())) {
                            ToastUtil.showMsg("天线高不可为空");
                            return;
                        }
                    }
                    if (point3D == null)
                        point3D = new CoordPointModel();
                    point3D.setName(etName.getText().toString());
                    point3D.setSrcX(Double.parseDouble(etSrcX.getText().toString()));
                    point3D.setSrcY(Double.parseDouble(etSrcY.getText().toString()));
                    point3D.setDstX(Double.parseDouble(etDstX.getText().toString()));
                    point3D.setDstY(Double.parseDouble(etDstY.getText().toString()));
                    if (transMethod == 0) {
                        double hight = Double.parseDouble(etHight.getText().toString());
                        double srcZ = Double.parseDouble(etSrcZ.getText().toString());
                        // Stored source Z is the entered Z minus the height, e.g. 12.5 - 1.5 =
                        // 11.0.
                        double realHight = srcZ - hight;
                        point3D.setSrcZ(realHight);
                        point3D.setDstZ(Double.parseDouble(etDstZ.getText().toString()));
                    } else {
                        // For the two-parameter method, Z is zeroed whatever the hidden fields
                        // contain.
                        point3D.setSrcZ(0);
                        point3D.setDstZ(0);
                    }
                    if (callBack != null)
                        callBack.confirm(point3D);
                    break;
                case R.id.btn_param_cancel:
                    if (callBack != null)
                        callBack.cancel();
                    break;
            }
            // Reached after either button's case, so both confirm and cancel close the dialog.
            dismiss();
        } catch (Exception e) {
            // A failed parse lands here, for example "1.2.3". Setters that ran before it have
            // already changed point3D, and confirm is not called.
            ToastUtil.showMsg("发生错误");
            LogToFile.e(TAG, "onClick Exception:" + e.getMessage());
            // Closes on errors too; only the early returns above keep it open.
            dismiss();
        }
    }

    /**
     * Replaces DialogFragment.dismiss and closes the stored Dialog directly, only while it is
     * showing. The flag is cleared only on that path.
     */
    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * Shows through BaseApp.activity's support fragment manager under TAG. It does nothing while
     * the static flag is set.
     */
    public void show() {
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the flag even when the dialog was not closed through dismiss(), so a destroyed
        // instance cannot block the next show().
        isShow = false;
        super.onDestroy();
    }
}
