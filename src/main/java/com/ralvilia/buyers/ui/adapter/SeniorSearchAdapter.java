/*
 * Adapter for rows of a condition name and its current value: getView inflates a row once, keeps
 * its two TextViews in a Holder stored as the row's tag, and rebinds them from the KeyValuePairs
 * at that position on every call, whether the row is new or recycled.
 */
package com.ralvilia.buyers.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.KeyValuePairs;

import java.util.ArrayList;

/**
 * 高级搜索条件列表：每行左边条件名（strKey），右边当前选择（strValue）。
 * 持有调用方的列表本身，调用方改动后 notifyDataSetChanged 即可。
 */
public class SeniorSearchAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<KeyValuePairs> datas;

    public SeniorSearchAdapter(Context context, ArrayList<KeyValuePairs> datas) {
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the row's layout parameters
            // without adding the row, which the list view does itself.
            convertView = inflater.inflate(R.layout.senior_search_list_item, parent, false);
            holder = new Holder();
            holder.keyTv = (TextView) convertView.findViewById(R.id.senior_search_key_tv);
            holder.valueTv = (TextView) convertView.findViewById(R.id.senior_search_value_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its Holder, so the lookups by id are skipped.
            holder = (Holder) convertView.getTag();
        }
        KeyValuePairs item = datas.get(position);
        holder.keyTv.setText(item.getStrKey());
        holder.valueTv.setText(item.getStrValue());
        return convertView;
    }

    private static class Holder {
        TextView keyTv;
        TextView valueTv;
    }
}
