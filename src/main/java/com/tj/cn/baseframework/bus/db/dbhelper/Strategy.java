/*
 * Maps each conflict policy to its SQLCipher SQLiteDatabase conflict constant, which getConflict
 * returns as the integer that SQLite's conflict-aware insert and update calls take.
 */
package com.tj.cn.baseframework.bus.db.dbhelper;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 插入/更新遇到冲突时的处理方式
 */
public enum Strategy {
    /**
     * 冲突时替换原有行
     */
    REPLACE(SQLiteDatabase.CONFLICT_REPLACE),
    /**
     * 不指定，冲突时失败
     */
    NULL(SQLiteDatabase.CONFLICT_NONE);

    private final int conflict;

    Strategy(int conflict) {
        this.conflict = conflict;
    }

    /**
     * SQLiteDatabase.CONFLICT_* 取值
     */
    public int getConflict() {
        return conflict;
    }
}
