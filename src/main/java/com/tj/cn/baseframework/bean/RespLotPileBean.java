/*
 * Read-only holder for the tamping-point list response: a code, a total and rows. Each row gives a
 * point's uuid, name, zone, site, design X/Y and row and sequence labels. Nothing here assigns the
 * fields, so rows and any missing values stay null or 0.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * <p>描述：夯点列表返回（/qh/pilesite/terminallist） </p>
 * 包名: com.tj.cn.baseframework.bean<br/>
 */

public class RespLotPileBean {

    private int code;
    private int total;
    private List<RowsBean> rows;

    public int getCode() {
        return code;
    }

    public int getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String workzoneName;
        private long worksiteId;
        private long workzoneId;
        private double designX;
        private double designY;
        private String pileName;
        private String uuid;
        /**
         * rowNo and sequenceNo are strings here, while ReqResultDataBean takes Row and Sequence as
         * ints, so they must be parsed when a result is built from a row.
         */
        private String rowNo;
        private String sequenceNo;

        public String getWorkzoneName() {
            return workzoneName;
        }

        public long getWorksiteId() {
            return worksiteId;
        }

        public long getWorkzoneId() {
            return workzoneId;
        }

        public double getDesignX() {
            return designX;
        }

        public double getDesignY() {
            return designY;
        }

        public String getPileName() {
            return pileName;
        }

        public String getUuid() {
            return uuid;
        }

        public String getRowNo() {
            return rowNo;
        }

        public String getSequenceNo() {
            return sequenceNo;
        }
    }
}
