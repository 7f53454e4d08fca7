/*
 * Base activity that adds itself to an application-wide helper on create and removes itself on
 * destroy. It reports page start and end to two analytics SDKs on resume and pause. Volley
 * requests are tagged with TAG so that onPause can cancel the pending ones.
 */
package com.ralvilia.buyers.ui.baidu;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.baidu.mobstat.StatService;
import com.ralvilia.buyers.application.BuyerApplication;
import com.ralvilia.ulibrary.fragment.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActForBaidu extends BaseFragmentActivity {
	protected RequestQueue mQueue;

	protected String TAG = "BaseActForBaidu";

	public BaseActForBaidu() {
		super();
	}

	/**
	 * Tags the request with TAG so that cancelAll(TAG) in onPause finds it; while mQueue is null
	 * the request is never queued.
	 */
	public void addQueue(@SuppressWarnings("rawtypes") Request queue) {
		queue.setTag(TAG);
		if (mQueue != null) {
			mQueue.add(queue);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BuyerApplication.hxSDKHelper.pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BuyerApplication.hxSDKHelper.popActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, TAG);
		if (mQueue != null) {
			mQueue.cancelAll(TAG); // 取消等待的请求队列
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatService.onPageStart(this, TAG);
	}

	abstract public String getTAGName();

	@Override
	abstract public void showProgressDialog(String message);

	@Override
	abstract public void cancelProgressDialog();

	@Override
	abstract public boolean isProgressDialogShowing();

	@Override
	abstract public void initFragment();
}
