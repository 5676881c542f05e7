/*
 * Declares the common DAO operations, typed for HammerInfoModel rows. Reads come back either as a
 * list or through a QueryCallback, and each write reports through its own callback type.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.DeleteCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertAllCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.QueryCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.UpdateCallback;
import com.tj.cn.baseframework.po.HammerInfoModel;

import java.util.List;

/**
 * 锤信息表 HammerInfoModel的数据访问
 */
public interface HammerInfoDao {
    public List<HammerInfoModel> query(SqlParam sqlParam);

    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    /**
     * Only insertAll takes start and end; insert takes the whole SqlParam with a Strategy.
     */
    public void insertAll(SqlParam sqlParam, int start, int end, Strategy strategy, InsertAllCallback callback);

    public void delete(SqlParam sqlParam, DeleteCallback callback);

    public void query(SqlParam sqlParam, QueryCallback callback);

    public List<HammerInfoModel> queryAll(SqlParam sqlParam);

    /**
     * Returns a plain int, so the count is known by the time the call returns.
     */
    public int queryCount(SqlParam sqlParam);

    public void rawQuery(String sql, String[] selectionArgs, QueryCallback callback);

    public void update(SqlParam sqlParam, UpdateCallback callback);

}
