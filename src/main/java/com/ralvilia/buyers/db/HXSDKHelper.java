/*
 * Base chat SDK helper that registers the most recently constructed instance as a static
 * singleton. It initializes the chat SDK at most once per instance and keeps the chat credentials
 * until logout. An instance, usually of a subclass, must be constructed before getInstance returns
 * anything other than null.
 */
package com.ralvilia.buyers.db;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

/**
 * 环信 SDK 帮助类的基类（单例）：构造时登记为唯一实例，由 BuyerApplication 创建。
 */
public class HXSDKHelper {
    private static HXSDKHelper me;

    protected Context appContext;
    /** 环信账号和密码，登录成功后设置 */
    private String hxId;
    private String password;

    public HXSDKHelper() {
        // Each construction overwrites the singleton, so the last instance created wins.
        me = this;
    }

    public static HXSDKHelper getInstance() {
        // Returns null until some instance has been constructed.
        return me;
    }

    /** SDK 是否已初始化 */
    private boolean sdkInited;

    /**
     * 在 Application.onCreate 中调用，初始化聊天 SDK；已初始化过时返回 false。
     */
    public synchronized boolean onInit(Context context) {
        // The context is stored even on a repeated call, because the already-initialized check
        // comes after it.
        appContext = context;
        if (sdkInited) {
            return false;
        }
        EMChat.getInstance().init(context);
        sdkInited = true;
        return true;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 退出聊天账号。unbindDeviceToken 为是否解绑推送（本应用无绑定）；callback 可为 null。
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        hxId = null;
        password = null;
        // The credentials are cleared first. The callback's onSuccess is called unconditionally
        // once the SDK logout call returns.
        EMChatManager.getInstance().logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
