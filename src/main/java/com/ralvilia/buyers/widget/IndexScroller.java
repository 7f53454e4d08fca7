/*
 * Draws and drives an index strip for a ListView. Section labels come from the adapter's
 * SectionIndexer and the bar geometry from onSizeChanged. A touch's y coordinate maps to a
 * section, and getPositionForSection maps that section to a list position. draw and onTouchEvent
 * share state through mIsIndexing and mCurrentSection, and touch handling invalidates the list so
 * it redraws. The host view must forward draw, touch, size and adapter changes.
 */
package com.ralvilia.buyers.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The A–Z index bar of an IndexableListView: draws the adapter's sections down the right edge of
 * the list and, while a finger is on the bar, scrolls the list to the touched section and shows
 * that section large in the middle. The adapter must be a SectionIndexer; otherwise nothing is
 * drawn.
 */
public class IndexScroller {

	private float mIndexbarWidth;

	private float mIndexbarMargin;

	private float mPreviewPadding;

	private float mDensity;

	private float mScaledDensity;

	private int mListViewWidth;

	private int mListViewHeight;

	private int mCurrentSection = -1;

	private boolean mIsIndexing = false;

	private ListView mListView = null;

	private SectionIndexer mIndexer = null;

	private Object[] mSections = null;

	/**
	 * Null until a size is known; draw and contains do nothing before then.
	 */
	private RectF mIndexbarRect;

	public IndexScroller(Context context, ListView lv) {
		mDensity = context.getResources().getDisplayMetrics().density;
		mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		mListView = lv;
		// The adapter may still be null here, which leaves no sections.
		setAdapter(mListView.getAdapter());

		mIndexbarWidth = 20 * mDensity;
		mIndexbarMargin = 10 * mDensity;
		mPreviewPadding = 5 * mDensity;
		// A list that is already laid out may not call onSizeChanged again, so the bar is built
		// now.
		if (lv.getWidth() > 0) {
			onSizeChanged(lv.getWidth(), lv.getHeight(), 0, 0);
		}
	}

	public void draw(Canvas canvas) {
		if (mSections == null || mSections.length == 0 || mIndexbarRect == null) {
			return;
		}
		Paint indexbarPaint = new Paint();
		indexbarPaint.setColor(Color.BLACK);
		// The bar is darker while a finger is on it.
		indexbarPaint.setAlpha(mIsIndexing ? 96 : 32);
		indexbarPaint.setAntiAlias(true);
		canvas.drawRoundRect(mIndexbarRect, 5 * mDensity, 5 * mDensity, indexbarPaint);

		// 当前选中的分区大字显示在列表中间
		if (mCurrentSection >= 0 && mIsIndexing) {
			Paint previewPaint = new Paint();
			previewPaint.setColor(Color.BLACK);
			previewPaint.setAlpha(96);
			previewPaint.setAntiAlias(true);

			Paint previewTextPaint = new Paint();
			previewTextPaint.setColor(Color.WHITE);
			previewTextPaint.setAntiAlias(true);
			previewTextPaint.setTextSize(50 * mScaledDensity);

			String section = String.valueOf(mSections[mCurrentSection]);
			float previewTextWidth = previewTextPaint.measureText(section);
			// The preview is a square whose side is the text line height plus padding on both
			// sides; the text width does not enter it.
			float previewSize = 2 * mPreviewPadding + previewTextPaint.descent() - previewTextPaint.ascent();
			RectF previewRect = new RectF((mListViewWidth - previewSize) / 2, (mListViewHeight - previewSize) / 2,
					(mListViewWidth - previewSize) / 2 + previewSize, (mListViewHeight - previewSize) / 2 + previewSize);
			canvas.drawRoundRect(previewRect, 5 * mDensity, 5 * mDensity, previewPaint);
			// The text is centred horizontally. The baseline is placed at the top padding minus
			// ascent, because ascent is negative.
			canvas.drawText(section, previewRect.left + (previewSize - previewTextWidth) / 2 - 1,
					previewRect.top + mPreviewPadding - previewTextPaint.ascent() + 1, previewTextPaint);
		}

		Paint indexPaint = new Paint();
		indexPaint.setColor(Color.WHITE);
		indexPaint.setAntiAlias(true);
		indexPaint.setTextSize(12 * mScaledDensity);

		// The bar height minus both margins is split evenly, e.g. a 540 px bar with 10 px margins
		// and 26 sections gives 20 px per slot.
		float sectionHeight = (mIndexbarRect.height() - 2 * mIndexbarMargin) / mSections.length;
		// Centres each label vertically within its slot.
		float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
		for (int i = 0; i < mSections.length; i++) {
			String section = String.valueOf(mSections[i]);
			float paddingLeft = (mIndexbarWidth - indexPaint.measureText(section)) / 2;
			canvas.drawText(section, mIndexbarRect.left + paddingLeft,
					mIndexbarRect.top + mIndexbarMargin + sectionHeight * i + paddingTop - indexPaint.ascent(), indexPaint);
		}
	}

	/**
	 * @return true when the event belongs to the index bar
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A down event outside the bar returns false, so the list scrolls normally.
				if (contains(ev.getX(), ev.getY())) {
					mIsIndexing = true;
					selectSection(ev.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIsIndexing) {
					if (contains(ev.getX(), ev.getY())) {
						selectSection(ev.getY());
					}
					// While indexing, a move outside the bar is still consumed, but the selection
					// stays where it was.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsIndexing) {
					mIsIndexing = false;
					// Resetting to -1 hides the preview on the next draw.
					mCurrentSection = -1;
					mListView.invalidate();
					return true;
				}
				break;
		}
		return false;
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		mListViewWidth = w;
		mListViewHeight = h;
		// The bar is inset by the margin from the right, top and bottom edges.
		mIndexbarRect = new RectF(w - mIndexbarMargin - mIndexbarWidth, mIndexbarMargin, w - mIndexbarMargin,
				h - mIndexbarMargin);
	}

	public void setAdapter(Adapter adapter) {
		if (adapter instanceof HeaderViewListAdapter) {
			// A list with headers or footers wraps its adapter, and the indexer is the wrapped
			// one.
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			mIndexer = (SectionIndexer) adapter;
			// Sections are read only here, so later changes in the adapter's sections appear only
			// after setAdapter runs again.
			mSections = mIndexer.getSections();
		} else {
			mIndexer = null;
			mSections = null;
		}
	}

	public boolean contains(float x, float y) {
		return mSections != null && mSections.length > 0 && mIndexbarRect != null
				&& x >= mIndexbarRect.left && y >= mIndexbarRect.top && y <= mIndexbarRect.top + mIndexbarRect.height();
	}

	private void selectSection(float y) {
		int section = getSectionByPoint(y);
		// The list is repositioned only when the section changes, but it is redrawn on every call.
		if (section != mCurrentSection) {
			mCurrentSection = section;
			mListView.setSelection(mIndexer.getPositionForSection(mCurrentSection));
		}
		mListView.invalidate();
	}

	private int getSectionByPoint(float y) {
		// Touches in the top margin select the first section, and touches in the bottom margin
		// select the last.
		if (y < mIndexbarRect.top + mIndexbarMargin) {
			return 0;
		}
		if (y >= mIndexbarRect.top + mIndexbarRect.height() - mIndexbarMargin) {
			return mSections.length - 1;
		}
		// E.g. bar top 10, margin 10 and slot 20: y = 75 gives (75 - 20) / 20 = 2.75, which
		// becomes section 2.
		int section = (int) ((y - mIndexbarRect.top - mIndexbarMargin)
				/ ((mIndexbarRect.height() - 2 * mIndexbarMargin) / mSections.length));
		// The clamp keeps rounding at the edges inside the valid range.
		return Math.max(0, Math.min(section, mSections.length - 1));
	}
}
