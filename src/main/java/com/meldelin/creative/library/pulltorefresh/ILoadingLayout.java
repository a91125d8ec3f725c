package com.meldelin.creative.library.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and drawable settings for a loading view; each label setter covers one state: pull,
 * release, refreshing, or last updated.
 */
public interface ILoadingLayout {

	/**
	 * Sets the Typeface that will be used for all 'Text' in this Layout.
	 * 
	 * @param tf - Typeface to use.
	 */
	void setTextTypeface(Typeface tf);

	/**
	 * Set the Drawable to be used in the Loading Layout.
	 * 
	 * @param drawable - Drawable to use.
	 */
	void setLoadingDrawable(Drawable drawable);

	/**
	 * Controls the text displayed in the label for the 'Pull to Refresh' state.
	 * 
	 * @param pullLabel - CharSequence to display.
	 */
	void setPullLabel(CharSequence pullLabel);

	/**
	 * Controls the text displayed in the label for the 'Refreshing' State.
	 * 
	 * @param refreshingLabel - CharSequence to display.
	 */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Controls the text displayed in the label for the 'Release to Refresh'
	 * state.
	 * 
	 * @param releaseLabel - CharSequence to display.
	 */
	void setReleaseLabel(CharSequence releaseLabel);
	/**
	 * Controls the text displayed in the 'Last Updated' label.
	 *
	 * @param updatedLabel - CharSequence to display.
	 */
	void setLastUpdatedLabel(CharSequence updatedLabel);
}
