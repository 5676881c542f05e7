/*
 * Wraps a SQLCipher cursor for query callbacks; any other cursor type makes the constructor's cast
 * throw.
 */
package com.tj.cn.baseframework.bus.db.dbhelper;

import net.sqlcipher.CursorWrapper;

/**
 * 交给查询回调的游标，指向当前行。游标由 DbComponent 移动和关闭，回调里只读当前行。
 */
public class CursorProxy extends CursorWrapper {

    public CursorProxy(android.database.Cursor cursor) {
        super((net.sqlcipher.Cursor) cursor);
    }
}
