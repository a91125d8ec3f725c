/*
 * Public operations on a showcase view: showing and hiding it, applying a style, placing its
 * button, setting title and text, and choosing how it handles touches.
 */
package com.meldelin.creative.library.showcastview;

import android.widget.RelativeLayout;

public interface ShowcaseViewApi {
    public void hide();

    public void show();

    public void setStyle(int theme);

    public void setButtonPosition(RelativeLayout.LayoutParams layoutParams);

    public void setContentTitle(CharSequence title);

    public void setContentText(CharSequence text);

    public void setHideOnTouchOutside(boolean hideOnTouch);

    public void setBlocksTouches(boolean blocksTouches);

    public boolean isShowing();
}
