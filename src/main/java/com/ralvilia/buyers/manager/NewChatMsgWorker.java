/*
 * Turns two global broadcast actions into one callback carrying a kind code. The static send
 * methods broadcast either the chat-message action or the push-control action. Each registered
 * worker maps the action to PUSH_SYS or PUSH_CHAT and calls NewMessageCallback. startWork and
 * stopWork must be paired on the same context, because unregistering a receiver that was never
 * registered throws IllegalArgumentException.
 */
package com.ralvilia.buyers.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class NewChatMsgWorker {
	private Context context;
	private IntentFilter filter;	
	private NewChatMsgReceiver receiver;
	private static String ACT_DATA_CHANGED = "com.ralvilia.buyer.ui.car.manage.NewChatMsgWorker";
	public static final String PUSH_CONTROL= "com.ralvilia.jpush.control";
	public static final String PUSH_COUNT = "count";
	private NewMessageCallback callback;
	public int which;
	public static final int PUSH_SYS = 1;
	public static final  int PUSH_CHAT = 2;

	public NewChatMsgWorker(Context context,NewMessageCallback callback) {
		this.context = context;
		this.callback = callback;
		this.receiver = new NewChatMsgReceiver();
		this.filter = new IntentFilter();
		// The priority only affects ordered broadcasts. Both send methods here use plain
		// sendBroadcast.
		this.filter.setPriority(Integer.MAX_VALUE);
		this.filter.addAction(ACT_DATA_CHANGED);
		//设置广播接收添加系统消息推送
		this.filter.addAction(PUSH_CONTROL);
	}
	
	public void startWork() {
		if (this.receiver != null) {
			this.context.registerReceiver(this.receiver, this.filter);
		}
	}
	
	public void stopWork() {
		if (this.receiver != null) {
			this.context.unregisterReceiver(this.receiver);
		}
	}
	
	/**
	 * The broadcast is system-wide, so every worker registered at that moment is notified, not
	 * just the one in the sender's screen.
	 */
	public static void sendNewMessageBroadcast(Context context) {
		Intent it = new Intent(ACT_DATA_CHANGED);
		context.sendBroadcast(it);
	}
	/**
	 * 发送系统消息广播
	 */
	public static void sendSysMessageBroadCast(Context context){
		Intent it=new Intent(NewChatMsgWorker.PUSH_CONTROL);
		context.sendBroadcast(it);
	}

    public class NewChatMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The values match the constants: 1 is PUSH_SYS and 2 is PUSH_CHAT. The filter admits
			// only these two actions, so which is always set before the callback. The value stays
			// on the instance after the callback returns.
			if(intent.getAction().equals(PUSH_CONTROL)){
				which=1;
			}else if(intent.getAction().equals(ACT_DATA_CHANGED)){
				which=2;
			}
			if (callback != null) {
				callback.newMessage(which);
			}
		}
	}
	
	public interface NewMessageCallback {
		void newMessage(int which);
	}
}
