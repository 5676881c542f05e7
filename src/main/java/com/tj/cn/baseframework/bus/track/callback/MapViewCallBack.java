/*
 * Callback through which the map reports a picked pile point, or null.
 */
package com.tj.cn.baseframework.bus.track.callback;

import com.tj.cn.baseframework.po.PilePointModel;

/**
 * 地图选点回调，取消选中时为 null
 */
public interface MapViewCallBack {

    void selected(PilePointModel model);
}
