/*
 * Wraps android.util.Log so messages are written only while isDebug is true and the message is
 * non-null; the one-argument forms use a fixed default tag.
 */
package com.ralvilia.buyers.util;

import android.util.Log;

public class LogUtil {
	/**
	 * Starts false, so nothing is logged until a caller sets it.
	 */
	public static boolean isDebug = false;

	private static String TAG = "273_action_ralvilia";

	public static void v(String tag, Object msg) {
		if (isDebug && msg != null) {
			Log.v(tag, msg.toString());
		}

	}

	public static void v(Object msg) {
		v(TAG, msg);
	}

	public static void d(String tag, Object msg) {
		if (isDebug && msg != null) {
			Log.d(tag, msg.toString());
		}

	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void e(String tag, Object msg) {
		if (isDebug && msg != null) {
			Log.e(tag, msg.toString());
		}
	}

	public static void e(Object msg) {
		e(TAG, msg);
	}
}
