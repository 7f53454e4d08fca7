/*
 * Builds a WebView in code with JavaScript and DOM storage enabled, and loads the url argument. A
 * plain WebViewClient keeps navigation inside this view. Each page title is shown in tvTitle as
 * prefix plus title, provided the host has set tvTitle. goBack steps back in history, or finishes
 * the host activity when there is none.
 */
package com.ralvilia.buyers.ui.publish;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 发车流程中的网页（预览、规则、估价详情等）。宿主设置 tvTitle 时，把“前缀 + 网页标题”显示在其中。
 */
public class WebLoadFragment extends Fragment {
    private static final String PARAMS_TITLE = "params_title";
    private static final String PARAMS_URL = "params_url";

    /** 宿主的标题控件，可为空 */
    public TextView tvTitle;
    private WebView webView;

    /**
     * Arguments go in a Bundle so they survive the system recreating the fragment.
     */
    public static WebLoadFragment getInstance(String title, String url) {
        WebLoadFragment fragment = new WebLoadFragment();
        Bundle b = new Bundle();
        b.putString(PARAMS_TITLE, title);
        b.putString(PARAMS_URL, url);
        fragment.setArguments(b);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An absent title argument becomes an empty prefix.
        final String titlePrefix = getArguments().getString(PARAMS_TITLE, "");
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A bare WebViewClient makes links load in this WebView instead of being handed to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // tvTitle is read at each title event, so a host that sets it after creation still
                // gets later titles.
                if (tvTitle != null) {
                    tvTitle.setText(titlePrefix + title);
                }
            }
        });
        webView.loadUrl(getArguments().getString(PARAMS_URL));
        return webView;
    }

    /**
     * 网页能后退则后退，否则关闭所在界面
     */
    public void goBack() {
        // Before onCreateView has run, webView is null, so this goes straight to finishing the
        // activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
