/*
 * Lists work sites for a dialog on top of CommonAdapter, showing for each SiteModel its database
 * name, its area name and its start and end mileage as text.
 */
package com.fenrania.dynamic.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.SiteModel;
import com.fenrania.dynamic.R;

import java.util.List;

/**
 * 工点对话框列表adapter
 */

public class DialogWorksiteAdapter extends CommonAdapter<SiteModel> {

    public DialogWorksiteAdapter(Context context, List<SiteModel> datas) {
        super(context, R.layout.dialog_worksite_item_cfg, datas);
    }

    @Override
    public void convert(ViewHolder holder, SiteModel dataBean) {
        holder.setText(R.id.tv_sectionName, dataBean.getDbName());//标段名
        holder.setText(R.id.tv_WorkZoneName, dataBean.getAreaName());//工区名
        // Mileage values are turned into text with String.valueOf, without formatting.
        holder.setText(R.id.tv_StartWorking, String.valueOf(dataBean.getSiteStartMile()));//施工开始里程
        holder.setText(R.id.tv_EndWorking, String.valueOf(dataBean.getSiteEndMile()));//施工结束里程
        holder.getPosition();
    }
}
