/*
 * Height system selector stored as an int. int2Mode maps a stored code back to a constant and
 * falls back to ALTITUDE for unknown codes.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

//高程系统
public enum AltSystemEnum {
    ALTITUDE(0),//接收机输出即为海拔高，不再改正高程异常
    ELLIPSOID(1);//椭球高，需减去高程异常

    int mode;

    /**
     * Filled once when the class loads. If two constants shared a code, the later one would win.
     */
    static HashMap<Integer, AltSystemEnum> int2Map = new HashMap<>();
    static {
        for (AltSystemEnum e : AltSystemEnum.values()) {
            int2Map.put(e.mode, e);
        }
    }

    AltSystemEnum(int t) {
        mode = t;
    }

    public static AltSystemEnum int2Mode(int mode) {
        return int2Map.containsKey(mode) ? int2Map.get(mode) : ALTITUDE;
    }
}
