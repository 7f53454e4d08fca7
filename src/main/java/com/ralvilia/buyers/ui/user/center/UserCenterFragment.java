/*
 * Hub of the personal centre. Its title bar opens settings and messages, and its rows open user
 * info, web pages for maintenance lookup, platform rules and becoming a seller, and the feedback
 * and push screens; every route goes through toFragment. The logout button first asks for
 * confirmation. loginout then POSTs the passport to USER_LOGINOUT, and on success clears the local
 * login state, logs out of chat, resets the home tab and opens login. initListener and initView
 * both look up views, so the layout must already be inflated when they run.
 */
package com.ralvilia.buyers.ui.user.center;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.ui.MessageFragment;
import com.ralvilia.buyers.ui.SettingFragment;
import com.ralvilia.buyers.ui.WebViewFragment;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.main.IndexFragment;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.TitleLayoutView;

import java.util.HashMap;
import java.util.Map;

public class UserCenterFragment extends BaseFragForBaidu implements View.OnClickListener {

    private TitleLayoutView ll_title;

    public synchronized static BaseFragForBaidu getInstance() {
        return new UserCenterFragment();
    }

    @Override
    protected String getActivityTag() {
        return "UserCenterFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_user_center;
    }

    @Override
    public void initListener() {
        findViewById(R.id.my_info).setOnClickListener(this);
        findViewById(R.id.my_maintenance).setOnClickListener(this);
        findViewById(R.id.my_rule).setOnClickListener(this);
        findViewById(R.id.my_buyer).setOnClickListener(this);
        findViewById(R.id.my_feedback).setOnClickListener(this);
        findViewById(R.id.my_push_setting).setOnClickListener(this);
        findViewById(R.id.btn_cancellation).setOnClickListener(this);

    }

    @Override
    public void initData() {
        LogUtil.d(TAG, "initData");
        // Both title listeners are this fragment, and onClick routes by id: title_back opens
        // settings, title_right opens messages.
        ll_title.setUserCenterTitle("个人中心", "设置", "", mContext.getResources().getDrawable(R.mipmap.icon_setiing), mContext.getResources().getDrawable(R.mipmap.icon_message), this,this);


    }

    @Override
    public void initView() {
        // INVISIBLE hides the back view but keeps its space in the title layout.
        findViewById(R.id.title_back).setVisibility(View.INVISIBLE);
        ll_title = (TitleLayoutView) findViewById(R.id.ll_title);

    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                // 打开消息界面
                toFragment(MessageFragment.getInstance(), true, true);
                break;

            case R.id.title_back:
                toFragment(SettingFragment.getInstance(), true, true);
                break;

            case R.id.my_info:
                toFragment(UserInfoFragment.getInstance(), true, true);
                break;
            case R.id.my_maintenance:
                // The web screen's URL comes from AppInfoManager at tap time, so an updated URL
                // takes effect on the next tap.
                toFragment(WebViewFragment.getInstance("维修保养查询", AppInfoManager.getToolUrl()), true, true);
                break;
            case R.id.my_rule:
                toFragment(WebViewFragment.getInstance("平台规则", AppInfoManager.getRuleUrl()), true, true);
                break;
            case R.id.my_buyer:
                toFragment(WebViewFragment.getInstance("如何成为卖家", AppInfoManager.getJoinSaleUrl()), true, true);
                break;
            case R.id.my_feedback:
                toFragment(FeedBackFragment.getInstance(), true, true);
                break;
            case R.id.my_push_setting:
                toFragment(PushSetFragment.getInstance(), true, true);
                break;
            case R.id.btn_cancellation:
                new ZAlertDialog.Builder(mContext).setMessage("是否确认退出当前账号？")
                        .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loginout();
                            }
                        }).setPositiveButton("取消", null).show();
                break;
        }
    }

    /**
     * 描述：网络请求退出
     */
    private void loginout() {
        showProgressDialog("正在退出...");
        // Disabling the button blocks repeat taps while the request is in flight; both listeners
        // enable it again.
        findViewById(R.id.btn_cancellation).setEnabled(false);
        Map<String, String> map = new HashMap<>();
        map.put("app_name", "buy");
        map.put("_passport", UserInfoManager.getPASS_PORT());
        Request request = HttpRequest.getRequest(Request.Method.POST, Api.Action.USER_LOGINOUT, map,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jso) {
                        cancelProgressDialog();
                        findViewById(R.id.btn_cancellation).setEnabled(true);
                        // The local state is cleared before the chat logout and the tab reset, and
                        // the tab reset makes the home screen start on the first tab next time.
                        UserInfoManager.saveSTATE(false);
                        EMChatManager.getInstance().logout();
                        IndexFragment.position = R.id.tab_1;
                        showToast("退出登录成功");
                        toLogin();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgressDialog();
                // On failure nothing local is cleared, so the user stays logged in.
                findViewById(R.id.btn_cancellation).setEnabled(true);
                showToast(error.getMessage());
            }
        });
        addQueue(request);
    }
}
