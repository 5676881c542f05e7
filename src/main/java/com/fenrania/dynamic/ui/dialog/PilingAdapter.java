/*
 * Fills one row of the item_piling_view layout for each PilingProcessModel. convert writes four
 * values into the row's text views through the ViewHolder. The hammer count appears as a plain
 * integer, while drilling height, tamping energy and hammer weight use the pattern "0.0", i.e. one
 * decimal place.
 */
package com.fenrania.dynamic.ui.dialog;

import android.content.Context;

import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.ui.adapter.CommonAdapter;
import com.fenrania.dynamic.ui.adapter.ViewHolder;

import java.util.List;

public class PilingAdapter extends CommonAdapter<PilingProcessModel> {
    private static final String TAG = "PilingAdapter";
    public PilingAdapter(Context context, List<PilingProcessModel> datas) {
        super(context, R.layout.item_piling_view, datas);
    }

    @Override
    public void convert(ViewHolder holder, PilingProcessModel model) {
        // The count goes through String.valueOf with no formatting, so 12 shows as "12".
        holder.setText(R.id.tv_hammer_pilingsitem,String.valueOf(model.getHammerCount()));
        holder.setText(R.id.tv_displacment_pilingsitem,DecimalConvert.numberFormat(model.getDrillingHeight(),"0.0"));
        holder.setText(R.id.tv_emergy_pilingsitem,DecimalConvert.numberFormat(model.getTampingEnergy(),"0.0"));
        holder.setText(R.id.tv_weight_pilingsitem,DecimalConvert.numberFormat(model.getHammerWeight(),"0.0"));
    }



}
