/*
 * Base for selection screens that closes itself on a rightward fling. A subclass passes a
 * listener, usually mBaseGestureListener, to setGestureListener. Touches that no child consumes
 * then reach onTouchEvent. Views that do consume touches can be routed through
 * dealConflictWithOtherView, so the detector sees them too. Until setGestureListener has run, no
 * gesture is handled.
 */
package com.ralvilia.buyers.ui.select;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 选择界面的基类：向右滑动关闭界面。
 */
public abstract class BaseActivity extends FragmentActivity {

	/** 右滑的最小距离 */
	private static final int FLING_MIN_DISTANCE = 150;

	protected Context context;

	private GestureDetector mGestureDetector;

	/**
	 * 默认的手势：水平向右滑动超过最小距离时关闭界面
	 */
	protected GestureDetector.OnGestureListener mBaseGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The framework can report a fling without its start event, so there is no distance to
			// measure.
			if (e1 == null || e2 == null) {
				return false;
			}
			float dx = e2.getX() - e1.getX();
			float dy = e2.getY() - e1.getY();
			// Closes only when the fling is rightward by more than 150 px and more horizontal than
			// vertical. dx 200 with dy 80 closes, dx 200 with dy 250 does not, and any leftward
			// fling never closes.
			if (dx > FLING_MIN_DISTANCE && Math.abs(dx) > Math.abs(dy)) {
				finish();
				return true;
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/**
	 * 设置手势监听，界面上未被子控件消费的触摸事件交给它处理
	 */
	public void setGestureListener(GestureDetector.OnGestureListener listener) {
		mGestureDetector = new GestureDetector(this, listener);
	}

	/**
	 * 会消费触摸事件的控件（如列表）也把事件交给手势处理，控件本身照常响应
	 */
	public void dealConflictWithOtherView(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mGestureDetector != null) {
					mGestureDetector.onTouchEvent(event);
				}
				// Returning false lets the view go on handling the event itself.
				return false;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
