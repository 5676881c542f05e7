/*
 * Passive or active data mode. fromInt turns a dropdown position back into a constant, and
 * getIndex gives the position for a constant.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

//设备数据模式：被动（定时查询）/主动上传，序号即界面下拉框的位置
public enum DeviceActiveEnum {
    PASSIVE(0),
    ACTIVE(1);

    private int index;
    public int getIndex() {
        return index;
    }


    private static HashMap<Integer, DeviceActiveEnum> maps = new HashMap<>();
    static {
        for (DeviceActiveEnum e : DeviceActiveEnum.values()) {
            maps.put(e.index, e);
        }
    }

    DeviceActiveEnum(int index) {
        this.index = index;
    }

    public static DeviceActiveEnum fromInt(int index) {
        // maps.get returns null for any position outside 0..1, which falls back to PASSIVE, so
        // callers never receive null.
        DeviceActiveEnum e = maps.get(index);
        return e == null ? PASSIVE : e;
    }
}
