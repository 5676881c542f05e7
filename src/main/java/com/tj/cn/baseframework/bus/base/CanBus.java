/*
 * A process-wide singleton. When it is built, it finds every class annotated with Node under the
 * bus package, creates one instance of each, and keeps the ones marked use() under their
 * annotation names. It then records which nodes listen to which others, for example PROCESS and
 * TRACK listening to SSM. When a node reports that a component registered or unregistered, a
 * shared observer forwards the notice to every node listening to that node. open starts the DB
 * node and the configuration before the other nodes.
 */
package com.tj.cn.baseframework.bus.base;

import android.util.Log;

import com.tj.cn.baseframework.bus.db.DbNode;
import com.tj.cn.baseframework.bus.iot.IotNode;
import com.tj.cn.baseframework.bus.location.LocationNode;
import com.tj.cn.baseframework.bus.mdm.MdmNode;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.swiot.SwIotNode;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.bus.zjiot.ZjIotNode;
import com.tj.cn.baseframework.bus.zq.ZqNode;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CanBus {

    private static final String TAG = "CanBus";

    /**
     * Maps each node name (the Node annotation value) to its instance. Only nodes with use() true
     * are added.
     */
    private ConcurrentHashMap<String, BusNode> nodes = new ConcurrentHashMap<>();

    /**
     * Maps a subject node name to an inner map keyed by listener node name. The notify loops read
     * only those keys and look each listener up again in nodes.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, BusNode>> map = new ConcurrentHashMap<>();

    /**
     * These lookups return null when the node was not loaded or has use() false.
     */
    public IotNode getIot() {
        return (IotNode)nodes.get("IOT");
    }
    public TrackNode getTrack() {
        return (TrackNode)nodes.get("TRACK");
    }
    public SsmNode getSsm() {
        return (SsmNode)nodes.get("SSM");
    }
    public ProcessNode getProcess() {
        return (ProcessNode)nodes.get("PROCESS");
    }
    public DbNode getDb(){ return (DbNode)nodes.get("DB");}
    public StrategyNode getStrategy(){ return (StrategyNode)nodes.get("STRATEGY");}
    public MouldNode getMould(){ return (MouldNode)nodes.get("MOULD");}
    public LocationNode getLocaiton(){ return (LocationNode)nodes.get("LOCATION");}
    public SwIotNode getSwIot(){ return (SwIotNode)nodes.get("SWIOT");}
    public ZjIotNode getZjIot(){ return (ZjIotNode)nodes.get("ZJIOT");}
    public ZqNode getZq(){return (ZqNode)nodes.get("ZQ");}
    public MdmNode getMdm(){return (MdmNode)nodes.get("MDM");}
    public BusNode get(String key) { return nodes.get(key); }

    private CanBus() {

        // This one observer is bound to every node under the name "CanBus". Its n is the reporting
        // node's name and c the component.
        NodeObserver nodeObserver = new NodeObserver() {

            @Override
            public void componentRegister(String n, String c) {

                // After registerNode("SSM", "PROCESS"), a component registration reported by SSM
                // reaches PROCESS as notifyOtherNodeRegister("SSM", c). Listeners that are not in
                // nodes are skipped.
                ConcurrentHashMap<String, BusNode> r = CanBus.this.map.get(n);
                if (r != null) {
                    for (Map.Entry<String, BusNode> entry : r.entrySet()) {
                        BusNode b = CanBus.this.nodes.get(entry.getKey());
                        if (b != null) {
                            b.notifyOtherNodeRegister(n, c);
                        }
                    }
                }
            }

            @Override
            public void componentUnRegister(String n, String component) {

                ConcurrentHashMap<String, BusNode> r = CanBus.this.map.get(n);

                if (r != null) {

                    for (Map.Entry<String, BusNode> entry : r.entrySet()) {

                        BusNode b = CanBus.this.nodes.get(entry.getKey());

                        if (b != null) {
                            b.notifyOtherNodeUnRegister(n, component);
                        }
                    }
                }
            }
        };

        Scanner scanner = new Scanner();

        // newInstance needs an accessible no-argument constructor. A class that fails to load or
        // cast is logged, and scanning goes on with the rest.
        Set<Class<?>> clazzs = scanner.getAnnotationClasses("com.tj.cn.baseframework.bus", Node.class);

        for (Class<?> clazz : clazzs) {

            try {
                // The instance is created before use() is checked, so a disabled node's
                // constructor still runs and the instance is dropped.
                BusNode o = (BusNode) clazz.newInstance();
                Node node = clazz.getAnnotation(Node.class);

                String name = node.value();
                boolean isUse = node.use();

                if (isUse) {

                    // If two classes share a name, the one scanned later replaces the earlier in
                    // nodes.
                    nodes.put(name, o);
                    o.bindComponentObserver("CanBus", nodeObserver);

                }
            } catch (Exception ex) {
                Log.e(TAG, "" + ex.getMessage());
            }
        }

        //process订阅SSM
        registerNode("SSM", "PROCESS");

        //TRACK订阅SSM
        registerNode("SSM", "TRACK");

        //IOT订阅Process
        registerNode("PROCESS", "IOT");

        //SwIot订阅Proces
        registerNode("PROCESS", "SWIOT");

        //ZJiot订阅Proces
        registerNode("PROCESS", "ZJIOT");

        //ZQ订阅Proces
        registerNode("PROCESS", "ZQ");

        //IOT订阅SSM
        registerNode("SSM", "IOT");

        //LOCATION订阅SSM
        registerNode("SSM", "LOCATION");

        //TRACK订阅STRATEGY
        registerNode("STRATEGY", "TRACK");

        //STRATEGY订阅MOULD
        registerNode("MOULD", "STRATEGY");

        //STRATEGY订阅PROCESS
        registerNode("PROCESS", "STRATEGY");

        //MOULD订阅SSM
        registerNode("SSM", "MOULD");

        //STRATEGY订阅SSM
        registerNode("SSM", "STRATEGY");

        //MDM订阅SSM
        registerNode("SSM", "MDM");
    }

    /**
     * The holder class is initialised on the first call, so the bus is built once, and the JVM's
     * class-initialisation lock makes that thread-safe.
     */
    public static CanBus Instance() {
        return CanBus.LazyHolder.INSTANCE;
    }

    /**
     * Needs a loaded DB node, or db is null and open throws a NullPointerException. The loop then
     * opens every node in nodes in the map's iteration order, with no ordering between nodes.
     */
    public void open() {
        DbNode db =(DbNode) nodes.get("DB");
        db.open();
        ConfigUtil.init();
        for (BusNode busNode : nodes.values()) {
            busNode.open();
        }
    }

    /**
     * Nodes are closed in the map's iteration order, not in reverse order of opening.
     */
    public void close() {
        for (BusNode busNode : nodes.values()) {
            busNode.close();
        }
    }

    /**
     * ConcurrentHashMap rejects null values, so a subject node that is not in nodes is skipped.
     * Such a node never sends notices.
     */
    private void registerNode(String suject, String observer) {

        // The subject's inner map is created even if the subject turns out not to be loaded.
        ConcurrentHashMap<String, BusNode> r = map.get(suject);

        if (r == null) {
            r = new ConcurrentHashMap<>();
            map.put(suject, r);
        }

        BusNode value = nodes.get(suject);

        if (value == null)
            return;

        // The subject node is stored as the value under the listener's name. Only the key is used
        // when notices are forwarded.
        r.put(observer, value);
    }

    /**
     * Does nothing when the subject has no inner map. Otherwise it removes the listener, so later
     * notices skip it.
     */
    private void unRegisterNode(String suject, String observer) {

        ConcurrentHashMap<String, BusNode> r = map.get(suject);

        if (r == null)
            return;

        r.remove(observer);
    }

    private static class LazyHolder {
        private static final CanBus INSTANCE = new CanBus();
    }
}
