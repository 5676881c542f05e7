/*
 * Holds one row of the SysModel login/system table as plain fields and moves it to and from the
 * database. getContentValues packs every field under its column name for an insert or update.
 * fromDdCursor fills the fields back from a query row by fixed position, so the cursor's columns
 * must come in the table's order, as with a query of all columns. The field list and both methods
 * use the same order. The accessors carry no checks, so any text field may be null and any number
 * 0 until set.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;

import com.tj.cn.baseframework.bus.db.dbhelper.DatabaseModel;

import net.sqlcipher.Cursor;

/**
 * 登录/系统信息表 SysModel 的一行。fromDdCursor 按建表语句（BaseDbComponent）的列序读取。
 */
public class SysModel extends DatabaseModel {

    /**
     * Fields are declared in column order, and getContentValues and fromDdCursor repeat that
     * order. A new column must be added at the same position in all three places, or every later
     * index in fromDdCursor points at the wrong column.
     */
    private String RandomCode;
    private String UserName;
    private String BidId;
    private String BidName;
    private String SiteId;
    private String SectName;
    private String AreaId;
    private String AreaName;
    private String SiteIntervalId;
    private String TerminalId;
    private String MachineId;
    private String Category;
    private String ProductKey;
    private String DeviceName;
    private String DeviceSecret;
    private long LoginTime;
    private int State;
    private String ProjectId;
    private int SiteTag;
    private int PileTag;

    public String getRandomCode() {
        return RandomCode;
    }

    public void setRandomCode(String randomCode) {
        RandomCode = randomCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getBidId() {
        return BidId;
    }

    public void setBidId(String bidId) {
        BidId = bidId;
    }

    public String getBidName() {
        return BidName;
    }

    public void setBidName(String bidName) {
        BidName = bidName;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getSectName() {
        return SectName;
    }

    public void setSectName(String sectName) {
        SectName = sectName;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public String getTerminalId() {
        return TerminalId;
    }

    public void setTerminalId(String terminalId) {
        TerminalId = terminalId;
    }

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String machineId) {
        MachineId = machineId;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getProductKey() {
        return ProductKey;
    }

    public void setProductKey(String productKey) {
        ProductKey = productKey;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getDeviceSecret() {
        return DeviceSecret;
    }

    public void setDeviceSecret(String deviceSecret) {
        DeviceSecret = deviceSecret;
    }

    public long getLoginTime() {
        return LoginTime;
    }

    public void setLoginTime(long loginTime) {
        LoginTime = loginTime;
    }

    public void setState(int state) {
        State = state;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public int getSiteTag() {
        return SiteTag;
    }

    public void setSiteTag(int siteTag) {
        SiteTag = siteTag;
    }

    public int getPileTag() {
        return PileTag;
    }

    public void setPileTag(int pileTag) {
        PileTag = pileTag;
    }

    /**
     * Keys are the table's column names. A null String field is put as null, so an insert or
     * update writes NULL for every unset text column instead of leaving it out.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("RandomCode", this.RandomCode);
        cv.put("UserName", this.UserName);
        cv.put("BidId", this.BidId);
        cv.put("BidName", this.BidName);
        cv.put("SiteId", this.SiteId);
        cv.put("SectName", this.SectName);
        cv.put("AreaId", this.AreaId);
        cv.put("AreaName", this.AreaName);
        cv.put("SiteIntervalId", this.SiteIntervalId);
        cv.put("TerminalId", this.TerminalId);
        cv.put("MachineId", this.MachineId);
        cv.put("Category", this.Category);
        cv.put("ProductKey", this.ProductKey);
        cv.put("DeviceName", this.DeviceName);
        cv.put("DeviceSecret", this.DeviceSecret);
        cv.put("LoginTime", this.LoginTime);
        cv.put("State", this.State);
        cv.put("ProjectId", this.ProjectId);
        cv.put("SiteTag", this.SiteTag);
        cv.put("PileTag", this.PileTag);
        return cv;
    }

    /**
     * Reads by position, not by column name: index i must be the i-th column of the table,
     * matching the field order above. A cursor with fewer or reordered columns fills the wrong
     * fields, or fails when an index is past its last column. The caller must already have moved
     * the cursor onto a row.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        this.RandomCode = cur.getString(0);
        this.UserName = cur.getString(1);
        this.BidId = cur.getString(2);
        this.BidName = cur.getString(3);
        this.SiteId = cur.getString(4);
        this.SectName = cur.getString(5);
        this.AreaId = cur.getString(6);
        this.AreaName = cur.getString(7);
        this.SiteIntervalId = cur.getString(8);
        this.TerminalId = cur.getString(9);
        this.MachineId = cur.getString(10);
        this.Category = cur.getString(11);
        this.ProductKey = cur.getString(12);
        this.DeviceName = cur.getString(13);
        this.DeviceSecret = cur.getString(14);
        // LoginTime, State, SiteTag and PileTag are read with numeric getters at indices 15, 16,
        // 18 and 19; every other index is read as text.
        this.LoginTime = cur.getLong(15);
        this.State = cur.getInt(16);
        this.ProjectId = cur.getString(17);
        this.SiteTag = cur.getInt(18);
        this.PileTag = cur.getInt(19);
    }
}
