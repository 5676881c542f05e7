/*
 * Generic adapter that delegates each row's view and enabled state to the ListItem at that
 * position.
 */
package com.fenrania.dynamic.ui.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 由 ListItem 组成的列表适配器，每行的视图由行自己生成。
 * 列表按引用保存，调用方改动后调用 notifyDataSetChanged。
 */
public class ListViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ListItem> mItems;
    private LayoutInflater mInflater;

    public ListViewAdapter(Context context, ArrayList<ListItem> items) {
        this.mContext = context;
        this.mItems = items;
        // The inflater is created once here and shared by every row through ListItem.getView.
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // A row that is not clickable reports itself as disabled, so the ListView neither
        // highlights it nor delivers item clicks for it.
        return mItems.get(position).isClickable();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view types are declared, so a recycled convertView may come from a different kind of
        // row; each item has to check it before reuse.
        return mItems.get(position).getView(mContext, convertView, mInflater);
    }
}
