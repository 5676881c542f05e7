/*
 * Turns each process track notification into an upload bean, holds it in a bounded queue, and
 * uploads it from a single background task through the SSM_SWIOT server. bindProcessSource hooks
 * the observer that fills the queue. start runs the Dispatch loop that drains it, and stop ends
 * that loop and shuts the pool down.
 */
package com.tj.cn.baseframework.bus.swiot;

import android.util.Log;

import com.tj.cn.baseframework.bean.ReqSwQhDataBean4DaLian;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessComponent;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.swiot.SwIotServer;
import com.tj.cn.baseframework.po.PilingProcessModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SwIot4DaLianComponent {

    private final static String TAG = "SwIot4DaLianComponent";

    private static final int QUEUE_MAX = 100;
    private volatile boolean isCache = false;
    private LinkedBlockingQueue<ReqSwQhDataBean4DaLian> dataQueue = new LinkedBlockingQueue<>(QUEUE_MAX);
    private ExecutorService pools = Executors.newFixedThreadPool(1);

    /**
     * SSM流程消息点
     */
    public void bindProcessSource() {
        ProcessNode bullozer = CanBus.Instance().getProcess();
        if (bullozer != null) {
            ProcessComponent component = bullozer.getProcessComponent();
            if (component != null) {
                // Registered under the key SW_COMPONENT, the same key unBindProcessSource removes;
                // nothing is bound while the process node or its component is absent.
                component.bindProcessTrackObserver("SW_COMPONENT", new ProcessTrackObserver() {

                    @Override
                    public void ownerTrackNotify(PilingProcessModel data) {
                        try {
                            ReqSwQhDataBean4DaLian model = new ReqSwQhDataBean4DaLian();
                            String sn = ConfigUtil.getInstance().getSwSn();
                            model.setSn(sn);
                            model.setTime(data.getTimetemp());
                            model.setLat(data.getLat());
                            model.setLng(data.getLng());
                            model.setPileType(data.getGfType());
                            model.setElevation(data.getElevation());
                            model.setFallDistance(data.getDrillingDepth());
                            model.setTrackstate(data.getGpsQuality());
                            model.setRammerWeight(data.getHammerWeight());
                            model.setPull(data.getTension());
                            // put waits for space, so once 100 beans are pending the notifying
                            // thread blocks until Dispatch takes one.
                            dataQueue.put(model);
                        } catch (Exception ex) {
                            Log.e(TAG, "bindProcessSource:" + ex.getMessage());
                        }
                    }
                });
            }
        }
    }

    public void unBindProcessSource() {
        ProcessNode bullozer = CanBus.Instance().getProcess();
        if (bullozer != null) {
            ProcessComponent component = bullozer.getProcessComponent();
            if (component != null) {
                component.unBindProcessTrackObserver("SW_COMPONENT");
            }
        }
    }

    /**
     * 数据转发线程
     *
     */
    class Dispatch extends Thread {

        @Override
        public void run() {
            // The 10 ms poll timeout lets the loop recheck isCache often, so stop ends it soon
            // after the current upload; the flag is volatile so the pool thread sees the change.
            while (isCache) {
                try {
                    ReqSwQhDataBean4DaLian node = dataQueue.poll(10, TimeUnit.MILLISECONDS);
                    if(node != null) {
                        // The server is looked up for each bean, so one registered later is used;
                        // while it is absent, each bean taken from the queue is dropped.
                        SwIotServer server = (SwIotServer) CanBus.Instance().getSsm().get("SSM_SWIOT");
                        if (server != null) {
                            server.uploadData4DaLian(node);
                        }
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "Dispatch:" + ex.getMessage());
                }
            }
        }
    }

    public void start() {
        // A pool shut down by stop cannot take new tasks, so a fresh one is made; beans left in
        // the queue are sent by the new Dispatch.
        if (pools.isShutdown()) {
            pools = Executors.newFixedThreadPool(1);
        }
        isCache = true;
        // Only run is used: the Thread object is submitted to the pool as a Runnable and is never
        // started itself.
        Dispatch dispatch = new Dispatch();
        pools.submit(dispatch);
    }

    /**
     * shutdown lets the running dispatch finish but rejects new tasks; start then makes a new
     * pool.
     */
    public void stop() {
        isCache = false;
        pools.shutdown();
    }
}
