/*
 * Links the strategy's data source, the map and the mould's position feed, and remembers the pile
 * the map has selected. setDataSource and bindMap each hand the data source to the map if the
 * other is already set, so either order works. setDataSource also registers this object as the
 * source's selection listener, which is how changeSelected fills selectedPile. bindMould
 * subscribes to the bus mould component, and each track notification goes through updatePosition
 * to set the map's heading and car point, load the nearby region and recentre when needed.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.IMouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.ISelectPileChange;
import com.tj.cn.baseframework.bus.track.map.Map;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point2D;

/**
 * 轨迹组件
 * 把策略的数据源交给地图，并把机具位置和方向送给地图(北斗模式下地图据此移动机具、加载周边网格)；
 * 记录地图当前选中的桩点。
 */
public class TrackComponent implements ISelectPileChange {
    private static final String TAG = "TrackComponent";

    private volatile IDataSource dataSource;
    private volatile Map map;
    private volatile PilePointModel selectedPile;

    public IDataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(IDataSource dataSource) {
        this.dataSource = dataSource;
        // A null source gets no listener, but the map below still receives the null.
        if (dataSource != null) {
            dataSource.setSelectPileChange(this);
        }
        // The volatile map is read once, so a concurrent bindMap cannot swap it between the null
        // check and its use.
        Map current = map;
        if (current != null) {
            current.setDataSource(dataSource);
        }
    }

    /**
     * 地图选中的桩点，未选中时为 null
     */
    public PilePointModel getSelectedPile() {
        return selectedPile;
    }

    @Override
    public void changeSelected(PilePointModel model) {
        selectedPile = model;
    }

    public void bindMap(Map map) {
        this.map = map;
        // Unlike setDataSource, a null data source is not forwarded here.
        if (map != null && dataSource != null) {
            map.setDataSource(dataSource);
        }
    }

    /**
     * 绑定/解绑机具定位
     */
    public void bindMould(boolean isBind) {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode == null) {
            return;
        }
        IMouldComponent mould = mouldNode.getMould();
        if (mould == null) {
            return;
        }
        if (isBind) {
            // The observer is keyed by TAG, the same key unBindSubject uses to remove it.
            mould.bindSubject(TAG, new MouldObserver() {
                @Override
                public void mouldTrackNotify(MouldTrack track) {
                    updatePosition(track.getMouldX(), track.getMouldY(), (float) track.getAngle());
                }
            });
        } else {
            mould.unBindSubject(TAG);
        }
    }

    /**
     * 机具位置(北、东，米)与方向角(度)；机具移出可视范围时地图以其为中心
     */
    public void updatePosition(double north, double east, float angle) {
        Map current = map;
        if (current == null) {
            return;
        }
        // x is east and y is north: north 10, east 3 gives the point (3, 10).
        Point2D point = new Point2D(east, north);
        current.setDegress(angle);
        current.setCarPoint(point);
        current.nearRegon(point);
        // The map recentres only once it has an envelope and the car lies outside it.
        if (current.getEnvelope() != null && !current.contains(point)) {
            current.setCenter(point);
        }
    }
}
