/*
 * Lists CarType names with a check mark shown only next to entries whose isSelected is true,
 * recycling row views through a ViewHolder stored in each view's tag. The constructor keeps the
 * caller's list itself, and getDatas returns that same list, so changes made to it appear after
 * notifyDataSetChanged.
 */
package com.ralvilia.buyers.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.car.CarType;

import java.util.ArrayList;
import java.util.List;

public class CarTypeAdapter extends BaseAdapter {

	private Context context = null;
	
	private List<CarType> datas = new ArrayList<>();

	private LayoutInflater inflater = null;

	/**
	 * A null list makes getCount and getView throw, since neither checks for it.
	 */
	public CarTypeAdapter(Context context, List<CarType>  datas) {
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		
	}
	
	public List<CarType> getDatas(){
		return this.datas;
	}


	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside the list give null instead of an exception.
		if(position < 0 || position >= datas.size()){
			return null;
		}
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// 重用convertView
		ViewHolder holder;
		if (v == null) {
			
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout params of the layout's root are not
			// applied.
			v = inflater.inflate(R.layout.index_select_item, null);
			holder.alphaTv = (TextView) v
					.findViewById(R.id.search_pop_list_item2_alpha);
			holder.nameTv = (TextView) v
					.findViewById(R.id.search_pop_list_item2_name);
			holder.selectImg = (ImageView) v.findViewById(R.id.image_location);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// The letter view is always hidden and the check image is reset on each bind; only the
		// image's visibility depends on the item.
		holder.alphaTv.setVisibility(View.GONE);
		holder.selectImg.setImageResource(R.mipmap.check_true);
		holder.nameTv.setText(datas.get(position).getName());
		if (datas.get(position).isSelected()) {
			holder.selectImg.setVisibility(View.VISIBLE);
		} else {
			holder.selectImg.setVisibility(View.GONE);
		}

		return v;
	}

     
	private final class ViewHolder {
		TextView alphaTv = null;
		TextView nameTv = null;
		ImageView selectImg = null;
	}

}
