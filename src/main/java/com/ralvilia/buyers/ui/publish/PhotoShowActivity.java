/*
 * Shows the photos passed in by the starting Intent in a swipeable pager, opening on a chosen
 * page. The "json" extra is parsed into a Photo list by JsonUtils and given to a PhotoAdapter on
 * the HackyViewPager. The "position" extra, which defaults to 0, picks the first page shown.
 */
package com.ralvilia.buyers.ui.publish;

import android.content.Intent;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.Photo;
import com.ralvilia.buyers.ui.adapter.PhotoAdapter;
import com.ralvilia.buyers.util.JsonUtils;
import com.ralvilia.buyers.widget.HackyViewPager;

import java.util.List;

public class PhotoShowActivity extends BaseActivity{

    private HackyViewPager hackyViewPager;
    private PhotoAdapter adapter;
    private List<Photo> list;
    private int position = 0;

    @Override
    protected String getActivityTag() {
        return "PhotoShowActivity";
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_photo_show;
    }

    @Override
    protected void initView() {
        hackyViewPager = (HackyViewPager)findViewById(R.id.hackyViewPager);
    }

    @Override
    protected void initData() {
        Intent data = getIntent();
        list = JsonUtils.listFromJson(data.getStringExtra("json"), Photo.class);
        position = data.getIntExtra("position", 0);
        adapter = new PhotoAdapter(list);
        hackyViewPager.setAdapter(adapter);
        // This runs after setAdapter, so the pager already has pages when it is told which one to
        // show.
        hackyViewPager.setCurrentItem(position);

    }

    @Override
    protected void initListener() {

    }
}
