/*
 * Maps rows of the Legend table to and from a plain object holding an id, a name, start and end
 * strings, a color and a type. getContentValues builds the values for a write, and fromDdCursor
 * rebuilds an object from the current cursor row.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;

import com.tj.cn.baseframework.bus.db.dbhelper.DatabaseModel;

import net.sqlcipher.Cursor;

/**
 * One row of the Legend table. getContentValues and fromDdCursor name the same five data columns;
 * fromDdCursor also reads LegendId from column 0.
 */
public class LegendModel extends DatabaseModel {
    private static final String TAG = "LegendModel";

    /**
     * Filled from the cursor but never put into ContentValues, so a write from this object never
     * sets the id column.
     */
    private int LegendId;
    private String LegendName;
    private String LegendStart;
    private String LegendEnd;
    private int LegendColor;
    private int LegendType;

    public int getLegendId() {
        return LegendId;
    }

    public void setLegendId(int legendId) {
        LegendId = legendId;
    }

    public String getLegendName() {
        return LegendName;
    }

    public void setLegendName(String legendName) {
        LegendName = legendName;
    }

    public String getLegendStart() {
        return LegendStart;
    }

    public void setLegendStart(String legendStart) {
        LegendStart = legendStart;
    }

    public String getLegendEnd() {
        return LegendEnd;
    }

    public void setLegendEnd(String legendEnd) {
        LegendEnd = legendEnd;
    }

    public int getLegendColor() {
        return LegendColor;
    }

    public void setLegendColor(int legendColor) {
        LegendColor = legendColor;
    }

    public int getLegendType() {
        return LegendType;
    }

    public void setLegendType(int legendType) {
        LegendType = legendType;
    }

    @Override
    public ContentValues getContentValues() {
        // Each key must equal a table column name. The int fields are boxed, and a null name,
        // start or end string is stored as NULL.
        ContentValues cv = new ContentValues();
        cv.put("LegendName", this.LegendName);
        cv.put("LegendStart", this.LegendStart);
        cv.put("LegendEnd", this.LegendEnd);
        cv.put("LegendColor", this.LegendColor);
        cv.put("LegendType", this.LegendType);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Reads by position, so the cursor's columns must come in exactly this order. A projection
        // in any other order would fill the fields with the wrong columns.
        setLegendId(cur.getInt(0));
        setLegendName(cur.getString(1));
        setLegendStart(cur.getString(2));
        setLegendEnd(cur.getString(3));
        setLegendColor(cur.getInt(4));
        setLegendType(cur.getInt(5));
    }
}
