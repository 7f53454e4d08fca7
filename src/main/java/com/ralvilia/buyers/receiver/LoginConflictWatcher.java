/*
 * Ties a login-conflict alert to one Activity through in-process local broadcasts. Any code calls
 * sendBroadcast with a type and a message. When a started watcher receives the conflict type, it
 * marks the Activity's Intent, logs out of chat, saves the chat state as false and shows a dialog
 * that cannot be cancelled; its button opens the password login fragment. startWork and stopWork
 * bracket the period during which alerts are shown.
 */
package com.ralvilia.buyers.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralvilia.buyers.config.Constant;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.db.DemoHXSDKHelper;
import com.ralvilia.buyers.ui.user.login.PassWordLoginFragment;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.ulibrary.fragment.CommonActivity;

/**
 * 登录冲突监听类：收到冲突广播后提示信息，退出聊天并打开登录页。
 */
public class LoginConflictWatcher {
	public static String ACT_LOGIN_CONFLICT = "com.ralvilia.buyers.receiver.LoginConflictWatcher";
	public static String PARAMS_TYPE = "type";
	public static String PARAMS_MSG = "msg";
	/** 登录冲突（错误码 999999） */
	public static final int TYPE_CONFLICT = 1;

	private Activity activity;
	private ConflictReceiver receiver;
	private IntentFilter filter;
	private ZAlertDialog dialog;

	public LoginConflictWatcher(Activity activity) {
		this.activity = activity;
		this.receiver = new ConflictReceiver();
		this.filter = new IntentFilter(ACT_LOGIN_CONFLICT);
	}

	/**
	 * 开始监听
	 */
	public void startWork() {
		// Local broadcasts stay inside the process, so only this app's sendBroadcast calls reach
		// the receiver.
		LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
	}

	/**
	 * 停止监听
	 */
	public void stopWork() {
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
	}

	/**
	 * 发送登录冲突广播，可在任意线程调用。
	 */
	public static void sendBroadcast(Context context, int type, String msg) {
		Intent it = new Intent(ACT_LOGIN_CONFLICT);
		it.putExtra(PARAMS_TYPE, type);
		it.putExtra(PARAMS_MSG, msg);
		// LocalBroadcastManager delivers on the main thread, so the receiver can touch the UI even
		// when the broadcast is sent from a worker thread.
		LocalBroadcastManager.getInstance(context).sendBroadcast(it);
	}

	private class ConflictReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent data) {
			// 同时失败的多个请求只提示一次
			if (data.getIntExtra(PARAMS_TYPE, 0) != TYPE_CONFLICT || activity.isFinishing()
					|| (dialog != null && dialog.isShowing())) {
				return;
			}
			// 记在 Intent 上：重新登录之前界面重建时，MainAct 据此直接打开登录页
			activity.getIntent().putExtra(Constant.ACCOUNT_CONFLICT, true);
			// Chat logout and the saved flag run before the dialog appears, so the session ends
			// even if the user never taps the button.
			DemoHXSDKHelper.getInstance().logout(false, null);
			UserInfoManager.saveEASESTATE(false);
			// Keeping the dialog reference lets the check above ignore further conflict broadcasts
			// while it is showing. Because it cannot be cancelled, the button is the only way to
			// dismiss it.
			dialog = new ZAlertDialog.Builder(activity).setTitle("下线通知")
					.setMessage(data.getStringExtra(PARAMS_MSG))
					.setCancelable(false)
					.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {

						// The cast requires the watched Activity to be a CommonActivity; any other
						// Activity would throw ClassCastException here.
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							((CommonActivity) activity).toFragment(PassWordLoginFragment.getInstance(), true, true);
						}
					}).show();
		}
	}
}
