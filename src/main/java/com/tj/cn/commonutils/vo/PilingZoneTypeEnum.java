/*
 * Origin of a piling zone. type is the stored int code and is public, with no reverse lookup.
 */
package com.tj.cn.commonutils.vo;

//桩区来源：手动（本地）/网络下载
public enum PilingZoneTypeEnum {
    manully(0),
    network(1);

    public final int type;

    PilingZoneTypeEnum(int type) {
        this.type = type;
    }
}
