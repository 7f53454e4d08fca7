/*
 * Overlay with three states built from one inflated layout: loading (spinner shown, failure area
 * hidden), failed (spinner hidden, message and failure area shown) and hidden (whole layer gone).
 * showLoading(true) and showLoadFailed both set the spinner and the failure area explicitly, so
 * they can follow each other in any order. A click on the failure area reaches the retry listener
 * only when one is set.
 */
package com.ralvilia.buyers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvilia.buyers.R;

/**
 * 加载状态层（布局 index_select_loading）：showLoading 显示/隐藏加载中，
 * showLoadFailed 显示失败信息，点击失败区域回调 IRetryListener.onRetry()。
 */
public class LoadingLayout extends FrameLayout {
    private View mProgressBar;
    private View mFailLayout;
    private TextView mFailTv;
    private IRetryListener mRetryListener;

    public LoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates into this frame so the ids below resolve. Every constructor runs this before
        // any show call can happen.
        LayoutInflater.from(context).inflate(R.layout.index_select_loading, this, true);
        mProgressBar = findViewById(R.id.index_select_loading_pb);
        mFailLayout = findViewById(R.id.index_select_loading_fail_layout);
        mFailTv = (TextView) findViewById(R.id.index_select_loading_fail_tv);
        // The listener is installed once and reads mRetryListener at click time, so
        // setRetryListener can be called before or after.
        mFailLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryListener != null) {
                    mRetryListener.onRetry();
                }
            }
        });
    }

    /**
     * true：显示本层并转圈；false：隐藏本层。
     */
    public void showLoading(boolean show) {
        if (show) {
            setVisibility(VISIBLE);
            mProgressBar.setVisibility(VISIBLE);
            mFailLayout.setVisibility(GONE);
        } else {
            // Only the layer is hidden. Its children keep their last visibility until the next
            // show call sets them.
            setVisibility(GONE);
        }
    }

    /**
     * 显示失败信息，等待点击重试。
     */
    public void showLoadFailed(String msg) {
        setVisibility(VISIBLE);
        // The spinner is hidden here so the loading and failed states never show together.
        mProgressBar.setVisibility(GONE);
        mFailTv.setText(msg);
        mFailLayout.setVisibility(VISIBLE);
    }

    public void setRetryListener(IRetryListener listener) {
        this.mRetryListener = listener;
    }

    public interface IRetryListener {
        void onRetry();
    }
}
