/*
 * Read-only system message record with title, content, creation time, message type and an extras
 * string. Its toString prints every field for logging.
 */
package com.ralvilia.buyers.model;

/**
 * 系统消息。extras 为 PushData 的 json 字符串。
 */
public class MessageInfo {

    private String title;
    private String content;
    private String created_at;
    private String message_type;
    private String extras;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getMessage_type() {
        return message_type;
    }

    public String getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        // A null field appears as the text null inside the quotes, for example title='null'.
        return "MessageInfo{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", created_at='" + created_at + '\'' +
                ", message_type='" + message_type + '\'' +
                ", extras='" + extras + '\'' +
                '}';
    }
}
