/*
 * Row listener that receives the row's view and index for both gestures.
 */
package com.tj.cn.commonutils.callback;

import android.view.View;

/**
 * 列表项单击/长按回调
 */
public interface ItemClickCallback {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
