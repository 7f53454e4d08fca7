package com.ralvilia.buyers.widget.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter whose rows are grouped under headers: consecutive rows with the same header id
 * share one header.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * The header of the group that the row at position belongs to.
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * Same id, same header. Must not change for a position while the data stays the same.
	 */
	long getHeaderId(int position);
}
