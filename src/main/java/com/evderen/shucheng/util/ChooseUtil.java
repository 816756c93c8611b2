/*
 * Sizes and positions a row of LinearLayouts as cells of a grid inside a RelativeLayout. On
 * tablets, and on phones with part 1 or 2, the cells are squares part across and part down. Other
 * phone layouts stretch enough rows to hold number.length items over the full screen height.
 * number supplies only a count, and lt[i] receives the i-th params in row-major order.
 */
package com.evderen.shucheng.util;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 布局辅助类
 */
public class ChooseUtil {
    private static final String TAG = "ChooseUtil";
    /**
     * Static and overwritten on every cell, so after a call it holds the params of the last cell
     * built.
     */
    public static RelativeLayout.LayoutParams ll;
    static int phone_x;
    float[] randomRadius;
    int left = 0, top = 0;

    /**
     * 按网格排布各个布局
     */
    public static void chooseArrangement(Context context, LinearLayout[] lt,
                                         Button[] button, int screenWidth, int screenHeight,
                                         float[] randomRadius, int part, int[] number) {
        List<android.widget.RelativeLayout.LayoutParams> lp = new ArrayList<android.widget.RelativeLayout.LayoutParams>();
        // Tablet cells are squares of side screenWidth / part, so vertical offsets also come from
        // the width and screenHeight is not used.
        if (DevicesUtil.isTablet(context)) {
            for (int j = 0; j < part; j++) {
                for (int k = 0; k < part; k++) {
                    ll = new RelativeLayout.LayoutParams(
                            screenWidth / part, screenWidth / part);
                    // Cell k in row j sits at left k*w and top j*w; with screenWidth 900 and part
                    // 3, w is 300 and cell k=2, j=1 goes at (600, 300).
                    ll.setMargins(k * screenWidth / part, j
                            * screenWidth / part, 0, 0);// left,top,right,bottom
                    lp.add(ll);
                }
            }
        } else {
            if (part == 1 || part == 2) {
                for (int j = 0; j < part; j++) {
                    for (int k = 0; k < part; k++) {
                        ll = new RelativeLayout.LayoutParams(
                                screenWidth / part, screenWidth / part);
                        ll.setMargins(k * screenWidth / part, j
                                * screenWidth / part, 0, 0);// left,top,right,bottom
                        lp.add(ll);
                    }
                }
            } else {
                if (number.length % part != 0) {
                    phone_x = (number.length) / part + 1;
                }
                // Other phone layouts use number.length / part rows, rounded up, that share the
                // screen height. 7 items with part 3 give 3 rows of screenHeight / 3 each, and
                // 6 items with part 3 give 2 rows of screenHeight / 2 each.
                for (int j = 0; j < (number.length + part - 1) / part; j++) {
                    for (int k = 0; k < part; k++) {
                        ll = new RelativeLayout.LayoutParams(
                                screenWidth / part, screenHeight
                                / ((number.length + part - 1) / part));
                        ll.setMargins(k * screenWidth / part, j
                                * screenHeight / ((number.length + part - 1) / part),
                                0, 0);// left,top,right,bottom
                        lp.add(ll);
                    }
                }
            }

        }

        // lp must hold at least number.length params. The square branches build part*part, so part
        // 2 with 5 items makes lp.get(4) throw IndexOutOfBoundsException, and lt needs as many
        // entries as number.
        for (int i = 0; i < number.length; i++) {
            lt[i].setLayoutParams(lp.get(i));
        }
    }


}
