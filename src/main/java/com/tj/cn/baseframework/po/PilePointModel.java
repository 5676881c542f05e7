/*
 * Represents one pile point and moves it between three forms. It maps to a database row through
 * getContentValues and fromDdCursor, to a Parcel through writeToParcel and the Parcel constructor
 * reached via CREATOR, and to an independent copy through clone. All three paths list the same 21
 * fields in the same order, so adding a field means editing each of them together. Identity is by
 * UUID alone: equals and hashCode ignore every other field, so a copy or a freshly queried object
 * matches one already held elsewhere.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.baseframework.bus.db.dbhelper.DatabaseModel;

import net.sqlcipher.Cursor;

/**
 * 桩点表 PilePointModel 的一行。fromDdCursor 按建表语句（BaseDbComponent）的列序读取。
 */
public class PilePointModel extends DatabaseModel implements Parcelable, Cloneable {

    /**
     * This is the sole key for equals and hashCode; changing it while the object sits in a HashSet
     * or HashMap leaves it filed under the old hash.
     */
    private String UUID;
    private String PileName;
    private double DesignX;
    private double DesignY;
    private float DesignH;
    private int IsFinish;
    private double InfactX;
    private double InfactY;
    private float InfactH;
    private int PileDiameter;
    private int Row;
    private int Sequence;
    private String SiteIntervalId;
    private int DpLength;
    private float CpLength;
    private int IsStatus;
    private String SiteId;
    private String AreaId;
    private String PilingZoneName;
    /**
     * Only a setter exists, so in this class the value is read back out only by getContentValues,
     * writeToParcel and clone.
     */
    private long Rid;
    private float Energy;

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String uuid) {
        UUID = uuid;
    }

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String pileName) {
        PileName = pileName;
    }

    public double getDesignX() {
        return DesignX;
    }

    public void setDesignX(double designX) {
        DesignX = designX;
    }

    public double getDesignY() {
        return DesignY;
    }

    public void setDesignY(double designY) {
        DesignY = designY;
    }

    public float getDesignH() {
        return DesignH;
    }

    public void setDesignH(float designH) {
        DesignH = designH;
    }

    public int getIsFinish() {
        return IsFinish;
    }

    public void setIsFinish(int isFinish) {
        IsFinish = isFinish;
    }

    public double getInfactX() {
        return InfactX;
    }

    public void setInfactX(double infactX) {
        InfactX = infactX;
    }

    public double getInfactY() {
        return InfactY;
    }

    public void setInfactY(double infactY) {
        InfactY = infactY;
    }

    public float getInfactH() {
        return InfactH;
    }

    public void setInfactH(float infactH) {
        InfactH = infactH;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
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

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public int getDpLength() {
        return DpLength;
    }

    public void setDpLength(int dpLength) {
        DpLength = dpLength;
    }

    public float getCpLength() {
        return CpLength;
    }

    public void setCpLength(float cpLength) {
        CpLength = cpLength;
    }

    public int getIsStatus() {
        return IsStatus;
    }

    public void setIsStatus(int isStatus) {
        IsStatus = isStatus;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getPilingZoneName() {
        return PilingZoneName;
    }

    public void setPilingZoneName(String pilingZoneName) {
        PilingZoneName = pilingZoneName;
    }

    public void setRid(long rid) {
        Rid = rid;
    }

    public float getEnergy() {
        return Energy;
    }

    public void setEnergy(float energy) {
        Energy = energy;
    }

    @Override
    public ContentValues getContentValues() {
        // Puts all 21 fields including UUID, so the whole row, key included, is written from this
        // object.
        ContentValues cv = new ContentValues();
        cv.put("UUID", this.UUID);
        cv.put("PileName", this.PileName);
        cv.put("DesignX", this.DesignX);
        cv.put("DesignY", this.DesignY);
        cv.put("DesignH", this.DesignH);
        cv.put("IsFinish", this.IsFinish);
        cv.put("InfactX", this.InfactX);
        cv.put("InfactY", this.InfactY);
        cv.put("InfactH", this.InfactH);
        cv.put("PileDiameter", this.PileDiameter);
        cv.put("Row", this.Row);
        cv.put("Sequence", this.Sequence);
        cv.put("SiteIntervalId", this.SiteIntervalId);
        cv.put("DpLength", this.DpLength);
        cv.put("CpLength", this.CpLength);
        cv.put("IsStatus", this.IsStatus);
        cv.put("SiteId", this.SiteId);
        cv.put("AreaId", this.AreaId);
        cv.put("PilingZoneName", this.PilingZoneName);
        cv.put("Rid", this.Rid);
        cv.put("Energy", this.Energy);
        return cv;
    }

    /**
     * Reads from index 0 with no skipped column, so the query must return exactly these columns in
     * this order starting with UUID. Index 20 is Energy, and any extra leading column would shift
     * every field by one.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        this.UUID = cur.getString(0);
        this.PileName = cur.getString(1);
        this.DesignX = cur.getDouble(2);
        this.DesignY = cur.getDouble(3);
        this.DesignH = cur.getFloat(4);
        this.IsFinish = cur.getInt(5);
        this.InfactX = cur.getDouble(6);
        this.InfactY = cur.getDouble(7);
        this.InfactH = cur.getFloat(8);
        this.PileDiameter = cur.getInt(9);
        this.Row = cur.getInt(10);
        this.Sequence = cur.getInt(11);
        this.SiteIntervalId = cur.getString(12);
        this.DpLength = cur.getInt(13);
        this.CpLength = cur.getFloat(14);
        this.IsStatus = cur.getInt(15);
        this.SiteId = cur.getString(16);
        this.AreaId = cur.getString(17);
        this.PilingZoneName = cur.getString(18);
        this.Rid = cur.getLong(19);
        this.Energy = cur.getFloat(20);
    }

    /**
     * Creates an empty object whose fields stay null or zero until setters or fromDdCursor fill
     * them.
     */
    public PilePointModel() {
    }

    /**
     * 按 writeToParcel 的写入顺序读取
     */
    protected PilePointModel(Parcel in) {
        // Strings may come back null, since readString returns what writeString wrote, null
        // included. Swapping two reads of the same type, such as DesignX and DesignY, would not
        // fail but would silently exchange the values.
        UUID = in.readString();
        PileName = in.readString();
        DesignX = in.readDouble();
        DesignY = in.readDouble();
        DesignH = in.readFloat();
        IsFinish = in.readInt();
        InfactX = in.readDouble();
        InfactY = in.readDouble();
        InfactH = in.readFloat();
        PileDiameter = in.readInt();
        Row = in.readInt();
        Sequence = in.readInt();
        SiteIntervalId = in.readString();
        DpLength = in.readInt();
        CpLength = in.readFloat();
        IsStatus = in.readInt();
        SiteId = in.readString();
        AreaId = in.readString();
        PilingZoneName = in.readString();
        Rid = in.readLong();
        Energy = in.readFloat();
    }

    /**
     * This write order is the wire format: the Parcel carries no field names, so this sequence and
     * the reads in the Parcel constructor must stay identical, type for type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UUID);
        dest.writeString(PileName);
        dest.writeDouble(DesignX);
        dest.writeDouble(DesignY);
        dest.writeFloat(DesignH);
        dest.writeInt(IsFinish);
        dest.writeDouble(InfactX);
        dest.writeDouble(InfactY);
        dest.writeFloat(InfactH);
        dest.writeInt(PileDiameter);
        dest.writeInt(Row);
        dest.writeInt(Sequence);
        dest.writeString(SiteIntervalId);
        dest.writeInt(DpLength);
        dest.writeFloat(CpLength);
        dest.writeInt(IsStatus);
        dest.writeString(SiteId);
        dest.writeString(AreaId);
        dest.writeString(PilingZoneName);
        dest.writeLong(Rid);
        dest.writeFloat(Energy);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android builds instances from a Parcel through this public static CREATOR. createFromParcel
     * hands the Parcel to the protected constructor, and newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<PilePointModel> CREATOR = new Parcelable.Creator<PilePointModel>() {
        @Override
        public PilePointModel createFromParcel(Parcel source) {
            return new PilePointModel(source);
        }

        @Override
        public PilePointModel[] newArray(int size) {
            return new PilePointModel[size];
        }
    };

    /**
     * 复制一份（字段均为基本类型或 String）
     */
    @Override
    public PilePointModel clone() {
        // Makes a shallow copy via Object.clone. The CloneNotSupportedException branch cannot run
        // because the class implements Cloneable, which is why it rethrows as AssertionError
        // instead of a checked exception. The copy equals the original because UUID is shared.
        try {
            return (PilePointModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * UUID 相同即为同一桩：重新查询或复制得到的对象与地图缓存中的桩比较时要认得出
     */
    @Override
    public boolean equals(Object o) {
        // For example, two objects that both have UUID "p1" but IsFinish 0 and 1 are equal, and
        // two objects with a null UUID are also equal to each other.
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof PilePointModel)) {
            return false;
        }
        String other = ((PilePointModel) o).UUID;
        return UUID == null ? other == null : UUID.equals(other);
    }

    @Override
    public int hashCode() {
        // Must stay in step with equals: equal UUIDs give equal hashes, and a null UUID maps to 0
        // to match the null case in equals.
        return UUID == null ? 0 : UUID.hashCode();
    }
}
