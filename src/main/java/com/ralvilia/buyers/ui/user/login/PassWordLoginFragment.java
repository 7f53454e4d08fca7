/*
 * Signs a buyer in with mobile number and password, then logs the same user into the Easemob chat
 * server before leaving the screen. A login click validates the fields and posts them through
 * Volley with the JPush registration id. The returned profile and chat credentials are stored in
 * UserInfoManager, and loginEase uses those credentials; its callback seeds the contact list and
 * pops the fragment. onCreate resets the stored login state to false and onResume checks it, so
 * when a login screen opened from here sets it true, returning here closes this screen too. The
 * other buttons push the SMS login, trusted login, password change, agreement and registration
 * screens.
 */
package com.ralvilia.buyers.ui.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.application.BuyerApplication;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.db.DemoHXSDKHelper;
import com.ralvilia.buyers.db.HXSDKHelper;
import com.ralvilia.buyers.db.UserDao;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.model.chat.User;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.user.center.WebCommentFragment;
import com.ralvilia.buyers.ui.user.register.WebRegistFragment;
import com.ralvilia.buyers.ui.user.retrieve.ChangePassWordFragment;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.Util;
import com.ralvilia.buyers.util.ViewUtil;
import com.ralvilia.buyers.widget.MyEditView;
import com.ralvilia.buyers.widget.TitleLayoutView;
import com.ralvilia.ulibrary.fragment.FragmentMrg;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 密码登录界面
 */
public class PassWordLoginFragment extends BaseFragForBaidu implements View.OnClickListener {

    /**
     * Builds a fresh instance on each call; synchronized only makes concurrent callers wait their
     * turn.
     */
    public static synchronized BaseFragForBaidu getInstance() {
        PassWordLoginFragment fragment = new PassWordLoginFragment();
        return fragment;
    }
    private MyEditView mev_user_phone;
    private MyEditView mev_user_pwd;
    private TitleLayoutView titleLayoutView;
    @Override
    protected String getActivityTag() {
        return "PassWordLoginFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_login_password;
    }

    @Override
    public void initView() {
        titleLayoutView = (TitleLayoutView) findViewById(R.id.ll_title);
        mev_user_phone = (MyEditView) findViewById(R.id.mev_user_phone);
        mev_user_pwd = (MyEditView) findViewById(R.id.mev_user_pwd);
        initGotoWeb();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 打开登录页时置为未登录；从短信、业管登录等页返回时只重建视图，不再重置
        UserInfoManager.saveSTATE(false);
    }

    @Override
    public void initData() {
        // Passing this as the listener lets the title bar's views report to onClick, which handles
        // them as title_back and title_right.
        titleLayoutView.setData("帐号登录", this);
        titleLayoutView.setRightData("注册", this);
        // Fills the phone field with the last stored mobile number, if there is one, so the user
        // only has to type the password.
        mPhone = UserInfoManager.getMOBILE();
        if (!TextUtils.isEmpty(mPhone)) {
            mev_user_phone.setETContent(mPhone);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_pwd_login).setOnClickListener(this);
        findViewById(R.id.btn_sms_login).setOnClickListener(this);
        findViewById(R.id.tv_change_password).setOnClickListener(this);
        //也管平台信任登录
        findViewById(R.id.btn_yeguan_login).setOnClickListener(this);
    }

    private void initGotoWeb() {
        // 进入网页.
        TextView tv_goto_web = (TextView) findViewById(R.id.tv_goto_web);
        // Wraps the string resource in u tags so that Html.fromHtml shows it underlined.
        tv_goto_web.setText(Html.fromHtml("<u>" + getActivity().getString(R.string.tv_goto_web) + "</u>"));
        tv_goto_web.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sms_login:
                toFragment(SmsLoginFragment.getInstance(), true, true);
                break;
            case R.id.btn_pwd_login:
                // If validation fails, no request is sent; only a malformed phone number shows an
                // error, and empty fields are rejected without any message.
                if (confirmUserInfo()) {
                    requestLogin();
                }
                break;
            case R.id.tv_goto_web:
                toFragment(WebCommentFragment.getInstance(getActivity().getString(R.string.tv_goto_web),
                        AppInfoManager.getAgreementUrl(), true), true, true);
                break;
            case R.id.tv_change_password:
                toFragment(ChangePassWordFragment.getInstance(), true, true);
                break;
            case R.id.btn_yeguan_login://也管平台信任登录
                toFragment(YeguanLoginFragment.getInstance(), true, true);
                break;
            case R.id.title_back:
                FragmentMrg.toBack(this);
                break;
            case R.id.title_right:
                toFragment(WebRegistFragment.getInstance("注册", AppInfoManager.getBUY_REG_URL()), true, true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // STATE is true once this screen or a login screen opened from it has saved a successful
        // login, and then this screen closes itself. Otherwise the phone field is refilled,
        // because another screen may have stored a new number while this one was hidden.
        if (UserInfoManager.getSTATE()) {
            toBack(this);
        } else {
            mPhone = UserInfoManager.getMOBILE();
            if (!TextUtils.isEmpty(mPhone)) {
                mev_user_phone.setETContent(mPhone);
            }
        }
    }

    /**
     * confirmUserInfo sets these, and requestLogin and its success callback read them, so the
     * values sent and saved are the ones that were validated.
     */
    private String mPhone;
    private String password;

    private boolean confirmUserInfo() {
        boolean flag = false;
        mPhone = mev_user_phone.getString();
        password = mev_user_pwd.getString();
        // 手机号或密码为空时不提交
        if (!TextUtils.isEmpty(mPhone) && !TextUtils.isEmpty(password)) {
            // Input shorter than 11 characters fails before Util.isMobileNO runs; for example,
            // "1381234" fails here and the field shows phone_is_error.
            if (mPhone.length() >= 11 && Util.isMobileNO(mPhone)) {
                flag = true;
            } else {
                ViewUtil.showEditError(mev_user_phone.getEt_content(),getString(R.string.phone_is_error));
            }
        }
        return flag;
    }

    private void requestLogin() {
        // The dialog stays open after the HTTP response succeeds and closes only when a loginEase
        // callback finishes.
        showProgressDialog("正在登录……");
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mPhone);
        params.put("password", password);
        params.put("valid_code", "");
        params.put("app_name", "buy");
        params.put("platform", "android");
        params.put("registration_id", JPushInterface.getRegistrationID(getContext()));
        // The success listener receives the response as a JsonObject; neither callback runs until
        // addQueue below has submitted the request.
        Request request = HttpRequest.getRequest(Request.Method.POST, Api.Action.USER_LOGIN, params, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                Log.e("zzh---d登录成功", "succeed");
                // 保存数据；
                UserInfoManager.savePASS_PORT(response.get("passport").getAsString());
                // onResume checks this flag, so the account counts as logged in even if the chat
                // login that follows fails.
                UserInfoManager.saveSTATE(true);
                UserInfoManager.saveMOBILE(mPhone);
                UserInfoManager.savePASSWORD(password);
                UserInfoManager.saveUSER_ID(response.get("id").getAsInt());
                UserInfoManager.saveUSERNAME(response.get("name").getAsString());
                // The role is always 0 for a password login and is not read from the response.
                UserInfoManager.saveUSER_ROLE(0);
                UserInfoManager.saveNICKNAME(response.get("nickname").getAsString());
                UserInfoManager.saveAVATAR(response.get("head_photo").getAsString());
                UserInfoManager.saveUSER_AUTH(response.get("is_auth").getAsInt());
                UserInfoManager.saveEASE_USERNAME(response.get("ease_username").getAsString());
                UserInfoManager.saveEASE_PASSWORD(response.get("ease_password").getAsString());
                UserInfoManager.saveEASE_NICKNAME(response.get("ease_nickname").getAsString());
                // The chat credentials reach the SDK helper before loginEase runs, so the helper
                // holds them whether or not the chat login succeeds.
                BuyerApplication.hxSDKHelper.setHXId(response.get("ease_username").getAsString());
                BuyerApplication.hxSDKHelper.setPassword(response.get("ease_password").getAsString());
                MobclickAgent.onProfileSignIn(mPhone);
                loginEase(response.get("ease_username").getAsString(), response.get("ease_password").getAsString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog is closed and the Volley error message is shown; the
                // fields keep their text so the user can try again.
                cancelProgressDialog();
                showToast(error.getMessage());
            }
        });
        addQueue(request);
    }

    /**
     * 环信服务器登陆
     */
    private void loginEase(String userName, String password) {
        LogUtil.d("ws--main", "loginEase！" + userName);
        EMChatManager.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // 登陆成功
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        cancelProgressDialog();
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        // Contacts are seeded only after groups and conversations have loaded, and
                        // EASESTATE is set true only after all three steps.
                        initializeContacts();
                        UserInfoManager.saveEASESTATE(true);
                        Log.e("zzh---d登录环信成功", "succeed");
                        toBack(PassWordLoginFragment.this);
                    }
                }).start();
            }

            @Override
            public void onError(int code, String message) {
                Log.e("ws---main", "登陆聊天服务器失败！" + message);
                // A chat login failure is recorded only in EASESTATE; the account login saved
                // earlier stays in place and the screen still closes.
                UserInfoManager.saveEASESTATE(false);
                cancelProgressDialog();
                toBack(PassWordLoginFragment.this);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * init friends/groups
     */
    private void initializeContacts() {
        // Builds three fixed entries, and each map key equals that entry's username, so keyed
        // lookups in memory and the rows written to the database match.
        Map<String, User> userlist = new HashMap<>();
        // 添加user"申请与通知"
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        String strChat = mContext.getResources().getString(R.string.Application_and_notify);
        newFriends.setNick(strChat);

        userlist.put("item_new_friends", newFriends);
        // 添加"群聊"
        User groupUser = new User();
        String strGroup = mContext.getResources().getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        groupUser.setHeader("");
        userlist.put("item_groups", groupUser);

        // 添加"Robot"
        User robotUser = new User();
        String strRobot = mContext.getResources().getString(R.string.robot_chat);
        robotUser.setUsername("item_robots");
        robotUser.setNick(strRobot);
        robotUser.setHeader("");
        userlist.put("item_robots", robotUser);

        // 存入内存
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(mContext);
        // UserDao takes a List, so the map's values are copied into one before saving.
        List<User> users = new ArrayList<>(userlist.values());
        dao.saveContactList(users);

    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }
}
