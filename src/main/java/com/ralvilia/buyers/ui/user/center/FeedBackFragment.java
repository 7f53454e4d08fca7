/*
 * Feedback form. A tap on the submit button first runs confirmData, which rejects empty text and
 * stores the text in feed. requestFeedback then POSTs feed with the passport and app name to
 * FEEDBACK_SAVE. Success shows a thank-you toast and goes back; failure toasts the error message
 * and keeps the screen open.
 */
package com.ralvilia.buyers.ui.user.center;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.util.ViewUtil;
import com.ralvilia.buyers.widget.TitleLayoutView;

import java.util.HashMap;
import java.util.Map;

public class FeedBackFragment extends BaseFragForBaidu implements View.OnClickListener {

	private TitleLayoutView ll_title;

	private EditText et_feedback;
	/**
	 * Filled only by confirmData and read by requestFeedback, so the two calls must run in that
	 * order.
	 */
	private String feed;

	public synchronized static BaseFragForBaidu getInstance() {
		return new FeedBackFragment();
	}

	@Override
	protected String getActivityTag() {
		return "FeedBackFragment";
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.fragment_feedback;
	}

	@Override
	public void initListener() {
		findViewById(R.id.btn_feedback).setOnClickListener(this);

	}

	@Override
	public void initData() {
		// Passing this routes the title's back tap to onClick under title_back.
		ll_title.setData("意见反馈", this);

	}

	@Override
	public void initView() {
		ll_title = (TitleLayoutView) findViewById(R.id.ll_title);

		et_feedback = (EditText) findViewById(R.id.et_feedback);
		ViewUtil.setEditWithClearButton(et_feedback);

	}

	@Override
	public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			toBack(this);
			break;
		case R.id.btn_feedback:
			// The request is sent only when validation passes, and validation also refreshes feed.
			if (confirmData())
				requestFeedback();
			break;

		}
	}

	private boolean confirmData() {
		feed = et_feedback.getText().toString();

		boolean flag = true;
		// Only zero-length text is rejected; whitespace passes.
		if (TextUtils.isEmpty(feed)) {
			ViewUtil.showEditError(et_feedback, getString(R.string.no_empty));
			flag = false;
		}
		return flag;

	}

	/**
	 * 提交意见反馈
	 */
	private void requestFeedback() {
		Map<String, String> map = new HashMap<>();
		map.put("_passport", UserInfoManager.getPASS_PORT());
		map.put("content", feed);
		map.put("app_name", "buy");
		Request request = HttpRequest.getRequest(Request.Method.POST, Api.Action.FEEDBACK_SAVE, map,
				new Response.Listener<JsonObject>() {
					@Override
					public void onResponse(JsonObject jso) {
						showToast("感谢您宝贵的反馈！");
						toBack(FeedBackFragment.this);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// No progress dialog is shown, so a failure only produces this toast.
				showToast(error.getMessage());
			}
		});
		addQueue(request);
	}

}
