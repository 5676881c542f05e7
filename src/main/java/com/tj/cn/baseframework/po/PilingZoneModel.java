/*
 * Represents one piling-zone row and converts it between a ContentValues map for writing and the
 * cursor's current row for reading. Both directions list the same 17 columns, keyed by name on
 * write and by position on read, so the two orders must keep matching the table. Because it is
 * Serializable, a whole instance can also be passed as a single value, and every field is either a
 * primitive or a String.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;

import com.tj.cn.baseframework.bus.db.dbhelper.DatabaseModel;

import net.sqlcipher.Cursor;

import java.io.Serializable;

/**
 * 桩区表 PilingZoneModel 的一行。fromDdCursor 按建表语句（BaseDbComponent）的列序读取。
 * 可序列化，以便作为 Intent 附加数据（"PILINGZONE"）传给生成桩点的界面。
 */
public class PilingZoneModel extends DatabaseModel implements Serializable {

    private String SiteIntervalId;
    private String SiteId;
    /**
     * Mileage values are kept as text both in the fields and in the columns; nothing here parses
     * them, so any numeric comparison has to happen in the caller.
     */
    private String StartMile;
    private String EndMile;
    /**
     * Length, Settlement, Energy and the two spacings are floats, stored through ContentValues as
     * Float and read back with getFloat, so they keep single precision only.
     */
    private float Length;
    /**
     * PileType, MakeType, ZoneType and GfType are plain ints with no range check here; whatever
     * number is set is written and read back unchanged.
     */
    private int PileType;
    private float Settlement;
    private float Energy;
    private float VSpacing;
    private float HSpacing;
    private int MakeType;
    private int PileDiameter;
    private int DesignNum;
    private int ZoneType;
    private String PilingZoneName;
    private int GfType;
    private int DropCount;

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getStartMile() {
        return StartMile;
    }

    public void setStartMile(String startMile) {
        StartMile = startMile;
    }

    public String getEndMile() {
        return EndMile;
    }

    public void setEndMile(String endMile) {
        EndMile = endMile;
    }

    public float getLength() {
        return Length;
    }

    public void setLength(float length) {
        Length = length;
    }

    public int getPileType() {
        return PileType;
    }

    public void setPileType(int pileType) {
        PileType = pileType;
    }

    public float getSettlement() {
        return Settlement;
    }

    public void setSettlement(float settlement) {
        Settlement = settlement;
    }

    public float getEnergy() {
        return Energy;
    }

    public void setEnergy(float energy) {
        Energy = energy;
    }

    public float getVSpacing() {
        return VSpacing;
    }

    public void setVSpacing(float vSpacing) {
        VSpacing = vSpacing;
    }

    public float getHSpacing() {
        return HSpacing;
    }

    public void setHSpacing(float hSpacing) {
        HSpacing = hSpacing;
    }

    public int getMakeType() {
        return MakeType;
    }

    public void setMakeType(int makeType) {
        MakeType = makeType;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public int getDesignNum() {
        return DesignNum;
    }

    public void setDesignNum(int designNum) {
        DesignNum = designNum;
    }

    public int getZoneType() {
        return ZoneType;
    }

    public void setZoneType(int zoneType) {
        ZoneType = zoneType;
    }

    public String getPilingZoneName() {
        return PilingZoneName;
    }

    public void setPilingZoneName(String pilingZoneName) {
        PilingZoneName = pilingZoneName;
    }

    public int getGfType() {
        return GfType;
    }

    public void setGfType(int gfType) {
        GfType = gfType;
    }

    public int getDropCount() {
        return DropCount;
    }

    public void setDropCount(int dropCount) {
        DropCount = dropCount;
    }

    @Override
    public ContentValues getContentValues() {
        // Writes every field, SiteIntervalId included, so this map supplies the full row; its keys
        // must match the column names exactly.
        ContentValues cv = new ContentValues();
        cv.put("SiteIntervalId", this.SiteIntervalId);
        cv.put("SiteId", this.SiteId);
        cv.put("StartMile", this.StartMile);
        cv.put("EndMile", this.EndMile);
        cv.put("Length", this.Length);
        cv.put("PileType", this.PileType);
        cv.put("Settlement", this.Settlement);
        cv.put("Energy", this.Energy);
        cv.put("VSpacing", this.VSpacing);
        cv.put("HSpacing", this.HSpacing);
        cv.put("MakeType", this.MakeType);
        cv.put("PileDiameter", this.PileDiameter);
        cv.put("DesignNum", this.DesignNum);
        cv.put("ZoneType", this.ZoneType);
        cv.put("PilingZoneName", this.PilingZoneName);
        cv.put("GfType", this.GfType);
        cv.put("DropCount", this.DropCount);
        return cv;
    }

    /**
     * Assumes the cursor is on a row whose columns come in table order from index 0, so index 14
     * is PilingZoneName and index 16 is DropCount. Reordering the table or the projection would
     * assign values to the wrong fields silently, because these reads never check names.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        this.SiteIntervalId = cur.getString(0);
        this.SiteId = cur.getString(1);
        this.StartMile = cur.getString(2);
        this.EndMile = cur.getString(3);
        this.Length = cur.getFloat(4);
        this.PileType = cur.getInt(5);
        this.Settlement = cur.getFloat(6);
        this.Energy = cur.getFloat(7);
        this.VSpacing = cur.getFloat(8);
        this.HSpacing = cur.getFloat(9);
        this.MakeType = cur.getInt(10);
        this.PileDiameter = cur.getInt(11);
        this.DesignNum = cur.getInt(12);
        this.ZoneType = cur.getInt(13);
        this.PilingZoneName = cur.getString(14);
        this.GfType = cur.getInt(15);
        this.DropCount = cur.getInt(16);
    }
}
