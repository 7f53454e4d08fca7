/*
 * Layout that cycles the strings of a text array through its first child TextView: it slides the
 * whole layout in, holds for mInterval ms, then slides out and advances. The show and dismiss
 * runnables chain each other through their animation listeners, and each checks isRolling. So
 * stopRolling removes pending steps and makes any step still in flight end the loop.
 */
package com.ralvilia.buyers.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvilia.buyers.R;

public class ScrollTextViewLayout extends LinearLayout {

	private String[] mTextArray;
	private int mTextHight, mTextWidth;
	private TextView mTextView;
	private int mDuration = 200; // 动画时间
	private int mInterval = 5000; // 隔多久停顿
	private int mIndex = 0;
	public int orientation = LinearLayout.VERTICAL;
	private boolean isRolling;

	public ScrollTextViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.scrollText);
		// Index 0 of the scrollText styleable sets the slide duration, with a default of 500 ms
		// that overrides the 200 ms initializer.
		mDuration = attributes.getInteger(0, 500);
		attributes.recycle();
	}

	public String[] getTextArray() {
		return mTextArray;
	}

	public void setTextArray(String[] textArr) {
		mTextArray = textArr;
	}

	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTextView = (TextView) getChildAt(0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Slide distances come from these sizes, so rolling before the first layout slides by 0.
		mTextHight = mTextView.getHeight();
		mTextWidth = mTextView.getWidth();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isRolling) {
				switch (msg.arg1) {
					case 1:// open
						animationOpen();
						break;
					case 2:// close
						animationClose();
						break;
				}
			}
		}
	};

	Runnable show = new Runnable() {
		public void run() {
			if (isRolling) {
				Animation animation;
				if (orientation == LinearLayout.VERTICAL) {
					// Vertical mode slides in from one text height below; any other orientation
					// slides in from one text width to the right.
					animation = new TranslateAnimation(0, 0, mTextHight, 0);
				} else {
					animation = new TranslateAnimation(mTextWidth, 0, 0, 0);
				}
				animation.setDuration(mDuration);
				animation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						mHandler.postDelayed(dismiss, mInterval);
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
						// Text changes only here, so the index advanced in dismiss shows on the
						// next slide-in, while getCurIndex already reports it.
						mTextView.setText(mTextArray[mIndex]);
						mTextView.setVisibility(View.VISIBLE);
					}
				});
				startAnimation(animation);
			}
		}
	};

	Runnable dismiss = new Runnable() {
		public void run() {
			if (isRolling) {
				mIndex++;
				// Wraps the index, e.g. with 3 strings, index 2 becomes 3 and then 0.
				if (mIndex == mTextArray.length) {
					mIndex = 0;
				}
				Animation animation;
				if (orientation == LinearLayout.VERTICAL) {
					animation = new TranslateAnimation(0, 0, 0, mTextHight * (-1));
				} else {
					// Horizontally the slide-out has no movement; the text is just hidden when it
					// ends.
					animation = new TranslateAnimation(0, 0, 0, 0);
				}
				animation.setDuration(mDuration);
				animation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						mTextView.setVisibility(View.INVISIBLE);
						mHandler.post(show);
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}
				});
				startAnimation(animation);
			}
		}
	};

	protected void animationOpen() {
		post(show);
	}

	protected void animationClose() {
		post(dismiss);
	}

	public void startRolling() {
		if (mTextArray != null && mTextArray.length > 0) {
			isRolling = true;
			// One string is shown statically with no cycle; two or more start the cycle after one
			// duration delay. mIndex is kept, so a restart resumes where it stopped.
			if (mTextArray.length < 2) {
				mTextView.setText(mTextArray[0]);
			} else {
				mHandler.postDelayed(show, mDuration);
			}
		}
	}

	public void stopRolling() {
		isRolling = false;
		if (mHandler != null) {
			mHandler.removeCallbacks(show);
			mHandler.removeCallbacks(dismiss);
		}
	}

	public int getCurIndex() {
		return mIndex;
	}

}
