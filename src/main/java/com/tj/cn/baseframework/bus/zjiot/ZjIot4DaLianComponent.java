/*
 * Forwards piling track records to the SSM_ZJIOT server through a bounded queue and one worker
 * thread. bindProcessSource registers an observer that turns each PilingProcessModel into a
 * request bean and puts it on the queue. start submits a Dispatch loop that drains the queue while
 * isCache is true and uploads each item through the server looked up on the bus; stop clears the
 * flag and shuts the pool. Binding and starting are separate, so records can queue before start
 * and wait until a loop runs.
 */
package com.tj.cn.baseframework.bus.zjiot;

import android.util.Log;

import com.tj.cn.baseframework.bean.ReqZjQhDataBean4DaLian;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessComponent;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.zjiot.ZjIotServer;
import com.tj.cn.baseframework.po.PilingProcessModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ZjIot4DaLianComponent {

    private static final String TAG       = "ZjIot4DaLianComponent";
    /**
     * Queue capacity; once 100 items wait, put blocks the notifying thread until the loop takes
     * one.
     */
    private static final int    QUEUE_MAX = 100;
    /**
     * Volatile so the flag set by stop on one thread is seen by the loop on the pool thread.
     */
    private volatile boolean                   isCache = false;
    private LinkedBlockingQueue<ReqZjQhDataBean4DaLian> dataQueue;
    private ExecutorService                    pools;

    public ZjIot4DaLianComponent()
    {
        dataQueue = new LinkedBlockingQueue<ReqZjQhDataBean4DaLian>(QUEUE_MAX);
        pools = Executors.newFixedThreadPool(1);
    }

    public void bindProcessSource() {
        ProcessNode process = CanBus.Instance().getProcess();
        if (process != null) {
            ProcessComponent component = process.getProcessComponent();
            if (component != null) {
                component.bindProcessTrackObserver("ZJ_COMPONENT", new ProcessTrackObserver() {
                    @Override
                    public void ownerTrackNotify(PilingProcessModel data) {
                        try {
                            ReqZjQhDataBean4DaLian model = new ReqZjQhDataBean4DaLian();
                            String sn = ConfigUtil.getInstance().getZjSn();
                            model.setSn(sn);
                            model.setTime(data.getTimetemp());
                            model.setLat(data.getLat());
                            model.setLng(data.getLng());
                            model.setPileType(data.getGfType());
                            model.setElevation(data.getElevation());
                            model.setFallDistance(data.getDrillingDepth());
                            model.setRammerWeight(data.getHammerWeight());
                            model.setPull(data.getTension());
                            model.setDesignx(data.getCurrentX());
                            model.setDesigny(data.getCurrentY());
                            // put blocks while the queue is full; an interrupt there is caught and
                            // logged, and the record is dropped.
                            dataQueue.put(model);
                        }
                        catch (Exception ex){
                            Log.e(TAG,"bindProcessSource:"+ex.getMessage());
                        }
                    }
                });
            }
        }
    }

    public void unBindProcessSource() {
        ProcessNode process = CanBus.Instance().getProcess();
        if (process != null) {
            ProcessComponent component = process.getProcessComponent();
            if (component != null) {
                component.unBindProcessTrackObserver("ZJ_COMPONENT");
            }
        }
    }

    public void start()
    {
        if (pools.isShutdown()) {
            pools = Executors.newFixedThreadPool(1);
        }
        isCache = true;
        Dispatch dispatch = new Dispatch();
        pools.submit(dispatch);
    }

    /**
     * After shutdown the pool rejects submits, so start() makes a new one.
     * Queued items are left unsent.
     */
    public void stop()
    {
        isCache = false;
        pools.shutdown();
    }

    /**
     * Runs as a task on the single-thread pool, not started as its own thread.
     */
    class Dispatch extends Thread {
        @Override
        public void run() {
            while (isCache) {
                try {
                    // The 10 ms timeout lets the loop recheck isCache, so it ends soon after stop
                    // even when the queue is empty.
                    ReqZjQhDataBean4DaLian model = dataQueue.poll(10, TimeUnit.MILLISECONDS);
                    if (model != null) {
                        // The server is looked up for each item; if it is absent, the record
                        // already polled is discarded.
                        ZjIotServer server = (ZjIotServer)CanBus.Instance().getSsm().get("SSM_ZJIOT");
                        if (server != null) {
                            server.uploadData4DaLian(model);
                        }
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "Dispatch:" + ex.getMessage());
                }
            }
        }
    }
}
