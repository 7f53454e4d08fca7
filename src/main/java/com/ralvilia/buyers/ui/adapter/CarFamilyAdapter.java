/*
 * Lists car series under their uppercase initial, showing a letter header only on the first row of
 * each initial, and highlights the selected series. initSections runs once in the constructor and
 * records the position of the first row for each distinct initial. getView uses that map to decide
 * header visibility, and getPositionForSection uses it to jump to a letter. Rows sharing an
 * initial sit together only if the list arrives sorted, since the map keeps first occurrences
 * only.
 */
package com.ralvilia.buyers.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.carlist.entity.SeriesEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *车系列表适配器
 */
public class CarFamilyAdapter extends BaseAdapter implements SectionIndexer {
	private Context context = null;
	/**
	 * 数据列表
	 */
	private List<SeriesEntity> datas = new ArrayList<>();
	private LayoutInflater inflater = null;
	/**
	 * 字母序列表
	 */
	private String[] sections = null;
	/**
	 * 用来存放字母和位置对应的值
	 */
	private Map<String, Integer> alphaMap = new HashMap<>();
	/**
	 * 是否来自评价系统
	 */
	private boolean isEvaluate = false;
	/**
	 * 选择的车系列表项id
	 */
	private int seriesId = -1;
	
	public CarFamilyAdapter(Context context, List<SeriesEntity> datas) {
		this(context, datas, false);
	}
	
	public CarFamilyAdapter(Context context, List<SeriesEntity> datas,
			boolean isEvaluate) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
		// datas must be set before initSections runs because it reads the list; later changes to
		// the list do not rebuild the sections.
		this.sections = initSections();
		this.isEvaluate = isEvaluate;
	}

	private String[] initSections() {
		String s = "";
		for (int i = 0; i < datas.size(); i++) {
			// Initials are compared in upper case, so a and A share one section. Example: initials
			// a, A, B give alphaMap {A:0, B:2} and sections [A, B].
			String initial = (datas.get(i).getInitial()).toUpperCase();
			if (alphaMap.containsKey(initial)) {
				continue;
			} else {
				alphaMap.put(initial, i);
				s = s + initial + ",";
			}
		}
		String[] sections = s.split(",");
		return sections;
	}
	
	/**
	 * 选择车系
	 * @param id
	 */
	public void selectSeries(int id){
		// Rows whose id equals the given id are drawn in the highlight color; -1 is the starting
		// value before any selection.
		this.seriesId = id;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position < datas.size() ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The layout choice depends on isEvaluate, which is fixed at construction, so recycled
		// views always match the inflated layout.
		if(convertView == null){
			holder = new ViewHolder();
			if(isEvaluate) {
				convertView = inflater.inflate(R.layout.index_select_item_for_series_model,
						null);
			}else{
				convertView = inflater.inflate(R.layout.index_select_item, null);
			}
			holder.alphaTv = (TextView)convertView.findViewById(R.id.search_pop_list_item2_alpha);
			holder.nameTv = (TextView)convertView.findViewById(R.id.search_pop_list_item2_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		String alpha = datas.get(position).getInitial().toUpperCase();

		holder.alphaTv.setText(alpha);
		holder.nameTv.setText(datas.get(position).getName());
		if(seriesId == datas.get(position).getId()){
			holder.nameTv.setTextColor(context.getResources().getColor(R.color.app_color_text_blue));
		}else{
			holder.nameTv.setTextColor(context.getResources().getColor(R.color.index_select_item_tv));
		}
		
		// alphaMap values are first-row positions, so containsValue(position) holds only for the
		// first row of its initial. With {A:0, B:2}, row 1 hides its letter and row 2 shows B.
		if (position >= 0 && this.alphaMap.containsKey(alpha) && this.alphaMap.containsValue(position)) {
			holder.alphaTv.setVisibility(View.VISIBLE);
		} else {
			holder.alphaTv.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		// section must lie within the sections array; the first-row position stored for that
		// letter is returned.
		return alphaMap.get(sections[section]);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	private final class ViewHolder{
		/** 布局 */
		RelativeLayout layout = null;
		/** 字母 */
		TextView alphaTv = null;
		/** 名称 */
		TextView nameTv = null;
	}
}
