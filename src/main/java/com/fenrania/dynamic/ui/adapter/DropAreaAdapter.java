/*
 * Lists the vertices of an area polygon, one row per Point2D showing its X and Y values. It reads
 * the caller's list directly, reuses recycled rows through a ViewHolder stored in the view's tag,
 * and reports row taps and long presses with the row position to an optional ItemClickCallback.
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

import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.fenrania.dynamic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域多边形顶点列表adapter
 */

public class DropAreaAdapter extends BaseAdapter {
    private static final String TAG = "FileImportAdapter";
    private LayoutInflater inflater;
    private Context context;
    private List<Point2D> mList = new ArrayList<>();
    /**
     * Receives the tapped view and its list position for both taps and long presses.
     */
    private ItemClickCallback callback;

    public DropAreaAdapter(Context context, List<Point2D> list) {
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
        // The row id is the list position.
        return position;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        try{
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflated only when there is no recycled row; the holder is then saved as the tag
                // and read back on reuse.
                convertView = inflater.inflate(R.layout.adapter_drop_polygon, null);
                holder = new ViewHolder();
                holder.llContainer = (LinearLayout)convertView.findViewById(R.id.ll_container_dropPolygon);
                holder.tvPileX = (TextView)convertView.findViewById(R.id.tv_x_dropPolygon);
                holder.tvPileY = (TextView)convertView.findViewById(R.id.tv_y_dropPolygon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Set again on every call so the final position captured by the listeners is the one
            // the row now shows.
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
                    // Returning true consumes the long press, so no normal click follows on
                    // release.
                    return true;
                }
            });

            Point2D model = mList.get(position);
            // Coordinates are shown via String.valueOf, without formatting or rounding.
            holder.tvPileX.setText(String.valueOf(model.getX()));
            holder.tvPileY.setText(String.valueOf(model.getY()));
        }catch (Exception e){
            Log.e(TAG, "FileImportAdapter:" + e.getMessage());
        }

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout llContainer;
        private TextView tvPileX;
        private TextView tvPileY;
    }
}
