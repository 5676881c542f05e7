/*
 * Contract for one row of ListViewAdapter: the adapter asks each item for its view and its
 * clickability, so different kinds of rows can share one list.
 */
package com.fenrania.dynamic.ui.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * ListViewAdapter 的一行：每种行自己决定布局和显示。
 */
public interface ListItem {
    /**
     * @return 该行所用布局的资源 ID
     */
    int getLayout();

    /**
     * @return 该行能否点选
     */
    boolean isClickable();

    String getTitle();

    /**
     * @param convertView 可复用的旧视图，没有时为 null
     */
    View getView(Context context, View convertView, LayoutInflater inflater);
}
