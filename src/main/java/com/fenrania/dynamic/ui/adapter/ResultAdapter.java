/*
 * Fills item_upload_view_cfg rows with one pile result each: pile number, hammer count, drilling
 * height, tamping energy, depth, the two time fields and the actual location.
 */
package com.fenrania.dynamic.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.dynamic.R;

import java.util.List;

/**
 * 结果列表适配器
 */
public class ResultAdapter extends CommonAdapter<ResultModel> {

    public ResultAdapter(Context context, List<ResultModel> datas) {
        super(context, R.layout.item_upload_view_cfg, datas);
    }

    @Override
    public void convert(ViewHolder holder, ResultModel resultModel) {

        holder.setText(R.id.drop_resultReport_item_name, resultModel.getPileNo());


        // The hammer count uses the pattern "0", so it shows no decimals, while height and energy
        // keep two.
        holder.setText(R.id.drop_resultQuery_item_dropcount, DecimalConvert.numberFormat(resultModel.getHammerCount(),"0"));
        holder.setText(R.id.drop_resultQuery_item_displacement, DecimalConvert.numberFormat(resultModel.getDrillingHeight(),"0.00"));
        holder.setText(R.id.drop_resultQuery_item_tamping, DecimalConvert.numberFormat(resultModel.getTampingEnergy(),"0.00"));

        // Depth is shown as its absolute value, so -3.25 and 3.25 both read 3.25.
        holder.setText(R.id.resultQuery_item_drillLength, DecimalConvert.numberFormat(Math.abs(resultModel.getPileDepth()),"0.00"));
        // The two time fields go through different TimeConvert helpers, getDateToString and
        // caculateHMSTimeToString.
        holder.setText(R.id.resultQuery_item_sinksTime, TimeConvert.getDateToString(resultModel.getSinksTime()));
        holder.setText(R.id.resultQuery_item_sinkaTime, TimeConvert.caculateHMSTimeToString(resultModel.getSinkaTime()));
        holder.setText(R.id.resultQuery_item_actually, resultModel.getActualloc());

    }

}
