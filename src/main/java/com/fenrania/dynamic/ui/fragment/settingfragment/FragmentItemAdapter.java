/*
 * Adapter for the page list. Each row shows one label, and the row whose position equals the
 * stored selection gets the highlighted background, text colour and icon. Callers set the
 * selection with setDefselect and then refresh the list, because the adapter does not notify
 * itself.
 */
package com.fenrania.dynamic.ui.fragment.settingfragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrania.dynamic.R;

/**
 * 设置/校准/项目管理界面左侧的页面列表，选中行高亮。
 */
public class FragmentItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * Row count and row text come straight from this array, which is held by reference.
     */
    private String[] labels;
    /**
     * 选中行，-1 为未选中
     */
    private int defItem = -1;

    public FragmentItemAdapter(Context context, String[] labels) {
        this.context = context;
        this.labels = labels;
    }

    /**
     * Only stores the position; the highlight appears once the list redraws, for example after
     * notifyDataSetChanged. Any value outside 0..length-1, such as the initial -1, leaves every
     * row unhighlighted.
     */
    public void setDefselect(int position) {
        defItem = position;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id because labels carry no ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered; otherwise the old view is refilled
            // below.
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_item, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_setting_item_name);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_setting_item_angle);
        tvName.setText(labels[position]);
        // 行会复用，选中与未选中都要把三项都设一遍
        if (position == defItem) {
            convertView.setBackgroundColor(Color.parseColor("#5e60d6"));
            tvName.setTextColor(Color.parseColor("#ffffff"));
            ivIcon.setImageResource(R.drawable.ic_setting_angle_pressed);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3ffffff"));
            tvName.setTextColor(Color.parseColor("#5e60d6"));
            ivIcon.setImageResource(R.drawable.ic_setting_angle_normal);
        }
        return convertView;
    }
}
