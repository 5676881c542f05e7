/*
 * Holds one named point with N, E and H as doubles plus OrderValue, GroupValue and ColorValue as
 * ints. It is converted to ContentValues for writes and filled from a cursor for reads, with the
 * column order fixed by index.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;

import com.tj.cn.baseframework.bus.db.dbhelper.DatabaseModel;

import net.sqlcipher.Cursor;

/**
 * 地形轮廓点表 Dem 的一行。fromDdCursor 按建表语句（BaseDbComponent）的列序读取。
 */
public class DemModel extends DatabaseModel {

    private String Name;
    private double N;
    private double E;
    private double H;
    private int OrderValue;
    private int GroupValue;
    private int ColorValue;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public double getN() {
        return N;
    }

    public void setN(double n) {
        N = n;
    }

    public double getE() {
        return E;
    }

    public void setE(double e) {
        E = e;
    }

    public double getH() {
        return H;
    }

    public void setH(double h) {
        H = h;
    }

    public int getOrderValue() {
        return OrderValue;
    }

    public void setOrderValue(int orderValue) {
        OrderValue = orderValue;
    }

    public int getGroupValue() {
        return GroupValue;
    }

    public void setGroupValue(int groupValue) {
        GroupValue = groupValue;
    }

    public int getColorValue() {
        return ColorValue;
    }

    public void setColorValue(int colorValue) {
        ColorValue = colorValue;
    }

    @Override
    public ContentValues getContentValues() {
        // Keys are the column names, and each field is put with its own numeric type, so the three
        // doubles and three ints stay numeric in storage.
        ContentValues cv = new ContentValues();
        cv.put("Name", this.Name);
        cv.put("N", this.N);
        cv.put("E", this.E);
        cv.put("H", this.H);
        cv.put("OrderValue", this.OrderValue);
        cv.put("GroupValue", this.GroupValue);
        cv.put("ColorValue", this.ColorValue);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Reads by position: 0 is Name, 1 to 3 are N, E and H as doubles, and 4 to 6 are
        // OrderValue, GroupValue and ColorValue as ints. Inserting or reordering a table column
        // shifts these indices, and this method would then fill the wrong fields.
        this.Name = cur.getString(0);
        this.N = cur.getDouble(1);
        this.E = cur.getDouble(2);
        this.H = cur.getDouble(3);
        this.OrderValue = cur.getInt(4);
        this.GroupValue = cur.getInt(5);
        this.ColorValue = cur.getInt(6);
    }
}
