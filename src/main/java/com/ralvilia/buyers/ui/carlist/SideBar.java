/*
 * Vertical index bar that draws the letters of b in equal slots and highlights the slot in choose.
 * dispatchTouchEvent maps each touch y to a slot and reports it to the listener and the optional
 * popup only when the slot changes. When the gesture ends or is cancelled it clears the highlight
 * and hides the popup.
 */
package com.ralvilia.buyers.ui.carlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：按下或滑过某个字母时回调该字母，并在 setTextView 设置的浮层中显示它，松手后浮层隐藏。
 */
public class SideBar extends View {

	/**
	 * "#" holds the entries without a letter, such as 不限.
	 */
	public static String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	private int choose = -1;

	private Paint paint = new Paint();

	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 按下时显示当前字母的浮层
	 */
	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division, so leftover pixels stay at the bottom: a height of 540 gives 20 per
		// letter.
		int singleHeight = height / b.length;
		// At most 70% of a slot and at most 12 sp: a 20 px slot gives 14 px unless 12 sp is
		// smaller.
		float textSize = Math.min(singleHeight * 0.7f, 12 * getResources().getDisplayMetrics().scaledDensity);

		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			float xPos = width / 2f - paint.measureText(b[i]) / 2;
			// The baseline sits at the bottom of slot i, so letter 0 is drawn between y 0 and
			// singleHeight.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(b[i], xPos, yPos, paint);
			// Clears colour, typeface and size so each letter starts from defaults before they are
			// set again.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// 点击 y 坐标所占总高度的比例 × 字母个数 = 字母下标
		final int c = getHeight() > 0 ? (int) (y / getHeight() * b.length) : -1;

		// Example with height 540: y 105 gives 105/540*27 = 5.25, truncated to 5, which is F. A y
		// just above the top, such as -10, truncates toward zero to 0 and still selects A.
		switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setBackground(new ColorDrawable(Color.TRANSPARENT));
				choose = -1;
				invalidate();
				if (mTextDialog != null) {
					mTextDialog.setVisibility(View.INVISIBLE);
				}
				break;

			default:
				setBackground(new ColorDrawable(0x22000000));
				// Covers down and move. The listener fires only when the slot changes and lies
				// inside b, so dragging within one letter reports it once.
				if (oldChoose != c && c >= 0 && c < b.length) {
					if (onTouchingLetterChangedListener != null) {
						onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
					}
					if (mTextDialog != null) {
						mTextDialog.setText(b[c]);
						mTextDialog.setVisibility(View.VISIBLE);
					}
					choose = c;
					invalidate();
				}
				break;
		}
		// Returning true keeps the bar receiving the rest of the gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
