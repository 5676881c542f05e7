/*
 * Turns each process track notification into an upload bean, holds it in a bounded queue, and
 * uploads it from a single background task through the SSM_SWIOT server. The observer also maps
 * the local pile type to an upload code and scales penetration. bindProcessSource supplies the
 * data, start runs the Dispatch loop that drains the queue, and stop ends that loop and shuts the
 * pool down.
 */
package com.tj.cn.baseframework.bus.swiot;

import android.util.Log;

import com.tj.cn.baseframework.bean.ReqSwQhDataBean4KunMing;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessComponent;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.swiot.SwIotServer;
import com.tj.cn.baseframework.po.PilingProcessModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SwIot4KunMingComponent {

    private final static String TAG = "SwIot4KunMingComponent";

    private static final int QUEUE_MAX = 100;
    private volatile boolean isCache = false;
    private LinkedBlockingQueue<ReqSwQhDataBean4KunMing> dataQueue = new LinkedBlockingQueue<>(QUEUE_MAX);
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
                            ReqSwQhDataBean4KunMing model = new ReqSwQhDataBean4KunMing();

                            //将本地桩类型转换为上传所用的类型编号
                            int type = data.getGfType();
                            // Mapping: 1 stays 1, 3 becomes 2, 2 becomes 11; any other value is
                            // sent unchanged, for example 5 stays 5.
                            if(type == 1)
                                type = 1;
                            else if(type == 3)
                                type = 2;
                            else if(type == 2)
                                type = 11;

                            model.setType(type);
                            model.setLat(data.getLat());
                            model.setLng(data.getLng());
                            model.setElevation(data.getCurrentH());
                            model.setDisplayment(data.getDrillingDepth());//孔深信息
                            model.setTime(data.getTimetemp());//系统时间
                            model.setGpsQuality(data.getGpsQuality());//GPS状态质量
                            model.setGpsNumber(data.getGpsNumber());//GPS卫星数量
                            model.setOffsetZ(data.getPenetration()*100);// 贯入度，单位厘米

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
                    ReqSwQhDataBean4KunMing node = dataQueue.poll(10, TimeUnit.MILLISECONDS);
                    if(node != null) {
                        // The server is looked up for each bean, so one registered later is used;
                        // while it is absent, each bean taken from the queue is dropped.
                        SwIotServer server = (SwIotServer) CanBus.Instance().getSsm().get("SSM_SWIOT");
                        if (server != null) {
                            server.uploadData4KunMing(node);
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
