// Stand-in for the Easemob EaseUI kit 2.x: argument keys of the local chat screen (EaseChatFragment).
package com.easemob.easeui;

/**
 * 聊天界面的参数名与会话类型。
 */
public class EaseConstant {

    /** 对方账号或群 id */
    public static final String EXTRA_USER_ID = "userId";
    /** 会话类型：1 单聊，2 群聊，3 聊天室 */
    public static final String EXTRA_CHAT_TYPE = "chatType";

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;
}
