package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 区域缓存
 * 按 rid 缓存区域桩点，每个区域建一棵 R 树用于最近桩点查找；超过容量时丢弃最久未用的区域。
 * 加载线程与界面线程同时访问，方法均加锁。
 */
public class RidAreaCacheQueue {
    private static final int MAX_SIZE = 100;

    private final LinkedHashMap<String, RegonData> cache = new LinkedHashMap<>(16, 0.75f, true);
    private final Map<String, CacheTree> trees = new LinkedHashMap<>();

    public synchronized RegonData getCache(String rid) {
        if (rid == null) {
            return null;
        }
        return cache.get(rid);
    }

    /**
     * 放入(替换)区域并重建其 R 树
     */
    public synchronized void put(RegonData data) {
        if (data == null || data.rid == null) {
            return;
        }
        CacheTree tree = new CacheTree();
        tree.buildRTree(data.getLregon());
        cache.put(data.rid, data);
        trees.put(data.rid, tree);
        if (cache.size() > MAX_SIZE) {
            Iterator<Map.Entry<String, RegonData>> it = cache.entrySet().iterator();
            String eldest = it.next().getKey();
            it.remove();
            trees.remove(eldest);
        }
    }

    /**
     * 区域内距 (north, east) 最近的桩点，区域未缓存或无桩点时为 null
     */
    public synchronized PilePointModel search(String rid, double north, double east) {
        if (rid == null) {
            return null;
        }
        RegonData data = cache.get(rid);
        CacheTree tree = trees.get(rid);
        if (data == null || tree == null || data.size() == 0) {
            return null;
        }
        return tree.find(north, east);
    }

    public synchronized void reset() {
        cache.clear();
        trees.clear();
    }
}
