/*
 * Base for list adapters that inflate one row layout: getView takes a recycled or new ViewHolder,
 * passes it with the row's item to the subclass's conver, and returns the holder's row view.
 */
package com.ralvilia.buyers.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：行布局 itemLayoutId，子类在 conver 中绑定一行数据。
 * mData 就是构造时传入的列表本身（不复制），调用方对它的增删会反映到列表上。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mData;
    private int mItemLayoutId;

    public CommonAdapter(Context context, List<T> data, int itemLayoutId) {
        this.mContext = context;
        this.mData = data;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks getItem for a row.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView must be a row made by this adapter, because ViewHolder.get casts its tag to
        // ViewHolder.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        conver(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * 绑定一行
     */
    public abstract void conver(ViewHolder holder, T item, int position);

    public List<T> getmData() {
        return mData;
    }

    /**
     * 删除一项并刷新
     */
    public void remove(T item) {
        if (mData != null) {
            // Removes only the first element equal to item; the list still refreshes when nothing
            // matched.
            mData.remove(item);
        }
        notifyDataSetChanged();
    }
}
