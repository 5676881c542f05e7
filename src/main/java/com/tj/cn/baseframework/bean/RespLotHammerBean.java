/*
 * Read-only holder for a hammer list response: a code, a total and rows, each row giving a
 * hammer's id, name, weight and diameter. Fields are only read here, so missing values stay 0 or
 * null.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * <p>描述：夯锤列表返回（/qh/rammer/rammerList） </p>
 * 包名: com.tj.cn.baseframework.bean<br/>
 */

public class RespLotHammerBean {

    private int code;
    /**
     * total is its own field and is not derived from rows.size() here, so the two can differ.
     */
    private int total;
    private List<Bean> rows;

    public int getCode() {
        return code;
    }

    public int getTotal() {
        return total;
    }

    public List<Bean> getRows() {
        return rows;
    }

    public static class Bean {
        private long id;
        private float rammerWeight;/*锤重*/
        private String rammerName;
        private float rammerDiameter;/*锤径（mm）*/

        public long getId() {
            return id;
        }

        public float getRammerWeight() {
            return rammerWeight;
        }

        public String getRammerName() {
            return rammerName;
        }

        public float getRammerDiameter() {
            return rammerDiameter;
        }
    }
}
