/*
 * Chat screen on top of EaseUI's EaseChatFragment that tags a conversation with what the user is
 * viewing. setUpView reads the title, opType and extVal arguments and stores the last two on the
 * conversation's ext field. It then installs a listener and calls sendExtValue, which for the
 * car-detail and order-detail types sends one automatic text message naming extVal.
 * setMsgAttribute is the shared step: the listener stamps user-sent messages through it, and so
 * does sendExtValue, both reading the opType and extVal fields filled earlier in setUpView.
 */
package com.ralvilia.buyers.ui.chat;

import android.text.TextUtils;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.util.ChatUtils;

public class ChatFragment extends EaseChatFragment{

    /**
     * Operation type from the fragment arguments; null or empty turns off the extra attributes in
     * setMsgAttribute, and any value other than the two known types sends no automatic message.
     */
    private String opType;
    /**
     * Identifier of the car or order being viewed, sent as ext_val and embedded in the automatic
     * message text.
     */
    private String extVal;


    @Override
    protected void setUpView() {
        super.setUpView();
        titleBar.setTitle(fragmentArgs.getString("title"));
        titleBar.setBackgroundColor(getResources().getColor(R.color.app_color_bg_blue));
        titleBar.setRightLayoutVisibility(View.GONE);
        // Both fields must be read before the ext field, the listener and sendExtValue use them.
        opType = fragmentArgs.getString("opType");
        extVal = fragmentArgs.getString("extVal");
        // Joins the two values with a comma, e.g. type T and value 88 give "T,88"; a missing
        // argument becomes the text null through string concatenation.
        conversation.setExtField(opType +","+ extVal );
        initListener();
        // Runs each time setUpView runs, so every setup with a car or order type adds and sends
        // another automatic message.
        sendExtValue();
    }

    public void sendExtValue() {
        // Calling equals on the constant means a null opType matches neither branch and nothing is
        // sent.
        if (ChatUtils.OP_TYPE.CAR_DETAIL.equals(opType)) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            TextMessageBody txtBody = new TextMessageBody("客户当前查看车源ID ["+extVal+"]");
            message.addBody(txtBody);
            setMsgAttribute(message);
            // Addressed to the current chat partner held by the base fragment; the message is
            // recorded in the local conversation before sending, and the null callback leaves the
            // send result unhandled.
            message.setReceipt(toChatUsername);
            conversation.addMessage(message);
            EMChatManager.getInstance().sendMessage(message, null);
        } else if (ChatUtils.OP_TYPE.ORDER_DETAIL.equals(opType)) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            TextMessageBody txtBody = new TextMessageBody("客户当前查看车辆订单 ["+extVal+"]");
            message.addBody(txtBody);
            setMsgAttribute(message);
            message.setReceipt(toChatUsername);
            conversation.addMessage(message);
            EMChatManager.getInstance().sendMessage(message, null);
        }
    }

    @Override
    protected void registerExtendMenuItem() {
        // Registers only the first two entries of the inherited item arrays, so each array needs
        // at least two elements.
        for (int i = 0; i < 2 ; i++) {
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], extendMenuItemClickListener);
        }
    }

    public void initListener() {
        // Only onSetMessageAttributes does work; the other callbacks are empty or return false or
        // null.
        setChatFragmentListener(new EaseChatFragmentListener() {
            @Override
            public void onSetMessageAttributes(EMMessage message) {
                // Routes each message the user sends through the same attribute stamping that
                // sendExtValue uses.
                setMsgAttribute(message);
            }

            @Override
            public void onEnterToChatDetails() {

            }

            @Override
            public void onAvatarClick(String username) {

            }

            @Override
            public boolean onMessageBubbleClick(EMMessage message) {
                return false;
            }

            @Override
            public void onMessageBubbleLongClick(EMMessage message) {

            }

            @Override
            public boolean onExtendMenuItemClick(int itemId, View view) {
                return false;
            }

            @Override
            public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
                return null;
            }
        });
    }

    /**
     * 设置属性
     *
     * @param message
     */
    public void setMsgAttribute(EMMessage message) {
        // The nickname goes on every message; the remaining keys depend on opType.
        message.setAttribute(ChatUtils.KEY_NICK_NAME, UserInfoManager.getEASE_NICKNAME());
        // TextUtils.isEmpty treats null and empty alike, so both skip the context keys.
        if (!TextUtils.isEmpty(opType)) {
            message.setAttribute("user_name", UserInfoManager.getUSERNAME());
            message.setAttribute("op_type", opType);
            // app_name and platform are fixed literals, the same on every message.
            message.setAttribute("app_name", "buy");
            message.setAttribute("platform", "android");
            message.setAttribute("ext_val", extVal);
        }
    }
}
