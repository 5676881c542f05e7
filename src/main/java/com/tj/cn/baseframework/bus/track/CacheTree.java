/*
 * Keeps the site's piles in an R-tree so the pile under or nearest a north/east position can be
 * found quickly. buildRTree appends piles to a shared list, lowers the running minimum north and
 * east, and rebuilds the tree with each pile's square box shifted by those minimums. Both find
 * methods shift the query point by the same minimums, ask the tree for its nearest boxes and map
 * the ids back through the list. Build must come before find: until then the list and tree are
 * empty and nothing matches.
 */
package com.tj.cn.baseframework.bus.track;

import android.util.Log;

import com.infomatiq.jsi.Point;
import com.infomatiq.jsi.Rectangle;
import com.infomatiq.jsi.SpatialIndex;
import com.infomatiq.jsi.rtree.RTree;
import com.tj.cn.baseframework.po.PilePointModel;

import gnu.trove.TIntProcedure;

import java.util.ArrayList;
import java.util.List;

/**
 * 现场桩位R树缓存
 */

public class CacheTree {

    private static final String TAG = "CacheTree";
    /**
     * False until the first pile sets the minimums; it stays true afterwards, even after init()
     * clears the tree.
     */
    private boolean isInit;
    private SpatialIndex si;
    private double minNorth;
    private double minEast;
    /**
     * Every pile added across all builds, in insertion order, so a list index doubles as a tree
     * id.
     */
    private List<PilePointModel> piles;

    public CacheTree()
    {
        isInit = false;
        si  = new RTree();
        si.init(null);
        piles = new ArrayList<>();
    }

    /**
     * 构建R树
     */
    public void buildRTree(List<PilePointModel> data)
    {
        try
        {
            long s = System.currentTimeMillis();
            piles.addAll(data);
            //最小的北和东
            for (PilePointModel model : data)
            {
                double north =  model.getDesignX();
                double east  =  model.getDesignY();
                if(isInit){
                    if(north<minNorth){
                        minNorth = north;
                    }
                    if(east<minEast){
                        minEast = east;
                    }
                }
                else{
                    // The first pile ever seen seeds both minimums, so they are never compared
                    // against the initial 0.
                    minEast = east;
                    minNorth = north;
                    isInit = true;
                }
            }

            // Minimums are fixed before any rectangle is built, because buildMBB subtracts them.
            // A later batch may lower them, so the tree is rebuilt from every pile held.
            si.init(null);
            for (int index = 0;index < piles.size();index++)
            {
                PilePointModel model = piles.get(index);
                //获取R树节点
                Rectangle rect = buildMBB(model);
                // The id is the pile's position in piles, where find() looks it up.
                si.add(rect, index);
            }
            Log.e(TAG,"Node数量:"+piles.size()+" 构建R树耗时:"+(System.currentTimeMillis()-s));
        }
        catch (Exception ex){
            // A failure during the rebuild loop leaves the tree holding only the boxes added
            // before it.
            Log.e(TAG,"buildRTree:"+ex.getMessage());
        }
    }

    /**
     * 构建MBB
     */
    private Rectangle buildMBB(PilePointModel model)
    {
        // Half the diameter divided by 1000; a diameter of 800 gives a box half-width of 0.4.
        float radius = model.getPileDiameter()/2000.0f;
        // Subtracting in double before the float cast keeps the values small, so float keeps
        // precision that large raw coordinates would lose.
        float x = (float)(model.getDesignX()-minNorth);
        float y = (float)(model.getDesignY()-minEast);
        float minx = x - radius;
        float maxx = x + radius;
        float miny = y - radius;
        float maxy = y + radius;
        Rectangle rectangle = new Rectangle(minx, miny, maxx, maxy);
        return rectangle;
    }

    /**
     *
     * @param north 北坐标
     * @param east  东坐标
     * @param callback 回调
     */
    public void find(final double north, final double east,final RtreeCallback callback)
    {
        if(si==null){
            Log.e(TAG,"SpatialIndex init error!!!");
        }
        // 树中存的是相对最小北/东坐标的偏移
        Point point = new Point((float) (north - minNorth), (float) (east - minEast));
        // The tree reports every box at the smallest distance, so several piles whose boxes
        // contain the point (distance 0) each reach the callback; returning false stops the
        // report.
        si.nearest(point, new TIntProcedure() {
            @Override
            public boolean execute(int i) {
                PilePointModel model = piles.get(i);
                if(model!=null) {
                    callback.search(model);
                    return true;
                }
                return false;
            }
        }, Float.MAX_VALUE);
    }

    /**
     * 试图只返回最近的一个点
     */
    public PilePointModel find(final double north, final double east)
    {
        PilePointModel list = null;
        if(si==null){
            Log.e(TAG,"SpatialIndex init error!!!");
        }
        else {
            final float x = (float) (north - minNorth);
            final float y = (float) (east - minEast);
            Point point = new Point(x, y);
            final PilePointModel[] nearest = {null};
            final List<PilePointModel> allPt = new ArrayList<>();
            si.nearest(point, new TIntProcedure() {
                @Override
                public boolean execute(int i) {
                    nearest[0] = piles.get(i);
                    if (piles.get(i) != null) {
                        allPt.add(piles.get(i));
                        return true;
                    }
                    return false;
                }
            }, Float.MAX_VALUE);
            // Among the tied boxes, picks the pile whose design centre is closest to the raw query
            // point; only a strictly smaller distance replaces the first candidate, so a tie keeps
            // the earlier one. E.g. query (10,10) with centres (10.3,10) and (10,10.1) gives 0.3
            // and 0.1, and the second wins.
            if (allPt.size() != 0) {
                double minDis = -1;
                for (PilePointModel temp : allPt) {
                    double total = 0;
                    double x1 = north - temp.getDesignX();
                    double y1 = east - temp.getDesignY();
                    if (minDis < 0) {
                        minDis = Math.sqrt(Math.pow(x1, 2) + Math.pow(y1, 2));
                        list = temp;
                    } else {
                        total = Math.sqrt(Math.pow(x1, 2) + Math.pow(y1, 2));
                        if (total < minDis) {
                            minDis = total;
                            list = temp;
                        }
                    }
                }
            }
        }
        // Null when the tree is empty or reports no pile.
        return list;
    }

    public void init()
    {
        // Clears only the tree; piles and minimums stay, and the next buildRTree re-adds every
        // stored pile.
        si.init(null);
    }

    /**
     * Receives each pile that the callback form of find reports.
     */
    public interface RtreeCallback{
        void search(PilePointModel model);
    }
}
