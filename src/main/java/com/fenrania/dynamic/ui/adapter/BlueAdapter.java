/*
 * Lists BlueItem entries by name and address on top of CommonAdapter, which calls convert for each
 * row, and hands a row tap to an optional OnItemClickListener.
 */
package com.fenrania.dynamic.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth.BlueItem;
import com.fenrania.dynamic.R;

import java.util.List;

public class BlueAdapter extends CommonAdapter<BlueItem> {
    private OnItemClickListener listener;

    public BlueAdapter(Context context, List<BlueItem> datas) {
        super(context, R.layout.blue_item, datas);
    }

    @Override
    public void convert(ViewHolder holder, final BlueItem model) {
        LinearLayout ll = holder.getView(R.id.ll_blue_item);
        // A new click listener is attached on each convert and captures this row's model, so a
        // recycled row reports the item it now shows; the listener field is read at tap time, so
        // setListener may come after binding, and with none set taps do nothing.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(model);
                }
            }
        });
        holder.setText(R.id.tv_name_blue_item, model.getName());
        holder.setText(R.id.tv_address_blue_item, model.getAddress());
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(BlueItem model);
    }
}
