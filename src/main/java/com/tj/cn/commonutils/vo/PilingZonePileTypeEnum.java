/*
 * Pile category from login data, stored as codes 1 and 2 with display names. fromInt falls back to
 * DYNAMIC for codes it does not know.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

//桩区桩类型（登录返回的类别）
public enum PilingZonePileTypeEnum {
    DYNAMIC(1, "强夯"),
    REPLACEMENT(2, "强夯置换");

    private int type;
    private String value;
    public String getValue() {
        return value;
    }

    private static HashMap<Integer, PilingZonePileTypeEnum> intToEnum = new HashMap<>();
    static {
        for (PilingZonePileTypeEnum t : values()) {
            intToEnum.put(t.type, t);
        }
    }

    PilingZonePileTypeEnum(int type, String value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Code 0 and any code other than 1 or 2 map to DYNAMIC.
     */
    public static PilingZonePileTypeEnum fromInt(int index) {
        return intToEnum.containsKey(index) ? intToEnum.get(index) : DYNAMIC;
    }
}
