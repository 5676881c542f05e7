/*
 * Read-only holder for a response that lists work sites: a status code and rows, each naming a bid
 * section, a work zone and a work site by id and code, plus a mileage range. Nothing here assigns
 * the fields, so a missing rows list stays null and must be checked before iterating.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * <p>描述：作业面列表返回（/basic/worksite/ztlist） </p>
 * 包名: com.tj.cn.baseframework.bean<br/>
 */

public class RespLotDownSiteBySectBean {

    private int code;
    private List<RowsBean> rows;

    public int getCode() {
        return code;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String bidName;
        private long workzoneId;
        private String workzoneName;
        private long worksiteId;
        private String worksiteCode;
        /**
         * Mileage bounds are kept as strings, so the caller must parse them before comparing.
         */
        private String startMile;
        private String endMile;

        public String getBidName() {
            return bidName;
        }

        public long getWorkzoneId() {
            return workzoneId;
        }

        public String getWorkzoneName() {
            return workzoneName;
        }

        public long getWorksiteId() {
            return worksiteId;
        }

        public String getWorksiteCode() {
            return worksiteCode;
        }

        public String getStartMile() {
            return startMile;
        }

        public String getEndMile() {
            return endMile;
        }
    }
}
