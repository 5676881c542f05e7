/*
 * Shows one pile point's design values in a full-screen dialog, either read-only or editable
 * depending on isEnable. onCreateView binds the fields, applies the enabled state and fills them
 * from the model, so the model has to come through a constructor before the view is created. On
 * confirm in editable mode, the values are checked, parsed and written back into the same model
 * object. That object then goes to DialogImportCallBack with its list position, and read-only mode
 * passes it on unchanged. Neither button closes the dialog itself, and a static flag blocks a
 * second copy until the first is dismissed or destroyed.
 */
package com.fenrania.dynamic.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.EditText;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;

@SuppressLint("ValidFragment")
public class DialogPileDetail extends DialogFragment implements View.OnClickListener {
    private final static String TAG = "DialogPileDetail";
    /**
     * Static, so all instances of this class share it.
     */
    private static boolean isShow = false;
    private Dialog dialog;
    private PilePointModel pilePointModel;
    /**
     * List index of the pile, used only to pass back through confirm.
     */
    private int position;
    /**
     * When true, the design fields are editable and confirm validates them and writes them back.
     * initEnable reads it only in onCreateView, so set it before the view is created.
     */
    private boolean isEnable = false;
    private EditText et_designx, et_designy, et_elevation, et_energy, et_dpLength, et_cpLength, et_mailage, et_pileNo, et_row, et_diameter;
    private EditText et_cooiletop, et_topheight;
    private Button import_btn_Cancel, import_btn_Confirm;
    private View view;

    /**
     * Leaves the model null, so nothing can fill the fields until initData is called with a model.
     */
    public DialogPileDetail() {
    }

    public DialogPileDetail(PilePointModel pilePointModel, int position) {
        this.pilePointModel = pilePointModel;
        this.position = position;
        this.isEnable = false;
    }
    @SuppressLint("ValidFragment")
    public DialogPileDetail(PilePointModel pilePointModel, int position, boolean isEnable) {
        this.pilePointModel = pilePointModel;
        this.position = position;
        this.isEnable = isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setCallBack(DialogImportCallBack callBack) {
        this.callBack = callBack;
    }

    private DialogImportCallBack callBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_import_detailed, container);
        initView(view);
        // Order matters: initView must bind the fields before initEnable and initData touch them.
        initEnable(isEnable);
        initData(pilePointModel);
        return view;
    }
    /**
     * Toggles only the nine design fields; mileage, pile number and row are not touched here, so
     * their enabled state comes from the layout.
     */
    private void initEnable(boolean isEnable){
        et_designx.setEnabled(isEnable);
        et_designy.setEnabled(isEnable);
        et_elevation.setEnabled(isEnable);
        et_diameter.setEnabled(isEnable);
        et_energy.setEnabled(isEnable);
        et_dpLength.setEnabled(isEnable);
        et_cpLength.setEnabled(isEnable);
        et_cooiletop.setEnabled(isEnable);
        et_topheight.setEnabled(isEnable);
    }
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
            // 背景变暗
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置窗口背景为透明
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.5f;//灰暗程度
            windowParams.y = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(windowParams);

            // 定义Dialog的长宽
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                dialog.getWindow().setLayout(1 * dm.widthPixels, 1 * dm.heightPixels);
            }
        } catch (Exception e) {
            Log.e(TAG, "onStart Exception:" + e.getMessage());
        }
    }

    private void initView(View view) {
        et_mailage = (EditText) view.findViewById(R.id.et_mailage_dialog_import_detailed);
        et_row = (EditText) view.findViewById(R.id.et_pileRow_dialog_import_detailed);
        et_pileNo = (EditText) view.findViewById(R.id.et_pileNo_dialog_import_detailed);
        et_designx = (EditText) view.findViewById(R.id.et_designx_dialog_import_detailed);
        et_designy = (EditText) view.findViewById(R.id.et_designy_dialog_import_detailed);
        et_elevation = (EditText) view.findViewById(R.id.et_designh_dialog_import_detailed);
        et_diameter = (EditText) view.findViewById(R.id.et_diameter_dialog_import_detailed);
        et_energy = (EditText) view.findViewById(R.id.et_energy_dialog_import_detailed);
        et_dpLength = (EditText) view.findViewById(R.id.et_dplength_dialog_import_detailed);
        et_cpLength = (EditText) view.findViewById(R.id.et_cplength_dialog_import_detailed);
        et_cooiletop = (EditText) view.findViewById(R.id.et_cooiletop_dialog_import_detailed);
        et_topheight = (EditText) view.findViewById(R.id.et_topheight_dialog_import_detailed);
        import_btn_Cancel = (Button) view.findViewById(R.id.btn_cancel_dialog_import_detailed);
        import_btn_Confirm = (Button) view.findViewById(R.id.btn_confirm_dialog_import_detailed);
        import_btn_Cancel.setOnClickListener(this);
        import_btn_Confirm.setOnClickListener(this);
    }

    public void initData(PilePointModel pilePointModel) {
        try {
            // Row and sequence are joined with a dash, so row 3 and sequence 15 show as 3-15. Any
            // exception stops the filling and is logged, and fields after the failing one stay
            // empty.
            et_row.setText(pilePointModel.getRow() + "-" + pilePointModel.getSequence());
            et_designx.setText(DecimalConvert.numberFormat(pilePointModel.getDesignX(),"0.00"));
            et_designy.setText(DecimalConvert.numberFormat(pilePointModel.getDesignY(),"0.00"));
            // Elevation is shown with String.valueOf, without the fixed decimal patterns used for
            // the other numbers.
            et_elevation.setText(String.valueOf(pilePointModel.getDesignH()));
            et_pileNo.setText(pilePointModel.getPileName()==null?"":pilePointModel.getPileName());
            // The model keeps the diameter as an int 1000 times the shown value, so 800 displays
            // as 0.80.
            et_diameter.setText(DecimalConvert.numberFormat(pilePointModel.getPileDiameter()/1000.0f,"0.00"));
            // Shown with no decimals because confirm parses it back with Integer.parseInt; an
            // entry such as 12.5 fails that parse.
            et_dpLength.setText(DecimalConvert.numberFormat(pilePointModel.getDpLength(),"0"));
            et_cpLength.setText(DecimalConvert.numberFormat(pilePointModel.getCpLength(),"0.00"));
            et_energy.setText(DecimalConvert.numberFormat(pilePointModel.getEnergy(),"0.0"));

        } catch (Exception e) {
            Log.e(TAG, "initData Exception:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_dialog_import_detailed:
                if (callBack != null) {
                    callBack.cancel(this);
                }
                break;
            case R.id.btn_confirm_dialog_import_detailed:
                if (callBack != null) {
                    // In read-only mode the fields are neither checked nor parsed, and the model
                    // reaches the callback exactly as it came in.
                    if (isEnable) {
                        String designx = et_designx.getText().toString();
                        String designy = et_designy.getText().toString();
                        String elevation = et_elevation.getText().toString();
                        String energy = et_energy.getText().toString();
                        String diameter = et_diameter.getText().toString();
                        String dpLength = et_dpLength.getText().toString();
                        String cpLength = et_cpLength.getText().toString();
                        // If any of these seven fields is empty, confirm stops with a toast and
                        // leaves the model unchanged.
                        if (CharUtils.isEmpty(designx) || CharUtils.isEmpty(designy) || CharUtils.isEmpty(elevation) ||
                                CharUtils.isEmpty(energy) || CharUtils.isEmpty(diameter) || CharUtils.isEmpty(dpLength) || CharUtils.isEmpty(cpLength)) {
                            ToastUtil.showMsg("请填写完整");
                            return;
                        } else {
                            try {
                                // The setters run in this order, so a parse failure partway, such
                                // as a bad dpLength, leaves designX, designY, designH and energy
                                // already written to the model when the error toast shows.
                                pilePointModel.setDesignX(Double.parseDouble(designx));
                                pilePointModel.setDesignY(Double.parseDouble(designy));
                                pilePointModel.setDesignH(Float.parseFloat(elevation));
                                pilePointModel.setEnergy(Float.parseFloat(energy));
                                pilePointModel.setDpLength(Integer.parseInt(dpLength));
                                pilePointModel.setCpLength(Float.parseFloat(cpLength));
                                // The cast truncates: 0.8 gives 800, and 0.8005 also gives 800.
                                pilePointModel.setPileDiameter((int) (Float.parseFloat(diameter) * 1000));
                            } catch (Exception e) {
                                LogToFile.e(TAG, "" + e.getMessage());
                                ToastUtil.showMsg("输入数据不符合要求");
                                return;
                            }
                        }
                    }
                    if (callBack != null) {
                        // The dialog stays open here; the callback receives this instance together
                        // with the model and the position from the constructor.
                        callBack.confirm(pilePointModel, position, this);
                    }
                }
                break;
        }
    }

    /**
     * 结束弹出框
     */
    public void dismissDialog() {
        // Acts only while the dialog is showing, so repeated calls do nothing.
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
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared flag when the dialog was closed by back press or an outside tap, since
        // those paths bypass dismissDialog.
        isShow = false;
        super.onDestroy();
    }

    /**
     * confirm carries the possibly edited model and its position, and cancel carries only the
     * dialog.
     */
    public interface DialogImportCallBack {
        void confirm(PilePointModel pilePointModel, int position, DialogPileDetail dialogPileDetail);

        void cancel(DialogPileDetail dialogPileDetail);

    }
}
