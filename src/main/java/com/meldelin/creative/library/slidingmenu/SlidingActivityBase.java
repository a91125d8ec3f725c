/*
 * Declares what an activity hosting a sliding menu offers: setting the view behind the content,
 * reaching the menu, and switching between content, menu and secondary menu.
 */
package com.meldelin.creative.library.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

	void setBehindContentView(View view);

	void setBehindContentView(View view, ViewGroup.LayoutParams params);

	void setBehindContentView(int layoutResID);

	SlidingMenu getSlidingMenu();

	void toggle();

	void showContent();

	void showMenu();

	void showSecondaryMenu();

	void setSlidingActionBarEnabled(boolean b);

}
