package com.ralvilia.buyers.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.application.BuyerApplication;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.manager.NewChatMsgWorker;
import com.ralvilia.buyers.model.MessageInfo;
import com.ralvilia.buyers.model.chat.AllMessagesEntity;
import com.ralvilia.buyers.model.chat.MessagesEntity;
import com.ralvilia.buyers.model.response.MessageResponse;
import com.ralvilia.buyers.network.HttpRequest;
import com.ralvilia.buyers.ui.adapter.chat.ChatRecordAdapter;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.util.DateUtil;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.widget.library.PullToRefreshBase;
import com.ralvilia.buyers.widget.library.PullToRefreshScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息
 */
public class MessageFragment extends BaseFragForBaidu implements View.OnClickListener {
    @Override
    protected String getActivityTag() {
        return "MessageFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_message;
    }

    /**
     * Returns a new fragment on every call, so no instance is shared between callers.
     */
    public synchronized static MessageFragment getInstance() {
        MessageFragment mInstance = new MessageFragment();
        return mInstance;
    }

    private ListView mChatListView;
    private RelativeLayout rlSysMsgContainer;
    private ChatRecordAdapter recordAdapter;
    private TextView tvLastMsg, tvLastTime, tv_show_text;
    private RelativeLayout tv_no_chat;
    private ImageView unRead;
    private PullToRefreshScrollView refresh;
    /**
     * Never reassigned in this class, so the message request always asks for the first page
     * (offset 0).
     */
    private int mPageNum = 0; // 记录当前页码
    private static final int pageSize = 15;
    private AllMessagesEntity allMessagesEntity;
    List<EMConversation> emConversationList;


    @Override
    public void initView() {
        findViewById(R.id.title_back).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_title_name)).setText("消息");
        mChatListView = (ListView) findViewById(R.id.chat_record_list);
        tv_no_chat = (RelativeLayout) findViewById(R.id.no_chat);
        tv_show_text = (TextView) findViewById(R.id.tv_show_text);
        rlSysMsgContainer = (RelativeLayout) findViewById(R.id.sys_msg_container);
        tvLastMsg = (TextView) findViewById(R.id.tv_content);
        tvLastTime = (TextView) findViewById(R.id.tv_last_time);
        unRead = (ImageView) findViewById(R.id.iv_unread);
        refresh = (PullToRefreshScrollView) findViewById(R.id.refresh_lv);
        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refresh();
            }

            // Pull-up does nothing; only pull-down reloads.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    @Override
    public void initData() {
        refresh();
    }

    @Override
    public void initListener() {
        rlSysMsgContainer.setOnClickListener(this);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sys_msg_container:
                toFragment(SystemMessageFragment.getInstance(), true);
                // Opening system messages also sends a broadcast through NewChatMsgWorker.
                NewChatMsgWorker.sendSysMessageBroadCast(getActivity());
                break;
            default:
                break;
        }
    }

    public void refresh() {
        loadChatMessage();
    }


    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * offset = page × 15 and limit = 15, e.g. page 2 gives offset 30. The literal 15 matches
     * pageSize.
     */
    public void loadDataMessage(int pagNum) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("offset", "" + pagNum * 15);
        params.put("limit", "" + 15);
        params.put("_passport", UserInfoManager.getPASS_PORT());
        params.put("app_name", getString(R.string.app_name_value));
        Request req = HttpRequest.getRequest(Request.Method.GET, Api.Action.MESSAGE, params,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        MessageResponse entity = new Gson().fromJson(response, MessageResponse.class);
                        // This runs only after loadChatMessage has set allMessagesEntity, and
                        // there are three outcomes. With no system messages and no chat entries,
                        // only the empty view shows. With system messages, the preview shows the
                        // first entry. Otherwise only the chat list shows.
                        if (((entity.getList().size()) == 0)&&(allMessagesEntity.getMessagesEntityList().size()==0)) {
                            refresh.setVisibility(View.GONE);
                            rlSysMsgContainer.setVisibility(View.GONE);
                            tv_no_chat.setVisibility(View.VISIBLE);
                        } else if (entity.getList().size() > 0) {
                            refresh.setVisibility(View.VISIBLE);
                            rlSysMsgContainer.setVisibility(View.VISIBLE);
                            tv_no_chat.setVisibility(View.GONE);
                            tvLastMsg.setText(entity.getList().get(0).getContent());
                            // created_at is parsed with the pattern "yyyy-MM-dd HH:mm:ss" before
                            // being turned into display text.
                            tvLastTime.setText(DateUtil.getDateText(DateUtil.StringToLong
                                    (entity.getList().get(0).getCreated_at(), "yyyy-MM-dd HH:mm:ss")));
                        } else {
                            refresh.setVisibility(View.VISIBLE);
                            rlSysMsgContainer.setVisibility(View.GONE);
                            tv_no_chat.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the error path stops the refresh indicator here; the chat request's success
                // path has already stopped it.
                refresh.onRefreshComplete();
                LogUtil.e(error.getMessage());
            }
        });
        addQueue(req);
    }

    /**
     * The chat list loads first. Its success starts the system-message request, then merges local
     * chat state into the server entries.
     */
    public void loadChatMessage() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("_passport", UserInfoManager.getPASS_PORT());
        Request req = HttpRequest.getRequest(Request.Method.GET, Api.Action.All_MESSAGES, params,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(final JsonObject response) {
                        refresh.onRefreshComplete();
                        LogUtil.e("ChatMessage", response.toString());
                        allMessagesEntity = new Gson().fromJson(response, AllMessagesEntity.class);
                        // This is started before the merge below. Its callback arrives later,
                        // after allMessagesEntity has been assigned.
                        loadDataMessage(mPageNum);
                        if (allMessagesEntity != null) {
                            emConversationList = BuyerApplication.hxSDKHelper.loadConversationsWithRecentChat();
                            // Server entries are matched to local conversations by object_id equal
                            // to the conversation user name. A match copies the unread count.
                            for (int i = 0; i < allMessagesEntity.getMessagesEntityList().size(); i++) {
                                for (int j = 0; j < emConversationList.size(); j++) {
                                    if (allMessagesEntity.getMessagesEntityList().get(i).getObject_id().equals(emConversationList.get(j).getUserName())) {
                                        allMessagesEntity.getMessagesEntityList().get(i).setUnReadCount(emConversationList.get(j).getUnreadMsgCount());
                                        // The local last message is filled in only when the server
                                        // sent none. Text uses the body text directly; other types
                                        // use the library's digest.
                                        if (TextUtils.isEmpty(allMessagesEntity.getMessagesEntityList().get(i).getLast_message())) {
                                            EMMessage message = emConversationList.get(j).getLastMessage();
                                            switch (message.getType()) {
                                                case TXT:
                                                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                                                    allMessagesEntity.getMessagesEntityList().get(i).setLast_message(txtBody.getMessage());
                                                    break;
                                                default:
                                                    allMessagesEntity.getMessagesEntityList().get(i).setLast_message(EaseCommonUtils.getMessageDigest(message, getContext()));
                                            }
                                        }
                                    }
                                }
                            }


                        }
                        // The adapter is rebuilt on every load, combining local conversations with
                        // the merged server entries.
                        recordAdapter = new ChatRecordAdapter(getActivity(), emConversationList, allMessagesEntity);
                        mChatListView.setAdapter(recordAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refresh.onRefreshComplete();
                // A failed chat load reuses the empty view with a network message.
                tv_no_chat.setVisibility(View.VISIBLE);
                tv_show_text.setText("网络连接不可用");
                LogUtil.e(error.getMessage());
            }
        });
        addQueue(req);
    }
}
