package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point2D;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域数据：一个桩区(rid 为桩区ID)或一个网格(rid 为网格编号)内的桩点
 */
public class RegonData {
    /**
     * 区域编号
     */
    public String rid;
    /**
     * 区域内桩点
     */
    public List<PilePointModel> lregon = new ArrayList<>();
    /**
     * 是否当前工作区域(九宫格中心)
     */
    public boolean isWork;
    /**
     * 已请求但无数据时为 true
     */
    public boolean invaild;

    public List<PilePointModel> getLregon() {
        return lregon;
    }

    public void setLregon(List<PilePointModel> lregon) {
        this.lregon = lregon == null ? new ArrayList<PilePointModel>() : lregon;
    }

    /**
     * 区域桩点外包框中心，世界坐标 X 为东(DesignY)、Y 为北(DesignX)；无桩点时为 (0,0)
     */
    public Point2D getCenter() {
        if (lregon.isEmpty()) {
            return new Point2D(0, 0);
        }
        double minEast = Double.MAX_VALUE;
        double maxEast = -Double.MAX_VALUE;
        double minNorth = Double.MAX_VALUE;
        double maxNorth = -Double.MAX_VALUE;
        for (PilePointModel p : lregon) {
            minEast = Math.min(minEast, p.getDesignY());
            maxEast = Math.max(maxEast, p.getDesignY());
            minNorth = Math.min(minNorth, p.getDesignX());
            maxNorth = Math.max(maxNorth, p.getDesignX());
        }
        return new Point2D((minEast + maxEast) / 2, (minNorth + maxNorth) / 2);
    }

    public int size() {
        return lregon.size();
    }
}
