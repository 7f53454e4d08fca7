/*
 * Brand list adapter that is also a SectionIndexer whose section numbers are the character codes
 * of each brand's initial. getView shows the header letter only on the first row with that
 * initial, found by a scan in getPositionForSection. Rows must therefore be grouped by initial for
 * each header to sit at the start of its group.
 */
package com.ralvilia.buyers.ui.carlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.carlist.entity.BrandEntity;

import java.util.List;

/**
 * 品牌列表（已按拼音排好序）：每个首字母的第一行上方显示字母分组头。
 * 分组即首字母的字符码，侧边栏按字母定位用 getPositionForSection。
 */
public class BrandAdapter extends BaseAdapter implements SectionIndexer {
    private LayoutInflater inflater;
    private List<BrandEntity> list;

    public BrandAdapter(Context context, List<BrandEntity> list) {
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
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, parent, false);
            holder = new Holder();
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        BrandEntity brand = list.get(position);
        int section = getSectionForPosition(position);
        // Example: with initials A, A, B, row 2 has section 66 and is the first B row, so it shows
        // B; row 1 has section 65, whose first row is 0, so its header is hidden.
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            // Casting the section back to char turns the code into the letter text.
            holder.catalog.setText(String.valueOf((char) section));
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.name.setText(brand.getName());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 首字母为 section（字符码）的第一行，没有则 -1。
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan on each call; returns -1 when no brand has that initial, such as a sidebar
        // letter missing from the list.
        for (int i = 0; i < getCount(); i++) {
            if (initialOf(list.get(i)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return initialOf(list.get(position));
    }

    /**
     * 首字母（大写）的字符码，没有首字母时归到 '#'。
     */
    static char initialOf(BrandEntity brand) {
        // Example: an initial of " b" trims to "b" and becomes 'B'. Null, empty or blank initials
        // all map to '#', the last entry of SideBar.b.
        String initial = brand.getInitial();
        if (initial == null || initial.trim().length() == 0) {
            return '#';
        }
        return initial.trim().toUpperCase().charAt(0);
    }

    private static class Holder {
        TextView catalog;
        TextView name;
    }
}
