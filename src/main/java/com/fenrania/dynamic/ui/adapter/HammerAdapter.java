/*
 * Binds HammerInfoModel rows into the hammerconfig_item layout, showing each hammer's name,
 * weight, radius and height. Taps and long presses on a row's container go to an optional
 * OnItemClickListener. The listener field is read when the tap happens, not when the row is bound,
 * so calling setListener after rows already exist still takes effect.
 */
package com.fenrania.dynamic.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tj.cn.baseframework.po.HammerInfoModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.dynamic.R;

import java.util.List;

public class HammerAdapter extends CommonAdapter<HammerInfoModel> {

    /**
     * Each callback receives the hammer that was captured when its row was bound. Both callbacks
     * are skipped while no listener is set.
     */
    public interface OnItemClickListener {
        void onItemClick(HammerInfoModel hammer);

        void onItemLongClick(HammerInfoModel hammer);
    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public HammerAdapter(Context context, List<HammerInfoModel> datas) {
        super(context, R.layout.hammerconfig_item, datas);
    }

    @Override
    public void convert(final ViewHolder holder, final HammerInfoModel hammer) {
        LinearLayout ll = (LinearLayout) holder.getView(R.id.ll_hammerconfig_item);
        // Returns true even when no listener is set, so the long press is always consumed and no
        // ordinary click fires after it.
        ll.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(hammer);
                }
                return true;
            }
        });
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(hammer);
                }
            }
        });

        holder.setText(R.id.tv_name_hammerconfig_item, hammer.getHammerName());
        // Weight, radius and height are formatted with the pattern "0.00", which asks for two
        // decimal places and adds no unit text.
        holder.setText(R.id.tv_weight_hammerconfig_item, DecimalConvert.numberFormat(hammer.getHammerWeight(), "0.00"));
        holder.setText(R.id.tv_radius_hammerconfig_item, DecimalConvert.numberFormat(hammer.getHammerRadius(), "0.00"));
        holder.setText(R.id.tv_height_hammerconfig_item, DecimalConvert.numberFormat(hammer.getHammerHeight(), "0.00"));
    }
}
