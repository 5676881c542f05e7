/*
 * Shows a live, throttled log of frames from the control server registered as "SSM_XG" on the CAN
 * bus. bindData subscribes when the view is created and unsubscribes when it is destroyed. The
 * observer keeps at most one frame per INTERVAL, records it in map by CAN id and posts it to
 * mHandler. The handler prints a red timestamp, then either that frame or, in filter mode, the
 * latest kept frame of every id, each turned into text by parser. Three check boxes set flags that
 * the observer, the handler and parser read again on every frame.
 */
package com.fenrania.dynamic.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.control.ControlObserver;
import com.tj.cn.baseframework.bus.sensor.expand.control.ControlServer;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ControlFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "ControlFragment";
    private Button btnClear;
    private ScrollView sv_content;

    /**
     * Set from rbCloseRecv; while true the observer drops every frame, so neither the display nor
     * map changes.
     */
    private boolean isCloseRecv;
    private CheckBox rbCloseRecv;

    /**
     * Set from rbCloseParser; while true parser returns the frame's toString instead of decoding
     * its bytes.
     */
    private boolean isCloseParser;
    private CheckBox rbCloseParser;

    private TextView tvContent;
    private static final int STREAM = 0;
    private Activity mActivity;
    //主轴: id 903；拔钩id 647；起锤id 391
    private ConcurrentHashMap<Integer, CanWrapper> map;
    /**
     * Time the last frame was forwarded, starting at construction. A frame passes only when
     * strictly more than INTERVAL ms have elapsed: with lastRecv at 1000, a frame at 1300 is
     * dropped and one at 1301 passes.
     */
    private long lastRecv = System.currentTimeMillis();
    private static final int INTERVAL = 300;

    /**
     * Frames appended since the last clear. It starts at 100 in onCreateView, so the first frame
     * (101 > MAX) clears the view, and after that every 101st frame clears it again.
     */
    private AtomicInteger count;
    private static final int MAX = 100;
    private SimpleDateFormat format;
    /**
     * Set only in rbRecvFilter's listener; when true, each frame redraws the whole view from map
     * instead of appending to it.
     */
    private boolean isRecvFilter;
    private CheckBox rbRecvFilter;

    public ControlFragment() {
        map = new ConcurrentHashMap<>();
        // Fills the summary text inherited from BaseSettingFragment from a string resource, read
        // through the application of BaseApp.activity.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.xg_calibration);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to a context that is not an
        // Activity.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xg, container, false);
        // Counter and formatter must exist before bindData can deliver frames, because the handler
        // uses both.
        count = new AtomicInteger(100);
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);
        initView(view);
        bindData(true);
        return view;
    }

    /**
     * Subscribes (isBind true) or unsubscribes the observer under TAG, and does nothing if the bus
     * has no SSM node or no "SSM_XG" entry. The same key is used for both calls, so onDestroyView
     * removes the subscription made in onCreateView.
     */
    private void bindData(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            ControlServer xgServer = (ControlServer) ssmNode.get("SSM_XG");
            if (xgServer != null) {
                if (isBind) {
                    xgServer.bindSubject(TAG, new ControlObserver() {
                        @Override
                        public void notifySensor(CanWrapper sensor) {
                            // Runs on whatever thread the server notifies from. Only frames that
                            // pass both the time gate and the receive switch are posted and stored
                            // in map.
                            long trace = System.currentTimeMillis() - lastRecv;
                            if (trace > INTERVAL && !isCloseRecv) {
                                Message message = Message.obtain();
                                message.what = STREAM;
                                message.obj = sensor;
                                mHandler.sendMessage(message);
                                // The gate is reset only when a frame is forwarded, so dropped
                                // frames do not lengthen the wait.
                                lastRecv = System.currentTimeMillis();
                                map.put(sensor.getCanId(), sensor);
                            }
                        }
                    });
                } else {
                    xgServer.unBindSubject(TAG);
                }
            }
        }
    }

    private void initView(View view) {
        sv_content = view.findViewById(R.id.sv_content_xg);
        tvContent = view.findViewById(R.id.tv_content_xg);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        btnClear = view.findViewById(R.id.btn_clearrecv_xg);
        btnClear.setOnClickListener(this);
        rbCloseRecv = view.findViewById(R.id.rb_recvclose_xg);
        isCloseRecv = rbCloseRecv.isChecked();
        rbCloseRecv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isCloseRecv = b;
            }
        });
        rbCloseParser = view.findViewById(R.id.rb_parserclose_xg);
        isCloseParser = rbCloseParser.isChecked();
        rbCloseParser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isCloseParser = b;
            }
        });

        rbRecvFilter = view.findViewById(R.id.rb_filter_xg);
        rbRecvFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isRecvFilter = b;
            }
        });
    }


    /**
     * Bound to the Looper of the thread that constructs the fragment; handleMessage writes to
     * views, so that must be the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STREAM:
                    try {
                        CanWrapper content = (CanWrapper) msg.obj;
                        if (content != null) {
                            // Passing MAX empties the view, which keeps it to about 100 frames.
                            // The frame that triggers the clear is still appended afterwards.
                            int num = count.incrementAndGet();
                            if (num > MAX) {
                                tvContent.setText("");
                                count.set(0);
                            }
                            // The timestamp comes from NTP.currentTimeMillis rather than from the
                            // frame, so it marks when the handler ran.
                            String tip = "···" + format.format(NTP.currentTimeMillis()) + "\r\n";
                            SpannableStringBuilder spannable = new SpannableStringBuilder(tip);
                            spannable.setSpan(new ForegroundColorSpan(Color.RED),
                                    0, tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvContent.append(spannable);
                            // Filter mode wipes the view, including the timestamp just appended.
                            // It then lists one line per CAN id from map, in the map's iteration
                            // order.
                            if (isRecvFilter) {
                                tvContent.setText("");
                                count.set(0);
                                Collection<CanWrapper> canWrappers = map.values();
                                for (CanWrapper canWrapper : canWrappers) {
                                    tvContent.append(parser(canWrapper) + "\r\n");
                                }
                            } else {
                                tvContent.append(parser(content) + "\r\n");
                            }
                            // Scrolls the enclosing ScrollView to the TextView's bottom so the
                            // newest line is visible.
                            sv_content.smoothScrollTo(0, tvContent.getBottom());
                        }
                    } catch (Exception ex) {
                        // Any exception, such as a data array too short for the bytes parser
                        // reads, is logged and the frame is skipped. Text appended before the
                        // failure stays.
                        Log.e(TAG, "STREAM:" + ex.getMessage());
                    }
                    break;
            }
        }
    };

    /**
     * Decodes CAN ids 391, 903 and 647 into labelled values; any other id gives an empty string.
     * Each 16-bit field is passed to byte2ToShort with its higher-index byte first, reversing the
     * frame's byte order.
     */
    private String parser(CanWrapper frame) {
        String content;
        if (isCloseParser) {
            content = frame.toString();
        } else {
            StringBuilder builder = new StringBuilder();
            byte[] data = frame.getData();
            int type = frame.getCanId();
            switch (type) {
                case 391:
                    short a0a1 = ByteUtils.byte2ToShort(new byte[]{data[1], data[0]});
                    short a2a3 = ByteUtils.byte2ToShort(new byte[]{data[3], data[2]});
                    int a4a5 = ByteUtils.byte2ToShort(new byte[]{data[5], data[4]});
                    short a6a7 = ByteUtils.byte2ToShort(new byte[]{data[7], data[6]});
                    // All four 391 fields are signed 16-bit values in tenths: raw 1234 becomes
                    // 123.4 and raw -5 becomes -0.5.
                    float distance = a0a1 / 10f;
                    float offset = a2a3 / 10f;
                    float peratation = a4a5 / 10f;
                    float drillingDepth = a6a7 / 10f;
                    builder.append("起锤测量高度:");
                    builder.append(DecimalConvert.numberFormat(distance, "0.0厘米"));
                    builder.append("当前夯沉量:");
                    builder.append(DecimalConvert.numberFormat(offset, "0.0厘米"));
                    builder.append("平均夯沉量:");
                    builder.append(DecimalConvert.numberFormat(peratation, "0.0厘米"));
                    builder.append("累计夯沉量:");
                    builder.append(DecimalConvert.numberFormat(drillingDepth, "0.0厘米"));
                    break;
                case 903:
                    short b0b1 = ByteUtils.byte2ToShort(new byte[]{data[1], data[0]});
                    short b2b3 = ByteUtils.byte2ToShort(new byte[]{data[3], data[2]});
                    // The first 903 field is shown unscaled. The second is in hundredths, so raw
                    // 1550 becomes 15.50. Bytes 4 to 7 are not read.
                    float displacement = b0b1;
                    float height = b2b3 / 100f;
                    builder.append("主卷扬扭矩或功率:");
                    builder.append(DecimalConvert.numberFormat(displacement, "0Bar"));
                    builder.append("实时测量高度:");
                    builder.append(DecimalConvert.numberFormat(height, "0.00米"));
                    break;
                case 647:
                    short c0c1 = ByteUtils.byte2ToShort(new byte[]{data[1], data[0]});
                    // data[2] is a single signed byte, so the count runs from -128 to 127. data[3]
                    // is not read.
                    short c2 = (short) data[2];
                    short c4c5 = ByteUtils.byte2ToShort(new byte[]{data[5], data[4]});
                    short c6c7 = ByteUtils.byte2ToShort(new byte[]{data[7], data[6]});
                    // Only the height is scaled, in hundredths; the two counts and the energy are
                    // shown as whole numbers.
                    float extractHeight = c0c1 / 100f;
                    int drillCount = c2;
                    int drillTotal = c4c5;
                    int tampingEnergy = c6c7;
                    builder.append("实际脱钩高度:");
                    builder.append(DecimalConvert.numberFormat(extractHeight, "0.00米"));
                    builder.append("单点夯击数:");
                    builder.append(DecimalConvert.numberFormat(drillCount, "0"));
                    builder.append("夯点数:");
                    builder.append(DecimalConvert.numberFormat(drillTotal, "0"));
                    builder.append("夯击能:");
                    builder.append(DecimalConvert.numberFormat(tampingEnergy, "0KN*M"));
                    break;
            }
            content = builder.toString();
        }
        return content;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clearrecv_xg:
                // Resetting count restarts the 100-frame window.
                tvContent.setText("");
                count.set(0);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes before the views are torn down, so the observer stops posting new frames to
        // this fragment's TextView.
        bindData(false);
        super.onDestroyView();
    }
}
