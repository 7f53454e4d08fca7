/*
 * Shows a web page in a WebView, loading the URL from the "params_url" argument, and lets page
 * script drive native UI through an object exposed as "ralvilia". Page-load callbacks and script
 * calls post numbered messages to mHandler. The handler switches between the full title layout and
 * the compact bar based on back history, shows or hides the loading spinner, and opens follow-up
 * fragments. initListener needs initView to have run first, because it uses the views initView
 * looks up. The share button needs initData to have built the dialog.
 */
package com.ralvilia.buyers.ui.wap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.ui.CarDetailInfoWebFragment;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.publish.CarPublishActivity;
import com.ralvilia.buyers.ui.user.center.WebCommentFragment;
import com.ralvilia.buyers.ui.user.login.PassWordLoginFragment;
import com.ralvilia.buyers.util.Utility;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.MyWebView;
import com.ralvilia.buyers.widget.TitleLayoutView;
import com.ralvilia.buyers.widget.dialog.ShareMenuDialog;

import java.net.URLDecoder;
import java.util.Map;

/*
 * 活动页 webView
 */
public class ActivitySessionFragment extends BaseFragForBaidu {

	/**
	 * Shown when the page has back history or has scrolled past 300 px; its title text follows the
	 * page title from onReceivedTitle.
	 */
	private TitleLayoutView mTitleLayout;

	private ImageView mloadingIv;
	private MyWebView webView = null;
	private String url;
	/**
	 * Volatile because it is written in onPageStarted and read by isTrustedPage from a
	 * JavascriptInterface call, which WebView runs on its own background thread.
	 */
	private volatile String mPageUrl;
	private String mTitleStr;
	private LinearLayout mLayout;
	/**
	 * Replaces the whole user agent string rather than appending to the default.
	 */
	private static String UA = "ucd_android_buy";
	private ShareMenuDialog shareMenuDialog;
	private String shareUrl;
	private String shareTitle;
	private String shareContent;
	private String sharePhoto;
	private RelativeLayout rlTitleBar;

	/**
	 * Each call returns a new instance; the URL travels in the arguments Bundle so it survives
	 * when the system re-creates the fragment.
	 */
	public synchronized static ActivitySessionFragment getInstance(String url) {
		ActivitySessionFragment mInstance = new ActivitySessionFragment();
		Bundle args = new Bundle();
		args.putString("params_url", url);
		mInstance.setArguments(args);
		return mInstance;
	}

	@Override
	protected String getActivityTag() {
		return "ActivitySessionFragment";
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.fragment_activity_session;
	}

	@Override
	public void initListener() {
		findViewById(R.id.ivBack).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						goBack();

					}

				});
		// shareMenuDialog is created in initData, so this click depends on initData having run.
		findViewById(R.id.ivShare).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						shareMenuDialog.showAtBottom();
					}

				});
		
		// The title layout gets the same back and share actions as the compact bar, so both bars
		// behave alike whichever is visible.
		mTitleLayout.setUserCenterTitle(mTitleStr, "", "", null,
				getResources().getDrawable(R.drawable.ic_fenx_blue), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						shareMenuDialog.showAtBottom();
					}
				});
		getView(R.id.fragment_car_detail_web_bottom_lly_seller)
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(mContext, CarPublishActivity.class));
			}
		});
		
		
		// Bars switch by scroll only while there is no back history. Example: a scrollY of 301
		// shows the title layout, and 300 keeps the compact bar. The check reads
		// webView.getScrollY() rather than the t parameter.
		webView.setOnScrollChangeListener(new MyWebView.OnScrollChangeListener() {
			
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				if (!webView.canGoBack()) {
					if(webView.getScrollY()>300){
						mTitleLayout.setVisibility(View.VISIBLE);
						rlTitleBar.setVisibility(View.GONE);
					}else{
						mTitleLayout.setVisibility(View.GONE);
						rlTitleBar.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onPageEnd(int l, int t, int oldl, int oldt) {
				
			}

			@Override
			public void onPageTop(int l, int t, int oldl, int oldt) {
				
			}
		});
	}

	/**
	 * Walks WebView history first and leaves the fragment through toBack only when nothing is
	 * left, so the back buttons and the page's backPage all unwind history before closing.
	 */
	private void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			toBack(this);
		}
	}

	@Override
	public void initView() {
		if (getArguments() != null) {
			url = getArguments().getString("params_url");
		}
		rlTitleBar = (RelativeLayout) findViewById(R.id.rlTitleBar);
		mTitleLayout = (TitleLayoutView) findViewById(R.id.title_tlv);
		mloadingIv = (ImageView) findViewById(R.id.web_loading_iv);
		mLayout = (LinearLayout) findViewById(R.id.web_loading_ly);
		webView = (MyWebView) findViewById(R.id.webView);
		
		webView.getSettings().setUserAgentString(UA);
		webView.getSettings().setJavaScriptEnabled(true);
		// The bridge object stays attached for every page this WebView loads, including pages
		// reached by navigation.
		webView.addJavascriptInterface(new JSClient(mContext), "ralvilia");
		
		webView.getSettings().setDomStorageEnabled(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes of application cache.
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);

		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.requestFocus();
		webView.setWebViewClient(new MyWebViewClient());
		
		// Runs for each page's title, so mTitleStr always holds the latest title received.
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTitleStr = title;
				mTitleLayout.mTitle.setText(mTitleStr);
			}
		});
		Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		mloadingIv.startAnimation(operatingAnim);
		// mPageUrl is seeded before loadUrl so isTrustedPage has a value even before onPageStarted
		// fires.
		if (getArguments() != null) {
			mPageUrl = url;
			webView.loadUrl(url);
		}
	}

	// 1: 加载结束, 2: 开始加载, 5: 返回, 9: 打开车辆详情, 10: 跳转链接
	private Handler mHandler = new Handler() {

		// Every message first resets the layout. Without history, the compact bar shows and the
		// WebView fills its parent. With history, the title layout shows and the WebView is pushed
		// down by title_height. Then what picks the action: 1 hides the spinner, 2 shows it, 5
		// goes back, 9 opens car detail and 10 opens a link.
		@Override
		public void handleMessage(Message msg) {
			if (!webView.canGoBack()) {
				mTitleLayout.setVisibility(View.GONE);
				rlTitleBar.setVisibility(View.VISIBLE);
			    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
				webView.setLayoutParams(lp);

			}else{
				mTitleLayout.setVisibility(View.VISIBLE);
				rlTitleBar.setVisibility(View.GONE);
			    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			    lp.topMargin = (int) getResources().getDimension(R.dimen.title_height);
				webView.setLayoutParams(lp);

			}
			if (msg.what == 1) {
				mLayout.setVisibility(View.GONE);
				mloadingIv.setVisibility(View.GONE);

			} else if (msg.what == 2) {
				mLayout.setVisibility(View.VISIBLE);
				mloadingIv.setVisibility(View.VISIBLE);

			}else if(msg.what==5){
				goBack();
			}else if (msg.what == 9) {
				String json = (String) msg.obj;
				// Turns %xx escapes and '+' back into characters, so the page may send URL-encoded
				// JSON.
				json = URLDecoder.decode(json);
				Gson gson = new Gson();
				CarItemInfo item = gson.fromJson(json, CarItemInfo.class);
				// Only the part of the title before the first space is passed: "A B C" gives "A".
				// A title with no space is passed whole.
				CarDetailInfoWebFragment fragment = CarDetailInfoWebFragment
						.getInstance(item.getTitle().split(" ")[0], item
								.getId()
								+ "", item, false);
				fragment.isActivityCar = true;
				toFragment(fragment, true);
			} else if (msg.what == 10) {
				
				String url = (String) msg.obj;
				// A URL containing "_type=2" opens another instance of this fragment; any other
				// URL opens in WebCommentFragment.
				if (url.contains("_type=2")) {
					toFragment(getInstance(url), true);
				} else {
					toFragment(
							WebCommentFragment.getInstance("", url),
							true);
				}
			}
			super.handleMessage(msg);
		}

	};
	@Override
	public void initData() {
		// Share fields come from the query parameters of the starting URL, not of whatever page is
		// showing later.
		Map<String, String> shareParams = Utility.getUrlParams(url);
		shareTitle = shareParams.get("_title");
		shareContent = shareParams.get("_content");
		sharePhoto = shareParams.get("_photo");
		shareUrl = shareParams.get("_url");
		shareMenuDialog = new ShareMenuDialog(mContext, shareTitle, shareContent, sharePhoto, shareUrl);
	}
	
	/**
	 * Methods run on WebView's bridge thread. openDetail, jumpUrl and backPage pass their work to
	 * mHandler, which handles it on the looper of the thread that built the fragment.
	 */
	class JSClient {

		private static final int RESULT_RREFRUSH = 1;
		/**
		 * The context passed from initView.
		 */
		private Context mContext;

		public JSClient(Context context) {
			this.mContext = context;
		}

		@JavascriptInterface
		public void showAlert(String title,String msg) {
			new ZAlertDialog.Builder(mContext).setTitle(title).setMessage(msg).setPositiveButton("知道了", null).create().show();
		}
		@JavascriptInterface
		public void showToast(String msg) {
			Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}
		@JavascriptInterface
		public void openDetail(String json) {
			Message msg = new Message();
			msg.what = 9;
			msg.obj = json;
			mHandler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void toLogin() {
			toFragment(PassWordLoginFragment.getInstance(), true);
		}
		@JavascriptInterface
		public void jumpUrl(String url) {
			// Example: started on host a, page now on host a, and the jump is posted. If the page
			// has moved to host b, the call returns silently.
			if (!isTrustedPage()) return;
			Message msg = new Message();
			msg.obj = url;
			msg.what = 10;
			mHandler.sendMessage(msg);
		}
		@JavascriptInterface
		public void backPage() {
			// Posted as 5 so goBack runs in handleMessage instead of on the bridge thread.
			mHandler.sendEmptyMessage(5);
		}
		@JavascriptInterface
		public int getTitleBarHeight() {
			// Height in pixels of the title layout, 0 before its first layout pass.
			return mTitleLayout.getHeight();
		}
	}

	/** 只有与活动页同一域名的页面才能跳转 */
	private boolean isTrustedPage() {
		// The volatile field is read once so the null check and the comparison see the same value.
		String pageUrl = mPageUrl;
		// Compares the host of the fragment's starting URL with the host of the current page.
		// Either host being null, as for URLs without an authority, gives false.
		String host = Uri.parse(url).getHost();
		return pageUrl != null && host != null && host.equals(Uri.parse(pageUrl).getHost());
	}

	@Override
	public void onActivityResultFragment(int requestCode, int resultCode,
                                         Intent data) {

	}

	/**
	 * Maps the load lifecycle to handler messages: 2 on start, 1 on finish or error.
	 */
	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Defers to the default, so every link loads inside this WebView.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Updated on every page start, redirects included, before the spinner is shown.
			mPageUrl = url;
			mHandler.sendEmptyMessage(2);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Sending 1 hides the spinner even if onPageFinished never arrives; hiding views that
			// are already gone changes nothing.
			mHandler.sendEmptyMessage(1);
			showToast("加载失败，请稍候再试");
		}
	}

}
