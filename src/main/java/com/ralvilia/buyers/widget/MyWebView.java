/*
 * WebView that, on each scroll, compares the scaled content height with the bottom of the
 * viewport. It reports reaching the end or being back at the top, then always reports the raw
 * scroll. With no listener set, nothing is computed.
 */
package com.ralvilia.buyers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的 WebView：每次滚动回调 onScrollChanged，滚到底回调 onPageEnd，回到顶部回调 onPageTop。
 */
public class MyWebView extends WebView {
    private OnScrollChangeListener mOnScrollChangeListener;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener == null) {
            return;
        }
        // 内容高度（按当前缩放）
        float contentHeight = getContentHeight() * getScale();
        // This is the viewport bottom in content pixels, e.g. height 800 plus scrollY 1200 gives
        // 2000, which matches contentHeight 1000 at scale 2.0.
        float currentHeight = getHeight() + getScrollY();
        // The under-one-pixel tolerance absorbs float rounding from the scale. End is tested
        // first, so a page exactly as tall as the view at scroll 0 reports end, not top.
        if (Math.abs(contentHeight - currentHeight) < 1) {
            mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
        }
        // Runs on every scroll, after any end or top callback.
        mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.mOnScrollChangeListener = listener;
    }

    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
