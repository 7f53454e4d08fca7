// Stand-in for the Easemob EaseUI kit 2.x: the message list of a conversation kept by the local chat
// replacement (one text row per message: sender's nick and text; own messages on the right).
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseSmileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表。
 */
public class EaseChatMessageList extends ListView {

    private EMConversation conversation;
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    private final MessageAdapter adapter = new MessageAdapter();

    public EaseChatMessageList(Context context) {
        super(context);
        setAdapter(adapter);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    /**
     * 显示该会话的消息。
     */
    public void init(EMConversation conversation) {
        this.conversation = conversation;
        refresh();
    }

    /**
     * 重新读取会话中的消息并滚到最后一条。
     */
    public void refresh() {
        messages = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            setSelection(messages.size() - 1);
        }
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            EMMessage message = messages.get(position);
            String from = message.getFrom();
            boolean mine = from != null && from.equals(EMChatManager.getInstance().getCurrentUser());
            row.setGravity(mine ? Gravity.END : Gravity.START);
            String nick = message.getStringAttribute("nick_name", from);
            row.setText(EaseSmileUtils.getSmiledText(getContext(),
                    nick + "：" + EaseCommonUtils.getMessageDigest(message, getContext())));
            return row;
        }
    }
}
