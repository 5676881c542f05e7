/*
 * Wraps one SQLCipher database file opened with a key. openDatabase creates the file or upgrades
 * its schema inside one transaction and then records the version. After that, the query, insert,
 * update and delete methods all run synchronously on the one shared db handle. Subclasses supply
 * createBaseTable and runUpgrade, and both run inside that open transaction, so their statements
 * commit or roll back together with the version change. openDatabase must be called before any
 * data method, because each one uses db directly, and closeDatabase sets it back to null. Batch
 * methods take a half-open index range and ask a callback for the row at each index.
 */
package com.tj.cn.baseframework.bus.db;

import android.content.ContentValues;
import android.util.Log;

import com.tj.cn.baseframework.bus.db.dbhelper.CursorProxy;
import com.tj.cn.baseframework.bus.db.dbhelper.DatabaseModel;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.DeleteCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertAllCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.QueryCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.UpdateCallback;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个 SQLCipher 数据库：dbPath 为数据库文件，dbName 为它在 DbNode 中的名称，以 key 为密钥打开。
 * 新库（版本 0）执行 createBaseTable，旧版本执行 runUpgrade，然后记下当前版本。
 * 所有操作同步执行，回调在方法返回前、在调用者线程上完成。
 */
public abstract class DbComponent {
    private static final String TAG = "DbComponent";

    /**
     * Passphrase handed to openOrCreateDatabase on every open; it is fixed at construction.
     */
    private final String key;
    private final String dbPath;
    private final String dbName;
    /**
     * Target schema version; a stored version below it triggers createBaseTable or runUpgrade on
     * open, and a stored version at or above it triggers neither.
     */
    private final int dbVersion;

    /**
     * Handle used by every operation; it is null before openDatabase and after closeDatabase. Only
     * open and close synchronize on this object; the data methods do not.
     */
    private SQLiteDatabase db;

    public DbComponent(String key, String dbPath, String dbName, int dbVersion) {
        this.key = key;
        this.dbPath = dbPath;
        this.dbName = dbName;
        this.dbVersion = dbVersion;
    }

    /**
     * 新建数据库时建表
     */
    public abstract void createBaseTable();

    /**
     * 已有数据库版本低于当前版本时升级
     */
    public abstract void runUpgrade(int oldVersion, int newVersion);

    /**
     * 打开数据库；已打开时不做任何事
     */
    public synchronized void openDatabase() {
        // A second call while the handle is open returns at once, so the version check runs only
        // when the file is actually opened.
        if (db != null && db.isOpen()) {
            return;
        }
        File file = new File(dbPath);
        File dir = file.getParentFile();
        // Missing parent directories are created first; a failed mkdirs is only logged, and
        // openOrCreateDatabase still runs.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, dbName + " mkdirs failed:" + dir);
        }
        db = SQLiteDatabase.openOrCreateDatabase(file, key, null);
        // This is SQLite's user_version, which is 0 for a fresh file. With dbVersion 3, a stored 0
        // runs createBaseTable, a stored 2 runs runUpgrade(2, 3), and a stored 3 skips both.
        int version = db.getVersion();
        if (version < dbVersion) {
            // One transaction covers the schema work and setVersion. If createBaseTable or
            // runUpgrade throws, setTransactionSuccessful is never reached, both are rolled back,
            // the exception propagates, and the next open starts again from the same stored
            // version.
            db.beginTransaction();
            try {
                if (version == 0) {
                    createBaseTable();
                } else {
                    runUpgrade(version, dbVersion);
                }
                // The version is written inside the transaction, so it is committed only together
                // with the schema changes that justify it.
                db.setVersion(dbVersion);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    public synchronized void closeDatabase() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * 执行一条 SQL；出错只记日志
     */
    public void execSQL(String sql) {
        // Any exception is logged and swallowed, so a caller cannot tell from this method whether
        // the statement ran.
        try {
            db.execSQL(sql);
        } catch (Exception ex) {
            Log.e(TAG, dbName + " execSQL:" + ex.getMessage());
        }
    }

    /**
     * 查询全部列，每行由 clazz 的新实例经 fromDdCursor 读出
     */
    public <T extends DatabaseModel> List<T> query(String table, String selection, String[] selectionArgs,
                                                   String groupBy, String having, String orderBy, Class<T> clazz) {
        // Null columns select every column. Each row builds a fresh T through clazz.newInstance,
        // so clazz needs an accessible no-argument constructor.
        List<T> list = new ArrayList<>();
        Cursor cursor = db.query(table, null, selection, selectionArgs, groupBy, having, orderBy);
        try {
            CursorProxy proxy = new CursorProxy(cursor);
            while (proxy.moveToNext()) {
                T model = clazz.newInstance();
                model.fromDdCursor(proxy);
                list.add(model);
            }
        } catch (InstantiationException | IllegalAccessException ex) {
            // Reflection failures are rethrown unchecked with the class name as the message; the
            // finally block still closes the cursor.
            throw new IllegalArgumentException(clazz.getName(), ex);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 按 SqlParam 查询（未给列时为全部列），逐行交给回调；无结果时调一次 queryEmptyReal
     */
    public void query(SqlParam sqlParam, QueryCallback callback) {
        // Every SqlParam field maps to the matching SQLiteDatabase.query argument, including
        // limit, which query(table, ..., Class) does not offer.
        Cursor cursor = db.query(sqlParam.table(), sqlParam.columns(), sqlParam.selection(), sqlParam.value(),
                sqlParam.groupBy(), sqlParam.having(), sqlParam.orderBy(), sqlParam.limit());
        dispatch(cursor, sqlParam.table(), callback);
    }

    public void rawQuery(String sql, String[] selectionArgs, QueryCallback callback) {
        // The SQL text itself serves as the source label in the empty-result message.
        dispatch(db.rawQuery(sql, selectionArgs), sql, callback);
    }

    /**
     * Shared walk for both query forms. moveToFirst decides between a single onQueryEmpty call and
     * one onQuery call per row. Every onQuery call receives the same proxy, so the callback must
     * read the current row before returning, because moveToNext then advances it.
     */
    private void dispatch(Cursor cursor, String source, QueryCallback callback) {
        try {
            CursorProxy proxy = new CursorProxy(cursor);
            if (!proxy.moveToFirst()) {
                callback.onQueryEmpty("查询结果为空:" + source);
                return;
            }
            do {
                callback.onQuery(proxy);
            } while (proxy.moveToNext());
        } finally {
            // The cursor is closed even when a callback throws.
            cursor.close();
        }
    }

    /**
     * 满足条件的行数
     */
    public int queryCount(SqlParam sqlParam) {
        // Counts with COUNT(*) using only table, selection and args; groupBy, having, orderBy and
        // limit of the SqlParam are ignored. With no GROUP BY the aggregate yields one row, and
        // the 0 fallback covers a cursor that has none.
        Cursor cursor = db.query(sqlParam.table(), new String[]{"COUNT(*)"}, sqlParam.selection(), sqlParam.value(),
                null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 对 [start, end) 的每个序号插入回调给出的一行，成功行数记入回调；REPLACE 且有条件时先删去条件选中的行
     */
    public void insert(SqlParam sqlParam, int start, int end, Strategy strategy, InsertCallback callback) {
        // count keeps the rows whose insertWithOnConflict did not return -1. For example, start 0
        // and end 5 with one rejected row reports 4.
        int count = 0;
        // The pre-delete runs once, before the loop and outside any transaction, and only when a
        // selection is set. Without a selection, REPLACE relies on the strategy's conflict code
        // alone.
        if (strategy == Strategy.REPLACE && sqlParam.selection() != null) {
            db.delete(sqlParam.table(), sqlParam.selection(), sqlParam.value());
        }
        // When start >= end, nothing is inserted and setCount receives 0.
        for (int i = start; i < end; i++) {
            ContentValues values = callback.insertReal(i);
            if (db.insertWithOnConflict(sqlParam.table(), null, values, strategy.getConflict()) != -1) {
                count++;
            }
        }
        callback.setCount(count);
    }

    /**
     * 按 SqlParam 的列预编译插入语句，在一个事务中对 [start, end) 的每个序号绑定并执行；出错时整体回滚
     */
    public void insertAll(SqlParam sqlParam, int start, int end, Strategy strategy, InsertAllCallback callback) {
        // columns must be set and non-empty. For example, columns {a, b} with REPLACE build
        // "INSERT OR REPLACE INTO t (a,b) VALUES (?,?)"; any other strategy gives a plain INSERT.
        String[] columns = sqlParam.columns();
        StringBuilder sql = new StringBuilder(strategy == Strategy.REPLACE ? "INSERT OR REPLACE INTO " : "INSERT INTO ");
        sql.append(sqlParam.table()).append(" (");
        StringBuilder args = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(",");
                args.append(",");
            }
            sql.append(columns[i]);
            args.append("?");
        }
        sql.append(") VALUES (").append(args).append(")");
        // The statement is compiled once and reused for each index. clearBindings drops the
        // previous row's values, so a placeholder the callback leaves unbound is NULL rather than
        // a value left over from the previous row.
        SQLiteStatement statement = db.compileStatement(sql.toString());
        db.beginTransaction();
        try {
            for (int i = start; i < end; i++) {
                statement.clearBindings();
                // The callback binds one row and returns the statement to run. An exception from
                // the callback or from executeInsert skips setTransactionSuccessful, so
                // endTransaction rolls back every row of the batch.
                callback.insertAllReal(statement, i).executeInsert();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.close();
        }
    }

    /**
     * 调用者线程上的事务：其间的增删（含 insertAll 的内层事务）在 endTransaction 时一起提交；
     * 未调 setTransactionSuccessful 或内层失败时全部回滚
     */
    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    /**
     * 删除满足条件的行（没有条件时删除全部），对 [start, end) 每个序号执行一次；结果交给回调（可为 null）
     */
    public void delete(SqlParam sqlParam, int start, int end, DeleteCallback callback) {
        // result turns false at the first exception, which also ends the loop; rows then holds
        // only what was deleted before the failure.
        boolean result = true;
        int rows = 0;
        try {
            for (int i = start; i < end; i++) {
                // Table, selection and args are the same for every index, so the range only sets
                // how many times the delete runs. For example, [0, 3) over 2 matching rows gives
                // rows = 2, since later passes match nothing unless rows were added in between.
                rows += db.delete(sqlParam.table(), sqlParam.selection(), sqlParam.value());
            }
        } catch (Exception ex) {
            Log.e(TAG, dbName + " delete:" + ex.getMessage());
            result = false;
        }
        if (callback != null) {
            callback.deleteReal(result, rows);
        }
    }

    /**
     * 对 [start, end) 的每个序号，用回调给出的列更新满足条件的行
     */
    public void update(SqlParam sqlParam, Strategy strategy, int start, int end, UpdateCallback callback) {
        // Only the ContentValues change per index, while selection and args stay fixed, so each
        // pass rewrites the same matched rows and the values of the last index are the ones left.
        // The count of updated rows is discarded.
        for (int i = start; i < end; i++) {
            db.updateWithOnConflict(sqlParam.table(), callback.updateReal(i), sqlParam.selection(), sqlParam.value(),
                    strategy.getConflict());
        }
    }
}
