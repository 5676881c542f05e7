/*
 * Template for query results: the public onQuery and onQueryEmpty forward to protected hooks, so
 * subclasses implement only queryReal and queryEmptyReal while callers use the public entry
 * points.
 */
package com.tj.cn.baseframework.bus.db.dbhelper.callback;

import com.tj.cn.baseframework.bus.db.dbhelper.CursorProxy;

/**
 * 查询回调。DbComponent 在查询方法返回前、在调用者线程上回调：有结果时每行调一次 queryReal
 * （游标指向该行），没有结果时调一次 queryEmptyReal。
 */
public abstract class QueryCallback {

    protected abstract void queryReal(CursorProxy cursor);

    /**
     * @param info 提示信息
     */
    protected abstract void queryEmptyReal(String info);

    /**
     * 交出一行结果
     */
    public void onQuery(CursorProxy cursor) {
        queryReal(cursor);
    }

    /**
     * 报告没有结果
     */
    public void onQueryEmpty(String info) {
        queryEmptyReal(info);
    }
}
