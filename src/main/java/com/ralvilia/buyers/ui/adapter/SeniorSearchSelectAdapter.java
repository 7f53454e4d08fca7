/*
 * Supplies plain text rows for an advanced-search option list, showing the strValue of each
 * KeyValuePairs. Rows reuse the index_select_item layout, so every getView call hides that
 * layout's letter header, progress spinner and location icon. The selected-id mark is only stored
 * and exposed through getMark and setMark; rendering does not read it.
 */
package com.ralvilia.buyers.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.KeyValuePairs;

import java.util.ArrayList;

/**
 * 高级搜索 选择适配器
 */
public class SeniorSearchSelectAdapter extends BaseAdapter {

    private Context context = null;

    private LayoutInflater inflater = null;
    private String mark = "";//选中的标识 id

    private ArrayList<KeyValuePairs> datas = new ArrayList<>();//数据源

    /**
     * 获取数据源
     */
    public ArrayList<KeyValuePairs> getDatas() {
        return datas;
    }

    public SeniorSearchSelectAdapter(Context context, ArrayList<KeyValuePairs> datas, String mark) {
        this.context = context;

        // Keeps the caller's list, so changes made through getDatas show after
        // notifyDataSetChanged.
        this.datas = datas;
        this.mark = mark;

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null rather than throwing.
        return position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.index_select_item, null);
            holder.alphaTv = (TextView) view.findViewById(R.id.search_pop_list_item2_alpha);
            holder.nameTv = (TextView) view.findViewById(R.id.search_pop_list_item2_name);
            holder.progressLoading = (ProgressBar) view.findViewById(R.id.progress_loading);
            holder.imageLocation = (ImageView) view.findViewById(R.id.image_location);
            view.setTag(holder);

        } else
            holder = (ViewHolder) view.getTag();

        // The shared layout's extra views are hidden on every bind, recycled views included.
        holder.alphaTv.setVisibility(View.GONE);
        holder.progressLoading.setVisibility(View.GONE);
        holder.imageLocation.setVisibility(View.GONE);
        // Unlike getItem, this indexes the list directly, so pos must lie within the list.
        holder.nameTv.setText(datas.get(pos).getStrValue());

        return view;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    private final class ViewHolder {
        TextView alphaTv = null;
        TextView nameTv = null;
        ProgressBar progressLoading = null;
        ImageView imageLocation = null;
    }
}
