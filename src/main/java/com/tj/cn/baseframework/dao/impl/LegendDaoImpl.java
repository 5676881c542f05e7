/*
 * Implements LegendDao by forwarding each call to one BaseDbComponent, looked up through CanBus
 * under "DB_BASE" and shared by all instances. queryAll is built on the callback query: it turns
 * each cursor row it is given into a LegendModel and collects them in the list it returns.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.db.dbhelper.CursorProxy;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.DeleteCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertAllCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.QueryCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.UpdateCallback;
import com.tj.cn.baseframework.dao.LegendDao;
import com.tj.cn.baseframework.po.LegendModel;

import java.util.ArrayList;
import java.util.List;

public class LegendDaoImpl implements LegendDao {
    /**
     * Static, so the constructor looks it up only while it is still null, and every later instance
     * reuses the same component.
     */
    private static BaseDbComponent db;
    public final static String TABLE = "Legend";

    public LegendDaoImpl() {
        if (null == db) {
            // The cast fails with a ClassCastException if the object registered under this name is
            // not a BaseDbComponent.
            Object objDb = CanBus.Instance().getDb().getDb("DB_BASE");
            db = (BaseDbComponent) objDb;
        }
    }

    @Override
    public List<LegendModel> query(SqlParam sqlParam) {
        // This is the only method here that passes TABLE; every other call hands the SqlParam to
        // the component as it is.
        return db.query(TABLE, sqlParam.selection(), sqlParam.value(), sqlParam.groupBy(), sqlParam.having(), sqlParam.orderBy(), LegendModel.class);
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        // Passes fixed start and end bounds of 0 and 1, the same two arguments that insertAll
        // takes from its caller.
        db.insert( sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public void insertAll(final SqlParam sqlParam, final int start, final int end, final Strategy strategy, final InsertAllCallback callback) {
        db.insertAll(sqlParam, start, end, strategy, callback);
    }


    @Override
    public void delete(SqlParam sqlParam, DeleteCallback callback) {
        db.delete(sqlParam, 0, 1, callback);
    }

    @Override
    public void query(SqlParam sqlParam, QueryCallback callback) {
        db.query( sqlParam, callback);
    }

    @Override
    public List<LegendModel> queryAll(SqlParam sqlParam) {
        // queryReal fills this list with one model per row. The list is returned as soon as query
        // returns, so it holds only the rows delivered by then.
        final List<LegendModel> list = new ArrayList<>();
        QueryCallback queryCallback = new QueryCallback() {
            @Override
            protected void queryReal(CursorProxy cursor) {
                LegendModel info = new LegendModel();
                info.fromDdCursor(cursor);
                list.add(info);
            }

            @Override
            protected void queryEmptyReal(String error) {

            }
        };
        query(sqlParam, queryCallback);
        return list;
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        return db.queryCount(sqlParam);
    }

    @Override
    public void rawQuery(String sql, String[] selectionArgs, QueryCallback callback) {
        db.rawQuery(sql, selectionArgs, callback);
    }



    @Override
    public void update(SqlParam sqlParam, UpdateCallback callback) {
        // Always passes Strategy.REPLACE, together with the fixed bounds 0 and 1.
        db.update(sqlParam, Strategy.REPLACE, 0, 1, callback);
    }
}
