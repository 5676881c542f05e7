/*
 * Represents one road row, a mileage string with three coordinate pairs, and converts it between a
 * ContentValues map for writing and the cursor's current row for reading. The pairs stay doubles
 * throughout, so coordinates keep full precision on the round trip. Both directions must keep the
 * same seven-column order.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;

import com.tj.cn.baseframework.bus.db.dbhelper.DatabaseModel;

import net.sqlcipher.Cursor;

/**
 * 道路中线/边线表 Road 的一行。fromDdCursor 按建表语句（BaseDbComponent）的列序读取。
 */
public class RoadModel extends DatabaseModel {

    private String Mile;
    private double Lx;
    private double Ly;
    private double Cx;
    private double Cy;
    private double Rx;
    private double Ry;

    public String getMile() {
        return Mile;
    }

    public void setMile(String mile) {
        Mile = mile;
    }

    public double getLx() {
        return Lx;
    }

    public void setLx(double lx) {
        Lx = lx;
    }

    public double getLy() {
        return Ly;
    }

    public void setLy(double ly) {
        Ly = ly;
    }

    public double getCx() {
        return Cx;
    }

    public void setCx(double cx) {
        Cx = cx;
    }

    public double getCy() {
        return Cy;
    }

    public void setCy(double cy) {
        Cy = cy;
    }

    public double getRx() {
        return Rx;
    }

    public void setRx(double rx) {
        Rx = rx;
    }

    public double getRy() {
        return Ry;
    }

    public void setRy(double ry) {
        Ry = ry;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("Mile", this.Mile);
        cv.put("Lx", this.Lx);
        cv.put("Ly", this.Ly);
        cv.put("Cx", this.Cx);
        cv.put("Cy", this.Cy);
        cv.put("Rx", this.Rx);
        cv.put("Ry", this.Ry);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Reads from index 0 with no id column in front, so Mile is index 0 and Ry is index 6; a
        // query with a different column set would shift the pairs.
        this.Mile = cur.getString(0);
        this.Lx = cur.getDouble(1);
        this.Ly = cur.getDouble(2);
        this.Cx = cur.getDouble(3);
        this.Cy = cur.getDouble(4);
        this.Rx = cur.getDouble(5);
        this.Ry = cur.getDouble(6);
    }
}
