// Stand-in for the Easemob EaseUI kit 2.x: short preview text of a message kept by the local chat
// replacement.
package com.easemob.easeui.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 通用工具。
 */
public class EaseCommonUtils {

    /**
     * 消息摘要：文字消息为其文字，图片为“[图片]”。
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case TXT:
                if (message.getBody() instanceof TextMessageBody) {
                    String text = ((TextMessageBody) message.getBody()).getMessage();
                    return text == null ? "" : text;
                }
                return "";
            case IMAGE:
                return "[图片]";
            default:
                return "";
        }
    }
}
