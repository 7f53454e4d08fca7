/*
 * Chat conversation row with read-only identity, peer, nickname, photo, time and payload fields.
 * The last message and the unread count can be changed locally.
 */
package com.ralvilia.buyers.model.chat;

/**
 * 聊天会话记录。object_id 为聊天对象的用户名，type 为 "user"（客服）或 "group"；unReadCount 为本地未读数。
 */
public class MessagesEntity {

    private String id;
    private String object_id;
    private String type;
    private String nickname;
    private String head_photo;
    private String last_message;
    private String last_time;
    private ExtEntity payload;
    /**
     * No constructor sets it, so it stays 0 until setUnReadCount is called.
     */
    private int unReadCount;

    public String getId() {
        return id;
    }

    public String getObject_id() {
        return object_id;
    }

    public String getType() {
        return type;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public String getLast_message() {
        return last_message;
    }

    /**
     * The only server-provided text here with a setter, so the shown last message can be replaced
     * after the record is loaded.
     */
    public void setLast_message(String last_message) {
        this.last_message = last_message;
    }

    public String getLast_time() {
        return last_time;
    }

    public ExtEntity getPayload() {
        return payload;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
