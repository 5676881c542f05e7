/*
 * Shows a list of pile points, one row per PilePointModel with its name and design X, Y and H
 * values. The constructor keeps the caller's list reference, so getCount, getItem and getView read
 * its current contents. getView inflates the row layout only for a new row and caches the
 * looked-up TextViews in a viewHolder stored as the view's tag.
 */
package com.fenrania.dynamic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tj.cn.baseframework.po.PilePointModel;
import com.fenrania.dynamic.R;

import java.util.ArrayList;

/**
 * 布置业务点adapter
 */
public class AddPointAtImportAdapter extends BaseAdapter {
    ArrayList<PilePointModel> mList;

    LayoutInflater layoutInflater;

    Context context;

    public AddPointAtImportAdapter(Context context,ArrayList<PilePointModel> dates){
        this.context=context;
        layoutInflater=LayoutInflater.from(context);
        mList=dates;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder viewholder;
        if (convertView==null) {
            // Runs only when no recycled row is given; a recycled convertView already carries its
            // viewHolder in the tag, which the else branch reads back.
            convertView = layoutInflater.inflate(R.layout.add_point_atimport_adapter, null);
            viewholder = new viewHolder();
            viewholder.t1=(TextView) convertView.findViewById(R.id.point_name);
            viewholder.t2=(TextView) convertView.findViewById(R.id.point_x);
            viewholder.t3=(TextView) convertView.findViewById(R.id.point_y);
            viewholder.t4=(TextView) convertView.findViewById(R.id.point_h);
            viewholder.t5=(TextView) convertView.findViewById(R.id.point_delete);
            convertView.setTag(viewholder);
        }else {
            viewholder = (viewHolder) convertView.getTag();
        }
        // Text is set on every call, whether the row is new or recycled, so a reused row always
        // shows the item at this position.
        viewholder.t1.setText(mList.get(position).getPileName());
        viewholder.t2.setText(String.valueOf(mList.get(position).getDesignX()));
        viewholder.t3.setText(String.valueOf(mList.get(position).getDesignY()));
        viewholder.t4.setText(String.valueOf(mList.get(position).getDesignH()));
        return convertView;
    }

    public class viewHolder{
        TextView t1,t2,t3,t4,t5;
    }
}
