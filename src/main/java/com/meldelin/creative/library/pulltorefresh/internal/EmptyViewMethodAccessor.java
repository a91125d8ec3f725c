package com.meldelin.creative.library.pulltorefresh.internal;

import android.view.View;

/**
 * Simple Interface which adds support for invoking the setEmptyViewInternal
 * method from 'outside' of this class.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Allows Views which implement this interface to use
	 * {@link AdapterView#setEmptyView(android.view.View)} from inside.
	 * 
	 * @param emptyView
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Sets the Empty View of Views which implement this interface.
	 * 
	 * @param emptyView - New Empty View.
	 */
	public void setEmptyView(View emptyView);
}
