/*
 * Two legend layer types, each with an integer index and a label, plus lookup by index through a
 * map filled once at class load.
 */
package com.tj.cn.baseframework.bus.track.legend;

import java.util.HashMap;

public enum LayerTypeEnum {
    RESULT(0,"结果"), PILLING(1,"过程");

    private int index;
    private String msg;
    private static HashMap<Integer,LayerTypeEnum> mMap = new HashMap<Integer,LayerTypeEnum>();

    static {
        LayerTypeEnum[] values = LayerTypeEnum.values();
        for (LayerTypeEnum layerTypeEnum : values) {
            mMap.put(layerTypeEnum.getIndex(),layerTypeEnum);
        }
    }

    /**
     * Unknown indexes fall back to PILLING, so 5 gives PILLING.
     */
    public static LayerTypeEnum int2Mode(int i) {
        if (mMap.containsKey(i)) {
            return mMap.get(i);
        }
        return PILLING;
    }

    //构造方法
    private LayerTypeEnum(int i,String userName) {
        this.index = i;
        this.msg=userName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static String[] toArray()
    {
        // Looks labels up by index 0 to n-1, so it relies on the indexes being exactly that range;
        // as declared it yields {结果, 过程}.
        String[] ants = new String[LayerTypeEnum.values().length];
        for (int i = 0;i<ants.length;i++)
        {
            LayerTypeEnum ant = mMap.get(i);
            ants[i] = ant.getMsg();
        }
        return ants;
    }
}
