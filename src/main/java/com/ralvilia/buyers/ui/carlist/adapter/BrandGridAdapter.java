/*
 * Grid adapter for brands with multi-select: each cell shows its name and a check mark when the
 * shared selected list contains it. A click toggles the brand in that list and redraws. It then
 * passes the same list to IBrand.onFinish and the clicked brand to ISelect.onSelect. selected must
 * not be null, because getView reads it for every cell.
 */
package com.ralvilia.buyers.ui.carlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.carlist.entity.BrandEntity;
import com.ralvilia.buyers.ui.carlist.fragment.FragmentBrandHot;

import java.util.ArrayList;

/**
 * 热门品牌格子，可多选：点一格切换勾选（按 id 判断），然后回调
 * IBrand.onFinish(已选列表) 和 ISelect.onSelect(该品牌)。
 * 已选列表就是调用方传入的那个对象，不复制。
 */
public class BrandGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<BrandEntity> list;
    /**
     * Shared with the caller and changed in place; contains and remove depend on BrandEntity
     * equality.
     */
    private ArrayList<BrandEntity> selected;
    private IBrand iBrand;
    private FragmentBrandHot.ISelect iSelect;

    public BrandGridAdapter(Context context, ArrayList<BrandEntity> list, ArrayList<BrandEntity> selected,
                            IBrand iBrand, FragmentBrandHot.ISelect iSelect) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.selected = selected;
        this.iBrand = iBrand;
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
            convertView = inflater.inflate(R.layout.hot_brands_grid_item, parent, false);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.check = (ImageView) convertView.findViewById(R.id.brand_check);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final BrandEntity brand = list.get(position);
        holder.name.setText(brand.getName());
        // INVISIBLE rather than GONE keeps the cell layout the same whether or not the brand is
        // checked.
        holder.check.setVisibility(selected.contains(brand) ? View.VISIBLE : View.INVISIBLE);
        // Set on every bind so that a recycled cell's listener acts on the brand now at its
        // position, held in the final brand.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.contains(brand)) {
                    selected.remove(brand);
                } else {
                    selected.add(brand);
                }
                // Redraws first, so the check marks change before the callbacks run.
                notifyDataSetChanged();
                if (iBrand != null) {
                    iBrand.onFinish(selected);
                }
                if (iSelect != null) {
                    iSelect.onSelect(brand);
                }
            }
        });
        return convertView;
    }

    public interface IBrand {
        /**
         * Receives the adapter's own selected list, not a copy.
         */
        void onFinish(ArrayList selected);
    }

    private static class Holder {
        TextView name;
        ImageView check;
    }
}
