package com.evderen.shucheng.chronology;

import java.io.Serializable;

/**
 * A bubble's position on the chronology root screen, in the screen's design pixels. It goes into
 * the fragment arguments with its ViewItem, so it is Serializable.
 */
public class Po implements Serializable {

    private static final long serialVersionUID = 1L;

    public int x;
    public int y;

    public Po(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
