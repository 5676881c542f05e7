package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.mould.IMouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.ProcessComponent;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.CharUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 施工策略节点
 * registerAuto：自动策略 + 网格数据源(AutoDataSource)；registeManual：手动策略 + 桩区数据源(TrackDataSource)。两者都加载道路与DEM。
 * 切换后发布 STRATEGY_COMPONENT，TRACK 据此更换地图数据源。机具定位(MOULD)与施工过程(PROCESS)转给当前策略。
 */
@Node(use = true, value = "STRATEGY")
public class StrategyNode extends BusNode {
    private static final String TAG = "STRATEGY_COMPONENT";

    private final ConcurrentHashMap<String, StrategyObserve> observers = new ConcurrentHashMap<>();
    private final StrategyComponent manualStrategy = new StrategyComponent(observers);
    private final AutoStrategyComponent autoStrategy = new AutoStrategyComponent(observers);
    private volatile StrategyComponent strategy = manualStrategy;

    private TrackDataSource trackDataSource;
    private AutoDataSource autoDataSource;
    private volatile IDataSource dataSource;

    public IStrategyComponent getStrategy() {
        return strategy;
    }

    public IDataSource getDataSource() {
        return dataSource;
    }

    public synchronized void registerAuto() {
        if (autoDataSource == null) {
            autoDataSource = new AutoDataSource();
        }
        change(autoStrategy, autoDataSource);
    }

    public synchronized void registeManual() {
        if (trackDataSource == null) {
            trackDataSource = new TrackDataSource();
        }
        String siteIntervalId = SysOperator.getSiteIntervalId();
        if (!CharUtils.isEmpty(siteIntervalId)) {
            trackDataSource.asynLoadData(siteIntervalId);
        }
        change(manualStrategy, trackDataSource);
    }

    private void change(StrategyComponent component, IDataSource source) {
        autoStrategy.clearWork();
        unRegisterComponent("STRATEGY", "STRATEGY_COMPONENT");
        component.setDataSource(source);
        component.resetParam();
        source.asynLoadCADData();
        dataSource = source;
        strategy = component;
        registerComponent("STRATEGY", "STRATEGY_COMPONENT");
    }

    private final MouldObserver mouldObserver = new MouldObserver() {
        @Override
        public void mouldTrackNotify(MouldTrack track) {
            strategy.mouldTrack(track);
        }
    };

    private final ProcessTrackObserver processObserver = new ProcessTrackObserver() {
        @Override
        public void ownerTrackNotify(PilingProcessModel model) {
            strategy.processTrack(model);
        }

        @Override
        public void displayProcess(float drillHeight, float currentH, int isUp) {
            strategy.displayProcess(drillHeight, currentH, isUp);
        }

        @Override
        public void clearDisplay() {
            strategy.clearDisplay();
        }
    };

    private void bindMould(boolean isBind) {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode == null) {
            return;
        }
        IMouldComponent mould = mouldNode.getMould();
        if (mould == null) {
            return;
        }
        if (isBind) {
            mould.bindSubject(TAG, mouldObserver);
        } else {
            mould.unBindSubject(TAG);
        }
    }

    private void bindProcess(boolean isBind) {
        ProcessNode processNode = CanBus.Instance().getProcess();
        if (processNode == null) {
            return;
        }
        ProcessComponent component = processNode.getProcessComponent();
        if (component == null) {
            return;
        }
        if (isBind) {
            component.bindProcessTrackObserver(TAG, processObserver);
        } else {
            component.unBindProcessTrackObserver(TAG);
        }
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        if ("MOULD".equals(node) && "MOULD_COMPONENT".equals(component)) {
            bindMould(true);
        }
        if ("PROCESS".equals(node) && "PROCESS_COMPONENT".equals(component)) {
            bindProcess(true);
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if ("MOULD".equals(node) && "MOULD_COMPONENT".equals(component)) {
            bindMould(false);
        }
        if ("PROCESS".equals(node) && "PROCESS_COMPONENT".equals(component)) {
            bindProcess(false);
        }
    }

    /**
     * 按保存的模式选定策略，并接入定位与施工过程
     */
    @Override
    public void open() {
        if (ConfigUtil.getInstance().getAutoStrategy()) {
            registerAuto();
        } else {
            registeManual();
        }
        bindMould(true);
        bindProcess(true);
    }

    @Override
    public void close() {
        bindMould(false);
        bindProcess(false);
        if (autoDataSource != null) {
            autoDataSource.stop();
        }
    }
}
