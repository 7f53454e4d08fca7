/*
 * Extends the chat SDK helper singleton with this app's state. After the base init succeeds, it
 * registers an event listener that turns new-message events into an app broadcast. It also keeps a
 * list of live Activities with the most recent first, holds the in-memory contact map, and builds
 * the conversation list sorted by latest message. logout drops the contact map and then delegates
 * to the base logout.
 */
package com.ralvilia.buyers.db;

import android.app.Activity;
import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.ralvilia.buyers.manager.NewChatMsgWorker;
import com.ralvilia.buyers.model.chat.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 本应用的环信帮助类：监听新消息、记录前台 Activity、保存联系人。
 */
public class DemoHXSDKHelper extends HXSDKHelper {
    /** 内存中的联系人 */
    private Map<String, User> contactList;
    /** 当前存在的 Activity，最新的在最前 */
    private List<Activity> activityList = new ArrayList<Activity>();

    public static DemoHXSDKHelper getInstance() {
        // Casts the base singleton, so it works only if the registered instance was constructed as
        // this subclass; otherwise it throws ClassCastException.
        return (DemoHXSDKHelper) HXSDKHelper.getInstance();
    }

    @Override
    public synchronized boolean onInit(Context context) {
        // The base returns false when the SDK is already initialized, so a repeated onInit does
        // not register a second listener.
        if (!super.onInit(context)) {
            return false;
        }
        // 收到新消息时发广播，刷新角标和会话列表
        EMChatManager.getInstance().registerEventListener(new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent event) {
                if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
                    // appContext was assigned by the base onInit just before this listener was
                    // registered.
                    NewChatMsgWorker.sendNewMessageBroadcast(appContext);
                }
            }
        });
        return true;
    }

    public void pushActivity(Activity activity) {
        // A repeated push leaves the Activity at its old position rather than moving it back to
        // the front.
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    /**
     * 有消息的全部会话，按最后一条消息的时间从新到旧排列。
     */
    public List<EMConversation> loadConversationsWithRecentChat() {
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            // Skipping conversations with no last message also guarantees that the comparator
            // below never dereferences a null message.
            if (conversation.getLastMessage() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation c1, EMConversation c2) {
                // The arguments are swapped (c2 before c1), which gives descending order: times
                // 200 and 100 put the conversation at 200 first.
                return Long.compare(c2.getLastMessage().getMsgTime(), c1.getLastMessage().getMsgTime());
            }
        });
        return list;
    }

    @Override
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        // Contacts are dropped before the base logout clears the credentials and ends the chat
        // session.
        contactList = null;
        super.logout(unbindDeviceToken, callback);
    }
}
