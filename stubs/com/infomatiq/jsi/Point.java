/*
 * Stand-in for com.infomatiq.jsi.Point of JSI (Java Spatial Index, an R-tree library): a point in
 * two dimensions.
 */
package com.infomatiq.jsi;

public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
