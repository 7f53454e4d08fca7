// Stand-in for the Easemob chat SDK 2.x: one account's conversation with a peer or group, kept in memory
// on this machine (messages, unread count, ext field).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话。
 */
public class EMConversation {

    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private String extField;
    private boolean group;

    EMConversation(String userName) {
        this.userName = userName;
    }

    /**
     * 对方账号或群 id。
     */
    public String getUserName() {
        return userName;
    }

    boolean isGroup() {
        return group;
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.unread = false;
        }
    }

    /**
     * 最后一条消息；会话为空时返回 null。
     */
    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * 全部消息（按时间先后）的副本。
     */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized void addMessage(EMMessage message) {
        if (messages.contains(message)) {
            return;
        }
        if (message.getChatType() != EMMessage.ChatType.Chat) {
            group = true;
        }
        messages.add(message);
    }

    public synchronized String getExtField() {
        return extField;
    }

    public synchronized void setExtField(String extField) {
        this.extField = extField;
    }
}
