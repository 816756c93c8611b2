/*
 * Contract for chronology child views that report a bounding Rect and accept a scale.
 */
package com.evderen.shucheng.chronology;

import android.graphics.Rect;

public interface ChronologyChildViewInterface {
    Rect getPosition();

    void setScale(float scale);
}
