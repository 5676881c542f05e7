/*
 * Shows a read-only summary of one hammer-drop result, taken from the ResultModel passed to the
 * constructor. It displays counts, drop height, depth, location and radius, a fixed hammer weight,
 * derived total energy and energy per area, and three time values. onCreateView inflates and fills
 * the views, and onStart sizes the window to the full display with a dimmed backdrop. The close
 * button dismisses the dialog and then calls the callback's cancel. The same static isShow guard
 * as the other dialogs keeps show() from opening two copies.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;

/**
 * 落锤结果弹窗;
 */
@SuppressLint("ValidFragment")
public class DialogDropResult extends DialogFragment implements View.OnClickListener {
    private View view;
    private TextView mTvDropName;
    private TextView mTvDropNumber;
    private TextView mTvAllSettlement;
    private TextView mTvDropPosition;
    private TextView mTvDropDisplacment;
    private TextView mTvDropRadius;
    private TextView mTvDropWeight;
    private TextView mTvDropEnergy;//总功
    private TextView mTvDropAvgEnergy;//锤击能
    private Button mBtnCancel;
    private Dialog dialog;
    /**
     * Set only by the constructor and read by initData when the view is created; a null entity
     * makes initData throw on its first call.
     */
    private ResultModel entity;
    private TextView mTvDropSinksTime;
    private TextView mTvDropSinkeTime;
    private TextView mTvDropSinkaTime;
    private DialogCallBack callBack;
    private TextView mTvDropDiver;

    private static final String TAG = "DialogResult";
    /**
     * Static, so it is shared by every instance of this dialog; it is cleared in dismiss() and
     * onDestroy().
     */
    private static boolean isShow = false;

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    @SuppressLint("ValidFragment")
    public DialogDropResult(ResultModel entity) {
        this.entity = entity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout size is not applied; the window size comes
        // from onStart instead.
        view = inflater.inflate(R.layout.dialog_result_drop, null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View inflate) {
        mTvDropName = (TextView) inflate.findViewById(R.id.tv_drop_name_resultDropDialog);
        mTvDropNumber = (TextView) inflate.findViewById(R.id.tv_drop_number_resultDropDialog);
        mTvAllSettlement = (TextView) inflate.findViewById(R.id.tv_drop_allSettlement_resultDropDialog);
        mTvDropPosition = (TextView) inflate.findViewById(R.id.tv_dropPosition_resulReporttDialog);
        mTvDropDisplacment = (TextView) inflate.findViewById(R.id.tv_drop_displacement);
        mTvDropRadius = (TextView) inflate.findViewById(R.id.tv_drop_radius);
        mTvDropWeight = (TextView) inflate.findViewById(R.id.tv_drop_weight);
        mTvDropEnergy = (TextView) inflate.findViewById(R.id.tv_drop_energy);
        mTvDropAvgEnergy = (TextView) inflate.findViewById(R.id.tv_Drop_AvgEnergy);
        mTvDropSinksTime = (TextView) inflate.findViewById(R.id.tv_drop_SinksTime);
        mTvDropSinkeTime = (TextView) inflate.findViewById(R.id.tv_Drop_SinkeTime);
        mTvDropSinkaTime = (TextView) inflate.findViewById(R.id.tv_Drop_SinkaTime);
        mTvDropDiver = (TextView) inflate.findViewById(R.id.tv_drop_people);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel_dialog_result);
        mBtnCancel.setOnClickListener(this);
    }

    private void initData() {
        // Fields are filled in order. An exception stops the rest, leaving earlier fields set and
        // later ones at their layout defaults.
        try {
            mTvDropNumber.setText(DecimalConvert.numberFormat(entity.getHammerCount(), "0"));
            mTvDropDisplacment.setText(DecimalConvert.numberFormat(entity.getDrillingHeight(), "0.00m"));
            mTvDropName.setText(entity.getPileNo());
            // Shown as an absolute value, so a depth of -3.456 appears as "3.46m".
            mTvAllSettlement.setText(DecimalConvert.numberFormat(Math.abs(entity.getPileDepth()), "0.00m"));
            mTvDropPosition.setText(entity.getActualloc());
            // Halves the diameter and divides by 1000, so a diameter of 800 gives a radius of 0.4,
            // shown as "0.40m".
            double radius = entity.getPileDiameter() / 2000.0f;
            mTvDropRadius.setText(DecimalConvert.numberFormat(radius, "0.00m"));
            mTvDropWeight.setText("18.86t");
            //总功=落距*锤重*击数,锤击能=总功/(π*桩半径²)
            double energy = entity.getDrillingHeight() * 18.86 * entity.getHammerCount();
            // Stays 0 when the radius is 0 rather than dividing by zero, so a missing diameter
            // shows "0.00".
            double d = 0;
            if (radius != 0)
                d = energy / (Math.PI * Math.pow(radius, 2));
            mTvDropEnergy.setText(DecimalConvert.numberFormat(energy, "0.00") + "KN*m");
            mTvDropAvgEnergy.setText(DecimalConvert.numberFormat(d, "0.00") + "KN*m/㎡");
            mTvDropSinksTime.setText(TimeConvert.getHMSTimeToString(entity.getSinksTime()));
            mTvDropSinkeTime.setText(TimeConvert.getHMSTimeToString(entity.getSinkeTime()));
            // The third time value uses a different TimeConvert helper from the two lines above.
            mTvDropSinkaTime.setText(TimeConvert.caculateHMSTimeToString(entity.getSinkaTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(STYLE_NO_TITLE);
        // Unlike the coordinate and login dialogs, this one closes on an outside tap or back
        // press. Those paths do not call the callback's cancel.
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * 设置Dialog的宽高和背景
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getDialog().getWindow();
            //去掉Dialog默认的padding
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams windowParams = window.getAttributes();
            //设置Dialog背景为黑色透明
            windowParams.dimAmount = 0.5f;
            //设置Dialog弹出到底部
            windowParams.y = window.getWindowManager().getDefaultDisplay().getWidth();
            //设置生效
            window.setAttributes(windowParams);
            // Stretches the window to the display's full width and height in pixels. Exceptions,
            // such as a missing activity, are only printed.
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                dialog.getWindow().setLayout(dm.widthPixels,dm.heightPixels);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_dialog_result:
                // Closes first and then notifies the callback, which runs even when dismiss() did
                // nothing because the dialog was not showing.
                dismiss();
                if (callBack != null)
                    callBack.cancel();
                break;
        }
    }

    @Override
    public void dismiss() {
        // Closes only while the stored Dialog is showing, and the flag is cleared only on that
        // path.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        // Opens through BaseApp.activity's support fragment manager under TAG. It does nothing
        // while the flag is set.
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the flag on destruction, including when the dialog was closed by an outside tap
        // or back press.
        isShow = false;
        super.onDestroy();
    }
}
