/*
 * Serves a fixed list of prebuilt grid pages to the pager. instantiateItem attaches the page view
 * itself and returns it as the page's key, and destroyItem only detaches it. The list keeps each
 * page, with its state, for the next time it is shown.
 */
package com.ralvilia.buyers.widget.toplist;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the hot-brand pager, one MyGridView each.
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private Context mContext;

	private ArrayList<MyGridView> mList;

	public MyViewPagerAdapter(Context context, ArrayList<MyGridView> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		MyGridView page = mList.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
