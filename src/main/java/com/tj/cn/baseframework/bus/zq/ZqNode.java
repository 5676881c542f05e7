/*
 * Forwards each piling-process record to an HTTP upload service. Whenever the process component is
 * reachable, an observer is bound to it under the key ZQ_COMPONENT. Reachable means at open, or on
 * a PROCESS_COMPONENT registration notice. The observer copies each record's fields into an
 * ordered map and passes it to the SSM_RATE server. close, or the component's unregistration,
 * removes the observer under the same key.
 */
package com.tj.cn.baseframework.bus.zq;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.process.ProcessComponent;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.rate.RateServer;
import com.tj.cn.baseframework.po.PilingProcessModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 中企平台节点
 * 订阅 PROCESS：施工流程出现时挂接过程监听，每一击的过程记录经中企上传服务(SSM_RATE)以 HTTP 上传。
 * 接口地址即中企设备设置的地址与端口(没有单独的接口路径)，项目ID与设备编号由 RateServer 附带。
 */
@Node(use = true, value = "ZQ")
public class ZqNode extends BusNode {
    private static final String TAG = "ZqNode";
    private static final String PATH = "/";

    public ZqNode() {
        // Registers this node's component under the name ZQ_COMPONENT, the same string used as the
        // observer key.
        registerComponent("ZQ", "ZQ_COMPONENT");
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        // Binding both here and in open covers either start order: if the process component is
        // absent at open, its later registration notice binds it.
        if ("PROCESS".equals(node) && "PROCESS_COMPONENT".equals(component)) {
            bindProcessSource();
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if ("PROCESS".equals(node) && "PROCESS_COMPONENT".equals(component)) {
            unBindProcessSource();
        }
    }

    private void bindProcessSource() {
        // Returns without binding when the bus has no process node or the node has no process
        // component.
        ProcessNode process = CanBus.Instance().getProcess();
        ProcessComponent component = process == null ? null : process.getProcessComponent();
        if (component == null) {
            return;
        }
        component.bindProcessTrackObserver("ZQ_COMPONENT", new ProcessTrackObserver() {
            @Override
            public void ownerTrackNotify(PilingProcessModel data) {
                // 每条记录上传时查找服务；中企上传未配置时丢弃
                RateServer server = (RateServer) CanBus.Instance().getSsm().get("SSM_RATE");
                // With no SSM_RATE entry the record is dropped here and not kept for later.
                // Looking the server up per record means one added later is picked up without
                // rebinding.
                if (server == null) {
                    return;
                }
                // LinkedHashMap keeps keys in insertion order, so the fields reach upload in the
                // order they are put.
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("UUID", data.getUUID());
                map.put("PileName", data.getPileName());
                map.put("TampingNumber", data.getHammerCount());
                map.put("FallDistance", data.getDrillingHeight());
                map.put("TampingSettlement", data.getPenetration());
                map.put("TampingEnergy", data.getTampingEnergy());
                map.put("TimeStamp", data.getTimetemp());
                map.put("Lng", data.getLng());
                map.put("Lat", data.getLat());
                map.put("CurrentX", data.getCurrentX());
                map.put("CurrentY", data.getCurrentY());
                map.put("CurrentH", data.getCurrentH());
                server.upload(PATH, map, null);
                Log.d(TAG, "中企上传:" + data.getPileName() + "/" + data.getHammerCount());
            }
        });
    }

    private void unBindProcessSource() {
        ProcessNode process = CanBus.Instance().getProcess();
        ProcessComponent component = process == null ? null : process.getProcessComponent();
        if (component != null) {
            // Uses the same key as the bind, so only this node's observer is removed.
            component.unBindProcessTrackObserver("ZQ_COMPONENT");
        }
    }

    @Override
    public void open() {
        bindProcessSource();
    }

    @Override
    public void close() {
        unBindProcessSource();
    }
}
