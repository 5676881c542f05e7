/*
 * Plain holder for one pile's construction report: every value is assigned through a setter and
 * kept unchanged, with no computation, validation or persistence inside. Unlike the table models
 * in this package it has no ContentValues or cursor methods, so its fields follow no column order
 * and can be reordered freely.
 */
package com.tj.cn.baseframework.po;

/**
 * 一根桩的施工报告（由施工过程记录汇总，不入库）
 */
public class ReportModel {

    private int Row;
    private int Sequence;
    private int PileDiameter;
    private int ProcessCount;
    /**
     * Sink and lift times are longs stored exactly as given; nothing here fixes their unit or
     * checks their order, so any duration must be derived by the caller from consistent values.
     */
    private long SinksTime;
    private long SinkeTime;
    private long SinkaTime;
    private long LiftsTime;
    private long LifteTime;
    private long LiftaTime;
    private long TimesTamp;
    /**
     * DrillDepth, Displacement and TampingEnergy are floats, so they carry single precision only.
     */
    private float DrillDepth;
    private float Displacement;
    private float TampingEnergy;
    /**
     * HammerInfoId, HammerWeight and HammerName are independent fields. Setting HammerInfoId does
     * not fill the weight or the name, so the caller must set all three together to keep them
     * matching.
     */
    private String HammerInfoId;
    private float HammerWeight;
    private String HammerName;
    /**
     * Stored as given; no averaging happens in this class, whatever total or count the value came
     * from.
     */
    private float AvgPenetration;
    private int AllHammer;
    /**
     * The hole deviations are ints, so they must already be whole numbers when they are set.
     */
    private int HoleDeviationX;
    private int HoleDeviationY;

    public void setRow(int row) {
        Row = row;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public int getProcessCount() {
        return ProcessCount;
    }

    public void setProcessCount(int processCount) {
        ProcessCount = processCount;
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

    public void setLiftsTime(long liftsTime) {
        LiftsTime = liftsTime;
    }

    public void setLifteTime(long lifteTime) {
        LifteTime = lifteTime;
    }

    public long getLiftaTime() {
        return LiftaTime;
    }

    public void setLiftaTime(long liftaTime) {
        LiftaTime = liftaTime;
    }

    public void setTimesTamp(long timesTamp) {
        TimesTamp = timesTamp;
    }

    public float getDrillDepth() {
        return DrillDepth;
    }

    public void setDrillDepth(float drillDepth) {
        DrillDepth = drillDepth;
    }

    public float getDisplacement() {
        return Displacement;
    }

    public void setDisplacement(float displacement) {
        Displacement = displacement;
    }

    public float getTampingEnergy() {
        return TampingEnergy;
    }

    public void setTampingEnergy(float tampingEnergy) {
        TampingEnergy = tampingEnergy;
    }

    public String getHammerInfoId() {
        return HammerInfoId;
    }

    public void setHammerInfoId(String hammerInfoId) {
        HammerInfoId = hammerInfoId;
    }

    public float getHammerWeight() {
        return HammerWeight;
    }

    public void setHammerWeight(float hammerWeight) {
        HammerWeight = hammerWeight;
    }

    public String getHammerName() {
        return HammerName;
    }

    public void setHammerName(String hammerName) {
        HammerName = hammerName;
    }

    public float getAvgPenetration() {
        return AvgPenetration;
    }

    public void setAvgPenetration(float avgPenetration) {
        AvgPenetration = avgPenetration;
    }

    public int getAllHammer() {
        return AllHammer;
    }

    public void setAllHammer(int allHammer) {
        AllHammer = allHammer;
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
}
