/*
 * Holds the GGA fix quality enum. Each constant pairs the GGA code with a display name. fromInt
 * decodes a parsed field and returns INVALID for unknown codes. toArray lists the names by code,
 * for use in lists where position equals code.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public class GpsEnum {
    //GGA定位质量，序号与GGA语句状态字段一致
    public enum Gps1PositionType {
        INVALID(0, "无效解"),
        SINGLE(1, "单点解"),
        DGPS(2, "差分解"),
        PPS(3, "PPS解"),
        RTK_FIXED(4, "固定解"),
        RTK_FLOAT(5, "浮点解"),
        ESTIMATED(6, "估算解"),
        MANUAL(7, "手动输入"),
        SIMULATION(8, "模拟");

        private int index;
        public int getIndex() {
            return index;
        }

        private String name;
        public String getName() {
            return name;
        }

        private static HashMap<Integer, Gps1PositionType> maps = new HashMap<>();
        static {
            for (Gps1PositionType t : Gps1PositionType.values()) {
                maps.put(t.index, t);
            }
        }

        Gps1PositionType(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public static Gps1PositionType fromInt(int index) {
            Gps1PositionType t = maps.get(index);
            return t == null ? INVALID : t;
        }

        /**
         * This depends on the codes being exactly 0..n-1 with no gaps. toArray()[4] is then "固定解".
         * A missing code would make maps.get return null and throw.
         */
        public static String[] toArray() {
            int len = Gps1PositionType.values().length;
            String[] value = new String[len];
            for (int i = 0; i < len; i++) {
                value[i] = maps.get(i).name;
            }
            return value;
        }
    }
}
