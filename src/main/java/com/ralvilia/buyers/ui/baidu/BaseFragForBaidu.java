/*
 * Base fragment that ties the Volley request queue, page analytics and keyboard handling to the
 * fragment lifecycle. onCreate takes the context, the shared queue and the subclass tag. addQueue
 * tags each request with that tag so onPause can cancel whatever is still pending before it closes
 * the soft keyboard. Small helpers cast views by id for setting text and images. toLogin opens the
 * password login screen only when the user is not logged in.
 */
package com.ralvilia.buyers.ui.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.baidu.mobstat.StatService;
import com.ralvilia.buyers.application.BuyerApplication;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.inf.IOnResultBack;
import com.ralvilia.buyers.ui.user.login.PassWordLoginFragment;
import com.ralvilia.buyers.util.ImageUtils;
import com.ralvilia.ulibrary.fragment.BaseFragment;
import com.ralvilia.ulibrary.fragment.FragmentMrg;

public abstract class BaseFragForBaidu extends BaseFragment implements
		IOnResultBack {
	protected String TAG = "BaseFragment";
	protected Context mContext;
	protected RequestQueue mQueue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// TAG must come from the subclass before any request is added, or requests and analytics
		// pages would share the default "BaseFragment" tag.
		TAG = getActivityTag();
		mQueue = VolleyUtil.getInstance().getRequestQueue();
		TAG = getActivityTag();
		/**
		 * 是否开启log，true表示输出调试信息，false表示不输出信息
		 */
		StatService.setDebugOn(false);
	}

	public BaseFragForBaidu() {
		super();
	}

	public String[] getStrArr(int id) {
		return BuyerApplication.getAppContext().getResources()
				.getStringArray(id);
	}

	/**
	 * A request added while mQueue is null is dropped without error.
	 */
	public void addQueue(@SuppressWarnings("rawtypes") Request queue) {
		queue.setTag(TAG);
		if (mQueue != null) {
			mQueue.add(queue);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(mContext, TAG);
		if (mQueue != null) {
			mQueue.cancelAll(TAG); // 取消等待的请求队列
		}
		// The keyboard is hidden on every pause, so it does not stay open over the next screen.
		closeWindowSoftInputMode();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(mContext, TAG);
	}

	@Override
	abstract public void initView();

	public void toBack(BaseFragment baseFragment) {
		FragmentMrg.toBack(baseFragment);
	}

	public void toLogin() {
		// Navigates only when getSTATE() is false; a logged-in user stays where they are.
		if (!UserInfoManager.getSTATE()) {
			toFragment(PassWordLoginFragment.getInstance(), true, true);
		}
	}

	/**
	 * 关闭键盘
	 */
	public void closeWindowSoftInputMode() {
		// With no focused view there is no window token to pass, so the call is skipped.
		if (getActivity().getCurrentFocus() != null) {
			((InputMethodManager) (getActivity()).getSystemService(mContext.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * The cast is unchecked; the assignment decides T, so a wrong view type throws
	 * ClassCastException at the caller, as in setText below.
	 */
	public <T extends View> T getView(int viewId) {
		return (T) findViewById(viewId);
	}

	/**
	 * 设置Tv文字
	 */
	public void setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
	}

	public void setText(int viewId, int stringId) {
		TextView tv = getView(viewId);
		tv.setText(stringId);
	}

	/**
	 * 设置iv drawable图片
	 */

	public void setImageResource(int viewId, int drawableId) {
		ImageView iv = getView(viewId);
		iv.setImageResource(drawableId);
	}

	/**
	 * 设置iv bitmap图片
	 */
	public void setImageBitmap(int viewId, Bitmap bm) {
		ImageView iv = getView(viewId);
		iv.setImageBitmap(bm);
	}

	/**
	 * 设置url图片
	 */

	public void setImageByURL(int viewId, String url) {
		ImageView iv = getView(viewId);
		ImageUtils.loadImage(url, iv);
	}

	abstract public int getViewLayoutId();

	abstract protected String getActivityTag();

}
