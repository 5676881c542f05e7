/*
 * Stand-in for com.infomatiq.jsi.SpatialIndex of JSI (Java Spatial Index, an R-tree library): a
 * spatial index of rectangles, each stored under an int id.
 */
package com.infomatiq.jsi;

import gnu.trove.TIntProcedure;

import java.util.Properties;

/**
 * Declares only init, add and nearest; JSI's SpatialIndex also declares delete, intersects,
 * contains, size and more.
 */
public interface SpatialIndex {

    /** (Re)initialises the index, emptying it. */
    void init(Properties props);

    /** Adds a rectangle under the given id. */
    void add(Rectangle r, int id);

    /**
     * Finds the rectangles nearest to the point, no further away than furthestDistance, and calls
     * v.execute(id) for each one; all rectangles at the same nearest distance are passed. Stops when
     * execute returns false.
     */
    void nearest(Point p, TIntProcedure v, float furthestDistance);
}
