/*
 * Feeds a ListView with the cities of one province, one recycled list_item row per CityEntity
 * showing its name. The catalog header of row 0 shows the province name only when unlimited is not
 * ProvinceCityActivity.UNLIMITEDNONE. In that case the caller must have put the unlimited-city
 * entry at index 0 of the list.
 */
package com.ralvilia.buyers.ui.carlist.province_city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.carlist.entity.CityEntity;

import java.util.ArrayList;

/**
 * 某省的城市列表，每行显示城市名。
 * unlimited 为 ProvinceCityActivity.UNLIMITEDCITY / UNLIMITEDALL 时第 0 行是“不限城市”，
 * 该行上方显示所属省名。
 */
public class CityAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<CityEntity> list;
    private String provinceName;
    private int unlimited;

    public CityAdapter(Context context, ArrayList<CityEntity> list, String provinceName, int unlimited) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.provinceName = provinceName;
        this.unlimited = unlimited;
    }

    @Override
    public int getCount() {
        // A null list shows as empty. getItem and getView still read the list directly, relying on
        // the list only being asked for positions below this count.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, parent, false);
        }
        TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(list.get(position).getName());
        // 不限城市那一行上方显示省名，表示“全省”
        boolean unlimitedRow = position == 0 && unlimited != ProvinceCityActivity.UNLIMITEDNONE;
        if (unlimitedRow) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(provinceName);
        } else {
            // The header must be hidden explicitly, because convertView may be a recycled row 0
            // whose catalog was left visible.
            catalog.setVisibility(View.GONE);
        }
        return convertView;
    }
}
