package com.ralvilia.buyers.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts on the application context, so callers need no Activity. init must run first
 * (BuyerApplication.onCreate does it).
 */
public class ToastUtil {

	private static Context mContext;

	private static Toast mToast;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * @param isShort true 短时显示，false 长时显示
	 */
	public static void showToast(String msg, boolean isShort) {
		show(msg, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
	}

	public static void showToastLong(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	public static void showNetworkError(Context context) {
		if (mContext == null) {
			init(context);
		}
		show("网络连接失败，请检查网络设置", Toast.LENGTH_SHORT);
	}

	/**
	 * One toast is reused, so a new message replaces the one still showing. Callable from any thread
	 * (network/PostRequest calls it while parsing): off the main thread the toast is posted there.
	 */
	private static void show(final String msg, final int duration) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					show(msg, duration);
				}
			});
			return;
		}
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mContext, msg, duration);
		mToast.show();
	}
}
