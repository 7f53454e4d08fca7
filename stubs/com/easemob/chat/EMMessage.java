// Stand-in for the Easemob chat SDK 2.x: a chat message kept on this machine (body, sender, recipient,
// ext attributes, unread flag).
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天消息。
 */
public class EMMessage {

    public enum Type {
        TXT, IMAGE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    private String from;
    private String to;
    private long msgTime;
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    boolean unread;

    private EMMessage(Type type) {
        this.type = type;
    }

    /**
     * 新建一条由当前账号发出的消息。
     */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.from = EMChatManager.getInstance().getCurrentUser();
        message.msgTime = System.currentTimeMillis();
        return message;
    }

    /**
     * 投递给接收方的副本：接收方的未读状态与发送方的分开。
     */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(type);
        copy.chatType = chatType;
        copy.body = body;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        synchronized (attributes) {
            copy.attributes.putAll(attributes);
        }
        copy.unread = true;
        return copy;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /**
     * 设置接收方（单聊为对方账号，群聊为群 id）。
     */
    public void setReceipt(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setAttribute(String key, String value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    public void setAttribute(String key, int value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    /**
     * 没有该属性或不是整数时返回默认值。
     */
    public int getIntAttribute(String key, int defaultValue) {
        Object value;
        synchronized (attributes) {
            value = attributes.get(key);
        }
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    /**
     * 没有该属性时返回默认值。
     */
    public String getStringAttribute(String key, String defaultValue) {
        Object value;
        synchronized (attributes) {
            value = attributes.get(key);
        }
        return value == null ? defaultValue : value.toString();
    }
}
