/*
 * Lists pile points, one row per PilePointModel, with name and design X, Y and H. The caller's
 * list is used directly, so rows follow its current contents. getView inflates a row only when no
 * recycled view is given, keeps the looked-up TextViews in a ViewHolder tag, and rebinds text and
 * tap listeners on each call. Taps and long presses are passed with the row's position to an
 * optional ItemClickCallback.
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

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.fenrania.dynamic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 导入文件的桩点列表adapter
 */

public class FileImportAdapter extends BaseAdapter {
    private static final String TAG = "FileImportAdapter";
    private LayoutInflater inflater;
    private Context context;
    /**
     * Replaced by the caller's list in the constructor, so the initial empty list is not kept.
     */
    private List<PilePointModel> mList = new ArrayList<>();
    private ItemClickCallback callback;

    public FileImportAdapter(Context context, List<PilePointModel> list) {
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
        // The row id equals the list position.
        return position;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        try{
            ViewHolder holder = null;
            if (convertView == null) {
                // Runs only for a new row; the ViewHolder built here is stored as the tag and read
                // back when the view is recycled.
                convertView = inflater.inflate(R.layout.adapter_file_import, null);
                holder = new ViewHolder();
                holder.llContainer = (LinearLayout)convertView.findViewById(R.id.ll_container_importAdapter);
                holder.tvPileName = (TextView)convertView.findViewById(R.id.pilename);
                holder.tvPileX = (TextView)convertView.findViewById(R.id.pilex);
                holder.tvPileY = (TextView)convertView.findViewById(R.id.piley);
                holder.tvPileH = (TextView)convertView.findViewById(R.id.pileh);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Listeners are replaced on every bind, since the captured position changes when a row
            // is recycled; with no callback set, taps are ignored.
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
                    // Returning true consumes the long press even when no callback is set, so a
                    // normal click never follows it.
                    return true;
                }
            });

            PilePointModel model = mList.get(position);
            // All four values are converted with String.valueOf, so they appear as plain text with
            // no formatting.
            holder.tvPileName.setText(String.valueOf(model.getPileName()));
            holder.tvPileX.setText(String.valueOf(model.getDesignX()));
            holder.tvPileY.setText(String.valueOf(model.getDesignY()));
            holder.tvPileH.setText(String.valueOf(model.getDesignH()));
        }catch (Exception e){
            Log.e(TAG, "FileImportAdapter:" + e.getMessage());
        }

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout llContainer;
        private TextView tvPileName;
        private TextView tvPileX;
        private TextView tvPileY;
        private TextView tvPileH;
    }
}
