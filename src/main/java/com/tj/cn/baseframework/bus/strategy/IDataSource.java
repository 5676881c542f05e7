package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.bus.track.legend.IFieldHelper;
import com.tj.cn.baseframework.po.DemModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.commonutils.track.base.module.Point2D;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Supplies pile points for the grid cells around the current position, plus road and DEM data.
 * Getters return whichever copy was loaded last.
 */
public interface IDataSource {

    /**
     * 获取业务字段帮助类
     *
     * @return
     */
    IFieldHelper getFieldHelper();

    /**
     * 设置业务字段帮助类
     *
     * @param helper
     */
    void setLegend(IFieldHelper helper);

    /**
     * 设置桩点选择监听
     *
     * @param selectPileChange
     */
    void setSelectPileChange(ISelectPileChange selectPileChange);

    /**
     * 设置断面ID
     *
     * @param idVal
     */
    void setSiteIntervalId(String idVal);

    /**
     * 加载断面数据
     *
     * @param bForceLoadData
     * @param x
     * @param y
     */
    void loadAllData(boolean bForceLoadData, int x, int y);

    /**
     * 异步加载断面数据
     *
     * @param stringRid
     */
    void asynLoadData(String stringRid);

    /**
     * 异步加载CAD图纸数据
     */
    void asynLoadCADData();

    /**
     * 返回九宫格数据
     *
     * @return
     */
    List<RegonData> getWorkPilingZone();

    /**
     * 返回当前区域所有数据
     *
     * @return
     */
    List<PilePointModel> getPilesInZone();

    /**
     * 返回当前区域道路数据
     *
     * @return
     */
    List<RoadModel> getRoadModels();

    /**
     * 返回中线、地面线、中桩、扇形等数据
     *
     * @return
     */
    ConcurrentHashMap<String, List<DemModel>> getDemModels();

    /**
     * 搜索最近桩点
     *
     * @param north
     * @param east
     * @return
     */
    PilePointModel searchNearest(double north, double east);

    /**
     * 返回轨迹中心点
     *
     * @return
     */
    Point2D getCenter();

    /**
     * Passes the newly selected pile to the listener given to setSelectPileChange, if one is set.
     */
    void notifySelecteded(PilePointModel mSelectedPile);
}
