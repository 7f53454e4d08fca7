/*
 * Runs a two-step phone login screen. The user enters a mobile number, the server sends an SMS
 * code, and the user then submits the number and the code to log in. mStatus and setViewStatus
 * switch between the phone-entry view and the code-entry view, and both the title back button and
 * the back key step from the code view to the phone view before leaving. After a code request
 * succeeds, a 60-second TimeCount disables the resend button; editing the number, pausing,
 * returning to the phone view or the timer ending all call cancelTimeCount to re-enable it. A
 * successful login saves the returned account and chat credentials in UserInfoManager, starts the
 * chat-server login and closes the fragment.
 */
package com.ralvilia.buyers.ui.user.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.application.BuyerApplication;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.db.DemoHXSDKHelper;
import com.ralvilia.buyers.db.HXSDKHelper;
import com.ralvilia.buyers.db.UserDao;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.model.chat.User;
import com.ralvilia.buyers.ui.WebViewFragment;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.util.Util;
import com.ralvilia.buyers.util.ViewUtil;
import com.ralvilia.buyers.widget.MyEditView;
import com.ralvilia.buyers.widget.TitleLayoutView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsLoginFragment extends BaseFragForBaidu implements
		View.OnClickListener {

	private TitleLayoutView ll_title;
	private MyEditView mev_user_phone;
	private MyEditView mev_valid_code;
	private MyEditView mev_valid_phone;
	private Button btn_request_sms;

	private View ll_web;
	private View rl_valid_code;
	private View rl_valid_phone;

	/**
	 * Current step, either PHONE or VALID_CODE, starting in PHONE. onClick and onBackPress read it
	 * to decide whether back returns to the phone step or leaves the fragment.
	 */
	private int mStatus = 1;
	private final int PHONE = 1;// 手机号状态
	private final int VALID_CODE = 2;// 验证码验证状态
	/**
	 * Overwritten by confirmPhone or confirmValidCode with the text of the field last checked,
	 * then sent by requestSMS and requestLogin and copied into mev_valid_phone.
	 */
	private String mPhone;// 电话号码
	/**
	 * Filled only by confirmValidCode, just before requestLogin sends it.
	 */
	private String valid_code;

	/**
	 * Null when no countdown is running. startThread and cancelTimeCount both cancel and clear it,
	 * so at most one timer drives the button.
	 */
	private TimeCount timeCount;// 定时器

	public static synchronized BaseFragForBaidu getInstance() {
		return new SmsLoginFragment();
	}

	@Override
	protected String getActivityTag() {
		return "SmsLoginFragment";
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.fragment_login_sms;
	}

	@Override
	public void initListener() {
		ll_title.setData(getString(R.string.sms_login), this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		btn_request_sms.setOnClickListener(this);
		// The phone field's button reports clicks to onClick, where the tv_sms case validates
		// mev_user_phone before requesting a code.
		mev_user_phone.setButton(this);
		mev_valid_phone.getEt_content().addTextChangedListener(
				new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// Any edit of the number on the code step stops the countdown and
						// re-enables resend, so a changed number can ask for a fresh code at once.
						cancelTimeCount();
					}
				});
	}

	@Override
	public void initData() {
		// Pre-fills the last saved mobile number, if there is one.
		mPhone = UserInfoManager.getMOBILE();
		if (!TextUtils.isEmpty(mPhone)) {
			mev_user_phone.setETContent(mPhone);
		}
	}

	@Override
	public void initView() {
		rl_valid_phone = findViewById(R.id.rl_valid_phone);
		rl_valid_code = findViewById(R.id.rl_valid_code);
		ll_title = (TitleLayoutView) findViewById(R.id.ll_title);
		mev_user_phone = (MyEditView) findViewById(R.id.mev_user_phone);
		mev_valid_code = (MyEditView) findViewById(R.id.mev_valid_code);
		mev_valid_phone = (MyEditView) findViewById(R.id.mev_valid_phone);
		btn_request_sms = ((Button) findViewById(R.id.btn_request_sms));
		initGotoWeb();
	}

	/**
	 * 初始化网页入口
	 */
	private void initGotoWeb() {

		ll_web = findViewById(R.id.ll_web);

		TextView tv_goto_web = (TextView) findViewById(R.id.tv_goto_web);
		// Wraps the label in <u> so that Html.fromHtml renders it underlined.
		tv_goto_web.setText(Html.fromHtml("<u>"
				+ getActivity().getString(R.string.tv_goto_web) + "</u>"));
		tv_goto_web.setOnClickListener(this);
	}

	/**
	 * Stores the tag in mStatus and shows one step's views. PHONE shows the number field and the
	 * web link and hides both code-step rows; VALID_CODE does the reverse. Any other tag only
	 * stores mStatus. Going back to PHONE also cancels the countdown.
	 */
	private void setViewStatus(int tag) {
		mStatus = tag;
		if (mStatus == PHONE) {
			cancelTimeCount();
			ll_title.setTitle(getString(R.string.sms_login));
			mev_user_phone.setVisibility(View.VISIBLE);
			ll_web.setVisibility(View.VISIBLE);

			rl_valid_code.setVisibility(View.GONE);
			rl_valid_phone.setVisibility(View.GONE);

		} else if (mStatus == VALID_CODE) {
			ll_title.setTitle(getString(R.string.valid_code_title));
			mev_user_phone.setVisibility(View.GONE);
			ll_web.setVisibility(View.GONE);

			rl_valid_code.setVisibility(View.VISIBLE);
			rl_valid_phone.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sms:// 获取短信验证码
			// confirmPhone leaves the first-step number in mPhone for requestSMS to send.
			if (confirmPhone(mev_user_phone)) {
				requestSMS();
			}
			break;

		case R.id.btn_request_sms:// 重新获取短信验证码
			// Resend reads the number from the code-step field, which may have been edited after
			// the first request.
			if (confirmPhone(mev_valid_phone)) {
				requestSMS();
			}
			break;
		case R.id.tv_goto_web:
			toFragment(WebViewFragment.getInstance(getActivity().getString(
					R.string.tv_goto_web), AppInfoManager.getAgreementUrl(),
					true), true, true);
			break;

		case R.id.btn_login:// 登录
			// confirmValidCode also overwrites mPhone with the code-step field, so the login uses
			// the number currently shown there.
			if (confirmValidCode()) {
				requestLogin();
			}
			break;

		case R.id.title_back:
			// Matches onBackPress: from the code step it returns to the phone step instead of
			// leaving.
			if (mStatus == VALID_CODE) {
				setViewStatus(PHONE);
			} else {
				toBack(this);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 请求登录
	 */
	private void requestLogin() {
		// Builds the login form from mPhone and valid_code, both set by confirmValidCode just
		// before, plus this device's push registration id.
		showProgressDialog("正在登录……");

		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mPhone);
		map.put("password", "");
		map.put("valid_code", valid_code);
		map.put("app_name", "buy");
		map.put("platform", "android");
		map.put("registration_id",
				JPushInterface.getRegistrationID(getContext()));

		Request requset = HttpRequest.getRequest(Request.Method.POST, Api.Action.USER_LOGIN,
				map, new Response.Listener<JsonObject>() {

					@Override
					public void onResponse(JsonObject response) {
						cancelProgressDialog();

						// Saves the session values before the chat login starts, so they are
						// stored whatever the chat server later answers.
						UserInfoManager.savePASS_PORT(response.get("passport")
								.getAsString());
						UserInfoManager.saveSTATE(true);
						UserInfoManager.saveMOBILE(mPhone);
						UserInfoManager.saveUSER_ID(response.get("id").getAsInt());
						UserInfoManager.saveUSERNAME(response.get("name")
								.getAsString());

						// If is_auth holds a non-numeric string such as "yes", getAsInt throws
						// NumberFormatException and auth level 0 is stored.
						try {
							// 数字转换错误
							UserInfoManager.saveUSER_AUTH(response.get(
									"is_auth").getAsInt());
						} catch (NumberFormatException e) {
							UserInfoManager.saveUSER_AUTH(0);
						}
						// 存储环信信息
						UserInfoManager.saveEASE_USERNAME(response.get(
								"ease_username").getAsString());
						UserInfoManager.saveEASE_PASSWORD(response.get(
								"ease_password").getAsString());
						UserInfoManager.saveEASE_NICKNAME(response.get(
								"ease_nickname").getAsString());

						// The chat helper gets the same credentials in memory, alongside the
						// copies saved above.
						BuyerApplication.hxSDKHelper.setHXId(response.get(
								"ease_username").getAsString());
						BuyerApplication.hxSDKHelper.setPassword(response.get(
								"ease_password").getAsString());

						showToast(getString(R.string.login_succes));
						// 登陆环信
						loginEase(response.get("ease_username").getAsString(),
								response.get("ease_password").getAsString());

						// Leaves right after starting the chat login, without waiting for its
						// callback. The chat result is recorded only through saveEASESTATE.
						toBack(SmsLoginFragment.this);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						cancelProgressDialog();
						// Shows the Volley error text and stays on the code step so the user can
						// retry.
						showToast(error.getMessage());
					}
				});
		addQueue(requset);

	}

	/**
	 * 登陆环信
	 * 
	 * @param userName
	 *            环信的id
	 * @param password
	 *            环信的密码
	 */
	private void loginEase(final String userName, String password) {

		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(userName, password, new EMCallBack() {

			@Override
			public void onSuccess() {

				// Groups and conversations are loaded on a new thread rather than in the callback
				// itself.
				new Thread(new Runnable() {
					public void run() {
						// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
						// ** manually load all local groups and
						// conversations
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						Log.d("main", "登陆聊天服务器成功！");
						// 存储登陆状态
						UserInfoManager.saveEASESTATE(true);

					}
				}).start();

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(final int code, final String message) {
				// Only records the failed chat login. The app login is already saved and the
				// fragment has already been left.
				Log.d("main", "登陆聊天服务器失败！");
				// 存储登陆状态
				UserInfoManager.saveEASESTATE(false);
			}
		});
	}

	/**
	 * 初始化好友表
	 */
	private void initializeContacts() {
		// Builds three fixed entries keyed by their usernames, stores the map in the chat helper's
		// memory and saves the same users through UserDao.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"机器人"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance())
				.setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(mContext);

		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);

	}

	/**
	 * 确认验证码
	 */
	private boolean confirmValidCode() {
		// Returns false with no message when either field is empty. A number shorter than 11
		// characters shows an inline error. Util.isMobileNO is not applied here. For example, code
		// "1234" with "13800000000" passes, while "1380000" shows phone_is_error.
		boolean result = false;
		valid_code = mev_valid_code.getString();
		mPhone = mev_valid_phone.getString();
		if (TextUtils.isEmpty(valid_code) || TextUtils.isEmpty(mPhone)) {
			return false;
		} else {
			if (mPhone.length() < 11) {
				ViewUtil.showEditError(mev_valid_phone.getEt_content(),
						getString(R.string.phone_is_error));
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 电话号码是否为空且格式正确
	 * 
	 * @param myEditView
	 */
	private boolean confirmPhone(MyEditView myEditView) {
		boolean result = false;
		mPhone = myEditView.getString();
		if (TextUtils.isEmpty(mPhone)) {
			return false;
		} else {
			// Needs at least 11 characters and a pass from Util.isMobileNO. For example, "1380013"
			// fails on length and shows phone_is_error on that field, while an empty field returns
			// false with no message. mPhone keeps the text even when it is invalid.
			if (mPhone.length() < 11 || !Util.isMobileNO(mPhone)) {
				ViewUtil.showEditError(myEditView.getEt_content(),
						getString(R.string.phone_is_error));
			} else {
				result = true;
			}
		}
		return result;

	}

	/**
	 * 请求短信验证码
	 */
	private void requestSMS() {
		// Asks the server to send a code of type login to mPhone.
		showProgressDialog("正在获取短信验证码……");

		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mPhone);
		map.put("app_name", "buy");
		map.put("type", "login");

		Request requset = HttpRequest.getRequest(Request.Method.POST, Api.Action.VALID_CODE, map,
				new Response.Listener<JsonObject>() {

					@Override
					public void onResponse(JsonObject response) {
						cancelProgressDialog();
						// On success it copies the number into the code-step field in red,
						// switches to that step and starts the resend countdown.
						mev_valid_phone.setETContent(mPhone);
						mev_valid_phone.getEt_content().setTextColor(getResources().getColor(R.color.app_color_text_red));
						setViewStatus(VALID_CODE);
						// 开始线程倒计时
						startThread();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						cancelProgressDialog();
						showToast(error.getMessage());
					}
				});
		addQueue(requset);

	}

	@Override
	public boolean onBackPress() {
		// Stops the countdown on both paths and always returns true.
		cancelTimeCount();
		if (mStatus == VALID_CODE) {
			setViewStatus(PHONE);
		} else {
			toBack(this);
		}
		return true;
	}

	/**
	 * 开始倒计时
	 */
	private void startThread() {
		// Cancels any running timer first, so two timers never update the button at once.
		if (timeCount != null) {
			timeCount.cancel();
			timeCount = null;
		}

		// Runs 60000 ms in 1000 ms ticks. onTick shows the whole seconds left, and onFinish
		// re-enables the button.
		timeCount = new TimeCount(60000, 1000);
		timeCount.start();// 开始计时

		btn_request_sms.setEnabled(false);
		btn_request_sms.setClickable(false);
	}

	/**
	 * 取消倒计时
	 */
	private void cancelTimeCount() {
		if (timeCount != null) {
			timeCount.cancel();
			timeCount = null;
		}
		// Restores the default label, since onTick replaced it with the countdown text.
		btn_request_sms.setText(getString(R.string.btn_request_sms));

		btn_request_sms.setEnabled(true);
		btn_request_sms.setClickable(true);
	}

	@Override
	public void onActivityResultFragment(int requestCode, int resultCode,
			Intent data) {

	}

	/**
	 * 倒计时功能实现
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the minute ends, the same reset as a manual cancel re-enables resend.
			cancelTimeCount();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division shows whole seconds left: 45999 ms shows 倒计时(45).
			btn_request_sms.setText("倒计时(" + millisUntilFinished / 1000 + ")");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the timer when the fragment pauses and leaves the resend button enabled.
		cancelTimeCount();
	}

}
