/*
 * Dialog built from a chat message that can turn a message into an Intent for ChatSellerActivity.
 * toChat picks the peer id and title by chat type and attaches data read from the stored
 * conversation's extension field.
 */
package com.ralvilia.buyers.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.ui.chat.ChatSellerActivity;
import com.ralvilia.buyers.util.ChatUtils;

public class ChatMsgDialog extends CommonDialog {
    private EMMessage message;

    public ChatMsgDialog(Context context, EMMessage message) {
        super(context, R.layout.chat_msg_dlg, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.message = message;
    }

    @Override
    public void initDlgView() {
    }

    public Intent toChat(EMMessage message) {
        Intent intent = new Intent(context, ChatSellerActivity.class);
        EMMessage.ChatType chatType = message.getChatType();
        intent.putExtra("chatType", chatType);
        // For one-to-one chat the peer is the sender; for groups and rooms it is the recipient id.
        if (chatType == EMMessage.ChatType.Chat) {
            intent.putExtra("userId", message.getFrom());
            intent.putExtra("title", ChatUtils.getRoomTitle(context, message.getFrom()));

            // These defaults stay empty when the conversation or its extension field is missing.
            String extField = "";
            String opType = "";
            String extVal = "";
            try {
                EMConversation conversation = EMChatManager.getInstance().getConversation(message.getFrom());
                extField = conversation.getExtField();
                // The extension field is read as "opType,extVal": "a,b" gives opType "a" and
                // extVal "b"; with no comma split returns one element, split[1] throws, opType
                // keeps split[0] and extVal stays empty.
                String[] split = extField.split(",");
                opType = split[0];
                extVal = split[1];

            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("opType", opType);
            intent.putExtra("extVal", extVal);

        } else {// 群组或者公开聊天室
            intent.putExtra("userId", message.getTo());
            if (chatType == EMMessage.ChatType.GroupChat) {
                EMGroup group = EMGroupManager.getInstance().getGroup(message.getTo());
                // Falls back to the raw group id when the group is not in the local group list.
                intent.putExtra("title", group != null ? group.getGroupName() : message.getTo());

            } else {
                intent.putExtra("title", message.getTo());
            }
            // Here the extension field is parsed as JSON into CarItemInfo outside any try block,
            // so a parse failure propagates out of toChat.
            intent.putExtra("carInfo", new Gson().fromJson(EMChatManager.getInstance().getConversation(message.getTo())
                    .getExtField(), CarItemInfo.class));
        }
        return intent;
    }


}
