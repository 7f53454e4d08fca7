/*
 * Supplies a ViewPager with zoomable PhotoView pages drawn from two parallel lists: remote URLs
 * and local paths. For each position, getItem prefers a non-empty URL and falls back to the path
 * list. instantiateItem loads that URL, adding the UPYUN host when it is missing, or loads the
 * local path through Util.getSDcardImageUrl with cached placeholder options and a fade-in on first
 * display. getItemPosition returns POSITION_NONE, so notifyDataSetChanged makes the pager rebuild
 * every page.
 */
package com.ralvilia.buyers.ui.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.util.UploadPicUtil;
import com.ralvilia.buyers.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class CarPhotoPagerAdapter extends PagerAdapter {

	/**
	 * Local image paths, used for any position without a non-empty URL.
	 */
	private List<String> mArrayData;
	/**
	 * Remote image URLs; null when the one-argument constructor is used.
	 */
	private List<String> mArrayUrl;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	private DisplayImageOptions mOptions = null;
	private boolean dataSetChanged;
	private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

	public List<String> getmArrayData() {
		return mArrayData;
	}

	public CarPhotoPagerAdapter(ArrayList<String> arrayData) {
		init(arrayData, null);
	}

	public CarPhotoPagerAdapter(ArrayList<String> arrayData,
			ArrayList<String> arrayUrl) {
		init(arrayData, arrayUrl);
	}

	private void init(ArrayList<String> arrayData, ArrayList<String> arrayUrl) {
		mArrayData = arrayData;
		mArrayUrl = arrayUrl;

		// The same loading icon serves for loading, empty URI and failure, and images are cached
		// in memory and on disk. These options apply only to the local-path branch.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.icon_image_loading)
				.showImageForEmptyUri(R.mipmap.icon_image_loading)
				.showImageOnFail(R.mipmap.icon_image_loading).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * For example, an empty URL list with 3 paths gives 3 pages, while 2 URLs give 2 pages
	 * whatever the path count.
	 */
	@Override
	public int getCount() {
		// With a non-empty URL list, or no path list, the page count follows the URL list.
		return mArrayUrl != null && (mArrayUrl.size() > 0 || mArrayData == null) ? mArrayUrl.size() : mArrayData.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that every page is stale, so after notifyDataSetChanged
		// all pages are destroyed and recreated from the current lists.
		return PagerAdapter.POSITION_NONE;
	}

	/** 根据索引生成对象 */
	@Override
	public View instantiateItem(ViewGroup container, int position) {
		// A fresh PhotoView is created for each page; destroyItem removes it from the container,
		// and nothing reuses it.
		PhotoView view = new PhotoView(container.getContext());
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		String carDetailImg = (String)getItem(position);
		// This repeats getItem's test, so in this branch carDetailImg is the URL entry for this
		// position.
		if (null != mArrayUrl && position < mArrayUrl.size() && !TextUtils.isEmpty(mArrayUrl.get(position))) {

			// The host is prepended only when missing, so a relative path gets the full host
			// prefix while a full URL is left as is.
			String s = carDetailImg.startsWith(UploadPicUtil.UPYUN_HOST) ? carDetailImg : UploadPicUtil.UPYUN_HOST + carDetailImg;
			// The URL branch uses the loader's default options, without mOptions or the fade-in
			// listener.
			mImageLoader.displayImage(s, view);
		} else {

			mImageLoader.displayImage(
					Util.getSDcardImageUrl(carDetailImg), view,
					mOptions, mAnimateFirstListener);
		}

		// The returned view is the page's key object, which isViewFromObject matches by identity.
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		return view;
	}

	/***
	 * 获取项
	 */
	public Object getItem(int position) {

		// With URLs ["", "u1"] and paths ["p0", "p1"], position 0 gives "p0" and position 1 gives
		// "u1". A position past the path list with no URL gives null.
		if (null != mArrayUrl && position < mArrayUrl.size()
				&& !TextUtils.isEmpty(mArrayUrl.get(position))) {
			return mArrayUrl.get(position);
		} else {
			if (position < mArrayData.size())
				return mArrayData.get(position);
			else
				return null;
		}
	}

	/** 销毁对象 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the view itself, so a reference comparison is enough.
		return view == object;
	}


	@Override
	public void notifyDataSetChanged() {
		// The flag is set before the base class notifies the pager.
		dataSetChanged = true;
		super.notifyDataSetChanged();
	}

	/**
	 * Fades an image in only the first time its URI finishes loading.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * This list is static, so it is shared by every adapter instance, and entries are never
		 * removed. A URI shown once does not fade in again, even in a new pager.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade-in lasts 500 ms, and the URI is recorded at once so later loads
					// show it without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
