/*
 * Displays a list of photos in a swipeable HackyViewPager, starting at a chosen index. getInstance
 * stores a JSON string of Photo items and that index in the arguments, and initData parses them
 * and sets the adapter and current item.
 */
package com.ralvilia.buyers.ui;

import android.content.Intent;
import android.os.Bundle;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.Photo;
import com.ralvilia.buyers.ui.adapter.PhotoAdapter;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.util.JsonUtils;
import com.ralvilia.buyers.widget.HackyViewPager;

import java.util.List;

/**
 * 图片查看
 */
public class PhotoShowFragment extends BaseFragForBaidu {

    //传过来的是图片的列表，以json形式传过来的
    public static final String EXTRA_PHOTO = "photo_url";
    /**
     * The argument key for the index of the photo shown first.
     */
    public static final String EXTRA_POSITION = "photo_id";
    private HackyViewPager hackyViewPager;
    private List<Photo> list;
    private PhotoAdapter adapter;
    private int position = 0;

    public synchronized static PhotoShowFragment getInstance(String photo, int position) {
        PhotoShowFragment mInstance = new PhotoShowFragment();
        Bundle b = new Bundle();
        b.putString(EXTRA_PHOTO, photo);
        b.putInt(EXTRA_POSITION, position);
        mInstance.setArguments(b);
        return mInstance;
    }

    @Override
    protected String getActivityTag() {
        return "PhotoShowFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_photo_show;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            // The JSON string is turned into a list of Photo objects; a missing arguments bundle
            // leaves the list null and the position at 0.
            list = JsonUtils.listFromJson(getArguments().getString(EXTRA_PHOTO), Photo.class);
            position = getArguments().getInt(EXTRA_POSITION);
        }

        adapter = new PhotoAdapter(list);
        hackyViewPager.setAdapter(adapter);
        // Selects the starting photo after the adapter is attached; the default index 0 is the
        // first photo.
        hackyViewPager.setCurrentItem(position);
    }

    @Override
    public void initView() {
        // initData uses this pager, so initView must run first.
        hackyViewPager = (HackyViewPager) findViewById(R.id.hackyViewPager);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

}
