/*
 * Logs a user in with a username and password on the 273 account screen, then logs into the chat
 * server using credentials from the response. initData marks the app as logged out, and onResume
 * closes the fragment whenever STATE is true. requestLogin saves the returned profile and chat
 * credentials, and the progress dialog stays up until loginEase's callback ends. On chat success a
 * background thread loads groups and conversations, seeds the contact list and leaves; on chat
 * failure the failure is recorded and the fragment leaves as well.
 */
package com.ralvilia.buyers.ui.user.login;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.user.center.WebCommentFragment;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.widget.MyEditView;
import com.ralvilia.buyers.widget.TitleLayoutView;
import com.ralvilia.ulibrary.fragment.FragmentMrg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 273用户名密码登录
 * 
 */
public class YeguanLoginFragment extends BaseFragForBaidu implements
		View.OnClickListener {

	private TitleLayoutView titleLayoutView;
	private MyEditView mev_user_phone;
	private MyEditView mev_user_pwd;
	/**
	 * Set by confirmUserInfo and sent as the username field.
	 */
	private String mPhone;// 电话号码
	/**
	 * Sent with the login request and, on success, saved with savePASSWORD.
	 */
	private String password;

	public static synchronized BaseFragForBaidu getInstance() {
		return new YeguanLoginFragment();
	}

	@Override
	protected String getActivityTag() {
		return "YeguanLoginFragment";
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.fragment_login_273;
	}

	@Override
	public void initListener() {
		findViewById(R.id.btn_pwd_login).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Opening this screen clears the saved login state, so onResume does not close it straight
		// away.
		UserInfoManager.saveSTATE(false);// 置为未登录状态
		titleLayoutView.setData("273业管帐号登录", this);
	}

	@Override
	public void initView() {
		titleLayoutView = (TitleLayoutView) findViewById(R.id.ll_title);
		mev_user_phone = (MyEditView) findViewById(R.id.mev_user_phone);
		mev_user_pwd = (MyEditView) findViewById(R.id.mev_user_pwd);
		initGotoWeb();
	}

	/**
	 * 初始化网页入口
	 */
	private void initGotoWeb() {
		TextView tv_goto_web = (TextView) findViewById(R.id.tv_goto_web);
		tv_goto_web.setText(Html.fromHtml("<u>"
				+ getActivity().getString(R.string.tv_goto_web) + "</u>"));
		tv_goto_web.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pwd_login: // 密码登录
			if (confirmUserInfo()) {
				requestLogin();
			}
			break;
		case R.id.tv_goto_web:
			toFragment(WebCommentFragment.getInstance(getActivity().getString(
					R.string.tv_goto_web), AppInfoManager.getAgreementUrl(),
					true), true, true);
			break;
		case R.id.title_back:
			FragmentMrg.toBack(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// If STATE is already true when the screen resumes, for example after a successful login,
		// the screen closes itself.
		if (UserInfoManager.getSTATE()) {
			toBack(this);
		}
	}

	/**
	 * 确认输入信息合法
	 * 
	 * @return 用户名和密码均不为空
	 */
	private boolean confirmUserInfo() {
		mPhone = mev_user_phone.getString();
		password = mev_user_pwd.getString();

		// True only when both fields are non-empty. There is no format check and no error message.
		return !(TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(password));

	}

	/**
	 * 请求登录
	 */
	private void requestLogin() {
		// The dialog is not cancelled in onResponse. Only the error listener and loginEase's
		// callbacks close it.
		showProgressDialog("正在登录……");
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", mPhone);
		map.put("password", password);

		Request request = HttpRequest.getRequest(Request.Method.POST, Api.Action.LOGIN_273,
				map, new Response.Listener<JsonObject>() {

					@Override
					public void onResponse(JsonObject response) {
						// 处理返回数据
						LogUtil.e("zzh", "login response received");
						// STATE becomes true here, before the chat login finishes, so a resume
						// during the chat step would already close the screen.
						UserInfoManager.savePASS_PORT(response
								.get("passport").getAsString());

						UserInfoManager.saveSTATE(true);
						// user_source from the response is saved as the user role.
						UserInfoManager.saveUSER_ROLE(response.get("user_source")
								.getAsInt());
						UserInfoManager.savePASSWORD(password);
						UserInfoManager.saveUSER_ID(response.get("id").getAsInt());			
						UserInfoManager.saveUSERNAME(response.get("name")
								.getAsString());
						UserInfoManager.saveNICKNAME(response.get("nickname")
								.getAsString());		
						UserInfoManager.saveAVATAR(response.get("head_photo")
								.getAsString());
						UserInfoManager.saveUSER_AUTH(response.get("is_auth")
								.getAsInt());
						// 存储环信信息

						UserInfoManager.saveEASE_USERNAME(response.get(
								"ease_username").getAsString());
						UserInfoManager.saveEASE_PASSWORD(response.get(
								"ease_password").getAsString());
						UserInfoManager.saveEASE_NICKNAME(response.get(
								"ease_nickname").getAsString());

						// The chat helper receives the same credentials in memory before loginEase
						// starts the chat login.
						BuyerApplication.hxSDKHelper.setHXId(response.get(
								"ease_username").getAsString());
						BuyerApplication.hxSDKHelper.setPassword(response.get(
								"ease_password").getAsString());

						/** 登陆环信 */
						loginEase(response.get("ease_username").getAsString(),
								response.get("ease_password").getAsString());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("zzh----error", "login---error");
						cancelProgressDialog();
						showToast(error.getMessage());
					}
				});

		addQueue(request);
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

		LogUtil.d("ws--main", "loginEase！" + userName);

		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(userName, password, new EMCallBack() {

			@Override
			public void onSuccess() {
				// On the worker thread, in order: close the dialog, load groups and conversations,
				// seed the contact list, record success, then leave.
				new Thread(new Runnable() {
					public void run() {
						// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
						// ** manually load all local groups and
						// conversations
						cancelProgressDialog();
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						// 初始化好友表
						initializeContacts();
						UserInfoManager.saveEASESTATE(true);
						Log.e("zzh---d登录环信成功", "succeed");
						toBack(YeguanLoginFragment.this);
					}
				}).start();

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(final int code, final String message) {
				// A failed chat login still closes the screen. The app login saved in requestLogin
				// stays in place.
				Log.e("ws---main", "登陆聊天服务器失败！" + message);
				UserInfoManager.saveEASESTATE(false);
				cancelProgressDialog();
				toBack(YeguanLoginFragment.this);
			}
		});
	}

	/**
	 * 初始化好友表
	 */
	private void initializeContacts() {
		// Builds three fixed entries keyed by their usernames (item_new_friends, item_groups and
		// item_robots) with localized nicks. The map goes to the chat helper's memory, and the
		// same users are saved through UserDao.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = mContext.getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = mContext.getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"机器人"
		User robotUser = new User();
		String strRobot = mContext.getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance())
				.setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(mContext);

		// The map's values are copied into a list for saveContactList, so the order of the three
		// entries follows the HashMap.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);

	}

	@Override
	public void onActivityResultFragment(int requestCode, int resultCode,
			Intent data) {

	}

}
