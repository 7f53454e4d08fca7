/*
 * Multi-select brand list adapter that combines BrandAdapter's letter headers with
 * BrandGridAdapter's check toggling. Sections are initial character codes from
 * BrandAdapter.initialOf, so headers and sidebar lookups match BrandAdapter's. A row click adds or
 * removes the brand in the caller's selected list and redraws. It then passes that same list to
 * IOnClickItem.itemclick and the brand to ISelect.onSelect. selected must not be null.
 */
package com.ralvilia.buyers.ui.carlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.carlist.entity.BrandEntity;
import com.ralvilia.buyers.ui.carlist.fragment.FragmentBrandHot;

import java.util.ArrayList;
import java.util.List;

/**
 * 可多选的全部品牌列表：点一行切换勾选（按 id 判断），然后回调
 * IOnClickItem.itemclick(已选列表) 和 ISelect.onSelect(该品牌)。
 * 已选列表就是调用方传入的那个对象，不复制。
 */
public class BrandHotAdapter extends BaseAdapter implements SectionIndexer {
    private LayoutInflater inflater;
    private List<BrandEntity> list;
    /**
     * Shared with the caller and changed in place; the check marks are read from it on each bind,
     * and contains and remove depend on BrandEntity equality.
     */
    private ArrayList<BrandEntity> selected;
    private IOnClickItem onClickItem;
    private FragmentBrandHot.ISelect iSelect;

    public BrandHotAdapter(Context context, List<BrandEntity> list, ArrayList<BrandEntity> selected,
                           IOnClickItem onClickItem, FragmentBrandHot.ISelect iSelect) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.selected = selected;
        this.onClickItem = onClickItem;
        this.iSelect = iSelect;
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
            convertView = inflater.inflate(R.layout.list_item_hot, parent, false);
            holder = new Holder();
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.check = (ImageView) convertView.findViewById(R.id.brand_check);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final BrandEntity brand = list.get(position);
        int section = getSectionForPosition(position);
        // The header appears only above the first row with this initial: for example, initials C,
        // C, D show C on row 0 and D on row 2.
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(String.valueOf((char) section));
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.name.setText(brand.getName());
        // INVISIBLE keeps the row height and the name position the same whether the brand is
        // checked or not.
        holder.check.setVisibility(selected.contains(brand) ? View.VISIBLE : View.INVISIBLE);
        // Replaced on every bind so that a recycled row acts on the brand now at its position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.contains(brand)) {
                    selected.remove(brand);
                } else {
                    selected.add(brand);
                }
                // Redraws before the callbacks so the check marks already match the list they
                // receive.
                notifyDataSetChanged();
                if (onClickItem != null) {
                    onClickItem.itemclick(selected);
                }
                if (iSelect != null) {
                    iSelect.onSelect(brand);
                }
            }
        });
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
        for (int i = 0; i < getCount(); i++) {
            // Scans from the top on each call and returns -1 for an initial that no brand has.
            if (BrandAdapter.initialOf(list.get(i)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Character code of the row's initial, or '#' when it has none.
        return BrandAdapter.initialOf(list.get(position));
    }

    public interface IOnClickItem {
        /**
         * Gets the adapter's shared selected list, not a copy.
         */
        void itemclick(ArrayList selected);
    }

    private static class Holder {
        TextView catalog;
        TextView name;
        ImageView check;
    }
}
