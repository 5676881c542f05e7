/*
 * Holds one UserModel row of three text columns. getContentValues packs it under the column names,
 * and fromDdCursor reads it back at positions 0 to 2 in the order UserId, UserName, UserPhone.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;

import com.tj.cn.baseframework.bus.db.dbhelper.DatabaseModel;

import net.sqlcipher.Cursor;

/**
 * 用户表 UserModel 的一行。fromDdCursor 按建表语句（BaseDbComponent）的列序读取。
 */
public class UserModel extends DatabaseModel {

    private String UserId;
    private String UserName;
    private String UserPhone;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }

    /**
     * Unset fields go in as null, so an update built from these values clears those columns.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("UserId", this.UserId);
        cv.put("UserName", this.UserName);
        cv.put("UserPhone", this.UserPhone);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        this.UserId = cur.getString(0);
        this.UserName = cur.getString(1);
        this.UserPhone = cur.getString(2);
    }
}
