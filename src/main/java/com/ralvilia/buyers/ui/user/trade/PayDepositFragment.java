/*
 * Shows the deposit payment web page and links it to WxPayHelper. Page script reaches the object
 * registered as "ralvilia" to leave or to pass an order JSON, which becomes an amount in fen and a
 * pay call. A PayWatcher runs from onCreate to onDestroy, and any result it reports closes the
 * screen 500 ms later. In each of the three exit paths, canFinish decides between finishing the
 * activity and going back.
 */
package com.ralvilia.buyers.ui.user.trade;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.ralvilia.buyers.manager.PayWatcher;
import com.ralvilia.buyers.model.JsOrderEntity;
import com.ralvilia.buyers.ui.WebBaseFragment;
import com.ralvilia.buyers.util.ProgressDialogUtil;

import net.sourceforge.WxPayHelper;

/***
 * 支付保证金
 *
 */
public class PayDepositFragment extends WebBaseFragment {

	private PayWatcher payWatcher;
	private WxPayHelper wxPay;

	/**
	 * Defaults canFinish to false, so closing steps back instead of finishing the activity.
	 */
	public static synchronized PayDepositFragment getInstance(String title,String url, boolean canBack) {
		return getInstance(title,url,canBack,false);
	}

	public static synchronized PayDepositFragment getInstance(String title, String url,
															  boolean canBack, boolean canFinish) {

		// Builds a new fragment on every call; the values ride in the argument Bundle, which
		// Android keeps when it re-creates the fragment.
		PayDepositFragment mInstance = new PayDepositFragment();
		Bundle b = new Bundle();
		b.putString("params_title", title);
		b.putString("params_url", url);
		b.putBoolean("params_back", canBack);
		b.putBoolean("params_finish", canFinish);
		mInstance.setArguments(b);
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Handler mHandler = new Handler();
		PayWatcher.PayCallback callback = new PayWatcher.PayCallback() {
			@Override
			public void payResult(int code) {
				// The result code is ignored: any result closes the page after 500 ms, run on the
				// thread that called onCreate.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (canFinish) {
							mActivity.finish();
						} else {
							goBack();
						}
					}
				}, 500);
			}
		};
		payWatcher = new PayWatcher(getActivity(),callback);
		payWatcher.startWatch();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		payWatcher.stopWatch();
	}

	@Override
	protected void changeTitle() {
		mTitleLayout.mBackTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canFinish) {
					mActivity.finish();
				} else {
					goBack();
				}
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		// Created here, so a pay call from the page relies on initData having run first.
		wxPay = new WxPayHelper(this.mContext);
		ProgressDialogUtil.dismissProgressDlg();
	}

	@Override
	protected String getActivityTag() {
		return "PayDepositFragment";
	}

	@Override
	public void initListener() {
		webView.addJavascriptInterface(new JSClient(mContext),"ralvilia");
	}

	class JSClient{
		private Context mContext;
		private final static int RESULT_RREFRUSH = 1;

		public JSClient(Context mContext) {
			this.mContext = mContext;
		}

		@JavascriptInterface
		public void waitMDepostPay() {
			if (canFinish) {
				getActivity().finish();
			} else {
				toBack(PayDepositFragment.this);
			}
		}

		/**
		 * JS传递订单JSON,并调用微信支付
		 * var data ={order_id:'英文字母和数字的组合',price:123};//order_id 订单编号，英文字母和数字的组合,price实际支付的金额
		 * @param data 订单JSON
		 */
		@JavascriptInterface
		public void goPayMDeposit(String data){
			Gson gson = new Gson();
			JsOrderEntity order = gson.fromJson(data,JsOrderEntity.class);

			// 元转分，四舍五入避免浮点误差
			wxPay.pay(order.order_id,(int) Math.round(100.0 * order.price), order.title, null);
		}
	}

}
