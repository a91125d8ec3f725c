package com.meldelin.creative.library.showcastview.targets;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

/**
 * The centre of one view of an activity.
 */
public class ViewTarget implements Target {
    private final View mView;

    public ViewTarget(int viewId, Activity activity) {
        mView = activity.findViewById(viewId);
    }

    @Override
    public Point getPoint() {
        int[] location = new int[2];
        mView.getLocationInWindow(location);
        return new Point(location[0] + mView.getWidth() / 2, location[1] + mView.getHeight() / 2);
    }
}
