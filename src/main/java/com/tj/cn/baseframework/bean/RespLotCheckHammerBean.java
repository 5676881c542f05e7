/*
 * Read-only holder for a response: a status code, a total and a list of string rows. Nothing here
 * assigns the fields, so absent values stay 0 and rows stays null.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * <p>描述：平台已有夯击次数返回（/qh/process/tampingNumberList），rows[0] 为 "1,2,3" </p>
 * 包名: com.tj.cn.baseframework.bean<br/>
 */

public class RespLotCheckHammerBean {

    private int code;
    private int total;
    private List<String> rows;

    public int getCode() {
        return code;
    }

    public int getTotal() {
        return total;
    }

    public List<String> getRows() {
        return rows;
    }
}
