/*
 * Collects shared constants: three numeric order-status codes and string identifiers for list
 * items, message attributes, account events and action names.
 */
package com.ralvilia.buyers.config;

public class Constant {

    //订单状态
    public static final int STATUS_SECKILL = 1;    //已经秒杀
    /**
     * Status codes are not consecutive (1, 6, 7), so compare against these constants rather than
     * assuming a range.
     */
    public static final int STATUS_DEAL = 6;    //成交
    public static final int STATUS_BARGAIN = 7;    //砍价成功

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
}
