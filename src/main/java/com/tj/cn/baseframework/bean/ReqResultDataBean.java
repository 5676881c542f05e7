/*
 * Collects the result record of one finished pile for upload: identity (Uuid, PileAreaId,
 * PileName), timing, tamping measurements, hammer data, design and actual coordinates, and
 * counters. Callers fill it through setters. getPileName is the only getter, so the other values
 * are read out through the fields directly. Fields never set keep Java defaults: null for strings
 * and 0 for numbers.
 */
package com.tj.cn.baseframework.bean;

/**
 * <p>描述：单桩成果上传格式（IotServer.UploadPileResult 的 params） </p>
 * 包名: com.tj.cn.baseframework.bean<br/>
 */

public class ReqResultDataBean {

    private String Uuid;/*唯一标识*/
    private String PileAreaId;/*桩区ID*/
    private String PileName;/*桩号*/
    private int PileDiameter;/*桩径*/
    /**
     * SinksTime and SinkeTime are plain strings stored unchanged, while SinkaTime is a separate
     * long of seconds. Nothing here derives one from the others, so the caller must keep them
     * consistent.
     */
    private String SinksTime;/*沉桩开始时间*/
    private String SinkeTime;/*沉桩结束时间*/
    private long SinkaTime;/*累计时长（秒）*/
    private float TampingSettlement;/*夯沉（cm）*/
    private float FallDistance;/*落距*/
    private float DesignFallDistance;/*设计落距*/
    /**
     * TampingEnergy is stored as given; nothing here derives it from FallDistance and
     * RammerWeight.
     */
    private float TampingEnergy;/*夯击能*/
    private int RammerId;/*夯锤编号*/
    private float RammerWeight;/*夯锤重量*/
    private int ProcessCount;/*过程数*/
    private int MachineId;/*设备ID*/
    /**
     * Positions are carried as single strings rather than number pairs, and their text format is
     * set entirely by the caller.
     */
    private String LonAndLat;/*位置*/
    private String CarLonAndLat;/*底盘位置*/
    private float Height;/*高度*/
    private float Depth;/*深度*/
    private float Frequency;/*频率*/
    private int PileType;/*桩类型*/
    private int Row;/*排*/
    private int Sequence;/*序列*/
    /**
     * OffsetX and OffsetY are stored as given and are not computed here from the Current and
     * Design coordinates. A caller that changes either set of coordinates must set the offsets
     * again.
     */
    private double OffsetX;/*X偏差*/
    private double OffsetY;/*Y偏差*/
    private double CurrentX;/*实际X*/
    private double CurrentY;/*实际Y*/
    private double CurrentH;/*实际H*/
    private double DesignX;/*设计X*/
    private double DesignY;/*设计Y*/
    private double DesignH;/*设计H*/
    private int TampingNumber;/*夯击数*/
    private int FillingNumber;/*填料数*/
    /**
     * RammerQuality and RammerWeight are separate fields with separate setters, so setting one
     * leaves the other at its old value.
     */
    private float RammerQuality;/*锤重*/
    private int PileTag;/*桩标识*/

    /**
     * This is the only getter in the class, so PileName is the one value other code can read back
     * without touching the fields.
     */
    public String getPileName() {
        return PileName;
    }

    public void setUuid(String uuid) {
        Uuid = uuid;
    }

    public void setPileAreaId(String pileAreaId) {
        PileAreaId = pileAreaId;
    }

    public void setPileName(String pileName) {
        PileName = pileName;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public void setSinksTime(String sinksTime) {
        SinksTime = sinksTime;
    }

    public void setSinkeTime(String sinkeTime) {
        SinkeTime = sinkeTime;
    }

    public void setSinkaTime(long sinkaTime) {
        SinkaTime = sinkaTime;
    }

    public void setTampingSettlement(float tampingSettlement) {
        TampingSettlement = tampingSettlement;
    }

    public void setFallDistance(float fallDistance) {
        FallDistance = fallDistance;
    }

    public void setDesignFallDistance(float designFallDistance) {
        DesignFallDistance = designFallDistance;
    }

    public void setTampingEnergy(float tampingEnergy) {
        TampingEnergy = tampingEnergy;
    }

    public void setRammerId(int rammerId) {
        RammerId = rammerId;
    }

    public void setRammerWeight(float rammerWeight) {
        RammerWeight = rammerWeight;
    }

    public void setProcessCount(int processCount) {
        ProcessCount = processCount;
    }

    public void setMachineId(int machineId) {
        MachineId = machineId;
    }

    public void setLonAndLat(String lonAndLat) {
        LonAndLat = lonAndLat;
    }

    public void setCarLonAndLat(String carLonAndLat) {
        CarLonAndLat = carLonAndLat;
    }

    public void setHeight(float height) {
        Height = height;
    }

    public void setDepth(float depth) {
        Depth = depth;
    }

    public void setFrequency(float frequency) {
        Frequency = frequency;
    }

    public void setPileType(int pileType) {
        PileType = pileType;
    }

    public void setRow(int row) {
        Row = row;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public void setOffsetX(double offsetX) {
        OffsetX = offsetX;
    }

    public void setOffsetY(double offsetY) {
        OffsetY = offsetY;
    }

    public void setCurrentX(double currentX) {
        CurrentX = currentX;
    }

    public void setCurrentY(double currentY) {
        CurrentY = currentY;
    }

    public void setCurrentH(double currentH) {
        CurrentH = currentH;
    }

    public void setDesignX(double designX) {
        DesignX = designX;
    }

    public void setDesignY(double designY) {
        DesignY = designY;
    }

    public void setDesignH(double designH) {
        DesignH = designH;
    }

    public void setTampingNumber(int tampingNumber) {
        TampingNumber = tampingNumber;
    }

    public void setFillingNumber(int fillingNumber) {
        FillingNumber = fillingNumber;
    }

    public void setRammerQuality(float rammerQuality) {
        RammerQuality = rammerQuality;
    }

    public void setPileTag(int pileTag) {
        PileTag = pileTag;
    }
}
