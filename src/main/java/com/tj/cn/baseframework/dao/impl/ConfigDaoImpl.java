/*
 * Implements ConfigDao by forwarding every call to one ConfigDbComponent. That component is shared
 * by all instances and looked up once from the bus as DB_CONFIG. Single-row insert, delete and
 * update pass the fixed range 0 to 1, and update always uses Strategy.REPLACE. queryAll builds its
 * list through the callback form of query.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.ConfigDbComponent;
import com.tj.cn.baseframework.bus.db.dbhelper.CursorProxy;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.DeleteCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertAllCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.QueryCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.UpdateCallback;
import com.tj.cn.baseframework.dao.ConfigDao;
import com.tj.cn.baseframework.po.ConfigModel;

import java.util.ArrayList;
import java.util.List;

public class ConfigDaoImpl implements ConfigDao {
    /**
     * 所有实例共用，首次构造时从总线取 "DB_CONFIG"
     */
    private static ConfigDbComponent db;
    public final static String TABLE = "ConfigModel";

    public ConfigDaoImpl() {
        // If the bus has no DB_CONFIG yet, db stays null and the next construction tries again.
        // Once set, db is never replaced.
        if (null == db) {
            Object objDb = CanBus.Instance().getDb().getDb("DB_CONFIG");
            db = (ConfigDbComponent) objDb;
        }
    }

    @Override
    public List<ConfigModel> query(SqlParam sqlParam) {
        // Only this overload uses TABLE. It splits the SqlParam into selection, values, group,
        // having and order, and maps rows to ConfigModel.
        return db.query(TABLE, sqlParam.selection(), sqlParam.value(), sqlParam.groupBy(), sqlParam.having(), sqlParam.orderBy(), ConfigModel.class);
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public void insertAll(final SqlParam sqlParam, final int start, final int end, final Strategy strategy, final InsertAllCallback callback) {
        // The caller's start and end are passed through unchanged.
        db.insertAll(sqlParam, start, end, strategy, callback);
    }

    @Override
    public void delete(SqlParam sqlParam, DeleteCallback callback) {
        db.delete(sqlParam, 0, 1, callback);
    }

    @Override
    public void query(SqlParam sqlParam, QueryCallback callback) {
        db.query(sqlParam, callback);
    }

    @Override
    public List<ConfigModel> queryAll(SqlParam sqlParam) {
        // 无结果时返回空表，不返回 null
        final List<ConfigModel> list = new ArrayList<>();
        QueryCallback queryCallback = new QueryCallback() {
            @Override
            protected void queryReal(CursorProxy cursor) {
                ConfigModel info = new ConfigModel();
                info.fromDdCursor(cursor);
                list.add(info);
            }

            @Override
            protected void queryEmptyReal(String error) {

            }
        };
        query(sqlParam, queryCallback);
        // The list holds whatever rows the callback received before query returned.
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
        // Always REPLACE over the range 0 to 1, whatever the caller wants.
        db.update(sqlParam, Strategy.REPLACE, 0, 1, callback);
    }
}
