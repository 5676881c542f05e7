/*
 * Stand-in for com.infomatiq.jsi.rtree.RTree of JSI (Java Spatial Index, an R-tree library). It
 * keeps the rectangles in a list and answers nearest() by scanning it, which gives the same answers
 * as the tree without its speed.
 */
package com.infomatiq.jsi.rtree;

import com.infomatiq.jsi.Point;
import com.infomatiq.jsi.Rectangle;
import com.infomatiq.jsi.SpatialIndex;

import gnu.trove.TIntProcedure;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class RTree implements SpatialIndex {

    private final List<Rectangle> rects = new ArrayList<>();
    private final List<Integer> ids = new ArrayList<>();

    @Override
    public void init(Properties props) {
        rects.clear();
        ids.clear();
    }

    @Override
    public void add(Rectangle r, int id) {
        rects.add(new Rectangle(r.minX, r.minY, r.maxX, r.maxY));
        ids.add(id);
    }

    @Override
    public void nearest(Point p, TIntProcedure v, float furthestDistance) {
        float best = furthestDistance;
        List<Integer> nearest = new ArrayList<>();
        for (int i = 0; i < rects.size(); i++) {
            float d = rects.get(i).distance(p);
            if (d < best) {
                best = d;
                nearest.clear();
                nearest.add(ids.get(i));
            } else if (d == best) {
                nearest.add(ids.get(i));
            }
        }
        for (int id : nearest) {
            if (!v.execute(id)) {
                break;
            }
        }
    }
}
