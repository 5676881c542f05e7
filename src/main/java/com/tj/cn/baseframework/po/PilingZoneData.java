/*
 * Pairs a piling-zone row with its boundary text; both are set once in the constructor and
 * afterwards only read through the getters.
 */
package com.tj.cn.baseframework.po;

/**
 * 下载的桩区：桩区行与其边界（Point3D 列表的 JSON，可为 null）
 */
public class PilingZoneData {

    private PilingZoneModel model;
    private String ranges;

    public PilingZoneData(PilingZoneModel model, String ranges) {
        this.model = model;
        this.ranges = ranges;
    }

    public PilingZoneModel getModel() {
        return model;
    }

    public String getRanges() {
        return ranges;
    }
}
