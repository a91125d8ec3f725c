package com.meldelin.app.ivyplug.swipe.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the activity's content; a drag from a tracked edge (1 left, 2 right, 8 bottom) slides the
 * content away and, past the threshold, finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    private static final int EDGE_LEFT = 1;
    private static final int EDGE_RIGHT = 2;
    private static final int EDGE_BOTTOM = 8;
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;
    private static final float SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private int mEdgeFlag = EDGE_LEFT;
    private int mTrackingEdge;
    private boolean mDragging;
    private boolean mOverThreshold;
    private float mDownX, mDownY;
    private final int mEdgeSize;
    private final int mTouchSlop;
    private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();

    public SwipeBackLayout(Context context) {
        super(context);
        mEdgeSize = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlag = edgeFlags;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    /** Moves the activity's root view into this layout and puts this layout in its place. */
    public void attachToActivity(Activity activity) {
        if (getParent() != null) {
            return;
        }
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    /** Slides the content out from the tracked edge, then finishes the activity. */
    public void scrollToFinishActivity() {
        settle(mTrackingEdge != 0 ? mTrackingEdge : firstEdge(), 1f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mOverThreshold = false;
                mTrackingEdge = edgeAt(mDownX, mDownY);
                if (mTrackingEdge != 0) {
                    for (SwipeListener l : mListeners) {
                        l.onEdgeTouch(mTrackingEdge);
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mTrackingEdge != 0 && Math.abs(distance(ev)) > mTouchSlop) {
                    mDragging = true;
                    changeState(STATE_DRAGGING, 0f);
                }
                return mDragging;
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging && !onInterceptTouchEvent(ev)) {
            return mTrackingEdge != 0 && mEnable;
        }
        float percent = Math.max(0f, distance(ev)) / size(mTrackingEdge);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveContent(mTrackingEdge, percent);
                changeState(STATE_DRAGGING, percent);
                if (!mOverThreshold && percent >= SCROLL_THRESHOLD) {
                    mOverThreshold = true;
                    for (SwipeListener l : mListeners) {
                        l.onScrollOverThreshold();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                settle(mTrackingEdge, percent >= SCROLL_THRESHOLD ? 1f : 0f);
                break;
        }
        return true;
    }

    private int firstEdge() {
        return (mEdgeFlag & EDGE_LEFT) != 0 ? EDGE_LEFT : (mEdgeFlag & EDGE_RIGHT) != 0 ? EDGE_RIGHT : EDGE_BOTTOM;
    }

    private int edgeAt(float x, float y) {
        if ((mEdgeFlag & EDGE_LEFT) != 0 && x < mEdgeSize) {
            return EDGE_LEFT;
        }
        if ((mEdgeFlag & EDGE_RIGHT) != 0 && x > getWidth() - mEdgeSize) {
            return EDGE_RIGHT;
        }
        if ((mEdgeFlag & EDGE_BOTTOM) != 0 && y > getHeight() - mEdgeSize) {
            return EDGE_BOTTOM;
        }
        return 0;
    }

    /** How far the finger has moved away from the tracked edge. */
    private float distance(MotionEvent ev) {
        switch (mTrackingEdge) {
            case EDGE_LEFT:
                return ev.getX() - mDownX;
            case EDGE_RIGHT:
                return mDownX - ev.getX();
            default:
                return mDownY - ev.getY();
        }
    }

    private int size(int edge) {
        return Math.max(1, edge == EDGE_BOTTOM ? getHeight() : getWidth());
    }

    private void moveContent(int edge, float percent) {
        float offset = percent * size(edge);
        mContentView.setTranslationX(edge == EDGE_LEFT ? offset : edge == EDGE_RIGHT ? -offset : 0);
        mContentView.setTranslationY(edge == EDGE_BOTTOM ? -offset : 0);
    }

    private void changeState(int state, float percent) {
        for (SwipeListener l : mListeners) {
            l.onScrollStateChange(state, percent);
        }
    }

    private void settle(final int edge, final float target) {
        if (mContentView == null) {
            if (target == 1f && mActivity != null) {
                mActivity.finish();
            }
            return;
        }
        float from = Math.abs(edge == EDGE_BOTTOM ? mContentView.getTranslationY() : mContentView.getTranslationX())
                / size(edge);
        ValueAnimator animator = ValueAnimator.ofFloat(from, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (Float) animation.getAnimatedValue();
                moveContent(edge, percent);
                changeState(STATE_SETTLING, percent);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                changeState(STATE_IDLE, target);
                if (target == 1f && !mActivity.isFinishing()) {
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, 0);
                }
            }
        });
        animator.start();
    }
}
