/*
 * Supplies the columns to write for each numbered update.
 */
package com.tj.cn.baseframework.bus.db.dbhelper.callback;

import android.content.ContentValues;

/**
 * 更新回调：给出第 index 次更新要写入的列
 */
public interface UpdateCallback {
    ContentValues updateReal(int index);
}
