/*
 * Supplies rows to insert by index and carries the inserted-row count back; count reads 0 until
 * setCount is called.
 */
package com.tj.cn.baseframework.bus.db.dbhelper.callback;

import android.content.ContentValues;

/**
 * 插入回调。DbComponent 对每个序号调一次 insertReal 取得要写入的行，插入返回前记下成功的行数，
 * 调用者随后用 count() 读取。
 */
public abstract class InsertCallback {

    private int count;

    public abstract ContentValues insertReal(int index);

    /**
     * 成功插入的行数
     */
    public int count() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
