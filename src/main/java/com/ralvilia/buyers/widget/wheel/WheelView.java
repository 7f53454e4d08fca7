/*
 * Draws a picker from an ArrayWheelAdapter. onMeasure sizes it to mVisibleItems rows of
 * mItemHeight, and onDraw paints the rows around mCurrentItem, shifted by mScrollingOffset.
 * onTouchEvent turns a vertical drag into changes of mCurrentItem plus a leftover offset. Those
 * two fields are the shared state, and every setter invalidates so the next draw shows them.
 * Lifting the finger drops the leftover offset, so the rows snap back into place.
 */
package com.ralvilia.buyers.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralvilia.buyers.widget.wheel.adapter.ArrayWheelAdapter;

/**
 * A vertical picker wheel: the current item sits in the middle between two lines with its
 * neighbours above and below (setVisibleItems rows in all). Dragging up or down moves the current
 * item one row per row height dragged.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;

	private static final int ITEM_HEIGHT_DP = 40;

	private static final int TEXT_SIZE_SP = 18;

	private ArrayWheelAdapter mViewAdapter;

	private int mCurrentItem = 0;

	private int mVisibleItems = DEF_VISIBLE_ITEMS;

	private int mItemHeight;

	private Paint mTextPaint;

	private Paint mCurrentPaint;

	private Paint mLinePaint;

	private float mLastTouchY;

	/**
	 * Pixels dragged and not yet turned into a change of item.
	 */
	private float mScrollingOffset;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// Truncated to whole pixels: 40 dp at density 1.5 gives 60 px.
		mItemHeight = (int) (ITEM_HEIGHT_DP * density);

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TEXT_SIZE_SP * scaledDensity);
		mTextPaint.setColor(Color.GRAY);

		mCurrentPaint = new Paint(mTextPaint);
		mCurrentPaint.setColor(Color.BLACK);

		mLinePaint = new Paint();
		mLinePaint.setColor(Color.LTGRAY);
		mLinePaint.setStrokeWidth(density);
	}

	public void setViewAdapter(ArrayWheelAdapter viewAdapter) {
		this.mViewAdapter = viewAdapter;
		// Keeps the selection inside the new adapter: with 3 items, a current index of 7 becomes
		// 2; with no items it becomes 0.
		if (mCurrentItem >= getItemsCount()) {
			mCurrentItem = Math.max(0, getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
		invalidate();
	}

	/**
	 * Selects the item; an index outside the adapter is ignored.
	 */
	public void setCurrentItem(int index) {
		if (index >= 0 && index < getItemsCount() && index != mCurrentItem) {
			mCurrentItem = index;
			invalidate();
		}
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	private int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Five rows of 80 px (density 2) ask for 400 px plus padding; resolveSize lets an exact or
		// smaller limit from the parent win.
		int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float centerY = getHeight() / 2f;
		float top = centerY - mItemHeight / 2f;
		canvas.drawLine(0, top, width, top, mLinePaint);
		canvas.drawLine(0, top + mItemHeight, width, top + mItemHeight, mLinePaint);

		if (mViewAdapter == null) {
			return;
		}
		// One row beyond each visible edge is drawn, so a row sliding in during a drag is already
		// painted. With 5 visible rows, i runs from -3 to 3.
		int half = mVisibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			CharSequence text = mViewAdapter.getItemText(mCurrentItem + i);
			if (text == null) {
				continue;
			}
			float itemCenter = centerY + i * mItemHeight + mScrollingOffset;
			Paint paint = i == 0 ? mCurrentPaint : mTextPaint;
			// ascent is negative, so subtracting half of descent plus ascent puts the middle of
			// the glyphs on itemCenter.
			float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text.toString(), width / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mViewAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastTouchY = event.getY();
				if (getParent() != null) {
					// Stops a scrolling parent from taking over the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				mScrollingOffset += event.getY() - mLastTouchY;
				mLastTouchY = event.getY();
				// Dragging down shows earlier items, dragging up later ones.
				while (mScrollingOffset > mItemHeight / 2f && mCurrentItem > 0) {
					// With 80 px rows, a 50 px drag down passes the 40 px half row. The wheel
					// moves to the previous item and keeps -30 px, so the text stays under the
					// finger.
					mCurrentItem--;
					mScrollingOffset -= mItemHeight;
				}
				while (mScrollingOffset < -mItemHeight / 2f && mCurrentItem < getItemsCount() - 1) {
					mCurrentItem++;
					mScrollingOffset += mItemHeight;
				}
				// No items beyond either end.
				mScrollingOffset = Math.max(-mItemHeight / 2f, Math.min(mItemHeight / 2f, mScrollingOffset));
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Snaps the rows back onto the lines; the item chosen during the move stays
				// selected.
				mScrollingOffset = 0;
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}
}
