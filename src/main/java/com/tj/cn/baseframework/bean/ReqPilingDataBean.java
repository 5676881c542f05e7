/*
 * Carries one piling record for upload as plain fields with getters and setters: position, pile
 * name, identifiers, tamping measurements, rammer data, spare text fields, and the machine and
 * pile-area ids. It implements Parcelable so a record can be passed between Android components.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. A null machineId is the one value that does not
 * survive a round trip unchanged: it is written as 0 and read back as 0.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>描述：打桩数据上传格式 </p>
 * 包名: com.tj.cn.baseframework.bean<br/>
 */

public class ReqPilingDataBean implements Parcelable {

    /**
     * Position is kept as doubles, while most measurements below are floats. Each type is written
     * and read with the matching Parcel method, so a change of type here must be matched in both
     * writeToParcel and the Parcel constructor.
     */
    private double CurrentX;/*桩位坐标X*/
    private double CurrentY;/*桩位坐标Y*/
    private double CurrentH;/*桩位坐标H*/
    private String PileName;/*桩号*/
    private String UUID;/*唯一标识*/
    /**
     * Kept as text, not a number, and parcelled with writeString, so it may be null.
     */
    private String TimeStamp;/*打桩时间时间戳（登录过程中）*/
    private float FallDistance;/*落距（单位cm）*/
    private float TampingSettlement;/*夯沉*/
    private int TampingNumber;/*夯击数*/
    private int FillingNumber;/*填料数*/
    private float TampingEnergy;/*夯击能（单位k）*/
    private String LonAndLat;/*按北斗要求的经纬度*/
    private String CarLonAndLat;
    /*底盘的经纬度（纬度,经度,高程,时间*/
    private float Depth;/*深度(cm)*/
    private float Frequency;/*频率*/
    private float Height;/*村高*/
    /**
     * Held as an int code; the meaning of each value comes only from the comment beside it, and
     * nothing in this class checks the range.
     */
    private int PileType;/*类型1码2夯 3码捣 4夯捣 */
    private double OffsetX;/*经纬度偏移，东向*/
    private double OffsetY;/*北向*/
    private int OrderNumber;/*夯击序号*/
    private int rammerId;/*夯锤编号*/
    private float rammerWeight;/*夯锤重量*/
    private String Freedom1;/*预留参数*/
    private String Freedom2;/*预留参数*/
    private String Freedom3;/*预留参数*/
    private String Freedom4;/*设备名称*/
    private String Freedom5;/*设备ID*/
    /**
     * Boxed so it can be null before it is set, unlike pileAreaId, which defaults to 0; see
     * writeToParcel for how a null is parcelled.
     */
    private Long machineId;
    private long pileAreaId;

    /**
     * Leaves every field at its default, with machineId and all strings null, for filling through
     * the setters.
     */
    public ReqPilingDataBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so moving, adding or removing a read here without the same change there shifts every
     * later value into the wrong field.
     */
    protected ReqPilingDataBean(Parcel in) {
        CurrentX = in.readDouble();
        CurrentY = in.readDouble();
        CurrentH = in.readDouble();
        // readString returns null for a string that was written as null.
        PileName = in.readString();
        UUID = in.readString();
        TimeStamp = in.readString();
        FallDistance = in.readFloat();
        TampingSettlement = in.readFloat();
        TampingNumber = in.readInt();
        FillingNumber = in.readInt();
        TampingEnergy = in.readFloat();
        LonAndLat = in.readString();
        CarLonAndLat = in.readString();
        Depth = in.readFloat();
        Frequency = in.readFloat();
        Height = in.readFloat();
        PileType = in.readInt();
        OffsetX = in.readDouble();
        OffsetY = in.readDouble();
        OrderNumber = in.readInt();
        rammerId = in.readInt();
        rammerWeight = in.readFloat();
        Freedom1 = in.readString();
        Freedom2 = in.readString();
        Freedom3 = in.readString();
        Freedom4 = in.readString();
        Freedom5 = in.readString();
        // The primitive read is autoboxed, so after a round trip machineId is never null; a null
        // that went in comes back as 0.
        machineId = in.readLong();
        pileAreaId = in.readLong();
    }


    public double getCurrentX() {
        return CurrentX;
    }

    public void setCurrentX(double currentX) {
        CurrentX = currentX;
    }

    public double getCurrentY() {
        return CurrentY;
    }

    public void setCurrentY(double currentY) {
        CurrentY = currentY;
    }

    public double getCurrentH() {
        return CurrentH;
    }

    public void setCurrentH(double currentH) {
        CurrentH = currentH;
    }

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String pileName) {
        PileName = pileName;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public float getFallDistance() {
        return FallDistance;
    }

    public void setFallDistance(float fallDistance) {
        FallDistance = fallDistance;
    }

    public float getTampingSettlement() {
        return TampingSettlement;
    }

    public void setTampingSettlement(float tampingSettlement) {
        TampingSettlement = tampingSettlement;
    }

    public int getTampingNumber() {
        return TampingNumber;
    }

    public void setTampingNumber(int tampingNumber) {
        TampingNumber = tampingNumber;
    }

    public int getFillingNumber() {
        return FillingNumber;
    }

    public void setFillingNumber(int fillingNumber) {
        FillingNumber = fillingNumber;
    }

    public float getTampingEnergy() {
        return TampingEnergy;
    }

    public void setTampingEnergy(float tampingEnergy) {
        TampingEnergy = tampingEnergy;
    }

    public String getLonAndLat() {
        return LonAndLat;
    }

    public void setLonAndLat(String lonAndLat) {
        LonAndLat = lonAndLat;
    }

    public String getCarLonAndLat() {
        return CarLonAndLat;
    }

    public void setCarLonAndLat(String carLonAndLat) {
        CarLonAndLat = carLonAndLat;
    }

    public float getDepth() {
        return Depth;
    }

    public void setDepth(float depth) {
        Depth = depth;
    }

    public float getFrequency() {
        return Frequency;
    }

    public void setFrequency(float frequency) {
        Frequency = frequency;
    }

    public float getHeight() {
        return Height;
    }

    public void setHeight(float height) {
        Height = height;
    }

    public int getPileType() {
        return PileType;
    }

    public void setPileType(int pileType) {
        PileType = pileType;
    }

    public double getOffsetX() {
        return OffsetX;
    }

    public void setOffsetX(double offsetX) {
        OffsetX = offsetX;
    }

    public double getOffsetY() {
        return OffsetY;
    }

    public void setOffsetY(double offsetY) {
        OffsetY = offsetY;
    }

    public int getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        OrderNumber = orderNumber;
    }

    public int getRammerId() {
        return rammerId;
    }

    public void setRammerId(int rammerId) {
        this.rammerId = rammerId;
    }

    public float getRammerWeight() {
        return rammerWeight;
    }

    public void setRammerWeight(float rammerWeight) {
        this.rammerWeight = rammerWeight;
    }

    public String getFreedom1() {
        return Freedom1;
    }

    public void setFreedom1(String freedom1) {
        Freedom1 = freedom1;
    }

    public String getFreedom2() {
        return Freedom2;
    }

    public void setFreedom2(String freedom2) {
        Freedom2 = freedom2;
    }

    public String getFreedom3() {
        return Freedom3;
    }

    public void setFreedom3(String freedom3) {
        Freedom3 = freedom3;
    }

    public String getFreedom4() {
        return Freedom4;
    }

    public void setFreedom4(String freedom4) {
        Freedom4 = freedom4;
    }

    public String getFreedom5() {
        return Freedom5;
    }

    public void setFreedom5(String freedom5) {
        Freedom5 = freedom5;
    }

    /**
     * May be null on a bean built with the no-arg constructor that has not yet been given a
     * machine id, so callers unboxing it should allow for that.
     */
    public Long getMachineId() {
        return machineId;
    }

    public void setMachineId(Long machineId) {
        this.machineId = machineId;
    }

    public long getPileAreaId() {
        return pileAreaId;
    }

    public void setPileAreaId(long pileAreaId) {
        this.pileAreaId = pileAreaId;
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor, so a new field must go at
        // the same position in both.
        dest.writeDouble(CurrentX);
        dest.writeDouble(CurrentY);
        dest.writeDouble(CurrentH);
        dest.writeString(PileName);
        dest.writeString(UUID);
        dest.writeString(TimeStamp);
        dest.writeFloat(FallDistance);
        dest.writeFloat(TampingSettlement);
        dest.writeInt(TampingNumber);
        dest.writeInt(FillingNumber);
        dest.writeFloat(TampingEnergy);
        dest.writeString(LonAndLat);
        dest.writeString(CarLonAndLat);
        dest.writeFloat(Depth);
        dest.writeFloat(Frequency);
        dest.writeFloat(Height);
        dest.writeInt(PileType);
        dest.writeDouble(OffsetX);
        dest.writeDouble(OffsetY);
        dest.writeInt(OrderNumber);
        dest.writeInt(rammerId);
        dest.writeFloat(rammerWeight);
        dest.writeString(Freedom1);
        dest.writeString(Freedom2);
        dest.writeString(Freedom3);
        dest.writeString(Freedom4);
        dest.writeString(Freedom5);
        // writeLong takes a primitive, so a null machineId is replaced by 0 here instead of
        // throwing on unboxing.
        dest.writeLong(machineId != null ? machineId : 0L);
        dest.writeLong(pileAreaId);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a parcel,
     * so it must stay public static final.
     */
    public static final Creator<ReqPilingDataBean> CREATOR = new Creator<ReqPilingDataBean>() {
        @Override
        public ReqPilingDataBean createFromParcel(Parcel in) {
            return new ReqPilingDataBean(in);
        }

        @Override
        public ReqPilingDataBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Creator contract expects.
            return new ReqPilingDataBean[size];
        }
    };
}
