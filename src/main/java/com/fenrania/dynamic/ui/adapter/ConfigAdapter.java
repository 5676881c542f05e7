/*
 * Lists ConfigModel entries on top of CommonAdapter, showing each entry's name, value and update
 * time, and hands a row tap to an optional OnItemClickListener.
 */
package com.fenrania.dynamic.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.fenrania.dynamic.R;

import java.util.List;

/**
 * 日常配置适配器
 */

public class ConfigAdapter extends CommonAdapter<ConfigModel> {
    private OnItemClickListener listener;

    public ConfigAdapter(Context context, List<ConfigModel> datas) {
        super(context, R.layout.dailyconfig_item, datas);
    }

    @Override
    public void convert(ViewHolder holder, final ConfigModel model) {
        LinearLayout ll = holder.getView(R.id.ll_dailyconfig_item);
        // Attached again on every convert so the captured model is the one this row currently
        // shows; the listener field is read at tap time and a tap is ignored when it is null.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(model);
                }
            }
        });
        holder.setText(R.id.tv_key_dailyconfig_item, model.getName());
        holder.setText(R.id.tv_value_dailyconfig_item, model.getValue());
        // The update time is formatted by TimeConvert.getTimeToString before display.
        holder.setText(R.id.tv_time_dailyconfig_item, TimeConvert.getTimeToString(model.getUpdateTime()));
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ConfigModel model);
    }
}
