package com.ralvilia.buyers.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvilia.buyers.application.BuyerApplication;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * 分享入口（QQ、QQ空间、微信好友、朋友圈、微信收藏）。
 * <p>
 * The share SDK here offers no platform clients, so each entry hands the text (title, content and
 * link) to the system share sheet, titled with the platform the user picked. The image is passed
 * as its URL inside the text. The listener may be null; it hears onError when the share sheet
 * cannot be opened. Platform is null in callbacks.
 */
public class ShareHelper {

	/**
	 * ShareSDK's action code for a share.
	 */
	private static final int ACTION_SHARE = 9;

	public static void qqShare(String title, String imageUrl, String url, PlatformActionListener listener) {
		share("分享到QQ", title, null, imageUrl, url, listener);
	}

	public static void qqZoneShare(String title, String content, String url, String imageUrl, PlatformActionListener listener) {
		share("分享到QQ空间", title, content, imageUrl, url, listener);
	}

	public static void wechatShare(String title, String content, String imageUrl, String url, PlatformActionListener listener) {
		share("分享到微信好友", title, content, imageUrl, url, listener);
	}

	public static void wechatMomentShare(String title, String content, String imageUrl, String url, PlatformActionListener listener) {
		share("分享到微信朋友圈", title, content, imageUrl, url, listener);
	}

	public static void shareWechatFavorite(String title, String content, String imageUrl, String url, PlatformActionListener listener) {
		share("添加到微信收藏", title, content, imageUrl, url, listener);
	}

	private static void share(String chooserTitle, String title, String content, String imageUrl, String url,
							  PlatformActionListener listener) {
		StringBuilder text = new StringBuilder();
		append(text, title);
		append(text, content);
		append(text, imageUrl);
		append(text, url);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (!TextUtils.isEmpty(title)) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		Intent chooser = Intent.createChooser(send, chooserTitle);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			Context context = BuyerApplication.getAppContext();
			context.startActivity(chooser);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			if (listener != null) {
				listener.onError(null, ACTION_SHARE, e);
			}
		}
	}

	private static void append(StringBuilder sb, String s) {
		if (!TextUtils.isEmpty(s)) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(s);
		}
	}
}
