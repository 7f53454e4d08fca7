/*
 * Hosts a chat screen in R.id.container and passes the launching intent's extras unchanged as the
 * fragment arguments. The chat type extra defaults to single chat. Group chat gets
 * CustomChatFragment and any other type gets ChatFragment. The progress dialog hooks required by
 * the base class do nothing here.
 */
package com.ralvilia.buyers.ui.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.easemob.easeui.EaseConstant;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.baidu.BaseActForBaidu;

/**
 * 聊天界面。extras（userId、chatType、title、opType、extVal、carInfo）原样作为聊天 fragment 的参数：
 * chatType 为 2（车辆群聊）时打开 CustomChatFragment，否则为客服单聊 ChatFragment。
 */
public class ChatSellerActivity extends BaseActForBaidu {

    @Override
    public String getTAGName() {
        return "ChatSellerActivity";
    }

    @Override
    public void initFragment() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_seller);
        // Only on first creation. After recreation the fragment manager restores the fragment, and
        // adding again would stack a second chat fragment.
        if (savedInstanceState == null) {
            // Missing extras become an empty Bundle, so the type check and setArguments never see
            // null.
            Bundle args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            Fragment fragment;
            if (args.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE) == EaseConstant.CHATTYPE_GROUP) {
                fragment = new CustomChatFragment();
            } else {
                fragment = new ChatFragment();
            }
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean isProgressDialogShowing() {
        return false;
    }

    @Override
    public void showProgressDialog(String message) {
    }

    @Override
    public void cancelProgressDialog() {
    }
}
