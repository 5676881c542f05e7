/*
 * Six technology types keyed by codes 1 to 6, with getValue giving each label.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

//施工的状态
public enum TechnologyTypeEnum {
     FULL1(1,"第一遍满夯"),
    T1(2,"第一遍点夯"),
    FULL2(3,"第二遍满夯"),
    T2(4,"第二遍点夯"),
    FULL3(5,"第三遍满夯"),
    T3(6,"第三遍点夯");

    private int type ;
    public String getValue() {
        return value;
    }

    private String value ;

    private static HashMap<Integer, TechnologyTypeEnum> intToEnum=new HashMap<>();
    static {
        TechnologyTypeEnum[] ttes=values();
        for(TechnologyTypeEnum t:ttes){
            intToEnum.put(t.type,t);
        }
    }

    private TechnologyTypeEnum(int type,String value){
        this.type=type;
        this.value=value;
    }
    public static TechnologyTypeEnum fromInt(int index){
        // Unknown codes fall back to T1 (code 2), not to the first constant FULL1; for example,
        // fromInt(0) or fromInt(7) returns T1.
        return intToEnum.containsKey(index)?intToEnum.get(index):T1;
    }
}
