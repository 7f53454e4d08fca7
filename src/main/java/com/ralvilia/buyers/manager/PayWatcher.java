/*
 * Passes payment result codes through in-process local broadcasts. sendPayResult broadcasts the
 * code as an int extra, and each PayWatcher registered through startWatch forwards it to its
 * PayCallback. Because LocalBroadcastManager is used, only receivers in the same app process get
 * the result.
 */
package com.ralvilia.buyers.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 支付监听类
 */
public class PayWatcher {
	public static String ACT_PAY = "com.ralvilia.buyers.manager.PayWatcher";
	public static String PARAMS_CODE = "code";
	
	private PayReceiver receiver;
	private Context context;
	private IntentFilter filter;
	private PayCallback payCallback;
	
	/**
	 * 构造函数 
	 * @param context 上下文
	 * @param callback 回调函数
	 */
	public PayWatcher(Context context, PayCallback callback) {
		this.context = context;
		this.receiver = new PayReceiver();
		this.filter = new IntentFilter();
		this.filter.addAction(ACT_PAY);
		this.payCallback = callback;
	}
	
	/**
	 * 开始监听
	 */
	public void startWatch() {
		if (this.receiver != null) {
			// Registration must come before sendPayResult is called, or that result is missed,
			// since local broadcasts are not kept.
			LocalBroadcastManager.getInstance(this.context).registerReceiver(this.receiver, this.filter);
		}
	}
	
	/**
	 * 停止监听
	 */
	public void stopWatch() {
		if (this.receiver != null) {
			LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.receiver);
		}
	}
	
	public static void sendPayResult(Context context, int code) {
		Intent it = new Intent(ACT_PAY);
		it.putExtra(PARAMS_CODE, code);
		LocalBroadcastManager.getInstance(context).sendBroadcast(it);
	}
	
	private class PayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent data) {
			if (payCallback != null) {
				// A broadcast without the extra reports code 0.
				int code = data.getIntExtra(PARAMS_CODE, 0);
				payCallback.payResult(code);
			}
		}
		
	}
	
	public interface PayCallback {
		void payResult(int code);
	}
}
