package com.ralvilia.buyers.widget.library.internal;

import android.view.View;

/**
 * Exposes both the public empty-view setter and its internal variant.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Sets the Empty View.
	 *
	 * @param emptyView - Empty View to be shown
	 */
	public void setEmptyView(View emptyView);


	/**
	 * Internal variant of setEmptyView(View).
	 */
	public void setEmptyViewInternal(View emptyView);
	
}
