/*
 * Shows how long a car's bidding has left and lets the user choose whether to be notified of the
 * result, then posts that choice to the bid-notice API. The factory stores the response and the
 * canFinish flag as arguments. initView reads those arguments and binds the views, and
 * initListener and initData both depend on the views and mToPriceResult that it sets, so it must
 * run before them. After a successful post, the screen either finishes its host activity or steps
 * back, as canFinish decides.
 */
package com.ralvilia.buyers.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.model.response.ToPriceResponse;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 出价完成
 */
public class ToPriceFinishFragment extends BaseFragForBaidu {

	private static final String EXTRA_PRICE_RESULT = "extra_price_result";
	private static final String EXTRA_CAN_FINISH = "extra_can_finish";

	private TextView mTimeTv;
	private RadioButton mNeedRb;
	private RadioButton mNoNeedRb;
	private Button mCommitBtn;

	private ToPriceResponse mToPriceResult;
	/**
	 * True closes the whole host activity after submitting; false only steps back from this
	 * fragment.
	 */
	private boolean canFinish;
	/**
	 * Defaults to 1, the "need" choice, until a radio button is clicked; it is sent as bid_notice.
	 */
	private int selectedNeed = 1;

	public synchronized static ToPriceFinishFragment getInstance(ToPriceResponse entity) {
		// The one-argument form never finishes the host activity.
		return getInstance(entity, false);
	}

	public synchronized static ToPriceFinishFragment getInstance(ToPriceResponse entity, boolean canFinish) {
		ToPriceFinishFragment mInstance = new ToPriceFinishFragment();
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_PRICE_RESULT, entity);
		args.putBoolean(EXTRA_CAN_FINISH, canFinish);
		mInstance.setArguments(args);
		return mInstance;
	}

	@Override
	protected String getActivityTag() {
		return "ToPriceFinishFragment";
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.fragment_toprice_finish;
	}

	@Override
	public void initListener() {

		mNoNeedRb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedNeed = 0;
			}
		});
		mNeedRb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedNeed = 1;
			}
		});
		mCommitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadhttp();
			}
		});
	}

	private void loadhttp() {
		// The button stays disabled until a response arrives, so repeated taps cannot queue
		// duplicate posts.
		mCommitBtn.setEnabled(false);
		ProgressDialogUtil.showProgressDlg(mContext, "正在提交...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_name", getString(R.string.app_name_value));
		params.put("_passport", UserInfoManager.getPASS_PORT());
		params.put("session_car_id", mToPriceResult.getSession_car_id());
		params.put("bid_notice", selectedNeed + "");
		Request req = HttpRequest.getRequest(Request.Method.POST,
				Api.Action.TO_PRICE_NOTICE, params,
				new Response.Listener<JsonObject>() {
					@Override
					public void onResponse(JsonObject response) {
						ProgressDialogUtil.dismissProgressDlg();
						mCommitBtn.setEnabled(true);
						ToastUtil.showToast("出价通知成功", false);
						if(canFinish){
							((Activity)mContext).finish();
						}else{
							toBack(ToPriceFinishFragment.this);
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDialogUtil.dismissProgressDlg();
						// On failure the user stays on this screen with the button enabled again,
						// so they can resubmit.
						mCommitBtn.setEnabled(true);
						LogUtil.d("", "ws---出价通知error --->" + error.toString());
						ToastUtil.showToast(error.getMessage(), false);
						LogUtil.e(error.getMessage());
					}
				});
		addQueue(req);
	}

	@Override
	public void initData() {
		// The time values are divided by 1000, so they are treated as milliseconds; for example, a
		// difference of 5,400,000 gives 5400 s, which shows as 1小时30分钟.
		long cutTime = (CommonUtil.stringToLong(mToPriceResult.getEnd_time())
				- CommonUtil.stringToLong(mToPriceResult.getSys_time())) / 1000;
		long hour = cutTime / 3600;
		// Leftover seconds are dropped, and the hours part is left out entirely when less than an
		// hour remains.
		long dnum = (cutTime / 60) % 60;
		String time = "";
		if (hour > 0) {
			time = hour + "小时";
		}
		time += dnum + "分钟";

		mTimeTv.setText(String.format("本车竞价将在%s后结束，到时将告知您交易结果", time));
	}

	@Override
	public void initView() {
		// Without arguments, mToPriceResult stays null and later uses of it would fail.
		if (getArguments() != null) {
			mToPriceResult = (ToPriceResponse) getArguments().getSerializable(EXTRA_PRICE_RESULT);
			canFinish = getArguments().getBoolean(EXTRA_CAN_FINISH);
		}

		mTimeTv = (TextView) findViewById(R.id.fragment_toprice_finish_time_tv);
		mNeedRb = (RadioButton) findViewById(R.id.fragment_toprice_finish_need_rb);
		mNoNeedRb = (RadioButton) findViewById(R.id.fragment_toprice_finish_noneed_rb);
		mCommitBtn = (Button) findViewById(R.id.fragment_toprice_finish_commit_rb);
	}

	@Override
	public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
	}

}
