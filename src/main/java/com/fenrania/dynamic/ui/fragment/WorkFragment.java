/*
 * Shows the work configuration screen. It loads stored values from the ConfigUtil singleton into
 * text fields, two spinners and four on/off switches, lets the user edit them, and writes them
 * back when Save is tapped. onCreateView inflates the layout, then initView binds widgets and
 * listeners, then initData fills them; that order matters because initData writes into the fields
 * initView assigns. Each switch is a pair of images whose visibility holds the on/off state, so
 * the icons on screen are the only record of that state until Save reads them. After a save that
 * passes its checks, the active bus strategy component is told to reset its parameters.
 */
package com.fenrania.dynamic.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.strategy.IStrategyComponent;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.track.legend.LayerTypeEnum;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;

import org.angmarch.views.NiceSpinner;

/**
 * 工作界面信息配置
 */
public class WorkFragment extends BaseSettingFragment {
    private static final String TAG = WorkFragment.class.getSimpleName();

    /**
     * Reads its summary text through BaseApp.activity, so that static must already hold an
     * activity when this fragment is constructed; the string is stored in the inherited
     * _strSummary field.
     */
    public WorkFragment() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.work_calibration);
    }

    /**
     * Set in onAttach and used by initView to build the legend adapter, which works because a
     * fragment is attached before onCreateView runs.
     */
    private Context mContext;
    private View view;
    private EditText etMinDis, etStartWorkTime, etStopWorkTime, etSelectTime;
    private EditText etScaleLow, etScaleHigh;
    private EditText etMaxDlta;
    private Button mBtnSave;
    /**
     * The selected index of nsIsHook is stored as the hook setting, and index 2 reveals the yyh
     * group; nsLengedType lists the LayerTypeEnum names, and its selected index is stored as the
     * field type.
     */
    private NiceSpinner nsIsHook, nsLengedType;
    private EditText etMinSampling, etYyh, etYyhHeight, etYyhDrop;

    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_work, container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * Each on/off switch is a clickable RelativeLayout with an open image and a close image; the
     * open* methods show one image of the pair and hide the other, and the open image being
     * VISIBLE means the option is on.
     */
    private ImageView ivSwitchOpenDlta, ivSwitchCloseDlta;
    private RelativeLayout rlSwitchDlta;
    private LinearLayout layoutDlta;
    private ImageView ivSwitchOpenRecordMode, ivSwitchCloseRecordMode;
    private RelativeLayout rlSwitchRecordMode;
    private ImageView ivSwitchOpenAddMode, ivSwitchCloseAddMode;
    private RelativeLayout rlSwitchAddMode;
    private ImageView ivSwitchOpenCheckMode, ivSwitchCloseCheckMode;
    private RelativeLayout rlSwitchCheck;

    /**
     * Holds etYyh, etYyhHeight and etYyhDrop, and is shown only while hook index 2 is selected.
     */
    private LinearLayout llYyh;


    private void initView(View view) {
        rlSwitchRecordMode = (RelativeLayout) view.findViewById(R.id.rl_switchrecordmode_work);
        ivSwitchOpenRecordMode = (ImageView) view.findViewById(R.id.iv_switchrecordmode_open_work);
        ivSwitchCloseRecordMode = (ImageView) view.findViewById(R.id.iv_switchrecordmode_close_work);

        // A tap flips the switch: if the open image is not visible the option is off, so true is
        // passed to turn it on, and the reverse.
        rlSwitchRecordMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecordMode(ivSwitchOpenRecordMode.getVisibility() != View.VISIBLE);
            }
        });

        rlSwitchAddMode = (RelativeLayout) view.findViewById(R.id.rl_switchaddmode_work);
        ivSwitchOpenAddMode = (ImageView) view.findViewById(R.id.iv_switchaddmode_open_work);
        ivSwitchCloseAddMode = (ImageView) view.findViewById(R.id.iv_switchaddmode_close_work);

        rlSwitchAddMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddMode(ivSwitchOpenAddMode.getVisibility() != View.VISIBLE);
            }
        });


        rlSwitchCheck = (RelativeLayout) view.findViewById(R.id.rl_switchcheck_work);
        ivSwitchOpenCheckMode = (ImageView) view.findViewById(R.id.iv_switchcheck_open_work);
        ivSwitchCloseCheckMode = (ImageView) view.findViewById(R.id.iv_switchcheck_close_work);
        rlSwitchCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCheckMode(ivSwitchOpenCheckMode.getVisibility() != View.VISIBLE);
            }
        });

        rlSwitchDlta = (RelativeLayout) view.findViewById(R.id.rl_switchdlta_work);
        ivSwitchOpenDlta = (ImageView) view.findViewById(R.id.iv_switchdlta_open_work);
        ivSwitchCloseDlta = (ImageView) view.findViewById(R.id.iv_switchdlta_close_work);
        layoutDlta = (LinearLayout) view.findViewById(R.id.ll_dlta_work);
        rlSwitchDlta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDlta(ivSwitchOpenDlta.getVisibility() != View.VISIBLE);
            }
        });
        etMaxDlta = (EditText) view.findViewById(R.id.et_dlta_work);
        etMinDis = (EditText) view.findViewById(R.id.et_dis_work);
        etScaleLow = (EditText) view.findViewById(R.id.et_scalelow_work);
        etScaleHigh = (EditText) view.findViewById(R.id.et_scalehigh_work);
        etStartWorkTime = (EditText) view.findViewById(R.id.et_starttime_work);
        etStopWorkTime = (EditText) view.findViewById(R.id.et_stoptime_work);
        etSelectTime = (EditText) view.findViewById(R.id.et_selecttime_work);
        etMinSampling = (EditText) view.findViewById(R.id.et_sampling_work);
        mBtnSave = (Button) view.findViewById(R.id.btn_save_work);

        nsIsHook = (NiceSpinner) view.findViewById(R.id.ns_ishook_work);

        // llYyh is assigned further down in initView, but the listener reads it only when a
        // selection happens, after initView has finished.
        nsIsHook.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 2) {
                    llYyh.setVisibility(View.VISIBLE);
                } else {
                    llYyh.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        nsLengedType = (NiceSpinner) view.findViewById(R.id.ns_lenged_work);
        // The spinner position equals the index into LayerTypeEnum.toArray(), and that index is
        // what Save stores and initData restores, so the order of the enum decides what each
        // stored value means.
        String[] lengeds = LayerTypeEnum.toArray();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, lengeds);
        nsLengedType.setAdapter(adapter);

        llYyh = (LinearLayout) view.findViewById(R.id.ll_yyh_work);
        etYyh = (EditText) view.findViewById(R.id.et_yyh_work);
        etYyhHeight = (EditText) view.findViewById(R.id.et_yyhheight_work);
        etYyhDrop = (EditText) view.findViewById(R.id.et_yyhdrop_work);


        // Save checks in three stages: all eleven text fields must be non-empty, including the
        // three yyh fields even when their group is hidden; maxDlta must parse to a nonzero
        // number; and ScaleLow must parse to a value below ScaleHigh.
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etMinDis.getText().toString())
                        || TextUtils.isEmpty(etStartWorkTime.getText().toString())
                        || TextUtils.isEmpty(etStopWorkTime.getText().toString())
                        || TextUtils.isEmpty(etSelectTime.getText().toString())
                        || TextUtils.isEmpty(etMinSampling.getText().toString())
                        || TextUtils.isEmpty(etScaleLow.getText().toString())
                        || TextUtils.isEmpty(etScaleHigh.getText().toString())
                        || TextUtils.isEmpty(etMaxDlta.getText().toString())
                        || TextUtils.isEmpty(etYyh.getText().toString())
                        || TextUtils.isEmpty(etYyhDrop.getText().toString())
                        || TextUtils.isEmpty(etYyhHeight.getText().toString())) {
                    ToastUtil.showMsg("请填写完成");
                    return;
                }
                // The two spinner indexes are stored here, before the numeric checks below, so
                // they are written even if one of those checks then returns early.
                int isHook = nsIsHook.getSelectedIndex();
                ConfigUtil.getInstance().setWorkIsHook(isHook);
                int LengedType = nsLengedType.getSelectedIndex();
                ConfigUtil.getInstance().setWorkFieldType(LengedType);
                String YYH = etYyh.getText().toString();
                String YYH_Height = etYyhHeight.getText().toString();
                String YYH_Drop = etYyhDrop.getText().toString();
                String minDis = etMinDis.getText().toString();
                String StartTime = etStartWorkTime.getText().toString();
                String StopTime = etStopWorkTime.getText().toString();
                String SelectTime = etSelectTime.getText().toString();
                String minSampling = etMinSampling.getText().toString();
                String ScaleLow = etScaleLow.getText().toString();
                String ScaleHigh = etScaleHigh.getText().toString();
                String maxDlta = etMaxDlta.getText().toString();

                // Only maxDlta, ScaleLow and ScaleHigh are parsed here; the other fields are
                // passed on as raw strings with no numeric check in this method.
                try {
                    // Any text whose value is zero is rejected, including "0.00", which initData
                    // writes for a stored zero.
                    if (Float.parseFloat(maxDlta) == 0) {
                        ToastUtil.showMsg("最大偏差不可以为0");
                        return;
                    }

                    // For example, a low of "1.20" and a high of "1.20" is rejected because equal
                    // values fail too, while "0.90" and "1.20" passes.
                    if (Float.parseFloat(ScaleLow) >= Float.parseFloat(ScaleHigh)) {
                        ToastUtil.showMsg("冗余系数大小关系错误");
                        return;
                    }
                } catch (NumberFormatException e) {
                    ToastUtil.showMsg("请填写完成");
                    return;
                }
                // Switch states are taken from the visibility of the open images, so the saved
                // value is whatever the screen shows, not a separately tracked flag.
                boolean isOpenDlta = ivSwitchOpenDlta.getVisibility() == View.VISIBLE ? true : false;
                ConfigUtil.getInstance().setWorkOpenDlta(isOpenDlta);
                boolean isOpenAddMode = ivSwitchOpenAddMode.getVisibility() == View.VISIBLE ? true : false;
                ConfigUtil.getInstance().setWorkAddMode(isOpenAddMode);
                boolean isOpenRecordMode = ivSwitchOpenRecordMode.getVisibility() == View.VISIBLE ? true : false;
                ConfigUtil.getInstance().setWorkRecordMode(isOpenRecordMode);
                boolean isCheckMode = ivSwitchOpenCheckMode.getVisibility() == View.VISIBLE ? true : false;
                ConfigUtil.getInstance().setWorkIsCheckModel(isCheckMode);


                ConfigUtil.getInstance().setWorkMinDis(minDis);
                ConfigUtil.getInstance().setWorkMinSampling(minSampling);
                ConfigUtil.getInstance().setWorkStartTime(StartTime);
                ConfigUtil.getInstance().setWorkStopTime(StopTime);
                ConfigUtil.getInstance().setWorkSelectTime(SelectTime);
                ConfigUtil.getInstance().setWorkScaleLow(ScaleLow);
                ConfigUtil.getInstance().setWorkScaleHigh(ScaleHigh);
                ConfigUtil.getInstance().setWorkMaxDlta(maxDlta);
                ConfigUtil.getInstance().setWorkYyh(YYH);
                ConfigUtil.getInstance().setWorkYyhHeight(YYH_Height);
                ConfigUtil.getInstance().setWorkYyhDrop(YYH_Drop);
                /**
                 * 保存最大偏差后立即应用
                 */
                StrategyNode node = CanBus.Instance().getStrategy();
                if(node!=null){
                    IStrategyComponent component = node.getStrategy();
                    if (component!=null)
                        component.resetParam();
                }

                ToastUtil.showMsg("保存成功");
            }
        });
    }

    /**
     * Sets the pair of images for state b and also shows or hides layoutDlta, so the maxDlta input
     * is visible only while this switch is on; the three methods below do the same without a
     * linked layout.
     */
    private void openDlta(boolean b) {

        if (!b) {
            ivSwitchOpenDlta.setVisibility(View.INVISIBLE);
            ivSwitchCloseDlta.setVisibility(View.VISIBLE);
            layoutDlta.setVisibility(View.GONE);
        } else {
            ivSwitchOpenDlta.setVisibility(View.VISIBLE);
            ivSwitchCloseDlta.setVisibility(View.INVISIBLE);
            layoutDlta.setVisibility(View.VISIBLE);
        }
    }

    private void openRecordMode(boolean b) {

        if (!b) {
            ivSwitchOpenRecordMode.setVisibility(View.INVISIBLE);
            ivSwitchCloseRecordMode.setVisibility(View.VISIBLE);
        } else {
            ivSwitchOpenRecordMode.setVisibility(View.VISIBLE);
            ivSwitchCloseRecordMode.setVisibility(View.INVISIBLE);
        }
    }
    private void openAddMode(boolean b) {

        if (!b) {
            ivSwitchOpenAddMode.setVisibility(View.INVISIBLE);
            ivSwitchCloseAddMode.setVisibility(View.VISIBLE);
        } else {
            ivSwitchOpenAddMode.setVisibility(View.VISIBLE);
            ivSwitchCloseAddMode.setVisibility(View.INVISIBLE);
        }
    }

    private void openCheckMode(boolean b) {

        if (!b) {
            ivSwitchOpenCheckMode.setVisibility(View.INVISIBLE);
            ivSwitchCloseCheckMode.setVisibility(View.VISIBLE);
        } else {
            ivSwitchOpenCheckMode.setVisibility(View.VISIBLE);
            ivSwitchCloseCheckMode.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills every widget from ConfigUtil and must run after initView, since it writes into the
     * fields that method assigns; floats are formatted with the pattern "0.00" and integer times
     * with "0".
     */
    private void initData() {
        float minDis = ConfigUtil.getInstance().getWorkMinDis();
        etMinDis.setText(DecimalConvert.numberFormat(minDis, "0.00"));

        int startTime = ConfigUtil.getInstance().getWorkStartTime();
        etStartWorkTime.setText(DecimalConvert.numberFormat(startTime, "0"));

        int stopTime = ConfigUtil.getInstance().getWorkStopTime();
        etStopWorkTime.setText(DecimalConvert.numberFormat(stopTime, "0"));

        int selectTime = ConfigUtil.getInstance().getWorkSelectTime();
        etSelectTime.setText(DecimalConvert.numberFormat(selectTime, "0"));

        float ScaleLow = ConfigUtil.getInstance().getWorkScaleLow();
        etScaleLow.setText(DecimalConvert.numberFormat(ScaleLow, "0.00"));

        float ScaleHigh = ConfigUtil.getInstance().getWorkScaleHigh();
        etScaleHigh.setText(DecimalConvert.numberFormat(ScaleHigh, "0.00"));

        float minSampling = ConfigUtil.getInstance().getWorkMinSampling();
        etMinSampling.setText(DecimalConvert.numberFormat(minSampling, "0.00"));

        // The yyh group's visibility is set here directly rather than left to the spinner
        // listener, so the group matches the stored index however setSelectedIndex treats
        // listeners.
        int isHook = ConfigUtil.getInstance().getWorkIsHook();
        nsIsHook.setSelectedIndex(isHook);
        if(isHook == 2){
            llYyh.setVisibility(View.VISIBLE);
        }else{
            llYyh.setVisibility(View.GONE);
        }

        // Calling openDlta, and the other open* methods below, brings both images of each switch,
        // and the linked layout, in line with the stored flag.
        boolean isOpen = ConfigUtil.getInstance().getWorkOpenDlta();
        openDlta(isOpen);
        float maxDlta = ConfigUtil.getInstance().getWorkMaxDlta();
        etMaxDlta.setText(DecimalConvert.numberFormat(maxDlta, "0.00"));


        boolean isRecordMode = ConfigUtil.getInstance().getWorkRecordMode();
        openRecordMode(isRecordMode);
        boolean isAddMode = ConfigUtil.getInstance().getWorkAddMode();
        openAddMode(isAddMode);
        boolean isCheckMode = ConfigUtil.getInstance().getWorkIsCheckModel();
        openCheckMode(isCheckMode);

        float YYH = ConfigUtil.getInstance().getWorkYyh();
        etYyh.setText(DecimalConvert.numberFormat(YYH, "0.00"));
        float YYH_Height = ConfigUtil.getInstance().getWorkYyhHeight();
        etYyhHeight.setText(DecimalConvert.numberFormat(YYH_Height, "0.00"));
        float YYH_Drop = ConfigUtil.getInstance().getWorkYytDrop();
        etYyhDrop.setText(DecimalConvert.numberFormat(YYH_Drop, "0.00"));
        // The stored index selects the LayerTypeEnum entry at that position in the adapter built
        // by initView.
        int LengedType = ConfigUtil.getInstance().getWorkFieldType();
        nsLengedType.setSelectedIndex(LengedType);
    }


}
