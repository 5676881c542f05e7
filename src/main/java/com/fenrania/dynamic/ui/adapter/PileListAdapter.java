/*
 * Shows pile points in dialog_pilelist_item_cfg rows with each pile's name and design X, Y and H,
 * and colours each row by its state. Rows are recycled through a ViewHolder stored as the view's
 * tag, so the findViewById lookups run only when a new row is inflated. A row's colour comes from
 * the finish flag first. Only unfinished piles take their colour from the PileStateEnum status.
 */
package com.fenrania.dynamic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PileStateEnum;
import com.fenrania.dynamic.R;

import java.util.List;

public class PileListAdapter extends BaseAdapter {

    private final static String TAG = PileListAdapter.class.getSimpleName();
    /**
     * This list may be null; getCount then reports zero, so no row is ever requested from it.
     */
    private List<PilePointModel> mList;
    private Context mContext;


    public PileListAdapter(List<PilePointModel> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return mList == null ? 0 : mList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A fresh row is inflated and its five views are cached in the tag. A recycled row reuses
        // the cached holder instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pilelist_item_cfg, null);

            holder.PileItem = (LinearLayout) convertView.findViewById(R.id.ll_pile_item);
            holder.PileName = (TextView) convertView.findViewById(R.id.tv_PileName);
            holder.X = (TextView) convertView.findViewById(R.id.tv_X);
            holder.Y = (TextView) convertView.findViewById(R.id.tv_Y);
            holder.H = (TextView) convertView.findViewById(R.id.tv_H);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PilePointModel pilePoint = mList.get(position);
        holder.PileName.setText(pilePoint.getPileName());
        holder.X.setText(DecimalConvert.numberFormat(pilePoint.getDesignX(), "0.00"));
        holder.Y.setText(DecimalConvert.numberFormat(pilePoint.getDesignY(), "0.00"));
        holder.H.setText(DecimalConvert.numberFormat(pilePoint.getDesignH(), "0.00"));

        // A finished pile is green whatever its status value. For example, a pile whose isFinish
        // equals FINISH.getMode() and whose status is UNFINISH still shows green, not red.
        if(pilePoint.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
            holder.PileItem.setBackgroundColor(mContext.getResources().getColor(R.color.color_green));
        } else {
            // Every branch of the switch, including the default, sets a background. Recycled rows
            // would otherwise keep the previous pile's colour.
            PileStateEnum pileStateEnum = PileStateEnum.int2Mode(pilePoint.getIsStatus());

            switch (pileStateEnum) {
                case ISFIRST:
                    holder.PileItem.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    break;
                case UNFIRST:
                    holder.PileItem.setBackgroundColor(mContext.getResources().getColor(R.color.color_yellow));
                    break;
                case SIGN:
                    holder.PileItem.setBackgroundColor(mContext.getResources().getColor(R.color.btn_blue_normal));
                    break;
                case UNFINISH:
                    holder.PileItem.setBackgroundColor(mContext.getResources().getColor(R.color.color_red));
                    break;
                default:
                    holder.PileItem.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    break;
            }
        }

        return convertView;
    }

    /**
     * Caches the row container and its text views. X, Y and H receive the design coordinates, each
     * formatted with the pattern "0.00".
     */
    class ViewHolder{
        LinearLayout PileItem;
        TextView PileName;
        TextView X;
        TextView Y;
        TextView H;
    }
}
