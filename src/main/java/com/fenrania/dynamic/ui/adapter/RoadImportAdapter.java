/*
 * Lists imported road rows in adapter_road_import items. Each row shows a mile label and six
 * values taken from the model's lx, ly, cx, cy, rx and ry getters. Taps and long presses are
 * forwarded, with the clicked view and position, to an optional ItemClickCallback. Rows are
 * recycled through a ViewHolder held in the view tag. Exceptions raised while binding are caught
 * and logged, so one bad row does not stop the list from drawing.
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

import com.tj.cn.baseframework.po.RoadModel;
import com.fenrania.dynamic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 导入文件信息适配器
 */
public class RoadImportAdapter extends BaseAdapter {

    private final static String TAG = RoadImportAdapter.class.getSimpleName();
    /**
     * The empty list is replaced by the constructor's list. The adapter keeps that reference, so a
     * caller's later changes to the list appear whenever getView runs again.
     */
    private List<RoadModel> mList = new ArrayList<RoadModel>();
    private ItemClickCallback callback;
    private LayoutInflater inflater;
    private Context context;


    public RoadImportAdapter(Context context, List<RoadModel> list) {
        inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // If inflation or any lookup throws, the exception is only logged with the prefix
        // "FileImportAdapter:", and the view is returned as it stands.
        try {
            ViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_road_import, null);
                holder = new ViewHolder();
                holder.llContainer = (LinearLayout) view.findViewById(R.id.ll_container_importAdapter);
                holder.mile = (TextView) view.findViewById(R.id.pile_mile);
                holder.lx = (TextView) view.findViewById(R.id.pile_lx);
                holder.ly = (TextView) view.findViewById(R.id.pile_ly);
                holder.cx = (TextView) view.findViewById(R.id.pile_cx);
                holder.cy = (TextView) view.findViewById(R.id.pile_cy);
                holder.rx = (TextView) view.findViewById(R.id.pile_rx);
                holder.ry = (TextView) view.findViewById(R.id.pile_ry);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Listeners are rebound on every call so that recycled rows report their current
            // position. The callback field is read at tap time, so setCallback may be called
            // before or after binding.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A tap is ignored while no callback is set.
                    if (callback != null) {
                        callback.onClick(view, position);
                    }
                }
            });
            holder.llContainer.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    if (callback != null) {
                        callback.onLongClick(view, position);
                    }
                    // Returns true even with no callback, so a long press never also fires a
                    // click.
                    return true;
                }

            });

            RoadModel roadModel = mList.get(position);
            holder.mile.setText(roadModel.getMile());
            // Values pass through String.valueOf with no rounding, unlike the fixed-decimal lists
            // elsewhere; a double of 12.5 would show as "12.5".
            holder.lx.setText(String.valueOf(roadModel.getLx()));
            holder.ly.setText(String.valueOf(roadModel.getLy()));
            holder.cx.setText(String.valueOf(roadModel.getCx()));
            holder.cy.setText(String.valueOf(roadModel.getCy()));
            holder.rx.setText(String.valueOf(roadModel.getRx()));
            holder.ry.setText(String.valueOf(roadModel.getRy()));
        } catch (Exception e) {
            Log.e(TAG, "FileImportAdapter:" + e.getMessage());
        }

        return view;
    }

    /**
     * Holds the row container and its seven text views.
     */
    private class ViewHolder {
        private LinearLayout llContainer;
        private TextView mile;
        private TextView lx;
        private TextView ly;
        private TextView cx;
        private TextView cy;
        private TextView rx;
        private TextView ry;

    }

    /**
     * Both methods receive the tapped container view and its adapter position.
     */
    public interface ItemClickCallback {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
