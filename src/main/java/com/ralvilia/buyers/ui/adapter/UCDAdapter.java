/*
 * Base adapter holding a list for subclasses that write their own getView; clear and appendData
 * change that list and then call notifyDataSetChanged so the view redraws.
 */
package com.ralvilia.buyers.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有数据列表的适配器基类，子类自己实现 getView。
 * mData 可能为 null（getCount 返回 0）；就是构造时传入的列表本身，不复制。
 */
public abstract class UCDAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mData;

    public UCDAdapter(Context context) {
        this.mContext = context;
    }

    public UCDAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Not checked for null; with a null list getCount is 0, so no row is requested.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getmData() {
        return mData;
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * 清空并刷新
     */
    public void clear() {
        if (mData != null) {
            // Empties the list object in place, so a caller holding the same list sees it emptied
            // too.
            mData.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 追加并刷新
     */
    public void appendData(List<T> data) {
        if (data == null) {
            return;
        }
        if (mData == null) {
            // Created lazily so appending works after the one-argument constructor left the list
            // null.
            mData = new ArrayList<T>();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }
}
