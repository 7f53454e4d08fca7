/*
 * Static helpers for form checks, storage and pictures: it validates mainland mobile numbers and
 * ID card numbers, reports whether external storage is mounted, turns a picked picture Uri into a
 * file path, prefixes local paths for image loading, and decodes a scaled-down bitmap. getPath
 * chooses a lookup by the Uri's scheme and authority, and passes every content-provider query to
 * getDataColumn, which owns and closes the cursor. getimage reads the file twice, first for its
 * size only and then for pixels at the chosen sample size.
 */
package com.ralvilia.buyers.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class Util {

	/**
	 * 中国大陆 11 位手机号：1 开头，第二位 3-9
	 */
	public static boolean isMobileNO(String mobiles) {
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		}
		// The anchors make the whole string match, so "13812345678" passes, while "12812345678"
		// (second digit 2) and any 10- or 12-digit string fail.
		return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/**
	 * 身份证号校验：15 位全数字或 18 位（末位可为 X），出生日期有效，18 位时校验码正确。
	 * 
	 * @return 有效时为 ""，否则为错误提示
	 */
	public static String IDCardValidate(String IDStr) {
		if (IDStr == null || (IDStr.length() != 15 && IDStr.length() != 18)) {
			return "身份证号码长度应该为15位或18位。";
		}
		// For 18 characters only the first 17 must be digits, so the last position alone may hold
		// the check letter, e.g. "...1234X".
		String body = IDStr.length() == 18 ? IDStr.substring(0, 17) : IDStr;
		if (!TextUtils.isDigitsOnly(body)) {
			return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
		}
		// 15 位号码的出生年份只有两位，按 19xx 处理
		String birthday = IDStr.length() == 18 ? IDStr.substring(6, 14) : "19" + IDStr.substring(6, 12);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Non-lenient parsing makes an impossible date such as "19800230" throw ParseException
		// instead of rolling over into March.
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			int year = Integer.parseInt(birthday.substring(0, 4));
			// Dates before 1900 or after the current moment count as out of range, even when the
			// parse succeeds.
			if (year < 1900 || date.getTime() > System.currentTimeMillis()) {
				return "身份证生日不在有效范围。";
			}
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		if (IDStr.length() == 18) {
			int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
			String codes = "10X98765432";
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Every character here is a digit, checked above, so each term is 0..9 times its
				// weight, and sum % 11 is an index 0..10 into codes; a remainder of 2, for
				// example, needs 'X' as the last character.
				sum += (IDStr.charAt(i) - '0') * weights[i];
			}
			char check = codes.charAt(sum % 11);
			// Upper-casing the given last character accepts a lowercase 'x' as well.
			if (Character.toUpperCase(IDStr.charAt(17)) != check) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		// An empty string means valid, so callers test the result with isEmpty rather than for
		// null.
		return "";
	}

	public static boolean existSDCard() {
		// Any other state, including storage mounted read-only, gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * File path of a picked picture: "file" uris give their path, content uris (also the media
	 * documents of the system picker) are looked up in MediaStore. Null when no path is known.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// Document ids look like "type:rest"; for media documents, "image:42" gives split[1] =
			// "42", which becomes the _id in the MediaStore query below.
			String[] split = docId.split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// "primary:DCIM/a.jpg" becomes the external storage directory plus "/DCIM/a.jpg";
				// the volume name before the colon is not used.
				return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]});
			}
			// Only all-digit download ids are turned into a numeric row id on the public downloads
			// Uri; other download documents fall through to null.
			if ("com.android.providers.downloads.documents".equals(uri.getAuthority()) && TextUtils.isDigitsOnly(docId)) {
				Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
				return getDataColumn(context, contentUri, null, null);
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// A plain content Uri is queried directly for its data column.
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	/**
	 * Queries only the image data column and returns the value from the first row. Any exception,
	 * including a missing column from getColumnIndexOrThrow, is logged and results in null, and
	 * the finally block closes the cursor on every path, including the early return.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 本地图片路径转为图片加载用的地址
	 */
	public static String getSDcardImageUrl(String path) {
		return "file://" + path;
	}

	/**
	 * Decodes the picture scaled down (by a power of two) to about w x h. Null when it cannot be
	 * read.
	 */
	public static Bitmap getimage(String srcPath, int w, int h) {
		if (TextUtils.isEmpty(srcPath)) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int sample = 1;
		// The sample doubles while both halved sides still reach the target. For a 4000x3000 file
		// with w=800 and h=600, sample 2 gives 2000x1500 and sample 4 gives 1000x750, while sample
		// 8 would give 500 wide, so 4 is kept and the result is never smaller than requested.
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		// The same options are reused for the real decode, so the bounds flag has to be cleared
		// first or no bitmap would come back.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(srcPath, opts);
	}
}
