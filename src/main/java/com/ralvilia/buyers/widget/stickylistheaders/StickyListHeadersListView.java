/*
 * Wraps a plain ListView in a FrameLayout. AdapterWrapper turns each adapter row into a
 * WrapperView that carries the group header above the first row of its group. The list's scroll
 * callback drives updateStickyHeader, which keeps a separate header view laid over the top of the
 * list. That pinned header is built from the adapter for the first visible position and reused
 * while the header id stays the same. It is hidden when the top row shows its own header from its
 * top edge, and it is shifted up by the next header in view.
 */
package com.ralvilia.buyers.widget.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView whose rows show their group header above the first row of each group, with the
 * header of the group at the top kept pinned over the list while it scrolls (the next header
 * pushes it up).
 */
public class StickyListHeadersListView extends FrameLayout {

	private ListView mList;

	private StickyListHeadersAdapter mAdapter;

	/**
	 * The pinned header over the list, or null before the first one is needed.
	 */
	private View mHeader;

	/**
	 * Header id of mHeader; it is only meaningful while mHeader is non-null, which is why the
	 * check below also tests mHeader == null.
	 */
	private long mHeaderId;

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mList = new ListView(context);
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Every scroll callback recomputes the pinned header from the first visible
				// position.
				updateStickyHeader(firstVisibleItem);
			}
		});
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		// Unregisters the old wrapper's observer so the previous adapter stops notifying this
		// list.
		if (mList.getAdapter() instanceof AdapterWrapper) {
			((AdapterWrapper) mList.getAdapter()).release();
		}
		mAdapter = adapter;
		// The old pinned header came from the previous adapter, so it is dropped and rebuilt on a
		// later scroll callback.
		if (mHeader != null) {
			removeView(mHeader);
			mHeader = null;
		}
		mList.setAdapter(adapter == null ? null : new AdapterWrapper(adapter));
	}

	private void updateStickyHeader(int firstVisibleItem) {
		// This guards against a stale firstVisibleItem after the data shrank and against an empty
		// list. The pinned header is only hidden, not removed, so it can be shown again later.
		if (mAdapter == null || mAdapter.getCount() == 0 || firstVisibleItem < 0
				|| firstVisibleItem >= mAdapter.getCount() || mList.getChildCount() == 0) {
			if (mHeader != null) {
				mHeader.setVisibility(View.GONE);
			}
			return;
		}
		// Child 0 is the row at firstVisibleItem, because no header or footer rows are added to
		// mList.
		View first = mList.getChildAt(0);
		// The row's own header is fully in sight, so nothing needs pinning.
		if (first.getTop() >= 0 && first instanceof WrapperView && ((WrapperView) first).hasHeader()) {
			if (mHeader != null) {
				mHeader.setVisibility(View.GONE);
			}
			return;
		}
		long headerId = mAdapter.getHeaderId(firstVisibleItem);
		// A header view is requested only when the group at the top changes. mHeader is passed as
		// convertView so the adapter may rebind it in place.
		if (mHeader == null || headerId != mHeaderId) {
			View header = mAdapter.getHeaderView(firstVisibleItem, mHeader, this);
			if (header != mHeader) {
				if (mHeader != null) {
					removeView(mHeader);
				}
				// The adapter may return a view that is still attached elsewhere, for example
				// inside a row, and ViewGroup.addView throws for a child that already has a
				// parent.
				detach(header);
				addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
				mHeader = header;
			}
			mHeaderId = headerId;
		}
		mHeader.setVisibility(View.VISIBLE);

		// The next group's header pushes the pinned one up.
		float translation = 0;
		// The scan starts at child 1 because child 0 belongs to the group being pinned, and it
		// stops at the first row that carries a header.
		for (int i = 1; i < mList.getChildCount(); i++) {
			View child = mList.getChildAt(i);
			if (child instanceof WrapperView && ((WrapperView) child).hasHeader()) {
				int headerHeight = mHeader.getHeight();
				// Example: a 40 px header and a next header row whose top is at 25 px give 25 - 40
				// = -15, so the pinned header slides up 15 px. When that top is at 40 or more, the
				// translation stays 0. Before the first layout, getHeight is 0, so nothing shifts.
				if (child.getTop() < headerHeight) {
					translation = child.getTop() - headerHeight;
				}
				break;
			}
		}
		mHeader.setTranslationY(translation);
	}

	/**
	 * Takes view out of its current parent, if any, so that it can be added somewhere else.
	 */
	private static void detach(View view) {
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
	}

	/**
	 * One list row: the group header (first row of a group only) above the adapter's row view.
	 */
	static class WrapperView extends LinearLayout {

		View mItem;

		/**
		 * Null when this row is not the first of its group.
		 */
		View mHeader;

		WrapperView(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}

		boolean hasHeader() {
			return mHeader != null;
		}

		/**
		 * Children are swapped only when they differ, so rebinding the same views leaves the row's
		 * children alone. The header goes in at index 0 to stay above the item, and a null header
		 * removes the old one.
		 */
		void update(View item, View header) {
			if (item != mItem) {
				if (mItem != null) {
					removeView(mItem);
				}
				detach(item);
				addView(item, params(item));
				mItem = item;
			}
			if (header != mHeader) {
				if (mHeader != null) {
					removeView(mHeader);
				}
				if (header != null) {
					detach(header);
					addView(header, 0, params(header));
				}
				mHeader = header;
			}
		}

		private ViewGroup.LayoutParams params(View v) {
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			if (lp instanceof LinearLayout.LayoutParams) {
				return lp;
			}
			// Width always becomes MATCH_PARENT; the height is kept, or is WRAP_CONTENT when the
			// view has no params.
			return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					lp != null ? lp.height : LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Gives the list the delegate's rows wrapped in WrapperViews; positions stay the same.
	 */
	class AdapterWrapper extends BaseAdapter {

		private final StickyListHeadersAdapter mDelegate;

		/**
		 * Headers taken out of rows, handed back to getHeaderView as convert views.
		 */
		private final List<View> mHeaderCache = new ArrayList<View>();

		/**
		 * Forwards the delegate's change events so that the ListView re-queries this wrapper.
		 */
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		AdapterWrapper(StickyListHeadersAdapter delegate) {
			mDelegate = delegate;
			// This registration is undone by release(), which setAdapter calls when it replaces
			// this wrapper.
			mDelegate.registerDataSetObserver(mObserver);
		}

		private void release() {
			mDelegate.unregisterDataSetObserver(mObserver);
		}

		@Override
		public int getCount() {
			return mDelegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mDelegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mDelegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mDelegate.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return mDelegate.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mDelegate.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mDelegate.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mDelegate.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as WrapperViews, and their inner item is handed back to the
			// delegate as its convertView.
			WrapperView wv = convertView instanceof WrapperView ? (WrapperView) convertView
					: new WrapperView(getContext());
			View item = mDelegate.getView(position, wv.mItem, wv);
			View header = null;
			// Example: header ids 5, 5, 7 at positions 0 to 2 put headers on positions 0 and 2;
			// position 0 always starts a group.
			boolean groupStart = position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
			if (groupStart) {
				View convertHeader = wv.mHeader;
				// A recycled row without a header borrows one from the cache before the adapter is
				// asked.
				if (convertHeader == null && !mHeaderCache.isEmpty()) {
					convertHeader = mHeaderCache.remove(0);
				}
				header = mDelegate.getHeaderView(position, convertHeader, wv);
			} else if (wv.mHeader != null) {
				// This row no longer starts a group, so its header is parked for reuse; wv.update
				// then removes it from the row.
				mHeaderCache.add(wv.mHeader);
			}
			wv.update(item, header);
			return wv;
		}
	}
}
