/*
 * Point states keyed by an integer mode, with a lookup that falls back to ISFIRST.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

//点的状态
public enum PileStateEnum {
    ISFIRST(0,"未施工"),
    UNFIRST(1,"已完成"),
    SIGN(2,"异常点"),
    UNFINISH(3,"未完成");

    int mode;
    public int getMode() {
        return mode;
    }

    String msg;

    static HashMap<Integer, PileStateEnum> int2Map=new HashMap<>();
    static {
        PileStateEnum[] pses= PileStateEnum.values();
        for (PileStateEnum typeEnum:pses) {
            int2Map.put(typeEnum.mode,typeEnum);
        }
    }

    PileStateEnum(int t,String m){
        mode=t;
        msg=m;
    }

    public static PileStateEnum int2Mode(int mode){
        // Unknown modes, for example 7 or -1, return ISFIRST (mode 0).
        return int2Map.containsKey(mode)?int2Map.get(mode):ISFIRST;
    }
}
