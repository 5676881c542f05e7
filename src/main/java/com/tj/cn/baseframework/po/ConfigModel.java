/*
 * Holds one Name, Value and UpdateTime row. It converts the row to ContentValues for writing and
 * fills it back from a cursor for reading.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;

import com.tj.cn.baseframework.bus.db.dbhelper.DatabaseModel;

import net.sqlcipher.Cursor;

/**
 * 配置参数表 ConfigModel（配置库 DB_CONFIG）的一行。fromDdCursor 按建表语句的列序读取。
 */
public class ConfigModel extends DatabaseModel {

    private String Name;
    private String Value;
    private long UpdateTime;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public long getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        UpdateTime = updateTime;
    }

    @Override
    public ContentValues getContentValues() {
        // The keys are the column names, and UpdateTime goes in as a long, so the column stays
        // numeric.
        ContentValues cv = new ContentValues();
        cv.put("Name", this.Name);
        cv.put("Value", this.Value);
        cv.put("UpdateTime", this.UpdateTime);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Reads by position: 0 is Name, 1 is Value and 2 is UpdateTime. Renaming a key in
        // getContentValues does not change these indices, so a reordered table fills the wrong
        // fields.
        this.Name = cur.getString(0);
        this.Value = cur.getString(1);
        this.UpdateTime = cur.getLong(2);
    }
}
