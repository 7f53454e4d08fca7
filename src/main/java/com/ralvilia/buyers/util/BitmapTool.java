/*
 * Converts dp to whole pixels, rounding to the nearest, and reads the screen width in pixels from
 * the context's display metrics.
 */
package com.ralvilia.buyers.util;

import android.content.Context;

public class BitmapTool {

	public static int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static int getScreenWidthPX(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
