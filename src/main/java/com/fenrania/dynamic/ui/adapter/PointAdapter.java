/*
 * Shows coordinate points in adapter_point_item rows, each with a name and a source and a
 * destination X, Y, Z triple. Row taps and long presses are reported by position to an
 * ItemCallback. Rows are recycled through a ViewHolder kept in the view tag. Binding sits inside a
 * catch that logs any exception and still returns the view, so a row that fails to bind may be
 * left partly filled. The callback is read at tap time, outside that catch.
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

import com.tj.cn.baseframework.po.CoordPointModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.dynamic.R;

import java.util.ArrayList;
import java.util.List;

public class PointAdapter extends BaseAdapter {
    private final static String TAG = PointAdapter.class.getSimpleName();
    private Context context;
    /**
     * The empty list is replaced by the constructor's list, and getCount uses that list's size
     * directly.
     */
    private List<CoordPointModel> mList = new ArrayList<CoordPointModel>();
    private ItemCallback callback;
    private LayoutInflater inflater;

    public PointAdapter(Context context, List<CoordPointModel> list) {
        this.context = context;
        this.mList = list;
        // The inflater is created once here rather than on every row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Any exception while binding is logged under TAG, and whatever view exists at that point
        // is returned unchanged.
        try {
            ViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_point_item, null);
                holder = new ViewHolder();

                holder.llItem = (LinearLayout) view.findViewById(R.id.ll_pointItem);
                holder.tvName = (TextView) view.findViewById(R.id.tv_pointName);

                holder.tvSrcX = (TextView) view.findViewById(R.id.tv_srcCoordx);
                holder.tvSrcY = (TextView) view.findViewById(R.id.tv_srcCoordy);
                holder.tvSrcZ = (TextView) view.findViewById(R.id.tv_srcCoordz);

                holder.tvDstX = (TextView) view.findViewById(R.id.tv_dstCoordx);
                holder.tvDstY = (TextView) view.findViewById(R.id.tv_dstCoordy);
                holder.tvDstZ = (TextView) view.findViewById(R.id.tv_dstCoordz);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Listeners are set again on every bind, recycled rows included, so each listener
            // captures the current position rather than the position the row was first made for.
            holder.llItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // There is no null check on callback, so setCallback has to be called before
                    // any row can be tapped.
                    callback.click(position);
                }
            });
            holder.llItem.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    callback.longClick(position);
                    // Returning true consumes the long press, so a plain click does not follow it.
                    return true;
                }
            });


            CoordPointModel pt = mList.get(position);
            holder.tvName.setText(pt.getName());

            // All six coordinates use the pattern "0.0000", four decimal places, which is finer
            // than the two decimals used by the other lists.
            holder.tvSrcX.setText(DecimalConvert.numberFormat(pt.getSrcX(), "0.0000"));
            holder.tvSrcY.setText(DecimalConvert.numberFormat(pt.getSrcY(), "0.0000"));
            holder.tvSrcZ.setText(DecimalConvert.numberFormat(pt.getSrcZ(), "0.0000"));

            holder.tvDstX.setText(DecimalConvert.numberFormat(pt.getDstX(), "0.0000"));
            holder.tvDstY.setText(DecimalConvert.numberFormat(pt.getDstY(), "0.0000"));
            holder.tvDstZ.setText(DecimalConvert.numberFormat(pt.getDstZ(), "0.0000"));

        } catch (Exception e){
            Log.e(TAG ,"" + e.getMessage());
        }


        return view;
    }

    /**
     * Private holder for the row container, the name view and the six coordinate views.
     */
    private class ViewHolder {
        private LinearLayout llItem;
        private TextView tvName;
        private TextView tvSrcX;
        private TextView tvSrcY;
        private TextView tvSrcZ;
        private TextView tvDstX;
        private TextView tvDstY;
        private TextView tvDstZ;
    }

    public void setCallback(ItemCallback callback){
        this.callback = callback;
    }

    /**
     * Both methods receive adapter positions, which can be passed to getItem.
     */
    public interface ItemCallback{
        void click(int positon);
        void longClick(int positon);
    }

}
