/*
 * Shows a title bar above a WebView that loads one URL. getInstance packs the title, URL and a
 * back flag into the fragment arguments. initView finds the two views and configures the WebView,
 * and initData then reads those arguments to set the title, the back handling and the page.
 * initData uses the views found in initView, so it must run after it, and the fragment must be
 * built through getInstance or getArguments returns null.
 */
package com.ralvilia.buyers.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.widget.TitleLayoutView;

/**
 * 带标题的简单网页（协议、规则、关于我们等）
 */
public class WebViewFragment extends BaseFragForBaidu {
    /**
     * Used as the complete user agent string, replacing the WebView default rather than adding to
     * it.
     */
    private static final String UA = "ucd_android_buy";
    private static final String PARAMS_TITLE = "params_title";
    private static final String PARAMS_URL = "params_url";
    private static final String PARAMS_BACK = "params_back";

    private TitleLayoutView mTitleLayout;
    private WebView webView;

    public static synchronized WebViewFragment getInstance(String title, String url) {
        return getInstance(title, url, true);
    }

    public static synchronized WebViewFragment getInstance(String title, String url, boolean canBack) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle b = new Bundle();
        b.putString(PARAMS_TITLE, title);
        b.putString(PARAMS_URL, url);
        b.putBoolean(PARAMS_BACK, canBack);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected String getActivityTag() {
        return "WebViewFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_web_view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        mTitleLayout = (TitleLayoutView) findViewById(R.id.title_tlv);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setUserAgentString(UA);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        // Defaults to true when the flag is absent, which matches what the two-argument
        // getInstance passes.
        boolean canBack = args.getBoolean(PARAMS_BACK, true);
        mTitleLayout.setTitle(args.getString(PARAMS_TITLE));
        // 不能返回时隐藏返回按钮
        mTitleLayout.setBackListener(canBack ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBack(WebViewFragment.this);
            }
        } : null);
        String url = args.getString(PARAMS_URL);
        // A null or empty URL loads nothing, so the page stays blank with only the title shown.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }
}
