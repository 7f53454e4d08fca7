/*
 * Static helpers for money conversion, screen metrics, network state, an API level check, parsing
 * server times and opening the dialer. The displayMetrics field stays null until getDisplayMetrics
 * has run with an activity. The other methods read metrics directly and do not depend on it.
 */
package com.ralvilia.buyers.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonUtil {

	/**
	 * Screen metrics cached by getDisplayMetrics at start-up.
	 */
	public static DisplayMetrics displayMetrics;

	/**
	 * 元转万元，例如 "125000" 得 "12.5"，"100000" 得 "10"。空值得 "0"。
	 */
	public static String yuanToTenThousand(String yuan) {
		if (TextUtils.isEmpty(yuan)) {
			return "0";
		}
		// Surrounding spaces are trimmed, and the result is rounded half up to two decimals.
		// "123456" gives 12.3456, which becomes 12.35. Text that is not a number makes BigDecimal
		// throw NumberFormatException.
		BigDecimal wan = new BigDecimal(yuan.trim()).divide(new BigDecimal(10000), 2, BigDecimal.ROUND_HALF_UP);
		// stripTrailingZeros alone would turn 10.00 into 1E+1, and toPlainString prints it as
		// "10".
		return wan.stripTrailingZeros().toPlainString();
	}

	public static void getDisplayMetrics(Activity activity) {
		displayMetrics = new DisplayMetrics();
		// Fills the shared static field that other code reads later.
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	}

	public static int getDeviceWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * The density as a whole number, e.g. 2 at xhdpi.
	 */
	public static int getDensity(Context context) {
		// The cast drops the fraction, so density 1.5 gives 1 and 2.75 gives 2.
		return (int) context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean checkNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Server time to milliseconds. A plain number is taken as already being milliseconds; any
	 * other text is read as "yyyy-MM-dd HH:mm:ss". Empty or unreadable text gives 0.
	 */
	public static long stringToLong(String time) {
		if (TextUtils.isEmpty(time)) {
			return 0;
		}
		// isDigitsOnly rejects a sign, so negative numbers fall through to date parsing and give
		// 0.
		if (TextUtils.isDigitsOnly(time)) {
			return Long.parseLong(time);
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			LogUtil.e(e.getMessage());
			return 0;
		}
	}

	/**
	 * 打开拨号界面
	 */
	public static void call(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
