/*
 * Adapter listing car series by name in the list_item row layout, inflating a row only when none
 * is recycled.
 */
package com.ralvilia.buyers.ui.carlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.carlist.entity.SeriesEntity;

import java.util.ArrayList;

/**
 * 车系列表，每行显示车系名。
 */
public class SeriesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<SeriesEntity> list;

    public SeriesAdapter(Context context, ArrayList<SeriesEntity> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, parent, false);
        }
        // Looked up on every bind because no holder is kept. Only the name view is set, so the
        // other views in the row keep their layout defaults.
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(list.get(position).getName());
        return convertView;
    }
}
