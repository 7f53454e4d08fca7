/*
 * Runs the web-based sign-up page and finishes the native side of a registration. The page calls
 * regUser with the account as JSON. The account fields are saved to UserInfoManager, the chat
 * credentials go to BuyerApplication.hxSDKHelper, and the app moves to WebRegUploadFragment. It
 * then fires off two async steps: binding the push registration id, and logging in to the chat
 * server. A successful chat login loads groups and conversations on a worker thread and seeds
 * three fixed list entries into memory and the database. The page can also start a deposit payment
 * through goPayMDeposit, which uses the WxPayHelper created in initData.
 */
package com.ralvilia.buyers.ui.user.register;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;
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
import com.ralvilia.buyers.model.JsOrderEntity;
import com.ralvilia.buyers.model.JsRegistEntity;
import com.ralvilia.buyers.model.chat.User;
import com.ralvilia.buyers.ui.WebBaseFragment;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.WxPayHelper;

// 网页注册页面，注册成功后跳转到上传头像页面
public class WebRegistFragment extends WebBaseFragment{

    /**
     * Created in initData and used only by goPayMDeposit.
     */
    private WxPayHelper wxPay;


    public synchronized static WebRegistFragment getInstance(String title, String url) {
        return getInstance(title, url, true);
    }

    /**
     * The isAll flag is stored under the params_back key.
     */
    public synchronized static WebRegistFragment getInstance(String title, String url, boolean isAll) {
        WebRegistFragment mInstance = new WebRegistFragment();
        Bundle args = new Bundle();
        args.putString("params_title", title);
        args.putString("params_url", url);
        args.putBoolean("params_back",isAll);
        mInstance.setArguments(args);
        return mInstance;
    }

    @Override
    protected String getActivityTag() {
        return "WebRegistFragment";
    }

    @Override
    protected void changeTitle() {
    }

    @Override
    public void initData() {
        super.initData();
        wxPay = new WxPayHelper(mContext);
    }

    @Override
    public void initListener() {
        webView.addJavascriptInterface(new JSClient(mContext), "ralvilia");
    }

    /**
     * 登录
     */
    private void Login(final String mPhone, final String password) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mPhone);
        map.put("password", password);
        map.put("valid_code", "");
        map.put("app_name", "buy");
        map.put("platform", "android");
        map.put("registration_id", JPushInterface.getRegistrationID(getContext()));
        Request request = HttpRequest.getRequest(Request.Method.POST, Api.Action.USER_LOGIN, map,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        LogUtil.d("ws---登陆返回的结果--》", response.toString());
                        // The chat credentials are saved and given to hxSDKHelper before loginEase
                        // runs, so the helper already holds them during the chat login.
                        UserInfoManager.savePASS_PORT(response.get("passport").getAsString());
                        UserInfoManager.saveSTATE(true);
                        UserInfoManager.saveMOBILE(mPhone);
                        UserInfoManager.savePASSWORD(password);
                        UserInfoManager.saveUSERNAME(response.get("name").getAsString());
                        UserInfoManager.saveUSER_AUTH(response.get("is_auth").getAsInt());
                        UserInfoManager.saveEASE_USERNAME(response.get("ease_username").getAsString());
                        UserInfoManager.saveEASE_PASSWORD(response.get("ease_password").getAsString());
                        UserInfoManager.saveEASE_NICKNAME(response.get("ease_nickname").getAsString());
                        BuyerApplication.hxSDKHelper.setHXId(response.get("ease_username").getAsString());
                        BuyerApplication.hxSDKHelper.setPassword(response.get("ease_password").getAsString());
                        loginEase(response.get("ease_username").getAsString(),
                                response.get("ease_password").getAsString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ProgressDialogUtil.dismissProgressDlg();
                        showToast(volleyError.getMessage());
                    }
                });
        addQueue(request);
    }


    class JSClient {
        private static final int RESULT_RREFRUSH = 1;


        private Context mContext;

        public JSClient(Context mContext) {
            this.mContext = mContext;
        }


        /**
         * 注册
         * @param json
         */
        @JavascriptInterface
        public void regUser(String json) {
            // Parses the page's JSON into JsRegistEntity. The username is saved both as the mobile
            // and as the username, and the login state is set to true right away.
            JsRegistEntity entity=new Gson().fromJson(json, JsRegistEntity.class);
            LogUtil.d("ws--regUser-_passport-->",entity.passport);
            UserInfoManager.savePASS_PORT(entity.passport);//保存
            UserInfoManager.saveSTATE(true);
            UserInfoManager.saveMOBILE(entity.username);
            UserInfoManager.savePASSWORD(entity.password);
            UserInfoManager.saveUSERNAME(entity.username);
            UserInfoManager.saveUSER_ID(entity.id);
            UserInfoManager.saveEASE_USERNAME(entity.ease_username);
            UserInfoManager.saveEASE_PASSWORD(entity.ease_password);
            UserInfoManager.saveEASE_NICKNAME(entity.ease_nickname);
            UserInfoManager.saveUSER_AUTH(-1);

            BuyerApplication.hxSDKHelper.setHXId(entity.ease_username);
            BuyerApplication.hxSDKHelper.setPassword(entity.ease_password);


            // Navigation happens first. The push binding and chat login then finish asynchronously
            // after this page has been left.
            toFragment(WebRegUploadFragment.getInstance("注册", AppInfoManager.getREG_UPLOAD_PHOTO_URL()),false,true);
            registJPushId(entity);//把极光推送id和user_id绑定
            loginEase(entity.ease_username,entity.ease_password);//登录聊天后台
        }

        @JavascriptInterface
        public void goPayMDeposit(String json) {
            JsOrderEntity entity=new Gson().fromJson(json, JsOrderEntity.class);
            // Converts the price to integer cents with rounding, not a cast. A product such as
            // 19.9 × 100, which can land just under 1990, still becomes 1990 instead of being cut
            // to 1989.
            wxPay.pay(entity.order_id, (int) Math.round(entity.price * 100.0), entity.title, null);
        }

    }



    /**
     * Sends only the current push registration id. The success body is ignored. On failure the
     * saved login state is set back to false and the error message is shown.
     */
    public void registJPushId(JsRegistEntity entity) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("registration_id", JPushInterface.getRegistrationID(mContext));
        Request request = HttpRequest.getRequest(Request.Method.POST, Api.Action.USER_JPUSH, map,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject info) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        UserInfoManager.saveSTATE(false);//保存
                        showToast(volleyError.getMessage());
                    }
                });
        // 不带本页的 TAG：注册后随即离开本页，onPause 按 TAG 取消请求，绑定就发不出去
        mQueue.add(request);
    }



    /**
     * 登陆环信聊天后台
     */
    private void  loginEase(final String ease_username, final String ease_password){
        LogUtil.d("ws--main", "loginEase！" + ease_username);
        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(ease_username, ease_password, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Keeps the group and conversation loading and the database write off the SDK's
                // callback thread.
                new Thread(new Runnable() {
                    public void run() {
                        // ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        // 处理好友和群组
                        initializeContacts();
                        LogUtil.d("ws--webreg", "登陆聊天服务器成功！");
                        UserInfoManager.saveEASESTATE(true);
                        LogUtil.d("ws--regUser --qu-_passport-->", UserInfoManager.getSTATE() +"------"+ UserInfoManager.getPASS_PORT().toString());
                    }

                }).start();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(final int code, final String message) {
                LogUtil.d("ws---webreg", "登陆聊天服务器失败！" + code + "   " + message);
                ToastUtil.showToast("登陆聊天服务器失败！", true);
                UserInfoManager.saveEASESTATE(false);
            }
        });
    }

    /**
     * 初始化联系人
     */
    private void initializeContacts() {
        Map<String, com.ralvilia.buyers.model.chat.User> userlist = new HashMap<String, com.ralvilia.buyers.model.chat.User>();
        // 添加user"申请与通知"
        com.ralvilia.buyers.model.chat.User newFriends = new com.ralvilia.buyers.model.chat.User();
        newFriends.setUsername("item_new_friends");
        String strChat = mContext.getResources().getString(
                R.string.Application_and_notify);
        newFriends.setNick(strChat);
        userlist.put("item_new_friends", newFriends);
        // 添加"群聊"
        com.ralvilia.buyers.model.chat.User groupUser = new com.ralvilia.buyers.model.chat.User();
        String strGroup = mContext.getResources().getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        groupUser.setHeader("");
        userlist.put("item_groups", groupUser);

        // 添加"Robot"
        com.ralvilia.buyers.model.chat.User robotUser = new com.ralvilia.buyers.model.chat.User();
        String strRobot = mContext.getResources().getString(R.string.robot_chat);
        robotUser.setUsername("item_robots");
        robotUser.setNick(strRobot);
        robotUser.setHeader("");
        userlist.put("item_robots", robotUser);
        // 存入内存
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(mContext);
        // The map values are copied into a list because saveContactList takes a List.
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }



}
