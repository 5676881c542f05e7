/*
 * Antenna mounting position stored as an int code. int2mode returns LEFT for any unknown code.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

//定向天线安装位置
public enum AntennaEnum {
    LEFT(0),
    RIGHT(1),
    FRONT(2),
    BEHIND(3);

    int mode;

    static HashMap<Integer, AntennaEnum> int2Map = new HashMap<>();
    static {
        for (AntennaEnum e : AntennaEnum.values()) {
            int2Map.put(e.mode, e);
        }
    }

    AntennaEnum(int t) {
        mode = t;
    }

    /**
     * Codes 0..3 map directly; anything else, including negative values, becomes LEFT.
     */
    public static AntennaEnum int2mode(int mode) {
        return int2Map.containsKey(mode) ? int2Map.get(mode) : LEFT;
    }
}
