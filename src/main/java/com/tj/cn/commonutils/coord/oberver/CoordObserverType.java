/*
 * Two-value tag that callers pass to Convertor.BLHtoxyh to mark the antenna.
 */
package com.tj.cn.commonutils.coord.oberver;

/**
 * 坐标转换结果所属的天线：GPS1 主天线，GPS2 副天线
 */
public enum CoordObserverType {
    GPS1,
    GPS2
}
