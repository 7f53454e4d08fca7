/*
 * Acts only on the notification-opened broadcast: it starts MainAct with the push bundle copied
 * onto the new Intent. Every other action is just logged.
 */
package com.ralvilia.buyers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvilia.buyers.ui.MainAct;
import com.ralvilia.buyers.util.LogUtil;

/**
 * 推送接收：用户点开通知后打开 MainAct，并把推送附带的数据（JPushInterface.EXTRA_EXTRA 等）
 * 原样作为 extras，由 MainAct 按推送类型打开对应界面。
 */
public class JPushReceiver extends BroadcastReceiver {
    /** 推送 SDK 的“用户点开通知”广播（JPushInterface.ACTION_NOTIFICATION_OPENED） */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("JPushReceiver", "onReceive - " + intent.getAction());
        if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            Intent it = new Intent(context, MainAct.class);
            // A push without extras still opens MainAct, just with no data attached.
            if (bundle != null) {
                it.putExtras(bundle);
            }
            // NEW_TASK is required when starting an Activity from a receiver context. CLEAR_TOP
            // clears any Activities above an existing MainAct in the task.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(it);
        }
    }
}
