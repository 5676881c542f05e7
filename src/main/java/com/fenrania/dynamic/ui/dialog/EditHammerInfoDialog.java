/*
 * Creates or edits a HammerInfoModel holding an identifier, name, radius, weight and height. If
 * setHammerInfoModel supplied a model before the view was built, initData fills the five fields
 * from it; otherwise it creates a new model with a generated UUID. On confirm all five fields must
 * be non-empty; they are written back into that same model object, which goes to
 * DialogInputCallBack.editConfirm along with this dialog. onStart sizes the window relative to the
 * display, and a static isShow flag keeps show() from opening a second copy.
 */
package com.fenrania.dynamic.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.po.HammerInfoModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;

/**
 * 重垂信息编辑
 */
public class EditHammerInfoDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "EditHammerInfoDialog";
    private Dialog dialog;
    private static boolean isShow = false;
    private View view;
    private Button btnConfrim, btnCancel;
    private EditText etUuid, etName, etRadius,
            etWeight, etHeight;
    private Context context;
    /**
     * Holds the caller's own object, not a copy, so confirmed edits change the instance the caller
     * passed in.
     */
    private HammerInfoModel hammerModel;

    public interface DialogInputCallBack {

        void editConfirm(HammerInfoModel hammerModel, EditHammerInfoDialog dialog);

        void cancel(EditHammerInfoDialog dialog);
    }

    private DialogInputCallBack callBack;


    public void setCallBack(DialogInputCallBack callBack) {
        this.callBack = callBack;
    }

    public void setHammerInfoModel(HammerInfoModel pipeModel) {
        this.hammerModel = pipeModel;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_edithammer, container);
        initViews(view);
        // Must run after initViews, because initData writes into the edit texts that initViews
        // looks up.
        initData();
        return view;
    }

    /**
     * 设置显示重垂信息
     */
    private void initData() {
        if (hammerModel != null) {
            String uuid = hammerModel.getHammerIdentify();
            String name = hammerModel.getHammerName();
            float radius = hammerModel.getHammerRadius();
            float weight = hammerModel.getHammerWeight();
            float height = hammerModel.getHammerHeight();

            etUuid.setText(uuid);
            etName.setText(name);
            // Numbers are shown using the pattern "0.00", i.e. with two decimal places.
            etRadius.setText(DecimalConvert.numberFormat(radius, "0.00"));
            etWeight.setText(DecimalConvert.numberFormat(weight, "0.00"));
            etHeight.setText(DecimalConvert.numberFormat(height, "0.00"));


        } else {
            //新建重垂，ID自动使用UUID
            hammerModel = new HammerInfoModel();
            String uuid = Tools.generateUUID();
            hammerModel.setHammerIdentify(uuid);
            etUuid.setText(uuid);
        }
    }

    @NonNull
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
        try {
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Window is 70% of screen width and 80% of height; on a 1080x1920 display that is
                // 756x1536 pixels.
                dialog.getWindow().setLayout((int) (dm.widthPixels * 0.7), (int) (dm.heightPixels * 0.8));
            }
        } catch (Exception e) {
            // Any failure while sizing is only printed, and the dialog keeps its default size.
            e.printStackTrace();
        }

    }

    private void initViews(View view) {

        etUuid = (EditText) view.findViewById(R.id.et_uuid_edithammerdialog);
        etName = (EditText) view.findViewById(R.id.et_name_edithammerdialog);
        etRadius = (EditText) view.findViewById(R.id.et_radius_edithammerdialog);
        etWeight = (EditText) view.findViewById(R.id.et_weight_edithammerdialog);
        etHeight = (EditText) view.findViewById(R.id.et_height_edithammerdialog);
        btnConfrim = (Button) view.findViewById(R.id.btn_confirm_edithammerdialog);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel_edithammerdialog);
        btnConfrim.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_cancel_edithammerdialog:
                    callBack.cancel(this);
                    break;
                case R.id.btn_confirm_edithammerdialog:
                    // TextUtils.isEmpty only checks for null or length zero, so a field holding
                    // only spaces counts as filled and reaches the parsing below.
                    if (TextUtils.isEmpty(etUuid.getText().toString())
                            || TextUtils.isEmpty(etName.getText().toString())
                            || TextUtils.isEmpty(etRadius.getText().toString())
                            || TextUtils.isEmpty(etWeight.getText().toString())
                            || TextUtils.isEmpty(etHeight.getText().toString())
                            ) {
                        ToastUtil.showMsg("请填写完整");
                        return;
                    }
                    //数据都非空
                    String uuid = etUuid.getText().toString();
                    String name = etName.getText().toString();
                    String radius = etRadius.getText().toString();
                    String weight = etWeight.getText().toString();
                    String height = etHeight.getText().toString();


                    // The identifier is read back from its field, so an edit to it replaces the
                    // generated or supplied value.
                    hammerModel.setHammerIdentify(uuid);
                    hammerModel.setHammerName(name);
                    // A bad number such as "1.2.3" throws here and is only logged by the catch
                    // below; by then the identifier and name have already been written into the
                    // model.
                    hammerModel.setHammerRadius(Float.parseFloat(radius));
                    hammerModel.setHammerWeight(Float.parseFloat(weight));
                    hammerModel.setHammerHeight(Float.parseFloat(height));

                    //回调
                    callBack.editConfirm(hammerModel, this);
                    break;
            }
        } catch (Exception ex) {
            Log.e(TAG, "onClick Exception:" + ex.getMessage());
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
            show(BaseApp.activity.getSupportFragmentManager(), EditHammerInfoDialog.TAG);
            isShow = true;
        }

    }
}
