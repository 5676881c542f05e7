/*
 * Shows DemModel records in a list, one row each with name, N, E and H values, an order value and
 * a group value. The caller's list is used as is, so count, item and row text follow its current
 * contents. getView reuses recycled rows through a ViewHolder kept in the view's tag, rebinds text
 * and tap listeners for the given position, and reports taps and long presses with that position
 * to an optional ItemClickCallback.
 */
package com.fenrania.dynamic.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.po.DemModel;
import com.fenrania.dynamic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * dem文件导入适配器
 */

public class DemImportAdapter extends BaseAdapter {
    private static final String TAG = "DemImportAdapter";
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list, so a null
     * argument would make getCount throw.
     */
    private List<DemModel> mList = new ArrayList<>();
    private ItemClickCallback callback;

    public DemImportAdapter(Context context, List<DemModel> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mList = list;
    }

    public void setCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the list position.
        return position;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        // Any exception while building or binding a row is logged with its message, and
        // convertView is returned as it stands.
        try{
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_dem_import, null);
                holder = new ViewHolder();
                holder.llContainer = (LinearLayout)convertView.findViewById(R.id.ll_container_demimportAdapter);
                holder.name = (TextView)convertView.findViewById(R.id.pile_name_demimportAdapter);
                holder.north = (TextView)convertView.findViewById(R.id.pile_north_demimportAdapter);
                holder.east = (TextView)convertView.findViewById(R.id.pile_east_demimportAdapter);
                holder.height = (TextView)convertView.findViewById(R.id.pile_height_demimportAdapter);
                holder.order = (TextView)convertView.findViewById(R.id.pile_order_demimportAdapter);
                holder.group = (TextView)convertView.findViewById(R.id.pile_group_demimportAdapter);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Listeners are set again on every call, not only on inflate, because a recycled row
            // shows a new position and the captured final position must match it.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClick(v, position);
                    }
                }
            });
            holder.llContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (callback != null) {
                        callback.onLongClick(v, position);
                    }
                    // Returning true consumes the long press, so releasing it does not also
                    // deliver a normal click.
                    return true;
                }
            });

            DemModel model = mList.get(position);
            holder.name.setText(model.getName());
            // N, E and H are turned into text with String.valueOf, with no formatting or rounding.
            holder.north.setText(String.valueOf(model.getN()));
            holder.east.setText(String.valueOf(model.getE()));
            holder.height.setText(String.valueOf(model.getH()));
            holder.order.setText(String.valueOf(model.getOrderValue()));
            holder.group.setText(String.valueOf(model.getGroupValue()));

        }catch (Exception e){
            Log.e(TAG, "FileImportAdapter:" + e.getMessage());
        }

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout llContainer;
        private TextView name;
        private TextView north;
        private TextView east;
        private TextView height;
        private TextView order;
        private TextView group;
    }

    /**
     * Receives the tapped or long-pressed row view together with its list position.
     */
    public interface ItemClickCallback {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
