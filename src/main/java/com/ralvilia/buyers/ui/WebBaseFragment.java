/*
 * Base screen that hosts a WebView. initView sets a fixed user agent and enables JavaScript, DOM
 * storage and file access, and it forwards page titles to an optional callback. initData then
 * reads the arguments, sets up the title bar and back button, lets the subclass adjust them
 * through changeTitle and loads the URL. goBack walks the web history first, then either finishes
 * the Activity or leaves the fragment.
 */
package com.ralvilia.buyers.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.inf.ITitleCallBack;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.widget.MyWebView;
import com.ralvilia.buyers.widget.TitleLayoutView;

/**
 * 网页界面的基类。参数：params_title 标题，params_url 地址，params_back 是否显示返回，
 * params_finish 网页退到底时是否关闭所在的 Activity。子类注册 JS 接口并在 changeTitle 中调整标题栏。
 */
public abstract class WebBaseFragment extends BaseFragForBaidu {
    /**
     * Replaces the whole user agent string, so pages see this value instead of the WebView
     * default.
     */
    private static final String UA = "ucd_android_buy";

    protected Activity mActivity;
    protected TitleLayoutView mTitleLayout;
    protected MyWebView webView;
    protected String url;
    protected String title;
    protected boolean canBack = true;
    protected boolean canFinish = false;
    private ITitleCallBack iTitleCallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for goBack, which finishes this Activity when canFinish is set.
        mActivity = getActivity();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_web_view;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void initView() {
        mTitleLayout = (TitleLayoutView) findViewById(R.id.title_tlv);
        webView = (MyWebView) findViewById(R.id.webView);

        webView.getSettings().setUserAgentString(UA);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.requestFocus();
        // A plain WebViewClient makes links load inside this WebView instead of opening an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 网页标题交给设置了回调的子类
                if (iTitleCallBack != null) {
                    iTitleCallBack.getTitle(title);
                }
            }
        });
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        // Without arguments, title and url keep their current values (null by default), and back
        // and finish keep their defaults of true and false.
        if (args != null) {
            title = args.getString("params_title");
            url = args.getString("params_url");
            canBack = args.getBoolean("params_back", true);
            canFinish = args.getBoolean("params_finish", false);
        }
        // initView must have run first, because mTitleLayout is assigned there.
        mTitleLayout.setTitle(title);
        // 不能返回时隐藏返回按钮
        mTitleLayout.setBackListener(canBack ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        } : null);
        // Runs after the base title and back button are set, so anything the subclass changes
        // overrides them.
        changeTitle();
        // An empty or missing url leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 网页能后退则后退，否则离开本界面（params_finish 为 true 时关闭 Activity）
     */
    public void goBack() {
        // The null check lets goBack run before initView has assigned the WebView; in that case it
        // skips straight to finishing or leaving.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (canFinish) {
            mActivity.finish();
        } else {
            // Reached only when the page has no history left and canFinish is false.
            toBack(this);
        }
    }

    public void setITitleCallBack(ITitleCallBack iTitleCallBack) {
        this.iTitleCallBack = iTitleCallBack;
    }

    /**
     * 子类调整标题栏（标题、右侧按钮等）
     */
    protected abstract void changeTitle();

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }
}
