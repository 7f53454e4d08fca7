/*
 * Adapter listing car models by name, with the model year in front when there is one. It reuses
 * rows but looks up the name view again on every bind.
 */
package com.ralvilia.buyers.ui.carlist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.carlist.entity.ModelEntity;

import java.util.ArrayList;

/**
 * 车型列表，每行显示“年款 车型名”，没有年款时只显示车型名。
 */
public class ModelAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<ModelEntity> list;

    public ModelAdapter(Context context, ArrayList<ModelEntity> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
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
            // Only new rows are inflated; recycled rows keep their layout and just get new text.
            convertView = inflater.inflate(R.layout.list_item, parent, false);
        }
        ModelEntity model = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        // Example: year "2016" and name "1.6L" give "2016 1.6L"; a null or empty year shows only
        // the name.
        name.setText(TextUtils.isEmpty(model.getModel_year()) ? model.getName()
                : model.getModel_year() + " " + model.getName());
        return convertView;
    }
}
