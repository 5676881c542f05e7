/*
 * Represents one result row and converts it between a ContentValues map for writing and the
 * cursor's current row for reading. Both directions cover the same 27 fields, named on write and
 * positioned on read, so the order in fromDdCursor must keep following the table's column order.
 * Fields that ReportModel also has, such as the sink times, hole deviations, Row, Sequence and the
 * hammer data, use the same Java types here, so values pass between the two without conversion.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;

import com.tj.cn.baseframework.bus.db.dbhelper.DatabaseModel;

import net.sqlcipher.Cursor;

/**
 * 成果表 ResultModel 的一行。fromDdCursor 按建表语句（BaseDbComponent）的列序读取。
 */
public class ResultModel extends DatabaseModel {

    private String PileNo;
    /**
     * Sink times are longs written with put(String, Long) and read with getLong, so the full
     * 64-bit value survives the round trip.
     */
    private long SinksTime;
    private long SinkeTime;
    private long SinkaTime;
    /**
     * TimesTamp, HolePeople and IsUpload have no accessors, and only fromDdCursor assigns them. A
     * new object therefore writes 0, null and 0 for them unless it was first loaded from a row.
     */
    private long TimesTamp;
    private float Penetration;
    private float PileDepth;
    private String Actualloc;
    private int PileDiameter;
    private String HolePeople;
    /**
     * UUID is just one column here, at index 10, not the first; nothing in this class uses it for
     * equality.
     */
    private String UUID;
    private int IsUpload;
    private String SiteIntervalId;
    private int PileDepthCount;
    private String MachineId;
    private int Type;
    private int HoleDeviationX;
    private int HoleDeviationY;
    private int Row;
    private int Sequence;
    private int HammerCount;
    private float DrillingHeight;
    /**
     * Designloc, like Actualloc, holds a location as a single string; no format is enforced here.
     */
    private String Designloc;
    private float HammerWeight;
    private String HammerInfoId;
    private String HammerName;
    private float TampingEnergy;

    public String getPileNo() {
        return PileNo;
    }

    public void setPileNo(String pileNo) {
        PileNo = pileNo;
    }

    public long getSinksTime() {
        return SinksTime;
    }

    public void setSinksTime(long sinksTime) {
        SinksTime = sinksTime;
    }

    public long getSinkeTime() {
        return SinkeTime;
    }

    public void setSinkeTime(long sinkeTime) {
        SinkeTime = sinkeTime;
    }

    public long getSinkaTime() {
        return SinkaTime;
    }

    public void setSinkaTime(long sinkaTime) {
        SinkaTime = sinkaTime;
    }

    public float getPenetration() {
        return Penetration;
    }

    public void setPenetration(float penetration) {
        Penetration = penetration;
    }

    public float getPileDepth() {
        return PileDepth;
    }

    public void setPileDepth(float pileDepth) {
        PileDepth = pileDepth;
    }

    public String getActualloc() {
        return Actualloc;
    }

    public void setActualloc(String actualloc) {
        Actualloc = actualloc;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String uuid) {
        UUID = uuid;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public int getPileDepthCount() {
        return PileDepthCount;
    }

    public void setPileDepthCount(int pileDepthCount) {
        PileDepthCount = pileDepthCount;
    }

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String machineId) {
        MachineId = machineId;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getHoleDeviationX() {
        return HoleDeviationX;
    }

    public void setHoleDeviationX(int holeDeviationX) {
        HoleDeviationX = holeDeviationX;
    }

    public int getHoleDeviationY() {
        return HoleDeviationY;
    }

    public void setHoleDeviationY(int holeDeviationY) {
        HoleDeviationY = holeDeviationY;
    }

    public int getRow() {
        return Row;
    }

    public void setRow(int row) {
        Row = row;
    }

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public int getHammerCount() {
        return HammerCount;
    }

    public void setHammerCount(int hammerCount) {
        HammerCount = hammerCount;
    }

    public float getDrillingHeight() {
        return DrillingHeight;
    }

    public void setDrillingHeight(float drillingHeight) {
        DrillingHeight = drillingHeight;
    }

    public String getDesignloc() {
        return Designloc;
    }

    public void setDesignloc(String designloc) {
        Designloc = designloc;
    }

    public float getHammerWeight() {
        return HammerWeight;
    }

    public void setHammerWeight(float hammerWeight) {
        HammerWeight = hammerWeight;
    }

    public String getHammerInfoId() {
        return HammerInfoId;
    }

    public void setHammerInfoId(String hammerInfoId) {
        HammerInfoId = hammerInfoId;
    }

    public void setHammerName(String hammerName) {
        HammerName = hammerName;
    }

    public float getTampingEnergy() {
        return TampingEnergy;
    }

    public void setTampingEnergy(float tampingEnergy) {
        TampingEnergy = tampingEnergy;
    }

    @Override
    public ContentValues getContentValues() {
        // Writes all fields including UUID and IsUpload; every key must equal a column name.
        ContentValues cv = new ContentValues();
        cv.put("PileNo", this.PileNo);
        cv.put("SinksTime", this.SinksTime);
        cv.put("SinkeTime", this.SinkeTime);
        cv.put("SinkaTime", this.SinkaTime);
        cv.put("TimesTamp", this.TimesTamp);
        cv.put("Penetration", this.Penetration);
        cv.put("PileDepth", this.PileDepth);
        cv.put("Actualloc", this.Actualloc);
        cv.put("PileDiameter", this.PileDiameter);
        cv.put("HolePeople", this.HolePeople);
        cv.put("UUID", this.UUID);
        cv.put("IsUpload", this.IsUpload);
        cv.put("SiteIntervalId", this.SiteIntervalId);
        cv.put("PileDepthCount", this.PileDepthCount);
        cv.put("MachineId", this.MachineId);
        cv.put("Type", this.Type);
        cv.put("HoleDeviationX", this.HoleDeviationX);
        cv.put("HoleDeviationY", this.HoleDeviationY);
        // Row and Sequence are kept as separate ints and appear in the same relative order in the
        // map and in the cursor read, at indices 18 and 19.
        cv.put("Row", this.Row);
        cv.put("Sequence", this.Sequence);
        cv.put("HammerCount", this.HammerCount);
        cv.put("DrillingHeight", this.DrillingHeight);
        cv.put("Designloc", this.Designloc);
        cv.put("HammerWeight", this.HammerWeight);
        cv.put("HammerInfoId", this.HammerInfoId);
        cv.put("HammerName", this.HammerName);
        cv.put("TampingEnergy", this.TampingEnergy);
        return cv;
    }

    /**
     * Expects a cursor on a row with all 27 columns in table order from index 0: index 10 is UUID,
     * index 11 is IsUpload and index 26 is TampingEnergy. Because the reads use positions only,
     * inserting a column anywhere but the end would shift every later field.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        this.PileNo = cur.getString(0);
        this.SinksTime = cur.getLong(1);
        this.SinkeTime = cur.getLong(2);
        this.SinkaTime = cur.getLong(3);
        this.TimesTamp = cur.getLong(4);
        this.Penetration = cur.getFloat(5);
        this.PileDepth = cur.getFloat(6);
        this.Actualloc = cur.getString(7);
        this.PileDiameter = cur.getInt(8);
        this.HolePeople = cur.getString(9);
        this.UUID = cur.getString(10);
        // The upload flag is read as an int; whatever number the column holds is kept, with no
        // mapping to a boolean here.
        this.IsUpload = cur.getInt(11);
        this.SiteIntervalId = cur.getString(12);
        this.PileDepthCount = cur.getInt(13);
        this.MachineId = cur.getString(14);
        this.Type = cur.getInt(15);
        this.HoleDeviationX = cur.getInt(16);
        this.HoleDeviationY = cur.getInt(17);
        this.Row = cur.getInt(18);
        this.Sequence = cur.getInt(19);
        this.HammerCount = cur.getInt(20);
        this.DrillingHeight = cur.getFloat(21);
        this.Designloc = cur.getString(22);
        this.HammerWeight = cur.getFloat(23);
        this.HammerInfoId = cur.getString(24);
        this.HammerName = cur.getString(25);
        this.TampingEnergy = cur.getFloat(26);
    }
}
