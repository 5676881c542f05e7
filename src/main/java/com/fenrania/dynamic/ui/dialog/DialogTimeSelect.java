/*
 * Collects the start and end of a backfill time range as text. The fields are prefilled when the
 * view is built, from the millisecond bounds given to bindData and formatted by TimeConvert.
 * Confirm passes both fields through buildRange and hands the result to the callback only when it
 * is valid, and cancel forwards cancel(). A static isShow flag, cleared in dismissDialog and
 * onDestroy, keeps show() from adding a second copy while one is up.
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
import android.widget.EditText;

import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;

/**
 * 补传时间段选择。起止时间以 yyyy-MM-dd HH:mm:ss 输入，预填 bindData 给出的最早/最晚时间。
 * 确定回调 click(BuildTimeRange)，取消回调 cancel()；本身不关闭，由调用方 dismissDialog()。
 */
public class DialogTimeSelect extends DialogFragment implements View.OnClickListener {
    private final static String TAG = "DialogTimeSelect";
    /**
     * Static, so one flag is shared by every DialogTimeSelect. While one is shown, show() on any
     * other instance does nothing until dismissDialog or onDestroy resets the flag.
     */
    private static boolean isShow = false;
    /**
     * Kept from onCreateDialog so dismissDialog can check isShowing. It is null before the dialog
     * exists, and then dismissDialog does nothing.
     */
    private Dialog dialog;
    private DialogCallBack callBack;
    private EditText etStart;
    private EditText etEnd;
    /**
     * Milliseconds, defaulting to 0 when bindData is never called. They are read only in
     * onCreateView, so setting them later does not change a view that is already built.
     */
    private long startTime;
    private long endTime;

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 可选时间范围(毫秒)，须在 show() 之前调用
     */
    public void bindData(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_time_select, container);
        etStart = view.findViewById(R.id.et_start_dialog_time_select);
        etEnd = view.findViewById(R.id.et_end_dialog_time_select);
        etStart.setText(TimeConvert.getDateToString(startTime));
        etEnd.setText(TimeConvert.getDateToString(endTime));
        view.findViewById(R.id.btn_confirm_dialog_time_select).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel_dialog_time_select).setOnClickListener(this);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Outside touches and the back key are both disabled. The box therefore closes only
        // through dismissDialog or fragment destruction, which are also the two places that reset
        // isShow.
        setCancelable(false);
        // Replacing the default window background with a transparent one leaves only the inflated
        // layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Without a callback, either button simply closes the box. With a callback, neither button
        // closes it, and the caller must do that.
        if (callBack == null) {
            dismissDialog();
            return;
        }
        switch (v.getId()) {
            case R.id.btn_confirm_dialog_time_select:
                BuildTimeRange range = buildRange(etStart.getText().toString().trim(), etEnd.getText().toString().trim());
                // A null range means buildRange has already shown a toast, so the box stays open
                // for the user to correct the text.
                if (range != null) {
                    callBack.click(range);
                }
                break;
            case R.id.btn_cancel_dialog_time_select:
                callBack.cancel();
                break;
        }
    }

    /**
     * 解析起止时间；格式不对或开始晚于结束时提示并返回 null。
     * 输入只到秒，结束时间取到该秒末(+999ms)，这样按 BETWEEN 查询时包含该秒内的记录。
     */
    static BuildTimeRange buildRange(String start, String end) {
        long s = TimeConvert.getDateToTimestamp(start);
        long e = TimeConvert.getDateToTimestamp(end);
        // A value below zero from either field is treated as text that could not be parsed.
        if (s < 0 || e < 0) {
            ToastUtil.showMsg("时间格式应为 yyyy-MM-dd HH:mm:ss");
            return null;
        }
        // Equal start and end pass this check and give a one-second range; for example, s = e =
        // 1000 yields 1000 to 1999.
        if (s > e) {
            ToastUtil.showMsg("开始时间不能晚于结束时间");
            return null;
        }
        return new BuildTimeRange(s, e + 999);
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
        // Uses the fragment manager of BaseApp.activity, so that activity must be set. The flag is
        // raised right after show() queues the transaction, so a second call made straight away is
        // already ignored.
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared flag even when the box goes away without dismissDialog, for example
        // when the host activity is destroyed.
        isShow = false;
        super.onDestroy();
    }

    /**
     * 选定的时间段(毫秒，含两端)
     */
    public static class BuildTimeRange {
        /**
         * When the range comes from buildRange, endTime already includes the extra 999 ms.
         */
        private final long startTime;
        private final long endTime;

        public BuildTimeRange(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
