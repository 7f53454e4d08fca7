/*
 * Lists the user's chat threads from the server-supplied message list, showing name, avatar, last
 * message with emoji spans, time and an unread badge. Rows come only from allMessagesEntity; the
 * Easemob conversations passed in are used just during deletion, to drop the local conversation
 * matching the removed entry. A long press asks for confirmation and posts the removal. On success
 * the entry leaves the list, matching local conversations are marked read and deleted, and a
 * new-message broadcast goes out. A tap opens ChatSellerActivity either as a service chat or as a
 * group chat tied to a car.
 */
package com.ralvilia.buyers.ui.adapter.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.manager.NewChatMsgWorker;
import com.ralvilia.buyers.model.chat.AllMessagesEntity;
import com.ralvilia.buyers.model.chat.MessagesEntity;
import com.ralvilia.buyers.network.HttpRequest;
import com.ralvilia.buyers.ui.chat.ChatSellerActivity;
import com.ralvilia.buyers.util.DateUtil;
import com.ralvilia.buyers.util.ImageUtils;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天记录列表
 */
public class ChatRecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Local Easemob conversations, matched to entries by a user name equal to the entry's object
     * id.
     */
    private List<EMConversation> emConversations;
    private RequestQueue queue;
    /**
     * Backing data for every row; deletion changes its list in place.
     */
    private AllMessagesEntity allMessagesEntity;

    public ChatRecordAdapter(Context context, List<EMConversation> conversationList, AllMessagesEntity allMessagesEntity) {
        this.context = context;
        emConversations = conversationList;
        this.allMessagesEntity = allMessagesEntity;
        inflater = LayoutInflater.from(context);
        queue = VolleyUtil.getInstance().getRequestQueue();
    }

    @Override
    public int getCount() {
        return allMessagesEntity.getMessagesEntityList().size();
    }

    @Override
    public Object getItem(int i) {
        return allMessagesEntity.getMessagesEntityList().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.char_record_item, null);

            viewHolder.header = (ImageView) view.findViewById(R.id.avatar);
            viewHolder.unRead = (TextView) view.findViewById(R.id.unread_msg_number);
            viewHolder.person = (TextView) view.findViewById(R.id.tv_person);
            viewHolder.content = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.lastTime = (TextView) view.findViewById(R.id.tv_last_time);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();
        final MessagesEntity entity = allMessagesEntity.getMessagesEntityList().get(position);
        // Rows of type "user" are shown as the platform customer service with a fixed icon. All
        // other rows use the entry's nickname and photo, falling back to a default avatar when the
        // photo is empty.
        if (entity.getType().equals("user")) {
            viewHolder.person.setText("示例平台客服");
            viewHolder.header.setImageResource(R.drawable.ic_kef);
        } else {
            viewHolder.person.setText(entity.getNickname());
            if (!TextUtils.isEmpty(entity.getHead_photo())) {
                ImageUtils.loadImage(entity.getHead_photo(), viewHolder.header);
            } else {
                viewHolder.header.setImageResource(R.mipmap.tx_1);
            }
        }

        // Emoji codes in the last message become image spans, so the text is set as SPANNABLE.
        Spannable span = EaseSmileUtils.getSmiledText(context, entity.getLast_message());
        viewHolder.content.setText(span, TextView.BufferType.SPANNABLE);
        viewHolder.lastTime.setText(DateUtil.getDateText(DateUtil.StringToLong(entity.getLast_time(), "yyyy-MM-dd HH:mm:ss")));

        // A count of zero or less hides the badge with INVISIBLE, which keeps its space.
        if (entity.getUnReadCount() > 0) {
            viewHolder.unRead.setText(String.valueOf(entity.getUnReadCount()));
            viewHolder.unRead.setVisibility(View.VISIBLE);
        } else {
            viewHolder.unRead.setVisibility(View.INVISIBLE);
        }

        // The entity is captured at bind time, so the delete targets the entry this row showed
        // when it was bound.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context).setMessage("是否删除本条聊天记录").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> map = new HashMap<>();
                        map.put("id", entity.getId());
                        // The request carries the passport explicitly in the form.
                        map.put("_passport", UserInfoManager.getPASS_PORT());

                        Request request = HttpRequest.getRequest(Request.Method.POST, Api.Action.REMOVE_CHAT, map, new Response.Listener<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject response) {
                                // The entry is removed by identity and the list redrawn before the
                                // local cleanup, so the row disappears even when no local
                                // conversation matches.
                                allMessagesEntity.getMessagesEntityList().remove(entity);
                                notifyDataSetChanged();
                                for (EMConversation e : emConversations) {
                                    // Every conversation with that user name is handled: its
                                    // messages are marked read before it is deleted, and a
                                    // new-message broadcast goes out for each match.
                                    if (e.getUserName().equals(entity.getObject_id())) {
                                        e.markAllMessagesAsRead();
                                        boolean isDeleted = EMChatManager.getInstance().deleteConversation(e.getUserName());

                                        NewChatMsgWorker.sendNewMessageBroadcast(context);
                                        LogUtil.e("" + isDeleted);
                                    }
                                }
                                T.showShort(context, "删除成功");
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                T.showShort(context, "删除失败," + error);
                            }
                        });
                        queue.add(request);
                    }
                }).setNegativeButton("否", null).create().show();
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the entry by position at click time rather than using the one captured at
                // bind.
                MessagesEntity entity = allMessagesEntity.getMessagesEntityList().get(position);
                Intent intent = new Intent();
                intent.putExtra("userId", entity.getObject_id());
                // Only "group" entries open a group chat, titled from the payload's ext, with that
                // ext as carInfo and chatType 2. Every other type opens as chatType 1 under the
                // customer service title.
                if (!entity.getType().equals("group")) {
                    intent.putExtra("title", "示例平台客服");
                    intent.putExtra("chatType", 1);
                } else {
                    intent.putExtra("title", entity.getPayload().getExt().getTitle());
                    intent.putExtra("chatType", 2);
                    intent.putExtra("carInfo", entity.getPayload().getExt());
                }
                intent.setClass(context, ChatSellerActivity.class);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Row view cache stored in the view's tag, so recycled rows skip findViewById.
     */
    private final class ViewHolder {
        TextView person = null;
        TextView unRead = null;
        TextView content = null;
        ImageView header = null;
        TextView lastTime = null;
    }
}
