// Stand-in for the Easemob chat SDK 2.x: plain text message body kept on this machine.
package com.easemob.chat;

/**
 * 文本消息体。
 */
public class TextMessageBody extends MessageBody {

    private final String message;

    public TextMessageBody(String text) {
        this.message = text;
    }

    public String getMessage() {
        return message;
    }
}
