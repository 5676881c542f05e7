/*
 * Holds one piling record: pile name, position and height, depth, hammer and tamping data, GPS fix
 * and machine ids. It moves the record along three paths: getContentValues for database writes,
 * fromDdCursor for reads by column index, and the Parcel constructor with writeToParcel for
 * passing instances through an Android Parcel. Each path lists the fields in its own order, so a
 * new field must be added to all three. The two Parcel methods must match each other, while the
 * cursor indexes must match the table's column order.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.baseframework.bus.db.dbhelper.DatabaseModel;
import com.tj.cn.baseframework.bus.db.dbhelper.db.Table;

import net.sqlcipher.Cursor;

@Table(name = "PilingProcessModel")
public class PilingProcessModel extends DatabaseModel implements Parcelable {

    /**
     * Only fromDdCursor and the Parcel path write this field. getContentValues leaves it out, so a
     * database write never sets the id column from this object.
     */
    private int Id;
    private String PileName;//桩名称
    private double CurrentX;//施打坐标X
    private double CurrentY;//施打坐标Y
    /**
     * A float, unlike the double X and Y coordinates, so it keeps only about seven significant
     * digits on every path.
     */
    private float CurrentH;//标高
    private float DrillingDepth;//入土深度(可施打深度)
    private int PileType;
    private float DrillingHeight;//返点标高
    /**
     * A long on all three paths (a boxed Long put, getLong and writeLong), so values beyond the
     * int range survive.
     */
    private long Timetemp;//时间戳
    private float TampingEnergy;//夯击能
    private String UUID;//唯一标识
    private double OffsetX;//偏移X
    private double OffsetY;//偏移Y
    private float Penetration;//贯入度
    private int OrderNumber; //排序编号
    private int ZoneType;//区域类型
    private int HammerCount;//锤击数
    private float HammerWeight;//铁锤重量
    private double Lat;//纬度
    private double Lng;//经度
    private float Elevation;//海拔
    private String MachineId;//桩机序列号
    private String HammerInfoId;//锤Id
    private int GfType;
    private int GpsNumber;//卫星数
    private int GpsQuality;//GPS精度级别
    private String HammerName;//锤名
    private float Tension;//拉力

    /**
     * Leaves every number at zero and every string null until the setters or fromDdCursor fill
     * them.
     */
    public PilingProcessModel() {
    }

    /**
     * 按着写入顺序读取
     */
    protected PilingProcessModel(Parcel in) {
        // A Parcel carries no field names, so these reads must follow writeToParcel slot for slot
        // and type for type. For example, the sixth slot is Timetemp as a long; reading it with
        // readInt would shift every later field.
        Id = in.readInt();
        PileName = in.readString();
        UUID = in.readString();
        OrderNumber = in.readInt();
        ZoneType = in.readInt();
        Timetemp = in.readLong();
        CurrentX = in.readDouble();
        CurrentY = in.readDouble();
        CurrentH = in.readFloat();
        OffsetX = in.readDouble();
        OffsetY = in.readDouble();
        TampingEnergy = in.readFloat();
        DrillingDepth = in.readFloat();
        DrillingHeight = in.readFloat();
        HammerCount = in.readInt();
        PileType = in.readInt();
        Penetration = in.readFloat();
        HammerWeight = in.readFloat();
        Lat = in.readDouble();
        Lng = in.readDouble();
        Elevation = in.readFloat();
        // A string written as null is read back as null.
        MachineId = in.readString();
        HammerInfoId = in.readString();
        GfType = in.readInt();
        GpsNumber = in.readInt();
        GpsQuality = in.readInt();
        HammerName = in.readString();
        // This is the last slot. A new field goes after it here and after writeFloat(Tension) in
        // writeToParcel.
        Tension = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (Id, PileName, UUID, OrderNumber, and so on) differs from the column order
        // used by getContentValues and fromDdCursor. Only its match with the Parcel constructor
        // matters. The flags argument is not consulted.
        dest.writeInt(Id);
        dest.writeString(PileName);
        dest.writeString(UUID);
        dest.writeInt(OrderNumber);
        dest.writeInt(ZoneType);
        dest.writeLong(Timetemp);
        dest.writeDouble(CurrentX);
        dest.writeDouble(CurrentY);
        dest.writeFloat(CurrentH);
        dest.writeDouble(OffsetX);
        dest.writeDouble(OffsetY);
        dest.writeFloat(TampingEnergy);
        dest.writeFloat(DrillingDepth);
        dest.writeFloat(DrillingHeight);
        dest.writeInt(HammerCount);
        dest.writeInt(PileType);
        dest.writeFloat(Penetration);
        dest.writeFloat(HammerWeight);
        dest.writeDouble(Lat);
        dest.writeDouble(Lng);
        dest.writeFloat(Elevation);
        dest.writeString(MachineId);
        dest.writeString(HammerInfoId);
        dest.writeInt(GfType);
        dest.writeInt(GpsNumber);
        dest.writeInt(GpsQuality);
        dest.writeString(HammerName);
        dest.writeFloat(Tension);
    }


    @Override
    public int describeContents() {
        // Returning 0 says the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR. createFromParcel passes the Parcel to the protected
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<PilingProcessModel> CREATOR = new Parcelable.Creator<PilingProcessModel>() {
        @Override
        public PilingProcessModel createFromParcel(Parcel source) {
            return new PilingProcessModel(source);
        }

        @Override
        public PilingProcessModel[] newArray(int size) {
            return new PilingProcessModel[size];
        }
    };


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String pileName) {
        PileName = pileName;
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

    public float getCurrentH() {
        return CurrentH;
    }

    public void setCurrentH(float currentH) {
        CurrentH = currentH;
    }

    public float getDrillingDepth() {
        return DrillingDepth;
    }

    public void setDrillingDepth(float drillingDepth) {
        DrillingDepth = drillingDepth;
    }

    public int getPileType() {
        return PileType;
    }

    public void setPileType(int pileType) {
        PileType = pileType;
    }

    public float getDrillingHeight() {
        return DrillingHeight;
    }

    public void setDrillingHeight(float drillingHeight) {
        DrillingHeight = drillingHeight;
    }

    public long getTimetemp() {
        return Timetemp;
    }

    public void setTimetemp(long timetemp) {
        Timetemp = timetemp;
    }

    public float getTampingEnergy() {
        return TampingEnergy;
    }

    public void setTampingEnergy(float tampingEnergy) {
        TampingEnergy = tampingEnergy;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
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

    public float getPenetration() {
        return Penetration;
    }

    public void setPenetration(float penetration) {
        Penetration = penetration;
    }

    public int getZoneType() {
        return ZoneType;
    }

    public void setZoneType(int zoneType) {
        ZoneType = zoneType;
    }

    public int getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        OrderNumber = orderNumber;
    }

    public int getHammerCount() {
        return HammerCount;
    }

    public void setHammerCount(int number) {
        HammerCount = number;
    }

    public float getHammerWeight() {
        return HammerWeight;
    }

    public void setHammerWeight(float hammerWeight) {
        HammerWeight = hammerWeight;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }

    public float getElevation() {
        return Elevation;
    }

    public void setElevation(float elevation) {
        Elevation = elevation;
    }

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String machineId) {
        MachineId = machineId;
    }

    public String getHammerInfoId() {
        return HammerInfoId;
    }

    public void setHammerInfoId(String hammerInfoId) {
        HammerInfoId = hammerInfoId;
    }

    public int getGfType() {
        return GfType;
    }

    public void setGfType(int gfType) {
        GfType = gfType;
    }

    public int getGpsQuality() {
        return GpsQuality;
    }

    public void setGpsQuality(int gpsQuality) {
        GpsQuality = gpsQuality;
    }

    public int getGpsNumber() {
        return GpsNumber;
    }

    public void setGpsNumber(int gpsNumber) {
        GpsNumber = gpsNumber;
    }

    public String getHammerName() {
        return HammerName;
    }

    public void setHammerName(String hammerName) {
        HammerName = hammerName;
    }

    public float getTension() {
        return Tension;
    }

    public void setTension(float tension) {
        Tension = tension;
    }

    @Override
    public ContentValues getContentValues() {
        // Puts 27 columns, one for every field except Id. Each key must equal a table column name,
        // and the order of the puts does not matter because ContentValues is keyed by name.
        ContentValues cvs = new ContentValues();
        cvs.put("PileName", this.PileName);
        cvs.put("CurrentX", this.CurrentX);
        cvs.put("CurrentY", this.CurrentY);
        cvs.put("CurrentH", this.CurrentH);
        cvs.put("DrillingDepth", this.DrillingDepth);
        cvs.put("PileType", this.PileType);
        cvs.put("DrillingHeight", this.DrillingHeight);
        cvs.put("Timetemp", this.Timetemp);
        cvs.put("TampingEnergy", this.TampingEnergy);
        cvs.put("UUID", this.UUID);
        cvs.put("OffsetX", this.OffsetX);
        cvs.put("OffsetY", this.OffsetY);
        cvs.put("OrderNumber", this.OrderNumber);
        cvs.put("Penetration", this.Penetration);
        cvs.put("ZoneType", this.ZoneType);
        cvs.put("HammerCount", this.HammerCount);
        cvs.put("HammerWeight", this.HammerWeight);
        cvs.put("Lat", this.Lat);
        cvs.put("Lng", this.Lng);
        cvs.put("Elevation", this.Elevation);
        cvs.put("MachineId", this.MachineId);
        cvs.put("HammerInfoId", this.HammerInfoId);
        cvs.put("GfType", this.GfType);
        cvs.put("GpsNumber", this.GpsNumber);
        cvs.put("GpsQuality", this.GpsQuality);
        cvs.put("HammerName", this.HammerName);
        // This is the last put. A new column needs a put here and a matching index in fromDdCursor
        // after 27.
        cvs.put("Tension", this.Tension);
        return cvs;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Reads by index, with Id at column 0 and the other fields following their put order in
        // getContentValues. For example, index 8 is Timetemp, read with getLong.
        this.Id = cur.getInt(0);
        this.PileName = cur.getString(1);
        this.CurrentX = cur.getDouble(2);
        this.CurrentY = cur.getDouble(3);
        this.CurrentH = cur.getFloat(4);
        this.DrillingDepth = cur.getFloat(5);

        this.PileType = cur.getInt(6);
        this.DrillingHeight = cur.getFloat(7);
        this.Timetemp = cur.getLong(8);
        this.TampingEnergy = cur.getFloat(9);
        this.UUID = cur.getString(10);

        this.OffsetX = cur.getDouble(11);
        this.OffsetY = cur.getDouble(12);
        this.OrderNumber = cur.getInt(13);
        this.Penetration = cur.getFloat(14);
        this.ZoneType = cur.getInt(15);

        this.HammerCount = cur.getInt(16);
        this.HammerWeight = cur.getFloat(17);
        this.Lat = cur.getDouble(18);
        this.Lng = cur.getDouble(19);
        this.Elevation = cur.getFloat(20);

        this.MachineId = cur.getString(21);
        this.HammerInfoId = cur.getString(22);
        this.GfType = cur.getInt(23);
        // GpsNumber is taken from index 25 and GpsQuality from index 24.
        this.GpsNumber = cur.getInt(25);
        this.GpsQuality = cur.getInt(24);

        this.HammerName = cur.getString(26);
        // Index 27 is the highest read, so the cursor needs at least 28 columns or this read
        // fails.
        this.Tension = cur.getFloat(27);
    }
}
