/*
 * Switches a RelativeLayout between its content and three state views: loading, failed and empty.
 * The content is taken from the first child after inflation. Each state view is requested from the
 * subclass on first use and cached. Each onLoad* call shows its target and hides every other view
 * created so far.
 */
package com.ralvilia.buyers.widget.loadstate.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 带加载状态的容器：布局中的第一个子 View 为内容 mContentView，
 * 加载中 / 失败 / 空数据三种状态视图由子类的工厂方法创建（各只创建一次），
 * onLoadStart / onLoadSuccess / onLoadFailed / onLoadEmpty 在内容与状态视图之间切换。
 */
public abstract class LoadstateRelativeLayout extends RelativeLayout {
    protected View mContentView;
    private View mLoadingView;
    private View mLoadFailedView;
    private View mEmptyView;

    public LoadstateRelativeLayout(Context context) {
        super(context);
    }

    public LoadstateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadstateRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With no XML children, mContentView stays null, and onLoadSuccess then only hides the
        // state views.
        if (getChildCount() > 0) {
            mContentView = getChildAt(0);
        }
    }

    public void onLoadStart() {
        // The view is kept after it is built, so later calls reuse it; if the subclass returns
        // null, it is asked again next time.
        if (mLoadingView == null) {
            mLoadingView = getLoadingView();
        }
        show(mLoadingView);
    }

    public void onLoadSuccess() {
        show(mContentView);
    }

    public void onLoadFailed() {
        if (mLoadFailedView == null) {
            mLoadFailedView = getLoadFailedView();
        }
        show(mLoadFailedView);
    }

    public void onLoadEmpty() {
        if (mEmptyView == null) {
            mEmptyView = getEmptyView();
        }
        show(mEmptyView);
    }

    /**
     * 只显示 target，其余状态视图和内容隐藏。
     */
    private void show(View target) {
        // State views not yet created are null and are skipped by the loop.
        View[] views = new View[]{mContentView, mLoadingView, mLoadFailedView, mEmptyView};
        for (View v : views) {
            if (v != null) {
                // Only visibility changes here; a null target hides every non-null view.
                v.setVisibility(v == target ? VISIBLE : GONE);
            }
        }
    }

    public abstract View getLoadingView();

    public abstract View getLoadFailedView();

    public abstract View getEmptyView();

    public abstract View getEmptyView(String text);
}
