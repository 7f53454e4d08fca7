/*
 * Shows images in ImageViews through the shared ImageLoader, with memory and disk caching. One
 * overload reuses a single options object. The other builds options on each call, so that one
 * placeholder serves loading, failure and an empty URL.
 */
package com.ralvilia.buyers.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Asynchronous image loading through Universal-Image-Loader, which BuyerApplication.initImageLoader
 * sets up. Local files are passed as "file://" URLs.
 */
public class ImageUtils {

	/**
	 * Built once and shared by every call of the two-argument loadImage.
	 */
	private static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static void loadImage(String url, ImageView iv) {
		ImageLoader.getInstance().displayImage(url, iv, defaultOptions);
	}

	/**
	 * @param defaultRes 加载中、加载失败及地址为空时显示的图片
	 */
	public static void loadImage(String url, ImageView iv, int defaultRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes).showImageOnFail(defaultRes).showImageForEmptyUri(defaultRes)
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, iv, options);
	}
}
