/*
 * Supplies one page of hot-brand cells to a grid. The constructor copies this page's slice of the
 * full brand list, and getView builds each cell in code and fills it. Cells are recycled through a
 * ViewHolder kept in the view's tag, and each icon is loaded by the shared ImageLoader with the
 * options passed in.
 */
package com.ralvilia.buyers.widget.toplist;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvilia.buyers.ui.carlist.entity.BrandEntity;

import java.util.ArrayList;

/**
 * One page (PAGE_SIZE cells) of the hot brands: the brand icon above its name.
 */
public class MyGridViewAdapter extends BaseAdapter {

	public static final int PAGE_SIZE = 8;

	private Context mContext;

	private ArrayList<BrandEntity> mList = new ArrayList<BrandEntity>();

	private DisplayImageOptions mOptions;

	/**
	 * @param pageIndex 第几页，从 0 开始
	 */
	public MyGridViewAdapter(Context context, ArrayList<BrandEntity> hotBrands, int pageIndex, DisplayImageOptions options) {
		this.mContext = context;
		this.mOptions = options;
		// The slice runs from start up to end, clipped at the list's end. Page 2 of 20 brands
		// copies indexes 16 to 19, so it has 4 cells; a page past the end copies nothing and shows
		// no cells.
		int start = pageIndex * PAGE_SIZE;
		int end = Math.min(start + PAGE_SIZE, hotBrands.size());
		for (int i = start; i < end; i++) {
			mList.add(hotBrands.get(i));
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			int pad = dp(6);
			LinearLayout item = new LinearLayout(mContext);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			item.setPadding(pad, pad, pad, pad);
			// A cell in the grid takes AbsListView layout params; it spans its column and wraps
			// its content's height.
			item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			holder.imgIv = new ImageView(mContext);
			holder.imgIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			item.addView(holder.imgIv, new LinearLayout.LayoutParams(dp(40), dp(40)));
			holder.nameTv = new TextView(mContext);
			holder.nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			holder.nameTv.setSingleLine(true);
			holder.nameTv.setGravity(Gravity.CENTER);
			item.addView(holder.nameTv);
			item.setTag(holder);
			convertView = item;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name and the icon are both set on every call, so a recycled cell never keeps the
		// previous brand.
		BrandEntity brand = mList.get(position);
		holder.nameTv.setText(brand.getName());
		ImageLoader.getInstance().displayImage(brand.getIcon_path(), holder.imgIv, mOptions);
		return convertView;
	}

	/**
	 * Converts dp to px, rounded to the nearest pixel: 6 dp at density 2.625 gives 15.75 + 0.5 =
	 * 16.25, which truncates to 16 px.
	 */
	private int dp(int dp) {
		return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	static class ViewHolder {
		ImageView imgIv;
		TextView nameTv;
	}
}
