/*
 * Fills item_hammerinfo_view rows with a hammer's identifier, name, radius and weight, and sets no
 * click listeners on them.
 */
package com.fenrania.dynamic.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.HammerInfoModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.dynamic.R;

import java.util.List;

/**
 * 锤注册适配器
 */
public class HammerInfoAdapter extends CommonAdapter<HammerInfoModel> {
    private static final String TAG = HammerInfoAdapter.class.getSimpleName();

    public HammerInfoAdapter(Context context, List<HammerInfoModel> datas) {
        super(context, R.layout.item_hammerinfo_view, datas);
    }

    @Override
    public void convert(ViewHolder holder, HammerInfoModel machine) {
        holder.setText(R.id.tv_HammerCode_itemHammerinfo, String.valueOf(machine.getHammerIdentify()));
        holder.setText(R.id.tv_HammerModel_itemHammerinfo, machine.getHammerName());
        // The radius is written into the diameter view. The unit letters "m" and "t" are passed
        // inside the format patterns, as suffixes after the two decimals.
        holder.setText(R.id.tv_HammerDiameter_itemHammerinfo, DecimalConvert.numberFormat(machine.getHammerRadius(), "0.00m"));
        holder.setText(R.id.tv_HammerWeight_itemHammerinfo, DecimalConvert.numberFormat(machine.getHammerWeight(), "0.00t"));
    }
}
