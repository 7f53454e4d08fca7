/*
 * Caches one row's child views for CommonAdapter. get either inflates a new row tagged with a
 * fresh holder or returns the holder from a recycled row's tag. getView looks each id up once and
 * keeps the result in the SparseArray for later calls.
 */
package com.ralvilia.buyers.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvilia.buyers.util.ImageUtils;

/**
 * 列表行的控件缓存，供 CommonAdapter 使用：行视图的 tag 保存 ViewHolder，
 * getView 查到的子控件存在 SparseArray 里，复用行时不再 findViewById。
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets get recover this holder when the row comes back as convertView.
        mConvertView.setTag(this);
    }

    /**
     * convertView 为空时新建行视图，否则取其 tag 中的 ViewHolder。
     */
    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    /**
     * 按 id 取子控件（带缓存），类型由接收变量决定。
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A missing id stores null, so the lookup repeats on every call for that id.
            mViews.put(viewId, view);
        }
        // Unchecked cast: if the receiving variable's type does not match the real view, a
        // ClassCastException is thrown at that assignment.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public void setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setImageByURL(int viewId, String url) {
        ImageView iv = getView(viewId);
        ImageUtils.loadImage(url, iv);
    }
}
