package com.meldelin.app.ivyplug.swipe.app;

import com.meldelin.app.ivyplug.swipe.lib.SwipeBackLayout;

/**
 * Implemented by activities that expose a SwipeBackLayout.
 */
public interface SwipeBackActivityBase {
  /**
   * @return the SwipeBackLayout associated with this activity.
   */
  public abstract SwipeBackLayout getSwipeBackLayout();

  public abstract void setSwipeBackEnable(boolean enable);

  /**
   * Scroll out contentView and finish the activity
   */
  public abstract void scrollToFinishActivity();
}
