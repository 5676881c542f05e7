/*
 * Creates or recycles a list row and caches its child views by id, so CommonAdapter's getView does
 * at most one successful findViewById per id per row.
 */
package com.fenrania.dynamic.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * CommonAdapter 的行缓存：行视图按 id 缓存，自身存在行视图的 tag 里，随行复用。
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag links the row back to this holder, and get reads it when the row is recycled.
        mConvertView.setTag(this);
    }

    /**
     * 复用 convertView 上的 ViewHolder，没有时新建一行。
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // Precondition: a recycled row must carry a ViewHolder tag, as the rows built by the
        // constructor do.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The recycled row now shows a different item, so the stored position is updated for
        // getPosition.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A null lookup is stored as null, so a missing id is searched again on the next call.
            mViews.put(viewId, view);
        }
        // The caller chooses the type; a mismatch throws ClassCastException where the result is
        // assigned.
        return (V) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        // Returns the holder so several setText calls can be chained on one row.
        return this;
    }
}
