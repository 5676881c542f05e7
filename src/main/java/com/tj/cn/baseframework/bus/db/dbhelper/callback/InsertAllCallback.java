/*
 * Callback for batch inserts that fills a precompiled statement with one row's values.
 */
package com.tj.cn.baseframework.bus.db.dbhelper.callback;

import net.sqlcipher.database.SQLiteStatement;

/**
 * 批量插入回调：把第 index 行的值绑定到预编译的插入语句上（顺序同 SqlParam 的列），返回该语句。
 */
public interface InsertAllCallback {
    SQLiteStatement insertAllReal(SQLiteStatement statement, int index);
}
