package com.meldelin.creative.library.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The menu view that SlidingActivityBase hands out.
 */
public class SlidingMenu extends RelativeLayout {

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
