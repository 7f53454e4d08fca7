/*
 * Entry activity that receives a WeChat pay result, passes its code on through sendPayResult and
 * closes at once without showing anything.
 */
package com.ralvilia.buyers.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ralvilia.buyers.manager.PayWatcher;
import com.ralvilia.buyers.ui.OrderConfirmFragment;
import com.ralvilia.buyers.ui.OrderDetailWebFragment;

/**
 * 微信支付结果页：把支付结果 errCode（0 成功，-2 取消，其它失败）转给订单确认页、订单详情页和 PayWatcher。
 */
public class WXPayEntryActivity extends Activity {
	public static final String EXTRA_ERR_CODE = "errCode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives -1, which is neither success (0) nor cancel (-2) and so counts as
		// a failure.
		sendPayResult(this, getIntent().getIntExtra(EXTRA_ERR_CODE, -1));
		finish();
	}

	/**
	 * 在三个监听支付结果的通道上发出 errCode（应用内广播，其它应用收发不到）。
	 */
	public static void sendPayResult(Context context, int errCode) {
		// Both broadcasts carry the code under the "result" extra; PayWatcher's own channel is the
		// third listener.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(OrderConfirmFragment.ACT_PAY_RESULT).putExtra("result", errCode));
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(OrderDetailWebFragment.ACT_PAY_RESULT).putExtra("result", errCode));
		PayWatcher.sendPayResult(context, errCode);
	}
}
