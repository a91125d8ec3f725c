package com.meldelin.creative.library.showcastview.targets;

import android.graphics.Point;

/**
 * What a showcase points at: a point in the window.
 */
public interface Target {
    Point getPoint();
}
