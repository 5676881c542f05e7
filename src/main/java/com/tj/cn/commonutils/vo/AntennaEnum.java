package com.tj.cn.commonutils.vo;

import java.util.HashMap;

//定向天线安装位置
public enum AntennaEnum {
    LEFT(0, "左"),
    RIGHT(1, "右"),
    FRONT(2, "前"),
    BEHIND(3, "后");

    int mode;
    String msg;

    static HashMap<Integer, AntennaEnum> int2Map = new HashMap<>();
    static {
        for (AntennaEnum e : AntennaEnum.values()) {
            int2Map.put(e.mode, e);
        }
    }

    AntennaEnum(int t, String m) {
        mode = t;
        msg = m;
    }

    public static AntennaEnum int2mode(int mode) {
        return int2Map.containsKey(mode) ? int2Map.get(mode) : LEFT;
    }
}
