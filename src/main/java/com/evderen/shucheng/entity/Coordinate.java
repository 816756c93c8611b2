package com.evderen.shucheng.entity;

/**
 * A category bubble placed on screen: centre (x, y) and radius, in pixels.
 */
public class Coordinate {
    public int x;
    public int y;
    public float radius;

    /**
     * True when the two bubbles do not overlap: their centres lie at least the sum of the radii
     * apart (touching is allowed).
     */
    public boolean comparePosition(Coordinate c) {
        double dx = x - c.x;
        double dy = y - c.y;
        return Math.sqrt(dx * dx + dy * dy) >= radius + c.radius;
    }
}
