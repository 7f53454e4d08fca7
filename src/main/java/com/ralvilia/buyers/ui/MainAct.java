/*
 * Runs the buyer app's start-up and hosts its fragments. It starts the push, share, statistics and
 * chat SDKs, loads dictionary, URL and auction config, shows the index and welcome fragments and
 * checks for a newer version. It then opens a screen chosen by a push payload or by a VIEW-intent
 * URI. A LoginConflictWatcher runs from onCreate to onDestroy, and flags in the saved state send a
 * recreated activity to password login. Login flags kept in UserInfoManager decide whether chat
 * logs in again, which push routes run and whether a pending logout request is sent.
 */
package com.ralvilia.buyers.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.ConfigResponse;
import com.ralvilia.buyers.config.Constant;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.db.DemoHXSDKHelper;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.manager.ConfigUrlManager;
import com.ralvilia.buyers.manager.DictionaryManager;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.model.PushData;
import com.ralvilia.buyers.model.VersionInfo;
import com.ralvilia.buyers.receiver.LoginConflictWatcher;
import com.ralvilia.buyers.ui.baidu.BaseActForBaidu;
import com.ralvilia.buyers.ui.home.BuyFragment;
import com.ralvilia.buyers.ui.main.IndexFragment;
import com.ralvilia.buyers.ui.user.login.PassWordLoginFragment;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.JsonUtils;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.SystemUtils;
import com.ralvilia.buyers.util.UpdateApk;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.DialogCustomProgress;

import java.util.HashMap;
import java.util.Map;

public class MainAct extends BaseActForBaidu {
    /**
     * Created and started in onCreate and stopped in onDestroy, so it is active for the whole life
     * of the activity.
     */
    private LoginConflictWatcher loginConflictWatcher;
    @Override
    public String getTAGName() {
        return "MainAct";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginConflictWatcher=new LoginConflictWatcher(this);
        loginConflictWatcher.startWork();
        // The "account_removed" flag is checked first: it logs the chat helper out, clears the
        // saved chat state and then opens password login. A bare "isConflict" flag only opens
        // login.
        if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
            DemoHXSDKHelper.getInstance().logout(true,null);
            UserInfoManager.saveEASESTATE(false);
            toFragment(PassWordLoginFragment.getInstance(), false,true);
        }else if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            toFragment(PassWordLoginFragment.getInstance(), false,true);
        }

    }

    // Keeps the conflict flag LoginConflictWatcher puts on the intent until the user logs in again, so a recreated MainAct reads it above.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isConflict", getIntent().getBooleanExtra(Constant.ACCOUNT_CONFLICT, false) && !UserInfoManager.getSTATE());
    }

    @Override
    public void initFragment() {
        init();
        TAG = getTAGName();
        // Shared Volley queue, set before getConfig, requestVersion and the logout request below
        // build their requests.
        mQueue = VolleyUtil.getInstance().getRequestQueue();
        DictionaryManager.getDictInfo(this, null);
        ConfigUrlManager.getUrlEntity(this, null);
        initStatService();
        // Logs chat in again only when the user is logged in, the chat SDK reports a session and
        // the conflict flag is set.
        if (UserInfoManager.getSTATE()
                && EMChat.getInstance().isLoggedIn()&&UserInfoManager.getEASE_CONFLICT()) {
            EMChatManager.getInstance()
                    .login(UserInfoManager.getEASE_USERNAME(),
                            UserInfoManager.getEASE_PASSWORD(), new EMCallBack() {

                        public void onSuccess() {
                            // Clearing the flag only on success means a failed login, which
                            // onError ignores, is tried again on the next start.
                            UserInfoManager.saveEASE_CONFLICT(false);
                        }

                        public void onProgress(int progress, String status) {

                        }

                        public void onError(int code, String message) {

                        }
                    });
		}
        ShareSDK.initSDK(this);
        AppInfoManager.clearParams();
        CommonUtil.getDisplayMetrics(this);
        getConfig();
        // The index fragment goes first and the welcome fragment last, so the welcome screen is
        // the latest one passed to toFragment.
        toFragment(IndexFragment.getInstance(), false, true);
        toFragment(new WelcomeFragment(), true, false);
        // Passing false means no toast is shown when the app is current or the check fails; a
        // dialog appears only when a newer version exists.
        requestVersion(false);
        // Any exception while reading or parsing the push extras, including a missing extras
        // bundle, is printed and start-up goes on.
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (!bundle.isEmpty()) {
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                LogUtil.e("extras》》》" + extras);
                if (!TextUtils.isEmpty(extras)) {
                    PushData data = JsonUtils.objectFromJson(extras, PushData.class);
                    if (data != null && !TextUtils.isEmpty(data.getType())) {
                        // For an "order" push from a logged-in user, the static tab position is
                        // set before IndexFragment is shown again, so the index opens on tab_3.
                        if(UserInfoManager.getSTATE()){
                        if ("order".equals(data.getType())){
                            IndexFragment.position = R.id.tab_3;
                        }}
                        // Runs for any push with a non-empty type, whether or not the user is
                        // logged in; the routing below needs a login.
                        toFragment(IndexFragment.getInstance(), false, false);
                        if(UserInfoManager.getSTATE()){
                        // Example: {"type":"bid",...} opens ToPriceListFragment with
                        // data.getBid(). "system", "order", "buy_order" and "sale_order" all open
                        // SystemMessageFragment, and "order_confirm" opens BuyFragment.
                        if ("car".equals(data.getType())) {
                            toFragment(CarDetailInfoWebFragment.getInstance(data.getCar().getTitle(), data.getCar().getId() + "", data.getCar(), true),
                                    true, true);
                        } else if ("bid".equals(data.getType())) {
                            toFragment(ToPriceListFragment.getInstance(data.getBid()), true, true);
                        } else if ("sale_bid".equals(data.getType())) {
                            toFragment(ToPriceListFragment.getInstance(data.getSale_bid(), true), true, true);
                        } else if ("system".equals(data.getType())) {
                            toFragment(SystemMessageFragment.getInstance(), true, true);
                        } else if("logout".equals(data.getType())){
                            // A "logout" push only clears the saved login state and opens no
                            // screen.
                            UserInfoManager.saveSTATE(false);
                        }else if ("order_confirm".equals(data.getType())) {
                            toFragment(BuyFragment.getInstance(), true, true);
                        } else if ("order".equals(data.getType()) || "buy_order".equals(data.getType()) || "sale_order".equals(data.getType())) {
                            toFragment(SystemMessageFragment.getInstance(), true, true);
                        }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after push routing, so a VIEW-intent car detail is the last fragment opened.
        handleUri();
        // A pending forced logout is sent once the queue is ready. Success clears both the login
        // and pending-logout flags. Failure only logs, so the flag stays set and the request is
        // sent again on the next start.
        if (UserInfoManager.getLOING_OUT_STATE()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_name", "buy");
            map.put("_passport", UserInfoManager.getPASS_PORT());
            Request request = HttpRequest.getRequest(Request.Method.POST, Api.Action.USER_LOGINOUT,
                    map,
                    new Response.Listener<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {
                            UserInfoManager.saveSTATE(false);
                            UserInfoManager.saveLOING_OUT_STATE(false);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e("ws--首次强制退出报错", error.getMessage());
                }
            });
            addQueue(request);
        }
    }

    /**
     * For a VIEW intent, the "json" query parameter is parsed as a CarItemInfo and opens the car
     * detail page. Its title is cut at the first space: for the title "Sedan 2.0T auto", the page
     * gets "Sedan". Any parse or null failure is printed and ignored.
     */
    public void handleUri() {
        try {
            Intent it = getIntent();
            if (Intent.ACTION_VIEW.equals(it.getAction())) {
                Uri uri = it.getData();
                if (uri != null) {
                    String json = uri.getQueryParameter("json");
                    Log.e(TAG, json);
                    CarItemInfo carInfo = new Gson().fromJson(json, CarItemInfo.class);
                    toFragment(CarDetailInfoWebFragment.getInstance(carInfo.getTitle().split(" ")[0],
                            carInfo.getId() + "", carInfo, false), true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the statistics app key; initFragment calls this before any other start-up work that
     * could record statistics.
     */
    public void initStatService() {
        String releaseKey = "YOUR_BAIDU_STAT_APP_KEY";
        StatService.setAppKey(releaseKey);
    }

    private void init() {
        // First step of initFragment, so push is running before the push extras are read.
        JPushInterface.init(this);
    }

    /**
     * One dialog, created lazily and reused. cancelProgressDialog nulls it, so the next show
     * builds a new one.
     */
    private DialogCustomProgress mProDialog;
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the watcher started in onCreate.
        loginConflictWatcher.stopWork();
    }

    @Override
    public void cancelProgressDialog() {
        try {
            // Failures from dismiss are printed, not thrown, so callers can cancel at any time.
            if (null != mProDialog) {
                mProDialog.dismiss();
                mProDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isProgressDialogShowing() {
        return null != mProDialog && mProDialog.isShowing();
    }

    @Override
    public void showProgressDialog(String message) {
        try {
            // Repeated calls reuse the same dialog and only change its message. It cannot be
            // closed by a touch outside.
            if (null == mProDialog) {
                mProDialog = DialogCustomProgress.createDialog(this);
                mProDialog.setCanceledOnTouchOutside(false);
            }
            mProDialog.setMessage(message);

            // The show() call is skipped when the dialog is already visible.
            if (!mProDialog.isShowing()) {
                mProDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getConfig() {
        LogUtil.e("获取配置信息");
        // This uses the HttpRequest from the network package, not the http one used for the logout
        // request.
        Request request = com.ralvilia.buyers.network.HttpRequest.getRequest(Request.Method.GET, Api.Action.CONFIG_AUCTION, null
                , new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                ConfigResponse configInfo = new Gson().fromJson(response, ConfigResponse.class);
                LogUtil.d("", "ws----ConfigResponse-->" + configInfo.toString());
                // The parsed auction config is stored in AppInfoManager. On a network error only a
                // toast is shown and nothing is stored.
                AppInfoManager.saveConfig(configInfo);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("加载配置信息失败！");
                LogUtil.e(error.getMessage());
            }
        });
        addQueue(request);
    }
    /**
     * Holds the latest version response so both dialog buttons can pass it to UpdateApk.
     */
    VersionInfo info;
    private void requestVersion(final boolean isShowToast) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("app", "buy");
        Request request = com.ralvilia.buyers.network.HttpRequest.getRequest(Request.Method.GET, Api.Action.APP_VERSION,
                map, new Response.Listener<JsonObject>() {

                    @Override
                    public void onResponse(JsonObject response) {
                        try {
                            info = JsonUtils.objectFromJson(response, VersionInfo.class);
                            int _now_code = SystemUtils.getVersionCode(MainAct.this);
                            // Example: server code 12 against installed 11 opens the dialog. A
                            // constraint of 1 marks the update as required in the message; any
                            // other value asks the user.
                            if (info.getVersion_code() > _now_code) {
                                new ZAlertDialog.Builder(MainAct.this).setTitle("版本更新")
                                        .setMessage(String.format("当前版本号：V%s\n最新版本：V%s\n更新内容：%s\n%s",
                                                SystemUtils.getVersionName(MainAct.this),
                                                info.getVersion_name(),
                                                info.getNote(),
                                                info.getConstraint() == 1 ? "此版本必须更新!" : "是否更新?"
                                        ))
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Confirm always starts the download dialog,
                                                // whatever the constraint.
                                                new UpdateApk(MainAct.this, info).showDownloadDialog();
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // a mandatory update still downloads when declined
                                        if (info.getConstraint() == 1) {
                                            new UpdateApk(MainAct.this, info).showDownloadDialog();
                                        }
                                    }
                                }).show();
                            } else {
                                // An equal or older server version counts as up to date. The toast
                                // shows only for user-requested checks.
                                if (isShowToast) {
                                    showToast(getString(R.string.version_is_max));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A response that fails to parse is reported as up to date, with the
                            // same toast.
                            if (isShowToast) {
                                showToast(getString(R.string.version_is_max));
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are silent on the start-up check.
                if (isShowToast) {
                    showToast("获取版本信息失败！");
                }
            }
        });
        addQueue(request);
    }
}
