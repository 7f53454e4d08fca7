package com.ralvilia.buyers.widget.toplist;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;

import com.ralvilia.buyers.widget.IndexScroller;

/**
 * One page of the hot-brand pager. When it lies under the index bar of the surrounding
 * IndexableListView, touches are handed to that bar first, moved by the page's offset in the
 * list.
 */
public class MyGridView extends GridView {

	private IndexScroller mScroller;

	private float mLeftDis;

	private float mTopDis;

	public MyGridView(Context context) {
		super(context);
	}

	/**
	 * @param leftDis 本页在列表中的横向偏移（px）
	 * @param topDis  本页在列表中的纵向偏移（px）
	 */
	public void setIndexScroll(IndexScroller scroller, float leftDis, float topDis) {
		this.mScroller = scroller;
		this.mLeftDis = leftDis;
		this.mTopDis = topDis;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mScroller != null) {
			MotionEvent event = MotionEvent.obtain(ev);
			event.offsetLocation(mLeftDis, mTopDis);
			boolean handled = mScroller.onTouchEvent(event);
			event.recycle();
			if (handled) {
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}
}
