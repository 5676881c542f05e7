/*
 * Holds one hammer row and converts it both ways: getContentValues builds the column-to-value map
 * used for writing, and fromDdCursor fills the fields from the cursor's current row by fixed
 * position. The column names written and the positions read must both keep matching the table,
 * because neither method checks them.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;

import com.tj.cn.baseframework.bus.db.dbhelper.DatabaseModel;

import net.sqlcipher.Cursor;

/**
 * 锤信息表 HammerInfoModel 的一行。fromDdCursor 按建表语句（BaseDbComponent）的列序读取。
 */
public class HammerInfoModel extends DatabaseModel {

    private String HammerIdentify;
    private String HammerName;
    private float HammerRadius;
    private float HammerHeight;
    private float HammerWeight;

    public String getHammerIdentify() {
        return HammerIdentify;
    }

    public void setHammerIdentify(String hammerIdentify) {
        HammerIdentify = hammerIdentify;
    }

    public String getHammerName() {
        return HammerName;
    }

    public void setHammerName(String hammerName) {
        HammerName = hammerName;
    }

    public float getHammerRadius() {
        return HammerRadius;
    }

    public void setHammerRadius(float hammerRadius) {
        HammerRadius = hammerRadius;
    }

    public float getHammerHeight() {
        return HammerHeight;
    }

    public void setHammerHeight(float hammerHeight) {
        HammerHeight = hammerHeight;
    }

    public float getHammerWeight() {
        return HammerWeight;
    }

    public void setHammerWeight(float hammerWeight) {
        HammerWeight = hammerWeight;
    }

    @Override
    public ContentValues getContentValues() {
        // No Id entry is put, so writing this map never sets the column-0 id; the five keys must
        // match the table's column names exactly.
        ContentValues cv = new ContentValues();
        cv.put("HammerIdentify", this.HammerIdentify);
        cv.put("HammerName", this.HammerName);
        cv.put("HammerRadius", this.HammerRadius);
        cv.put("HammerHeight", this.HammerHeight);
        cv.put("HammerWeight", this.HammerWeight);
        return cv;
    }

    /**
     * Expects the cursor to be positioned on a row and the query to return every column in table
     * order, so index 1 is HammerIdentify and index 5 is HammerWeight; a narrower projection would
     * shift every index.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // 列 0 为自增 Id，不读取
        this.HammerIdentify = cur.getString(1);
        this.HammerName = cur.getString(2);
        this.HammerRadius = cur.getFloat(3);
        this.HammerHeight = cur.getFloat(4);
        this.HammerWeight = cur.getFloat(5);
    }
}
