/*
 * Read-only holder for the pile-area list response: a status code and one row per pile area with
 * its id, name, mileage range, design tamping values, spacing, layout type and boundary. No field
 * is assigned here, so absent values stay 0 or null, and that includes rows itself.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * <p>描述：桩区列表返回（/qh/pilearea/ztlist） </p>
 * 包名: com.tj.cn.baseframework.bean<br/>
 */

public class RespLotIntervalSiteBean {

    private int code;
    private List<RowsBean> rows;

    public int getCode() {
        return code;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private long pileareaId;
        private String startMile;
        private String endMile;
        private float intervalLength;
        private float designTampingSettlement;/*设计夯沉*/
        private float tampingEnergy;/*夯击能*/
        private int designTampingNumber;/*设计夯击数*/
        /**
         * The spacing values and arrangementType are stored as received; no point positions are
         * computed from them here.
         */
        private float horizontalSpacing;
        private float verticalSpacing;
        private int arrangementType;/*布置方式*/
        private int pileDiameter;
        private int designNum;
        private String pileareaName;
        /**
         * qhType and arrangementType are raw ints, and nothing here checks their meaning.
         */
        private int qhType;
        /**
         * boundary arrives as one JSON text, and getBoundary returns it unparsed. Callers must
         * parse the point list themselves and handle null.
         */
        private String boundary;/*边界点 JSON：[{x,y,z}]*/

        public long getPileareaId() {
            return pileareaId;
        }

        public String getStartMile() {
            return startMile;
        }

        public String getEndMile() {
            return endMile;
        }

        public float getIntervalLength() {
            return intervalLength;
        }

        public float getDesignTampingSettlement() {
            return designTampingSettlement;
        }

        public float getTampingEnergy() {
            return tampingEnergy;
        }

        public int getDesignTampingNumber() {
            return designTampingNumber;
        }

        public float getHorizontalSpacing() {
            return horizontalSpacing;
        }

        public float getVerticalSpacing() {
            return verticalSpacing;
        }

        public int getArrangementType() {
            return arrangementType;
        }

        public int getPileDiameter() {
            return pileDiameter;
        }

        public int getDesignNum() {
            return designNum;
        }

        public String getPileareaName() {
            return pileareaName;
        }

        public int getQhType() {
            return qhType;
        }

        public String getBoundary() {
            return boundary;
        }
    }
}
