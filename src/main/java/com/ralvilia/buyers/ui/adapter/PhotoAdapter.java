/*
 * Pages through a list of photos in a ViewPager, with one zoomable EasePhotoView per page. Each
 * page URL-decodes the photo's file path as UTF-8 and hands it to the shared ImageLoader. The
 * loader shows a loading icon until the image arrives and fades the image in the first time a URI
 * loads. The adapter keeps the caller's list rather than a copy. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged rebuilds every page, so edits made through getmArrayData
 * appear.
 */
package com.ralvilia.buyers.ui.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.easemob.easeui.widget.photoview.EasePhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.Photo;
import com.ralvilia.buyers.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片滑动Adapter
 */
public class PhotoAdapter extends PagerAdapter {

    /**数据源*/
    private List<Photo> mArrayData = new ArrayList<>();

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mOptions = null;
    private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();
    private boolean dataSetChanged;

    public List<Photo> getmArrayData() {
        return mArrayData;
    }

    /**
     * Holds the passed list itself, so later changes to it need a notifyDataSetChanged call to
     * show.
     */
    public PhotoAdapter(List<Photo> dataList) {
        this.mArrayData = dataList;
        // 读取图片到内存中所需要的一些变量
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_image_loading)
                .showImageForEmptyUri(R.mipmap.icon_image_loading).showImageOnFail(R.mipmap.icon_image_loading).cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    /**
     * 数据源的个数
     */
    @Override
    public int getCount() {
        return this.mArrayData.size();
    }

    /**
     * 刷新当前item
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create each page on notifyDataSetChanged
        // instead of reusing it.
        return POSITION_NONE;
    }

    /**
     * Item实例化
     */
    @Override
    public View instantiateItem(ViewGroup container, int position) {
        EasePhotoView photoView = new EasePhotoView(container.getContext());
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        try {
            // Decodes escapes such as %20 back to a space before the path reaches the loader.
            String photo = URLDecoder.decode(mArrayData.get(position).getFile_path(),"UTF-8");
            LogUtil.d("", "p:" + position + " \n" + photo);

            mImageLoader.displayImage(photo, photoView, mOptions, mAnimateFirstListener);

            // 添加到VIEWPAGER
            container.addView(photoView,  ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The view itself serves as the page key, which isViewFromObject and destroyItem rely on.
        return photoView;
    }

    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        if(position < mArrayData.size()) {
            return this.mArrayData.get(position);
        }
        else {
            return null;
        }
    }

    /**
     * 销毁Item
     *
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    // 判断页面是否是返回的对象
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        dataSetChanged = true;
        super.notifyDataSetChanged();
    }

    /**
     * Fades a page image in over 500 ms only the first time its URI loads; the static list keeps
     * that record across all PhotoAdapter instances.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
