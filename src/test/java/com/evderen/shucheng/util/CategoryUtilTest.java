package com.evderen.shucheng.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evderen.shucheng.entity.Coordinate;

import org.junit.Test;

/** The rules the category bubbles are sized and placed by. */
public class CategoryUtilTest {

    /** The bubble grid side is sqrt(n) when it is whole, else one more than its floor. */
    @Test
    public void wholeRootsAreNotDecimal() {
        assertEquals("3", CategoryUtil.subZeroAndDot(String.valueOf(Math.sqrt(9))));
        assertFalse(CategoryUtil.isDecimal(CategoryUtil.subZeroAndDot(String.valueOf(Math.sqrt(4)))));
        assertTrue(CategoryUtil.isDecimal(CategoryUtil.subZeroAndDot(String.valueOf(Math.sqrt(5)))));
        assertEquals("2.5", CategoryUtil.subZeroAndDot("2.50"));
        for (int i = 0; i < 100; i++) {
            int g = CategoryUtil.getRandom(76, 136);
            assertTrue(g >= 76 && g <= 136);
        }
    }

    /** Two bubbles may touch but not overlap. */
    @Test
    public void overlappingBubblesAreRejected() {
        Coordinate a = at(100, 100, 30), b = at(150, 100, 20), c = at(149, 100, 20);
        assertTrue(a.comparePosition(b));
        assertFalse(a.comparePosition(c));
        assertFalse(c.comparePosition(a));
    }

    private static Coordinate at(int x, int y, float r) {
        Coordinate c = new Coordinate();
        c.x = x;
        c.y = y;
        c.radius = r;
        return c;
    }
}
