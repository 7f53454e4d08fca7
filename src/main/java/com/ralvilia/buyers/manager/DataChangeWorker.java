/*
 * Wraps a broadcast receiver for one fixed data-changed action. Any component calls
 * sendDataChangeBroadcast, and each started worker forwards the event to its callback as
 * refreshData(DATA_CHANGED). startWork must come before stopWork, because unregistering a receiver
 * that is not registered throws IllegalArgumentException.
 */
package com.ralvilia.buyers.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 数据变化监听类：收到数据变化广播时回调 refreshData。
 */
public class DataChangeWorker {
	private static final String ACT_DATA_CHANGED = "com.ralvilia.buyers.manager.DataChangeWorker";
	public static final int DATA_CHANGED = 1;

	private Context context;
	private IntentFilter filter;
	private DataChangeReceiver receiver;
	private DataChangeCallback callback;

	public DataChangeWorker(Context context, DataChangeCallback callback) {
		this.context = context;
		this.callback = callback;
		this.receiver = new DataChangeReceiver();
		this.filter = new IntentFilter(ACT_DATA_CHANGED);
	}

	/**
	 * Pair with stopWork.
	 */
	public void startWork() {
		this.context.registerReceiver(this.receiver, this.filter);
	}

	public void stopWork() {
		this.context.unregisterReceiver(this.receiver);
	}

	/**
	 * 发送数据变化广播
	 */
	public static void sendDataChangeBroadcast(Context context) {
		// Uses Context.sendBroadcast rather than a local broadcast, so every worker registered for
		// this action receives it.
		context.sendBroadcast(new Intent(ACT_DATA_CHANGED));
	}

	private class DataChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// With a null callback the receiver does nothing.
			if (callback != null) {
				callback.refreshData(DATA_CHANGED);
			}
		}
	}

	public interface DataChangeCallback {
		void refreshData(int which);
	}
}
