/*
 * Settings screen that routes every row click through one handler: password change, cache
 * clearing, push toggle, calling support, the about page, push settings, logout and back. initView
 * binds the views and the initial push state. initListener attaches this fragment to them, and
 * initData fills the title, cache size, support phone and version text. Logout and the push switch
 * are network requests added to the fragment's queue, and their callbacks update the stored login
 * or push state and restore the UI. The push status stored in AppInfoManager, not the checkbox,
 * decides which state is requested next.
 */
package com.ralvilia.buyers.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.manager.DataCleanManager;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.user.center.PushSetFragment;
import com.ralvilia.buyers.ui.user.retrieve.ChangePwdIfLoginFragment;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.SystemUtils;
import com.ralvilia.buyers.util.T;
import com.ralvilia.buyers.util.ToastUtil;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.TitleLayoutView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置中心
 */
public class SettingFragment extends BaseFragForBaidu implements View.OnClickListener {

	private Button btnLogout;

	private TitleLayoutView ll_title;

	private CheckBox cbPush;
	private TextView tvCacheTotal;

	/**
	 * Each call returns a new fragment, and no instance is kept.
	 */
	public static synchronized BaseFragForBaidu getInstance() {
		SettingFragment fragment = new SettingFragment();
		return fragment;
	}

	@Override
	protected String getActivityTag() {
		return "SettingFragment";
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.fragment_setting_center;
	}

	@Override
	public void initListener() {
		findViewById(R.id.setting_change_password).setOnClickListener(this);
		findViewById(R.id.setting_about).setOnClickListener(this);
		findViewById(R.id.setting_callphone).setOnClickListener(this);
		findViewById(R.id.setting_clear).setOnClickListener(this);
		findViewById(R.id.my_push_setting).setOnClickListener(this);
		cbPush.setOnClickListener(this);
		btnLogout.setOnClickListener(this);

	}

	@Override
	public void initData() {
		LogUtil.d(TAG, "initData");

		ll_title.setData("设置", this);
		// A failure here only prints the trace and leaves the text as laid out; the version lookup
		// below is guarded the same way.
		try {
			tvCacheTotal.setText(DataCleanManager.getTotalCacheSize(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tvCusSvrTel)).setText(AppInfoManager.getCONFIG_PHONE());
		try {
			setText(R.id.tvVersionName, "版本号：" + SystemUtils.getVersionName(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void initView() {
		ll_title = (TitleLayoutView) findViewById(R.id.ll_title);
		ll_title.setBackListener(this);
		btnLogout = (Button) findViewById(R.id.btn_cancellation);
		tvCacheTotal = (TextView) findViewById(R.id.tvCacheTotal);
		cbPush = (CheckBox) findViewById(R.id.cbSettingPush);
		// The checkbox starts from the stored push status, where 1 means on.
		cbPush.setChecked(AppInfoManager.getPUSH_STATUS() == 1);

	}

	@Override
	public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 修改密码
		case R.id.setting_change_password:
			toFragment(ChangePwdIfLoginFragment.getInstance(), true, true);
			break;
		// 缓存清除
		case R.id.setting_clear:
			// Without cache only a short notice is shown. Otherwise the dialog's negative button,
			// labelled clear, does the clearing, and the positive one only dismisses. The size
			// text is then emptied, not recomputed.
			if (DataCleanManager.hasCache(mContext)) {
				new ZAlertDialog.Builder(mContext)
						.setMessage("缓存大小为" + tvCacheTotal.getText().toString() + ",确定要清理缓存吗?")
						.setPositiveButton("取消", null)
						.setNegativeButton("清理", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								DataCleanManager.clearAllCache(mContext);
								ToastUtil.showToast("清除缓存成功", true);
								tvCacheTotal.setText("");
							}
						}).show();
			} else {
				T.showShort(mContext, "缓存已清理");
			}
			break;
		// 推送
		case R.id.cbSettingPush:
			// Tapping flips the checkbox at once, but the requested status comes from the stored
			// value: stored 1 requests 0, and anything else requests 1. switchPush then sets the
			// checkbox from the outcome.
			if (AppInfoManager.getPUSH_STATUS() == 1) {
				switchPush(0);
			} else {
				switchPush(1);
			}
			break;
		// 联系客服
		case R.id.setting_callphone:
			CommonUtil.call(getActivity(), AppInfoManager.getCONFIG_PHONE());
			break;
		// 关于我们
		case R.id.setting_about:
			toFragment(WebViewFragment.getInstance("关于我们", AppInfoManager.getAboutUrl()), true, true);
			break;
		// 退出登录
		case R.id.btn_cancellation:
			// Logout runs only after the negative button, labelled confirm, is pressed.
			new ZAlertDialog.Builder(mContext).setMessage("是否确认退出当前账号？").setNegativeButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loginout();
				}
			}).setPositiveButton("取消", null).show();
			break;
		case R.id.my_push_setting:
			// 跳转推送设置
			toFragment(PushSetFragment.getInstance(), true, true);
			break;
		// 返回按钮
		case R.id.title_back:
			toBack(this);
			break;
		}
	}

	/**
	 * 退出登录
	 */
	private void loginout() {
		showProgressDialog("正在退出...");
		// The button stays disabled while the request is pending and is re-enabled in both
		// callbacks, so repeated taps cannot send a second logout.
		btnLogout.setEnabled(false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("app_name", "buy");
		map.put("_passport", UserInfoManager.getPASS_PORT());
		Request request = HttpRequest.getRequest(Request.Method.POST, Api.Action.USER_LOGINOUT, map, new Response.Listener<JsonObject>() {
			@Override
			public void onResponse(JsonObject response) {
				cancelProgressDialog();
				btnLogout.setEnabled(true);
				// On success the local login state is cleared, the chat session logged out and the
				// analytics profile signed off before returning to the previous screen.
				UserInfoManager.saveSTATE(false);
				// 退出环信登出
				EMChatManager.getInstance().logout();
				MobclickAgent.onProfileSignOff();
				showToast("退出登录成功");
				toBack(SettingFragment.this);
				// 取消进度对话框
				ProgressDialogUtil.dismissProgressDlg();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				cancelProgressDialog();
				btnLogout.setEnabled(true);
				// On failure the user stays logged in locally and sees the error message.
				showToast(error.getMessage());
			}
		});
		addQueue(request);
	}

	/**
	 * 向服务端保存推送设置是否开启
	 * 
	 * @param status
	 */
	public void switchPush(final int status) {
		Map<String, String> params = new HashMap<String, String>();
		// The status is sent as a string, "1" to enable and "0" to disable.
		params.put("status", status + "");
		Request req = HttpRequest.getRequest(Request.Method.GET, Api.Action.SAVE_PUSH_STATUS, params, new Response.Listener<JsonObject>() {
			@Override
			public void onResponse(JsonObject response) {
				ProgressDialogUtil.dismissProgressDlg();
				// The stored status changes only after the server accepts it.
				cbPush.setChecked((status == 1));
				AppInfoManager.savePUSH_STATUS(status);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ProgressDialogUtil.dismissProgressDlg();
				// On error the checkbox is reset from the stored status, undoing the flip made by
				// the tap.
				cbPush.setChecked(AppInfoManager.getPUSH_STATUS() == 1);
				ToastUtil.showToast(error.getMessage(), true);
			}
		});
		// The progress dialog is shown before queuing, and both callbacks dismiss it.
		ProgressDialogUtil.showProgressDlg(mContext, "");
		addQueue(req);
	}

}
