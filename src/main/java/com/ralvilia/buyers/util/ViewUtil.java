/*
 * EditText helpers: dp-to-pixel conversion, an empty-field check that shows an inline error, and a
 * clear button. The clear button is the right compound drawable; a TextWatcher shows it only while
 * there is text, and a touch listener clears the field when a touch ends inside the icon's strip.
 * clearWatchers records each watcher it adds so that removeEditWithClearButton can take off the
 * watcher, the touch listener and the icon again.
 */
package com.ralvilia.buyers.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class ViewUtil {

	/**
	 * Watchers added by setEditWithClearButton, kept so removeEditWithClearButton can take them
	 * off again.
	 */
	private static Map<EditText, TextWatcher> clearWatchers = new WeakHashMap<EditText, TextWatcher>();

	public static int Dip2Px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * @return true 输入框为空（此时在输入框上提示 msg）
	 */
	public static boolean checkEditEmpty(EditText et, String msg) {
		// Trimming makes a field that holds only spaces count as empty.
		if (TextUtils.isEmpty(et.getText().toString().trim())) {
			showEditError(et, msg);
			return true;
		}
		return false;
	}

	public static void showEditError(EditText et, String msg) {
		// Focusing first moves the user to the field that has the error.
		et.requestFocus();
		et.setError(msg);
	}

	/**
	 * 输入框右侧显示清除按钮（有内容时），点击清空内容
	 */
	public static void setEditWithClearButton(final EditText et) {
		// A second call on the same field would otherwise attach a second watcher and replace the
		// touch listener.
		if (clearWatchers.containsKey(et)) {
			return;
		}
		final Drawable clear = et.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// setCompoundDrawables uses the drawable's own bounds, so they must be set here: 1.2 times
		// the text size, e.g. 24px for 20px text.
		int size = (int) (et.getTextSize() * 1.2f);
		clear.setBounds(0, 0, size, size);
		final WeakReference<EditText> etRef = new WeakReference<EditText>(et);
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				EditText view = etRef.get();
				if (view != null) {
					showClear(view, s.length() > 0 ? clear : null);
				}
			}
		};
		et.addTextChangedListener(watcher);
		clearWatchers.put(et, watcher);
		showClear(et, et.getText().length() > 0 ? clear : null);
		et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 is the right drawable, which is present only while the field has text.
				Drawable right = et.getCompoundDrawables()[2];
				if (right != null && event.getAction() == MotionEvent.ACTION_UP
						&& event.getX() > et.getWidth() - et.getPaddingRight() - right.getBounds().width()) {
					et.setText("");
					return true;
				}
				return false;
			}
		});
	}

	public static void removeEditWithClearButton(EditText et) {
		TextWatcher watcher = clearWatchers.remove(et);
		if (watcher != null) {
			et.removeTextChangedListener(watcher);
		}
		// This clears whatever touch listener the field has, not only the one set above.
		et.setOnTouchListener(null);
		showClear(et, null);
	}

	private static void showClear(EditText et, Drawable clear) {
		Drawable[] ds = et.getCompoundDrawables();
		// Left, top and bottom drawables are kept and only the right slot changes.
		et.setCompoundDrawables(ds[0], ds[1], clear, ds[3]);
	}
}
