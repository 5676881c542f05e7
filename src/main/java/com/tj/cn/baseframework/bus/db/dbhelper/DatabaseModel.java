/*
 * Abstract row mapping: a model yields its column values for writing and refills itself from one
 * cursor row.
 */
package com.tj.cn.baseframework.bus.db.dbhelper;

import android.content.ContentValues;

import net.sqlcipher.Cursor;

/**
 * 表模型基类：getContentValues 给出要写入的列（不含自增 Id），fromDdCursor 按建表语句的列序
 * 从当前行读出各列。子类须有无参构造函数。
 */
public abstract class DatabaseModel {

    public abstract ContentValues getContentValues();

    public abstract void fromDdCursor(Cursor cur);
}
