/*
 * Pile layout pattern stored as codes 1 and 2, each with a display name. fromInt falls back to
 * SQUARE for any other code, including 0.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

//桩区布置方式
public enum PilingZoneMakeTypeEnum {
    SQUARE(1, "正方形"),
    QUINCUNX(2, "梅花形");

    private int type;
    private String value;
    public String getValue() {
        return value;
    }

    /**
     * There is no getter for type, so conversion runs only from code to constant through this map.
     */
    private static HashMap<Integer, PilingZoneMakeTypeEnum> intToEnum = new HashMap<>();
    static {
        for (PilingZoneMakeTypeEnum t : values()) {
            intToEnum.put(t.type, t);
        }
    }

    PilingZoneMakeTypeEnum(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public static PilingZoneMakeTypeEnum fromInt(int index) {
        return intToEnum.containsKey(index) ? intToEnum.get(index) : SQUARE;
    }
}
