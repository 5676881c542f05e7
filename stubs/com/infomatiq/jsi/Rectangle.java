/*
 * Stand-in for com.infomatiq.jsi.Rectangle of JSI (Java Spatial Index, an R-tree library): an
 * axis-aligned rectangle.
 */
package com.infomatiq.jsi;

/**
 * Holds only the bounds, the constructor and distance(Point); JSI's Rectangle also offers methods
 * such as intersects, contains and area.
 */
public class Rectangle {
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;

    public Rectangle(float x1, float y1, float x2, float y2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
    }

    /**
     * Distance from the point to the nearest edge of the rectangle; 0 when the point lies inside.
     */
    public float distance(Point p) {
        float dx = 0;
        if (p.x < minX) {
            dx = minX - p.x;
        } else if (p.x > maxX) {
            dx = p.x - maxX;
        }
        float dy = 0;
        if (p.y < minY) {
            dy = minY - p.y;
        } else if (p.y > maxY) {
            dy = p.y - maxY;
        }
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
