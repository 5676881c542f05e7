/*
 * Shows a dialog that the user cannot cancel, where the user confirms four calibration values: an
 * encoder base, an encoder base height, a GPS height and a target height. When the view is
 * created, the fields are filled from ConfigUtil and the dialog subscribes under TAG to the
 * encoder server and the mould component from CanBus. Each source's callback posts at most one
 * message per second to mHandler, which writes the live reading into the fields and marks that
 * source as seen. Confirm saves the four fields back to ConfigUtil only after both sources have
 * reported and no field is empty, and onDestroy unsubscribes both sources.
 */
package com.fenrania.dynamic.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;

public class RtkDialog extends DialogFragment implements View.OnClickListener{

    private static final String TAG = "RtkDialog";
    /**
     * Static, so every instance shares it: show() opens a dialog only while it is false, and
     * dismissDialog() and onDestroy() clear it, so at most one dialog is opened at a time through
     * show().
     */
    private static boolean isShow = false;
    private View view;
    private Context context;
    private Dialog dialog;
    private String title;
    /**
     * Set by mHandler on the first mould and encoder readings, and never reset in this class, so
     * one reading of each per instance is enough for confirm to proceed.
     */
    private boolean isInitMould;
    private boolean isInitEncoder;
    private TextView tvTitle;
    private EditText etEncoderBase,etEncoderBaseH,etGpsH,etGpsTarget;
    private Button btnConfirm,btnCancel;
    private DialogInputCallBack callBack;
    /**
     * Minimum gap in milliseconds between two readings forwarded from the same source; readings
     * that arrive sooner are dropped, not queued.
     */
    private static final long INTERVAL = 1000;

    public void setCallBack(DialogInputCallBack callBack) {
        this.callBack = callBack;
    }

    public void setTitle(String title){
        this.title=title;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_rtk, container);
        initViews(view);
        initData();
        // Subscribing runs after initViews and initData, so the stored values are shown first and
        // live readings then overwrite them.
        bind(true);
        return view;
    }

    /**
     *  绑定更新UI
     * @param isBind true - 绑定  false - 解绑
     * */
    private void bind(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if(isBind)
        {
            EncoderServer encoderServer = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if(encoderServer!=null)
            {
                encoderServer.bindSubject(TAG, new EncoderObserver() {
                    @Override
                    public void notifyEncoder(int pos) {
                        // recvEncoder starts at construction time, so a reading 400 ms after
                        // construction is dropped, while one at 1200 ms is forwarded and resets
                        // the mark, and the next one forwarded must come after 2200 ms.
                        if((System.currentTimeMillis()-recvEncoder)>INTERVAL){
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.arg1  =  pos;
                            // Views are touched only inside mHandler, never in this callback.
                            mHandler.sendMessage(msg);
                            recvEncoder = System.currentTimeMillis();
                        }
                    }
                });
            }
        }else {
            EncoderServer encoderServer = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if(encoderServer!=null)
            {
                encoderServer.unBindSubject(TAG);
            }
        }

        if(isBind)
        {
            MouldNode mouldNode = CanBus.Instance().getMould();
            if(mouldNode!=null)
            {
                MouldComponent  mouldComponent = (MouldComponent) mouldNode.getMould();
                if(mouldComponent!=null)
                {
                    mouldComponent.bindSubject(TAG, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack  mouldTrack) {
                            // Same one-second throttle as the encoder, tracked separately in
                            // recvGps so that one source never suppresses the other.
                            if((System.currentTimeMillis()-recvGps)>INTERVAL){
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.obj  =  mouldTrack;
                                mHandler.sendMessage(msg);
                                recvGps = System.currentTimeMillis();
                            }
                        }
                    });
                }
            }
        }else {
            MouldNode mouldNode = CanBus.Instance().getMould();
            if(mouldNode!=null)
            {
                MouldComponent  mouldComponent = (MouldComponent) mouldNode.getMould();
                if(mouldComponent!=null)
                {
                    mouldComponent.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * Fills three of the four fields from stored configuration to two decimals; etEncoderBaseH
     * keeps its layout content until the first mould reading arrives.
     */
    private void initData() {
        tvTitle.setText(title);
        float gpsH = ConfigUtil.getInstance().getEncoderGpsH();
        etGpsH.setText(DecimalConvert.numberFormat(gpsH,"0.00"));
        float targetH = ConfigUtil.getInstance().getEncoderTargetH();
        etGpsTarget.setText(DecimalConvert.numberFormat(targetH,"0.00"));
        float encoderBase = ConfigUtil.getInstance().getEncoderBase();
        etEncoderBase.setText(DecimalConvert.numberFormat(encoderBase,"0.00"));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // Neither back press nor an outside touch closes the dialog, so user input closes it only
        // through its buttons.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initViews(View view) {
        tvTitle = view.findViewById(R.id.tv_value_rtkdialog);
        etEncoderBase = view.findViewById(R.id.et_base_rtkdialog);
        etEncoderBaseH = view.findViewById(R.id.et_baseH_rtkdialog);
        etGpsH = view.findViewById(R.id.et_gpsH_rtkdialog);
        etGpsTarget = view.findViewById(R.id.et_targetH_rtkdialog);
        btnConfirm = view.findViewById(R.id.btn_confirm_rtkdialog);
        btnCancel = view.findViewById(R.id.btn_cancel_rtkdialog);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Clears the shared flag even when the dialog went away without dismissDialog(), and
        // unsubscribes both sources so that no further readings reach this instance's handler.
        isShow = false;
        bind(false);
        super.onDestroy();
    }

    /**
     * 点击事件
     * */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()){
                case R.id.btn_cancel_rtkdialog:
                    dismissDialog();
                    break;
                case R.id.btn_confirm_rtkdialog:
                    // These flags turn true only after mHandler has processed at least one
                    // reading. A missing source is reported through cancel and nothing is saved.
                    if(!isInitEncoder)
                    {
                        if(callBack!=null)
                        {
                            callBack.cancel("编码驱动不正常",this);
                        }
                        return;
                    }
                    if(!isInitMould)
                    {
                        if(callBack!=null)
                        {
                            callBack.cancel("北斗驱动不正常",this);
                        }
                        return;
                    }
                    // Fields are saved as shown, whether they were filled by live readings or
                    // edited by hand; only emptiness is checked, not whether the text is a number.
                    String strBase = etEncoderBase.getText().toString();
                    String strBaseH = etEncoderBaseH.getText().toString();
                    String strGpsH = etGpsH.getText().toString();
                    String strGpsTarget = etGpsTarget.getText().toString();
                    if(TextUtils.isEmpty(strBase)
                    || TextUtils.isEmpty(strBaseH)
                    || TextUtils.isEmpty(strGpsH)
                    || TextUtils.isEmpty(strGpsTarget))
                    {
                        ToastUtil.showMsg(context.getResources().getString(R.string.toast_empty));
                        return;
                    }
                    ConfigUtil.getInstance().setEncoderBase(strBase);
                    ConfigUtil.getInstance().setEncoderBaseH(strBaseH);
                    ConfigUtil.getInstance().setEncoderTargetH(strGpsTarget);
                    ConfigUtil.getInstance().setEncoderGpsH(strGpsH);
                    if(callBack!=null)
                    {
                        callBack.confrim(this);
                    }
                    break;
            }
        }catch (Exception e){
            Log.e(TAG, "onClick Exception:"+e.getMessage());
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden; in that case onDestroy
     * is what resets isShow.
     */
    public void dismissDialog(){
        if(dialog!=null && dialog.isShowing())
        {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * confrim is reported after a successful save, and cancel carries the message for a source
     * that has not reported. This class does not dismiss the dialog in either case.
     */
    public interface DialogInputCallBack
    {
        void confrim(RtkDialog dialog);
        void cancel(String strErr,RtkDialog dialog);
    }

    /**
     * Uses BaseApp.activity's fragment manager, which must be set before the call; a call made
     * while isShow is true is ignored.
     */
    public void show(){
        if(!isShow)
        {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 0x00:
                    int value = msg.arg1;
                    // The encoder position is shown as a whole number and replaces the stored base
                    // loaded by initData.
                    etEncoderBase.setText(DecimalConvert.numberFormat(value,"0"));
                    isInitEncoder = true;
                    break;
                case 0x01:
                    MouldTrack mouldTrack = (MouldTrack) msg.obj;
                    double h = mouldTrack.getMouldH();
                    etGpsH.setText(DecimalConvert.numberFormat(h,"0.00"));
                    // Starts from the stored base height. A quality indicator of 12 on the second
                    // receiver replaces it with the second height minus the stored offset, so a
                    // getH2() of 105.30 with an offset of 1.20 shows 104.10.
                    float encoderBaseH = ConfigUtil.getInstance().getEncoderBaseH();
                    if(mouldTrack.getGpsQualitylnd2() == 12){
                        float targetH = (float) mouldTrack.getH2();
                        float encoderGps2Base = ConfigUtil.getInstance().getEncoderGps2Base();
                        encoderBaseH = targetH - encoderGps2Base;
                        etEncoderBaseH.setText(DecimalConvert.numberFormat(targetH,"0.00"));
                    }
                    etEncoderBaseH.setText(DecimalConvert.numberFormat(encoderBaseH,"0.00"));
                    isInitMould = true;
                    break;
            }
        }
    };

    /**
     * Times of the last forwarded reading for each source, read and written only inside the
     * observer callbacks.
     */
    private long recvEncoder = System.currentTimeMillis();
    private long recvGps = System.currentTimeMillis();
}
