// Stand-in for the Easemob chat SDK 2.x: keeps the chat session on this machine (see EMChatManager).
package com.easemob.chat;

import android.content.Context;

/**
 * 聊天 SDK 入口。会话只保存在本进程内存中，所以新进程启动时总是未登录。
 */
public class EMChat {

    private static final EMChat instance = new EMChat();

    private EMChat() {
    }

    public static EMChat getInstance() {
        return instance;
    }

    /**
     * 供项目自己的 SDK 帮助类在 Application 中调用；本机替代实现无需初始化。
     */
    public void init(Context context) {
    }

    /**
     * 当前是否有已登录的聊天账号。
     */
    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
