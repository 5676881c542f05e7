/*
 * Represents one site row made only of strings and converts it between a ContentValues map for
 * writing and the cursor's current row for reading. Because every column is read with getString, a
 * wrong column order would raise no error but would put text into the wrong field. The mileage
 * fields are text as well, so nothing here compares or orders them numerically.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;

import com.tj.cn.baseframework.bus.db.dbhelper.DatabaseModel;

import net.sqlcipher.Cursor;

/**
 * 工点表 SiteModel 的一行。fromDdCursor 按建表语句（BaseDbComponent）的列序读取。
 */
public class SiteModel extends DatabaseModel {

    /**
     * DbName is read and written as a plain column like the others; this class does not open or
     * select any database by it.
     */
    private String DbName;
    private String ZoneCode;
    private String AreaName;
    private String SiteCode;
    private String SiteStartMile;
    private String SiteEndMile;
    private String SiteCenterMile;
    private String AreaId;
    private String SiteId;

    public String getDbName() {
        return DbName;
    }

    public void setDbName(String dbName) {
        DbName = dbName;
    }

    public String getZoneCode() {
        return ZoneCode;
    }

    public void setZoneCode(String zoneCode) {
        ZoneCode = zoneCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public void setSiteCode(String siteCode) {
        SiteCode = siteCode;
    }

    public String getSiteCode() {
        return SiteCode;
    }

    public String getSiteStartMile() {
        return SiteStartMile;
    }

    public void setSiteStartMile(String siteStartMile) {
        SiteStartMile = siteStartMile;
    }

    public String getSiteEndMile() {
        return SiteEndMile;
    }

    public void setSiteEndMile(String siteEndMile) {
        SiteEndMile = siteEndMile;
    }

    public String getSiteCenterMile() {
        return SiteCenterMile;
    }

    public void setSiteCenterMile(String siteCenterMile) {
        SiteCenterMile = siteCenterMile;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    @Override
    public ContentValues getContentValues() {
        // Writes all nine fields including AreaId and SiteId; the keys must match the column names
        // exactly.
        ContentValues cv = new ContentValues();
        cv.put("DbName", this.DbName);
        cv.put("ZoneCode", this.ZoneCode);
        cv.put("AreaName", this.AreaName);
        cv.put("SiteCode", this.SiteCode);
        cv.put("SiteStartMile", this.SiteStartMile);
        cv.put("SiteEndMile", this.SiteEndMile);
        cv.put("SiteCenterMile", this.SiteCenterMile);
        cv.put("AreaId", this.AreaId);
        cv.put("SiteId", this.SiteId);
        return cv;
    }

    /**
     * Expects a cursor on a row with the nine columns in table order from index 0, so AreaId is
     * index 7 and SiteId is index 8.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        this.DbName = cur.getString(0);
        this.ZoneCode = cur.getString(1);
        this.AreaName = cur.getString(2);
        this.SiteCode = cur.getString(3);
        this.SiteStartMile = cur.getString(4);
        this.SiteEndMile = cur.getString(5);
        this.SiteCenterMile = cur.getString(6);
        this.AreaId = cur.getString(7);
        this.SiteId = cur.getString(8);
    }
}
