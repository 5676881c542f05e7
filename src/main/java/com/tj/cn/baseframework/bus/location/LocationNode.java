/*
 * Keeps the latest point from the SSM_BOARD service and, on a fixed schedule, turns it into a
 * location request sent through SSM_IOT. The board observer writes track and the single scheduler
 * thread reads it, which is why the field is volatile. open starts the schedule once and close
 * cancels it. Both are synchronized, so the upload task is never scheduled twice.
 */
package com.tj.cn.baseframework.bus.location;

import android.util.Log;

import com.tj.cn.baseframework.bean.ReqLocationDataBean;
import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 位置节点
 * 订阅 SSM：记下板卡服务(SSM_BOARD)的最新轨迹点，每 10 秒经物联网服务(SSM_IOT)上传夯机实时位置。
 * 板卡服务注销时清除位置，之后不再上传，直到新的轨迹点到来。
 */
@Node(use = true, value = "LOCATION")
public class LocationNode extends BusNode {
    private static final String TAG = "LocationNode";

    /**
     * Latest point, or null when none has arrived since the last bind or unbind.
     */
    private volatile BoardTrack track;
    private final ScheduledExecutorService pollingExecutor = Executors.newScheduledThreadPool(1);
    /**
     * Non-null only while the upload task is scheduled; open checks it to avoid a second schedule.
     */
    private ScheduledFuture future;

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        if ("SSM".equals(node) && "SSM_BOARD".equals(component)) {
            bindBoardServer(true);
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if ("SSM".equals(node) && "SSM_BOARD".equals(component)) {
            bindBoardServer(false);
        }
    }

    /**
     * Clears track first on every call, so both binding and unbinding drop a stale point, even
     * when SSM or its board service is missing and the method returns early.
     */
    private void bindBoardServer(boolean isBind) {
        track = null;
        SsmNode ssmNode = CanBus.Instance().getSsm();
        BoardServer boardServer = ssmNode == null ? null : (BoardServer) ssmNode.get("SSM_BOARD");
        if (boardServer == null) {
            return;
        }
        if (isBind) {
            boardServer.bindSubject(TAG, new BoardTrackObserver() {
                @Override
                public void trackNotify(BoardTrack data) {
                    track = data;
                }
            });
        } else {
            boardServer.unBindSubject(TAG);
        }
    }

    /**
     * 上传最新位置；没有位置或物联网服务未注册时跳过
     */
    private void upload() {
        // Everything is caught because any exception escaping a task given to scheduleAtFixedRate
        // suppresses all of its later runs.
        try {
            // Reads the volatile field once, so the null check and all the getters below use the
            // same point.
            BoardTrack data = track;
            SsmNode ssmNode = CanBus.Instance().getSsm();
            IotServer iotServer = ssmNode == null ? null : (IotServer) ssmNode.get("SSM_IOT");
            if (data == null || iotServer == null) {
                return;
            }
            ReqLocationDataBean bean = new ReqLocationDataBean();
            bean.setLon(data.getLng1());
            bean.setLat(data.getLat1());
            bean.setElevation(data.getAltGps());
            bean.setCurrentX(data.getX1());
            bean.setCurrentY(data.getY1());
            bean.setCurrentH(data.getH1());
            bean.setTimeStamp(data.getTimestamp());
            iotServer.UploadLocation(bean);
        } catch (Exception ex) {
            // 异常不抛出，定时任务继续
            Log.e(TAG, "upload:" + ex.getMessage());
        }
    }

    @Override
    public synchronized void open() {
        bindBoardServer(true);
        if (future == null) {
            // The first upload runs 10 s after open and then every 10 s; a run that overruns
            // delays the next one instead of overlapping it.
            future = pollingExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    upload();
                }
            }, 10000, 10000, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public synchronized void close() {
        if (future != null) {
            // cancel(true) may interrupt an upload that is running.
            future.cancel(true);
            future = null;
        }
        bindBoardServer(false);
    }
}
