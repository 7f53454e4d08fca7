package com.ralvilia.buyers.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * Text to epoch milliseconds; 0 when the text is empty or does not match the pattern.
	 */
	public static long StringToLong(String time, String pattern) {
		if (TextUtils.isEmpty(time)) {
			return 0;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			LogUtil.e(e.getMessage());
			return 0;
		}
	}

	/**
	 * Reads a date such as card_time: "yyyy-MM-dd" first, then "yyyy-MM". Null when neither fits.
	 */
	public static Date StringToDate(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		String[] patterns = {"yyyy-MM-dd", "yyyy-MM"};
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
			} catch (ParseException e) {
				// 尝试下一个格式
			}
		}
		return null;
	}

	/**
	 * Formats the date with the pattern, e.g. "yyyy年MM月"; "" for a null date.
	 */
	public static String getDateStr(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 1 when a is after b, 0 when equal, -1 when before. Both are read with the pattern; an
	 * unreadable value counts as 0 ms.
	 */
	public static int compareDateStr(String a, String b, String pattern) {
		long t1 = StringToLong(a, pattern);
		long t2 = StringToLong(b, pattern);
		if (t1 > t2) {
			return 1;
		} else if (t1 == t2) {
			return 0;
		}
		return -1;
	}

	/**
	 * 消息、出价时间的友好显示：
	 * 1分钟内为"刚刚"，1小时内为"n分钟前"，今天为"HH:mm"，昨天为"昨天 HH:mm"，
	 * 今年为"MM-dd HH:mm"，更早为"yyyy-MM-dd"。0 表示没有时间，显示为空。
	 */
	public static String getDateText(long time) {
		if (time <= 0) {
			return "";
		}
		long now = System.currentTimeMillis();
		long diff = now - time;
		if (diff >= 0 && diff < 60 * 1000) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 60 * 60 * 1000) {
			return diff / (60 * 1000) + "分钟前";
		}
		Calendar target = Calendar.getInstance();
		target.setTimeInMillis(time);
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		Date date = new Date(time);
		if (isSameDay(target, today)) {
			return getDateStr(date, "HH:mm");
		}
		Calendar yesterday = Calendar.getInstance();
		yesterday.setTimeInMillis(now);
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (isSameDay(target, yesterday)) {
			return "昨天 " + getDateStr(date, "HH:mm");
		}
		if (target.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return getDateStr(date, "MM-dd HH:mm");
		}
		return getDateStr(date, "yyyy-MM-dd");
	}

	private static boolean isSameDay(Calendar c1, Calendar c2) {
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
