/*
 * Each public method fixes a ShareSDK platform name and hands its arguments to share. share builds
 * web-page parameters and starts sharing on that platform. The argument order differs: qqShare
 * takes imageUrl before url, qqZoneShare takes url before imageUrl, and the WeChat methods take
 * imageUrl before url. qqShare sends no text.
 */
package com.ralvilia.buyers.util;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享入口（QQ、QQ空间、微信好友、朋友圈、微信收藏），经 ShareSDK 的对应平台分享网页。
 * 分享结果回调给 listener（可为 null）。
 */
public class ShareHelper {

	public static void qqShare(String title, String imageUrl, String url, PlatformActionListener listener) {
		share("QQ", title, null, imageUrl, url, listener);
	}

	public static void qqZoneShare(String title, String content, String url, String imageUrl, PlatformActionListener listener) {
		share("QZone", title, content, imageUrl, url, listener);
	}

	public static void wechatShare(String title, String content, String imageUrl, String url, PlatformActionListener listener) {
		share("Wechat", title, content, imageUrl, url, listener);
	}

	public static void wechatMomentShare(String title, String content, String imageUrl, String url, PlatformActionListener listener) {
		share("WechatMoments", title, content, imageUrl, url, listener);
	}

	public static void shareWechatFavorite(String title, String content, String imageUrl, String url, PlatformActionListener listener) {
		share("WechatFavorite", title, content, imageUrl, url, listener);
	}

	private static void share(String platformName, String title, String content, String imageUrl, String url,
							  PlatformActionListener listener) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		// The same url serves both as the title link and, two lines down, as the page link.
		sp.setTitleUrl(url);
		sp.setText(content);
		sp.setImageUrl(imageUrl);
		sp.setUrl(url);
		Platform platform = ShareSDK.getPlatform(platformName);
		// The listener, null included, is set on the platform object before share starts, so it
		// receives this share's result.
		platform.setPlatformActionListener(listener);
		platform.share(sp);
	}
}
