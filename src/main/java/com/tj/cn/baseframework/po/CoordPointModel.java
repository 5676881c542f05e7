/*
 * Plain holder for one named common point with source and destination X, Y and Z coordinates.
 * Unlike the other models here, it does not extend DatabaseModel and has no cursor or
 * ContentValues conversion.
 */
package com.tj.cn.baseframework.po;

/**
 * 坐标转换的一对公共点：源坐标与目标坐标
 */
public class CoordPointModel {

    /**
     * Name labels the pair. Source and destination fields of the same axis belong together, for
     * example SrcX with DstX and SrcZ with DstZ.
     */
    private String Name;
    private double SrcX;
    private double SrcY;
    private double SrcZ;
    private double DstX;
    private double DstY;
    private double DstZ;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public double getSrcX() {
        return SrcX;
    }

    public void setSrcX(double srcX) {
        SrcX = srcX;
    }

    public double getSrcY() {
        return SrcY;
    }

    public void setSrcY(double srcY) {
        SrcY = srcY;
    }

    public double getSrcZ() {
        return SrcZ;
    }

    public void setSrcZ(double srcZ) {
        SrcZ = srcZ;
    }

    public double getDstX() {
        return DstX;
    }

    public void setDstX(double dstX) {
        DstX = dstX;
    }

    public double getDstY() {
        return DstY;
    }

    public void setDstY(double dstY) {
        DstY = dstY;
    }

    public double getDstZ() {
        return DstZ;
    }

    public void setDstZ(double dstZ) {
        DstZ = dstZ;
    }
}
