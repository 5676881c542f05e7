package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.po.PilePointModel;

/**
 * 地图选中桩点变化监听，取消选中时为 null
 */
public interface ISelectPileChange {

    void changeSelected(PilePointModel model);
}
