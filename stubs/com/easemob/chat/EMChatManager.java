// Stand-in for the Easemob chat SDK 2.x: a small working chat service on this machine. Accounts,
// conversations and messages live in memory (static singleton). An account is created by its first login
// with that password (the app has no account-creation call); later logins must give the same password.
// Sending delivers a copy into the recipient's conversation (single chat) or into the conversation of
// every other account that holds the group's conversation (group chat). Callbacks run on the main thread.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 聊天管理：登录、登出、会话与消息。
 */
public class EMChatManager {

    /** 用户名或密码为空 */
    private static final int ERROR_INVALID_USERNAME = 101;
    /** 密码错误 */
    private static final int ERROR_INVALID_PASSWORD = 102;

    private static final EMChatManager instance = new EMChatManager();

    /** 账号 -> 密码 */
    private final Map<String, String> accounts = new HashMap<String, String>();
    /** 账号 -> (对方账号或群 id -> 会话) */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private String currentUser;
    private final List<EMEventListener> listeners = new ArrayList<EMEventListener>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * 当前登录的账号，未登录时为 null。
     */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /**
     * 异步登录：结果在主线程回调。
     */
    public void login(final String user, final String pwd, final EMCallBack cb) {
        final int code;
        final String message;
        synchronized (this) {
            if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
                code = ERROR_INVALID_USERNAME;
                message = "用户名或密码为空";
            } else if (accounts.containsKey(user) && !accounts.get(user).equals(pwd)) {
                code = ERROR_INVALID_PASSWORD;
                message = "用户名或密码错误";
            } else {
                // Unlike the Easemob service, where logging in with a name that was never
                // registered fails, an unknown name here is registered on its first login with the
                // password given.
                if (!accounts.containsKey(user)) {
                    accounts.put(user, pwd);
                }
                currentUser = user;
                code = 0;
                message = null;
            }
        }
        if (cb == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    cb.onSuccess();
                } else {
                    cb.onError(code, message);
                }
            }
        });
    }

    public synchronized void logout() {
        currentUser = null;
    }

    /**
     * 会话都在内存中，无需加载。
     */
    public void loadAllConversations() {
    }

    /**
     * 当前账号的全部会话（对方账号或群 id -> 会话），供项目的会话列表使用。
     */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        Hashtable<String, EMConversation> all = new Hashtable<String, EMConversation>();
        for (EMConversation conversation : conversationsOf(currentUser).values()) {
            if (conversation.getUserName() != null) {
                all.put(conversation.getUserName(), conversation);
            }
        }
        return all;
    }

    /**
     * 取得当前账号与对方（或群）的会话，没有时新建。
     */
    public synchronized EMConversation getConversation(String username) {
        return conversationOf(currentUser, username);
    }

    synchronized EMConversation findConversation(String username) {
        return conversationsOf(currentUser).get(username);
    }

    /**
     * 删除当前账号的本地会话；删除了已有的会话时返回 true。
     */
    public synchronized boolean deleteConversation(String username) {
        return conversationsOf(currentUser).remove(username) != null;
    }

    /**
     * 新消息投递到当前登录账号时，在主线程通知监听者。
     */
    public synchronized void registerEventListener(EMEventListener listener) {
        listeners.add(listener);
    }

    /**
     * 发送消息：放入发送方的会话（已在其中时不重复），并投递到接收方。cb 可为 null，成功时在主线程回调。
     */
    public void sendMessage(EMMessage message, final EMCallBack cb) {
        final List<EMMessage> received = new ArrayList<EMMessage>();
        synchronized (this) {
            String from = message.getFrom();
            String to = message.getTo();
            conversationOf(from, to).addMessage(message);
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                if (to != null && !to.equals(from)) {
                    EMMessage copy = message.copyForReceiver();
                    conversationOf(to, from).addMessage(copy);
                    if (to.equals(currentUser)) received.add(copy);
                }
            } else {
                for (Map.Entry<String, Map<String, EMConversation>> entry : conversations.entrySet()) {
                    // Group delivery here depends on which accounts already hold a conversation
                    // under the group id, not on group membership as on the Easemob service, so a
                    // member that never opened that conversation gets nothing.
                    if (!entry.getKey().equals(from) && entry.getValue().containsKey(to)) {
                        EMMessage copy = message.copyForReceiver();
                        entry.getValue().get(to).addMessage(copy);
                        if (entry.getKey().equals(currentUser)) received.add(copy);
                    }
                }
            }
        }
        final List<EMEventListener> targets;
        synchronized (this) {
            targets = new ArrayList<EMEventListener>(listeners);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) cb.onSuccess();
                for (EMMessage copy : received) {
                    for (EMEventListener listener : targets) {
                        listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, copy));
                    }
                }
            }
        });
    }

    private Map<String, EMConversation> conversationsOf(String owner) {
        String key = owner == null ? "" : owner;
        Map<String, EMConversation> map = conversations.get(key);
        if (map == null) {
            map = new HashMap<String, EMConversation>();
            conversations.put(key, map);
        }
        return map;
    }

    private EMConversation conversationOf(String owner, String username) {
        Map<String, EMConversation> map = conversationsOf(owner);
        EMConversation conversation = map.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            map.put(username, conversation);
        }
        return conversation;
    }
}
