/*
 * Shows an order's progress page in a WebView titled "交易进展", with a top-right consult button that
 * opens ConsultDialog for the order. The page URL comes from the ConfigUrlManager callback, which
 * drops the configured URL's query, appends order_id and _passport, records the host and loads the
 * result. Links to that host stay in the WebView, and the system handles other links through
 * ACTION_VIEW. Page script reaches telephony ids, SMS, dialing, alerts and toasts through the
 * "ralvilia" object.
 */
package com.ralvilia.buyers.ui.wap;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.manager.ConfigUrlManager;
import com.ralvilia.buyers.model.ConfigUrlEntity;
import com.ralvilia.buyers.ui.publish.BasePublishActivity;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.T;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.dialog.ConsultDialog;

public class OrderDetailActivity extends BasePublishActivity implements
		View.OnClickListener {

	public ProgressDialog mProgressDialog;
	public WebView mWebview;
	public ProgressBar progressBar;
	
	/**
	 * Taken from the "orderId" extra and appended without encoding; if the extra is absent,
	 * StringBuilder writes "null".
	 */
	private String orderId;
	/**
	 * Null until the config callback runs, so until then every link is handed to ACTION_VIEW.
	 */
	private String trustedHost;
	private static final String UA = "ucd_android_sale";

	@Override
	protected String getActivityTag() {
		return "OrderDetailActivity";
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_order_detail;
	}

	@Override
	protected void initView() {
		orderId = getIntent().getStringExtra("orderId");
		initToBar("交易进展");
		btnTopRight1.setVisibility(View.VISIBLE);
		btnTopRight1.setText("咨询");
		btnTopRight1.setOnClickListener(this);
		initWebView();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

	}

	@SuppressLint("JavascriptInterface")
	public void initWebView() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(true);
		progressBar = (ProgressBar) findViewById(R.id.webview_pb);
		progressBar.incrementProgressBy(1);
		progressBar.setVisibility(View.VISIBLE);

		mWebview = (WebView) findViewById(R.id.wv_service_item);
		// Pages are always fetched from the network, so the order state shown is current.
		mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.addJavascriptInterface(new JSClient(this), "ralvilia");
		mWebview.getSettings().setUserAgentString(UA);
		mWebview.getSettings().setDomStorageEnabled(true);
		mWebview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);

		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		mWebview.getSettings().setAppCachePath(appCachePath);
		mWebview.getSettings().setAllowFileAccess(true);
		mWebview.getSettings().setAppCacheEnabled(true);
		mWebview.getSettings().setSupportZoom(true);
		mWebview.getSettings().setBuiltInZoomControls(true);

		mWebview.setWebChromeClient(new WebChromeClient());
		mWebview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Example: with host h recorded, a link on h stays in the WebView. A "tel:" link
				// has a null host, so it falls through to ACTION_VIEW.
				if (trustedHost != null && trustedHost.equals(Uri.parse(url).getHost())) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Stops and blanks the view before the toast, so a partial page is not left on
				// screen.
				view.stopLoading();
				view.clearView();
				view.loadUrl("");
				T.showShort(OrderDetailActivity.this, "加载失败,请检查网络。");
			}
		});
		
		ConfigUrlManager.SyncUrlCallback callback = new ConfigUrlManager.SyncUrlCallback() {
			
			@Override
			public void syncCompleted(ConfigUrlEntity urlEntity) {
				// With a null entity nothing loads, and the progress bar set visible earlier stays
				// on.
				if(urlEntity !=null){
					String url = urlEntity.getOrder_sale_detail_url();
					trustedHost = Uri.parse(url).getHost();
					// Example: "path?x=1" becomes "path?order_id=<orderId>&_passport=<passport>";
					// a URL with no '?' is used whole before the query is added.
					int queryIndex = url.indexOf("?");
					StringBuilder sb = new StringBuilder(queryIndex < 0 ? url : url.substring(0, queryIndex));
					sb.append("?").append("order_id=").append(orderId).append("&")
					.append("_passport=").append(UserInfoManager.getPASS_PORT());
					mWebview.loadUrl(sb.toString());
				}
			}
		}; 
		
		// Loading starts only when this callback receives an entity.
		ConfigUrlManager.getUrlEntity(this,callback);
	}

	class JSClient {

		private static final int RESULT_RREFRUSH = 1;
		private Context mContext;

		public JSClient(Context context) {
			this.mContext = context;
		}

		@JavascriptInterface
		public String getIMEI() {
			TelephonyManager tm = (TelephonyManager) mContext
					.getApplicationContext().getSystemService(
							Context.TELEPHONY_SERVICE);
			// TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission.
			return tm.getDeviceId();
		}

		@JavascriptInterface
		public String getIMSI() {
			TelephonyManager tm = (TelephonyManager) mContext
					.getApplicationContext().getSystemService(
							Context.TELEPHONY_SERVICE);
			return tm.getSubscriberId();
		}

		@JavascriptInterface
		public void sendSMS(String phoneNum, String content) {
			// Opens a messaging app with the number and a prefilled sms_body; nothing is sent
			// until the user acts.
			Uri uri = Uri.parse(String.format("smsto:%s", phoneNum));
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", content);
			mContext.startActivity(it);
		}

		@JavascriptInterface
		public void showAlert(String title, String msg) {
			new ZAlertDialog.Builder(mContext).setTitle(title).setMessage(msg)
					.setPositiveButton("知道了", null).create().show();
		}

		@JavascriptInterface
		public void callPhone(String phoneNum) {
			LogUtil.e("CallPhone", phoneNum);
			// ACTION_CALL places the call at once and needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phoneNum));
			mContext.startActivity(intent);
		}

		@JavascriptInterface
		public void showToast(String msg) {
			Toast.makeText(mContext.getApplicationContext(), msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Only btnTopRight1 is handled; the dialog drops down under that button.
		switch(v.getId()){
			case R.id.btnTopRight1:
				ConsultDialog consultDialog = new  ConsultDialog(this, orderId);
				consultDialog.showAsDropDown(btnTopRight1);
				break;
		}
	}

}
