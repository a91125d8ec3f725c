/*
 * Declares the animation operations a showcase view relies on: fading a view in or out over a
 * duration with start or end callbacks, and moving the showcase target to a point.
 */
package com.meldelin.creative.library.showcastview;

import android.graphics.Point;
import android.view.View;

interface AnimationFactory {

    public interface AnimationStartListener {
        public void onAnimationStart();
    }

    public interface AnimationEndListener {
        public void onAnimationEnd();
    }

    void fadeInView(View showcaseView, long duration, AnimationStartListener listener);

    void fadeOutView(View showcaseView, long duration, AnimationEndListener listener);

    void animateTargetToPoint(ShowcaseView cv, Point point);

}
