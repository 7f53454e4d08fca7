/*
 * Shows one car's detail page in a WebView and places native title bars, bottom action bars and
 * dialogs around it. initView reads the arguments and builds the page URL from a template with the
 * car id, an optional passport and a detail flag. It also saves the car to a small local history
 * on a background thread, configures the WebView and loads the URL; initData then picks which
 * bottom bar to show from the car's status and owner. Page-load callbacks and the JavaScript
 * bridge post to one shared Handler, which swaps title bars, toggles the loading spinner, opens
 * the share sheet and fills in the bid count. Button handlers send Volley requests for share data,
 * deposit status, auction state and the seller's chat room, and each dismisses its progress dialog
 * in both callbacks.
 */
package com.ralvilia.buyers.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.db.DBManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.model.response.CarStateResponse;
import com.ralvilia.buyers.model.response.IsDepositResponse;
import com.ralvilia.buyers.model.response.SellerRoomIdResponse;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.chat.ChatSellerActivity;
import com.ralvilia.buyers.ui.user.center.WebCommentFragment;
import com.ralvilia.buyers.ui.user.login.PassWordLoginFragment;
import com.ralvilia.buyers.ui.user.trade.PayDepositFragment;
import com.ralvilia.buyers.ui.view.DialogMyToPriceFastView;
import com.ralvilia.buyers.util.ChatUtils;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.DateUtil;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.T;
import com.ralvilia.buyers.util.ToastUtil;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.MyWebView;
import com.ralvilia.buyers.widget.SimpleCountDownTextView;
import com.ralvilia.buyers.widget.TitleLayoutView;
import com.ralvilia.buyers.widget.dialog.ShareMenuDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarDetailInfoWebFragment extends BaseFragForBaidu {
    public static final String PARAMS_TITLE = "params_title";
    public static final String PARAMS_CARID = "params_carid";
    public static final String PARAMS_COME_FROM = "params_come_from";
    public static final String PARAMS_CAR_INFO = "params_carinfo";
    public static final String PARAMS_CAN_FINISH = "params_can_finish";
    public static final String PARAMS_FINIFSH = "params_finish";
    private MyWebView webView = null;
    /**
     * Starts as the detail URL template and is rewritten once in initView; the "{id}" placeholder
     * must be present for the car id to land in the URL.
     */
    private String url = AppInfoManager.getCarDetailUrl();
    /**
     * Public flag set from outside; when true, the buyer bar waits for bgn_time in
     * updateBottomLayout and the maxBidPrice bridge call does nothing.
     */
    public boolean isActivityCar = false;        //标识是不是活动车源
    private String mTitleStr;
    private String mCarId;
    private CarItemInfo info;
    private boolean isFromMessage;       //是否从消息页过来的
    /**
     * Decides what goBack does on the root page: finish the host activity when true, otherwise pop
     * this fragment with toBack.
     */
    private boolean canFinish;

    private LinearLayout mBottomLly;
    private LinearLayout mLayout;
    private ImageView mloadingIv;
    /**
     * Caches the first successful seller-room response, so later chat taps open the chat without
     * another request.
     */
    private SellerRoomIdResponse roomEntity;

    /**
     * Public flag; when true, the seller bar is never shown by updateBottomLayout.
     */
    public boolean isCollectCar = false;        //标识是不是收藏
    private RelativeLayout rlSeckill;
    private SimpleCountDownTextView tvCountDown;
    private LinearLayout llBottomSeller;

    /**
     * Share data written by the openShare bridge method on the bridge thread and read later when
     * the handler processes message 3.
     */
    private String mTitle, mContent, mImageUrl, mUrl;

    private TitleLayoutView mTitleLayout;
    private RelativeLayout rlTitleBar;
    private TextView mBackTv;

    /**
     * Replaces the whole WebView user-agent string rather than appending to it, so the server
     * receives only this value.
     */
    private static String UA = "ucd_android_buy";

    /**
     * Written on the UI thread (initView, onPageStarted) and read on the JavaScript bridge thread
     * in isTrustedPage; volatile makes the latest page URL visible across those threads.
     */
    private volatile String mPageUrl;

    public static synchronized CarDetailInfoWebFragment getInstance(String title
            , String carId
            , CarItemInfo info
            , boolean fromMsg) {
        // Convenience overload that passes canFinish as false, so back on the root page pops the
        // fragment instead of finishing the activity.
        return getInstance(title, carId, info, fromMsg, false);
    }

    public static synchronized CarDetailInfoWebFragment getInstance(String title
            , String carId
            , CarItemInfo info
            , boolean fromMsg
            , boolean canFinish) {
        // Builds a new fragment on every call and stores all inputs in the argument Bundle, so
        // they survive fragment recreation; the synchronized modifier only serializes these
        // factory calls.
        CarDetailInfoWebFragment mInstance = new CarDetailInfoWebFragment();
        Bundle args = new Bundle();
        args.putString(CarDetailInfoWebFragment.PARAMS_TITLE, title);
        args.putString(CarDetailInfoWebFragment.PARAMS_CARID, carId);
        args.putSerializable(PARAMS_CAR_INFO, info);
        args.putBoolean(PARAMS_COME_FROM, fromMsg);
        args.putBoolean(PARAMS_CAN_FINISH, canFinish);
        mInstance.setArguments(args);
        return mInstance;
    }

    @Override
    protected String getActivityTag() {
        return "CarDetailInfoWebFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_car_detail_web;
    }

    @Override
    public void initView() {
        // All state comes from the arguments; without them the URL is never built and nothing is
        // loaded at the end of this method.
        if (null != getArguments()) {
            mTitleStr = getArguments().getString(PARAMS_TITLE);
            mCarId = getArguments().getString(PARAMS_CARID);
            info = (CarItemInfo) getArguments().getSerializable(PARAMS_CAR_INFO);
            isFromMessage = getArguments().getBoolean(PARAMS_COME_FROM);
            canFinish = getArguments().getBoolean(PARAMS_CAN_FINISH);
            // Example: a template ending in "detail?id={id}" with car id 42 and a logged-in user
            // with passport P becomes "detail?id=42&_passport=P&is_detail=true"; the appended
            // parts start with "&", so the template must already carry a query string.
            url = url.replace("{id}", mCarId);
            if (UserInfoManager.getSTATE()) {
                url += String.format("&_passport=%s", UserInfoManager.getPASS_PORT());
            }
            url += "&is_detail=true";
            // Writes the car into the local history off the UI thread, because SaveCarRunnable
            // performs several database reads and writes.
            new Thread(new SaveCarRunnable(info)).start();
        }

        rlTitleBar = (RelativeLayout) findViewById(R.id.rlTitleBar);
        mTitleLayout = (TitleLayoutView) findViewById(R.id.title_tlv);
        mBottomLly = (LinearLayout) findViewById(R.id.fragment_car_detail_web_bottom_lly);
        rlSeckill = (RelativeLayout) findViewById(R.id.fragment_car_detail_web_fast_buy_tv);
        tvCountDown = (SimpleCountDownTextView) findViewById(R.id.tvCountDown);
        llBottomSeller = (LinearLayout) findViewById(R.id.fragment_car_detail_web_bottom_lly_seller);
        LogUtil.d("ws---getStatus=", info.getStatus());
        mloadingIv = (ImageView) findViewById(R.id.web_loading_iv);
        mLayout = (LinearLayout) findViewById(R.id.web_loading_ly);
        webView = (MyWebView) findViewById(R.id.webView);
        // 设置为支持js
        webView.getSettings().setUserAgentString(UA);
        webView.getSettings().setJavaScriptEnabled(true);
        // 添加绑定JS操作
        webView.addJavascriptInterface(new JSClient(mContext), "ralvilia");

        webView.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of application cache, stored under the app's cache
        // directory set just below.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024L);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setDownloadListener(new MyWebViewDownLoadListener());

        webView.requestFocus();

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        // The spinner keeps rotating until handler message 1 hides it after a page finishes or
        // fails.
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        mloadingIv.startAnimation(operatingAnim);
        //加载需要显示的网页
        if (null != getArguments()) {
            // mPageUrl is set before loadUrl so bridge calls made before onPageStarted already
            // compare against the detail page's host.
            mPageUrl = url;
            webView.loadUrl(url);
        }
    }

    /**
     * Chooses the bottom bar from info's status and owner. Status 1, car followed by the current
     * user: seller bar, unless isCollectCar. Status 1, other user: the enabled seckill button with
     * countdown, plus the buyer bar (for activity cars, only once bgn_time has passed). Status 6,
     * followed by the current user: seller bar. Any other status changes no view here.
     */
    public void updateBottomLayout() {
        switch (info.getStatus()) {
            case 1:
                if (info.follow_user_id == UserInfoManager.getUSER_ID()) {
                    if (!isCollectCar) llBottomSeller.setVisibility(View.VISIBLE);
                } else {
                    rlSeckill.setVisibility(View.VISIBLE);
                    rlSeckill.setEnabled(true);
                    tvCountDown.setTextColor(getResources().getColor(R.color.white));
                    tvCountDown.startCountDown(info.getEnd_time());
                    if (isActivityCar) {
                        // bgn_time is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and compared
                        // to the device clock, so the buyer bar stays hidden if the device clock
                        // is earlier than the begin time.
                        long beginTime = DateUtil.StringToLong(info.bgn_time, "yyyy-MM-dd HH:mm:ss");
                        if (System.currentTimeMillis() >= beginTime) mBottomLly.setVisibility(View.VISIBLE);
                    } else {
                        mBottomLly.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Last case in the switch, so the missing break has no effect.
            case 6:
                if (!isCollectCar && info.follow_user_id == UserInfoManager.getUSER_ID()) {
                    llBottomSeller.setVisibility(View.VISIBLE);
                }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the countdown each time the fragment becomes visible, since onStop stops it;
        // only status 1 shows a countdown.
        if (info.getStatus() == 1) tvCountDown.startCountDown(info.getEnd_time());
    }

    @Override
    public void onStop() {
        super.onStop();
        tvCountDown.stopCountDown();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onBackPress() {
        // Always consumes the back key; goBack steps back in WebView history first and leaves the
        // page only when there is none.
        goBack();
        return true;
    }

    /**
     * Created on the thread that builds the fragment, so handleMessage runs on that thread's
     * looper; bridge and WebView callbacks post here instead of touching views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first re-lays out the title area. On the root page (no back history)
            // the overlay bar shows and the WebView fills the parent; on deeper pages the title
            // layout shows and the WebView is pushed down by title_height.
            if (!webView.canGoBack()) {  // 是车详情页
                mTitleLayout.setVisibility(View.GONE);
                rlTitleBar.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webView.setLayoutParams(lp);
            } else {    // 其他页
                mTitleLayout.setVisibility(View.VISIBLE);
                rlTitleBar.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.topMargin = (int) getResources().getDimension(R.dimen.title_height);
                webView.setLayoutParams(lp);
            }

            // What codes: 1 hides the loading overlay, 2 shows it, 3 opens the share sheet with
            // the fields stored by openShare, and 0 writes the bid count.
            if (msg.what == 1) {               //显示网页
                mLayout.setVisibility(View.GONE);
                mloadingIv.setVisibility(View.GONE);
            } else if (msg.what == 2) {      //显示加载进度
                mLayout.setVisibility(View.VISIBLE);
                mloadingIv.setVisibility(View.VISIBLE);
            } else if (msg.what == 3) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("openShare >> runOnUiThread");
                        ShareMenuDialog shareDialog = new ShareMenuDialog(getActivity(), mTitle, mContent, mImageUrl, mUrl);
                        shareDialog.showAtBottom();
                    }
                });
            } else if (msg.what == 0) {      //出价次数
                ((TextView) findViewById(R.id.fragment_car_detail_web_others_price_tv)).setText(String.format(getString(R.string.item_car_members_times), msg.obj));
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 设置Fragement点击事件监听
     */
    @Override
    public void initListener() {
        // Left action goes back through goBack and the right share icon requests share data from
        // the server.
        mTitleLayout.setUserCenterTitle(mTitleStr, "", "", null, getResources().getDrawable(R.drawable.ic_fenx_blue), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareInfo();
            }
        });

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        findViewById(R.id.ivShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareInfo();
            }
        });

        findViewById(R.id.fragment_car_detail_web_others_price_tv)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Viewing other bids requires login; logged-out users are sent to the
                        // password login page instead.
                        if (UserInfoManager.getSTATE()) {
                            toFragment(ToPriceListFragment.getInstance(info), true, true);
                        } else {
                            toFragment(PassWordLoginFragment.getInstance(), true, true);
                        }
                    }
                });
        findViewById(R.id.fragment_car_detail_web_fast_buy_tv)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        getDepositStatus();
                    }
                });

        findViewById(R.id.fragment_car_detail_web_cus_svr_tv)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getSellerRoomId();
                    }
                });
        // When the countdown ends, the seckill button is greyed out and disabled so no purchase
        // can start after the end time.
        tvCountDown.setOnCountDownListener(new SimpleCountDownTextView.OnCountDownListener() {
            @Override
            public void onFinish() {
                rlSeckill.setBackgroundColor(getResources().getColor(R.color.v3_gray_dark));
                rlSeckill.setEnabled(false);
            }
        });
        webView.setOnScrollChangeListener(new MyWebView.OnScrollChangeListener() {
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Only the root detail page switches bars on scroll; deeper pages keep the layout
                // set by the handler. Example: scrollY 500 shows the title layout, and scrollY 300
                // shows the overlay bar again.
                if (!webView.canGoBack()) {
                    if (webView.getScrollY() > 460) {
                        mTitleLayout.setVisibility(View.VISIBLE);
                        rlTitleBar.setVisibility(View.GONE);
                    } else {
                        mTitleLayout.setVisibility(View.GONE);
                        rlTitleBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        llBottomSeller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登录后查看竞价列表
                if (UserInfoManager.getSTATE()) {
                    // Same login rule as the bid-count button, but the second argument true opens
                    // the bid list in the variant for the car's owner.
                    toFragment(ToPriceListFragment.getInstance(info, true), true, true);
                } else {
                    toFragment(PassWordLoginFragment.getInstance(), true, true);
                }
            }
        });
        findViewById(R.id.fragment_car_detail_web_call_tv)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button labelled cancel is attached as positive with no action, and
                        // the confirm-labelled negative button dials follow_user_mobile through
                        // CommonUtil.call.
                        new ZAlertDialog.Builder(mContext)
                                .setMessage("是否拨打卖家电话 " + info.follow_user_mobile + " ?")
                                .setPositiveButton("取消", null)
                                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        CommonUtil.call(mContext, info.follow_user_mobile);
                                    }
                                })
                                .show();
                    }
                });
    }

    /**
     * Fetches share data for mCarId and opens the share sheet from the response's title, content,
     * photo and url fields; the progress dialog is shown before the request is queued and
     * dismissed in both callbacks.
     */
    public void getShareInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "" + mCarId);
        Request req = HttpRequest.getRequest(Request.Method.GET
                , Api.Action.SHARE_PARAMS
                , params
                , new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        ProgressDialogUtil.dismissProgressDlg();
                        ShareMenuDialog shareDialog = new ShareMenuDialog(mContext
                                , response.get("title").getAsString()
                                , response.get("content").getAsString()
                                , response.get("photo").getAsString()
                                , response.get("url").getAsString());
                        shareDialog.showAtBottom();
                    }
                }
                , new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogUtil.dismissProgressDlg();
                        T.showShort(mContext, error.getMessage());
                    }
                });
        ProgressDialogUtil.showProgressDlg(mContext, "加载中");
        addQueue(req);
    }

    /**
     * Buying needs login first. After that, the server's is_deposit decides the next step: 1 opens
     * the quick-buy confirmation, and any other value opens the deposit payment page.
     */
    public void getDepositStatus() {
        if (!UserInfoManager.getSTATE()) {
            toFragment(PassWordLoginFragment.getInstance(), true, true);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("session_car_id", "" + info.getId());
            Request req = HttpRequest.getRequest(
                    Request.Method.GET
                    , Api.Action.IS_DEPOSIT
                    , params
                    , new Response.Listener<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {
                            ProgressDialogUtil.dismissProgressDlg();
                            IsDepositResponse bean = new Gson().fromJson(response, IsDepositResponse.class);
                            if (bean.getIs_deposit() == 1) {
                                toPriceFast();
                            } else {
                                String url = AppInfoManager.getPAY_DEPOSIT();
                                // Example: a template with "{_passport}" and "{appname}" gets the
                                // user's passport and "buy" substituted before the payment page
                                // opens.
                                url = url.replace("{_passport}", UserInfoManager.getPASS_PORT()).replace("{appname}", "buy");
                                toFragment(PayDepositFragment.getInstance("支付保证金", url, true), true, true);
                            }
                        }
                    }
                    , new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ProgressDialogUtil.dismissProgressDlg();
                            ToastUtil.showToast(error.getMessage(), false);
                        }
                    });
            ProgressDialogUtil.showProgressDlg(mContext, "加载中...");
            addQueue(req);
        }
    }

    /**
     * Uses the cached room when present; otherwise it POSTs the car id and user id, caches the
     * parsed room and opens the chat. On error the cache stays empty, so the next tap retries.
     */
    public void getSellerRoomId() {
        if (roomEntity != null) {
            chatWithSeller(roomEntity);
        } else {
            ProgressDialogUtil.showProgressDlg(mContext, "");
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", "" + info.getId());
            params.put("user_id", "" + UserInfoManager.getUSER_ID());
            Request req = HttpRequest.getRequest(
                    Request.Method.POST
                    , Api.Action.SELLER_ROOM
                    , params
                    , new Response.Listener<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {
                            ProgressDialogUtil.dismissProgressDlg();
                            SellerRoomIdResponse entity = new Gson().fromJson(response, SellerRoomIdResponse.class);
                            roomEntity = entity;
                            chatWithSeller(entity);
                        }
                    }
                    , new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ProgressDialogUtil.dismissProgressDlg();
                            ToastUtil.showToastLong(error.getMessage());
                        }
                    });
            addQueue(req);
        }
    }

    public void chatWithSeller(SellerRoomIdResponse entity) {
        Intent it = new Intent(getActivity(), ChatSellerActivity.class);
        // Room name becomes the chat title and the room id is passed under the "userId" key;
        // chatType 2 and the car info go with it.
        it.putExtra("title", entity.getRoom_name());
        it.putExtra("userId", entity.getRoom_id());
        it.putExtra("carInfo", info);
        it.putExtra("chatType", 2);
        startActivity(it);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the car summary in a confirmation dialog; only the confirm button goes on to check the
     * car's current state with getCarStateHttp.
     */
    private void toPriceFast() {

        DialogMyToPriceFastView dialogView = new DialogMyToPriceFastView(mContext, info);
        ZAlertDialog.Builder builder = new ZAlertDialog.Builder(mContext);
        builder.setView(dialogView)
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getCarStateHttp();
                    }
                })
                .setPositiveButton("取消", null)
                .show();

    }

    /**
     * Checks the car's state again just before ordering. Any status other than 6 opens the order
     * confirmation page, for example base URL + "?_passport=P&session_car_id=42"; status 6 only
     * shows a toast.
     */
    private void getCarStateHttp() {
        showProgressDialog("正在提交...");
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + info.getId());
        params.put("_passport", UserInfoManager.getPASS_PORT());
        Request req = HttpRequest.getRequest(
                Request.Method.GET
                , Api.Action.CAR_AUCSTATUE
                , params
                , new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        cancelProgressDialog();
                        CarStateResponse entity = new Gson().fromJson(response, CarStateResponse.class);
                        LogUtil.d("", "ws----getCarStateHttp-->" + entity.toString());
                        if (entity.getStatus() != 6) {
                            StringBuilder url = new StringBuilder(AppInfoManager.getORDER_CONFIRM());
                            url.append("?_passport=").append(UserInfoManager.getPASS_PORT());
                            url.append("&session_car_id=").append(info.getId());
                            toFragment(WebCommentFragment.getInstance("", url.toString(), true), true, true);
                        } else {
                            ToastUtil.showToast(getString(R.string.car_buyed_fast), true);
                        }
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgressDialog();
                        LogUtil.e(error.getMessage());
                        ToastUtil.showToast(error.getMessage(), false);
                    }
                });
        addQueue(req);
    }

    /**
     * 设置Fragment的启动数据
     */
    @Override
    public void initData() {
        // Runs updateBottomLayout after initView and initListener have bound the views it changes.
        updateBottomLayout();
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Keeps a most-recent-first history of at most five cars in the local database, and moves a
     * car viewed again to the front.
     */
    private class SaveCarRunnable implements Runnable {
        CarItemInfo carInfo;

        SaveCarRunnable(CarItemInfo carInfo) {
            this.carInfo = carInfo;
        }

        @Override
        public void run() {
            DbUtils db = DBManager.getInstance(mContext).getDB();
            try {
                // Removes any earlier record of the same car id first, so a car never appears
                // twice in the history.
                List<CarItemInfo> delList = db.findAll(Selector.from(CarItemInfo.class).where("id", "=", carInfo.getId()));
                if (delList != null && delList.size() > 0) db.deleteAll(delList);
                List<CarItemInfo> list = db.findAll(CarItemInfo.class);
                if (null == list) list = new ArrayList<CarItemInfo>();
                List<CarItemInfo> saveList = new ArrayList<>();
                saveList.addAll(list);
                // Example: with six stored cars, only the first four are kept; the current car is
                // then inserted at index 0, giving five.
                if (list.size() > 4) {
                    saveList = list.subList(0, 4);
                }
                saveList.add(0, carInfo);
                // Clears the whole table and then saves the new list, so the saved order is always
                // newest first.
                db.deleteAll(CarItemInfo.class);
                db.saveAll(saveList);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Page scripts call these methods on the WebView's bridge thread, not the UI thread; that is
     * why openShare and getPriceCount post to mHandler.
     */
    class JSClient {
        private Context mContext;
        private static final int RESULT_RREFRUSH = 1;

        public JSClient(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public String getIMEI() {
            // Returns null unless the current page's host matches the detail URL's host.
            if (!isTrustedPage()) return null;
            TelephonyManager tm = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        }

        @JavascriptInterface
        public String getIMSI() {
            if (!isTrustedPage()) return null;
            TelephonyManager tm = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSubscriberId();
        }

        @JavascriptInterface
        public void sendSMS(String phoneNum, String content) {
            // Opens the SMS composer with the number and body filled in; the user still has to
            // send the message.
            Uri uri = Uri.parse(String.format("smsto:%s", phoneNum));
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", content);
            mContext.startActivity(it);
        }

        @JavascriptInterface
        public void showAlert(String title, String msg) {
            new ZAlertDialog.Builder(mContext)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton("知道了", null)
                    .create()
                    .show();
        }

        @JavascriptInterface
        public void callPhone(String phoneNum) {
            if (!isTrustedPage()) return;
            // ACTION_CALL starts the call directly instead of showing the dialer, and it runs only
            // when the page host matches.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void showToast(String msg) {
            Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void openDetail(String title, String url) {
            toFragment(WebViewFragment.getInstance(title, url), true, true);
        }

        @JavascriptInterface
        public void maxBidPrice() {
            // Ignored for activity cars; otherwise it follows the same login rule as the bid-count
            // button.
            if (!isActivityCar) {
                if (UserInfoManager.getSTATE()) {
                    toFragment(ToPriceListFragment.getInstance(info), true, true);
                } else {
                    toFragment(PassWordLoginFragment.getInstance(), true, true);
                }
            }
        }

        @JavascriptInterface
        public void openShare(String title, String content, String imageUrl, String url) {
            LogUtil.e("openShare >> \n" + title + "\n" + content + "\n" + imageUrl + "\n" + url);
            mTitle = title;
            mContent = content;
            mImageUrl = imageUrl;
            mUrl = url;
            // Views cannot be touched on the bridge thread, so the fields are stored first and
            // message 3 opens the dialog from the handler.
            mHandler.sendEmptyMessage(3);
        }

        @JavascriptInterface
        public void showPhotos(String json, int position) {
            toFragment(PhotoShowFragment.getInstance(json, position), true, true);
        }

        @JavascriptInterface
        public void showService() {
            // Opens the customer-service chat, using this fragment's tag as the source.
            ChatUtils.getCusSvrInfo(mContext, getActivityTag());
        }

        @JavascriptInterface
        public void getPriceCount(String count) {
            // Leaves what at 0, which the handler treats as the bid-count update.
            Message message = mHandler.obtainMessage();
            message.obj = count;
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void jumpUrl(String url) {
            if (!isTrustedPage()) return;
            // Appends with "&", so the given URL is expected to carry a query already; for example
            // "page?a=1" becomes "page?a=1&appname=buy".
            url += "&appname=" + "buy";
            toFragment(WebCommentFragment.getInstance("", url), true);
        }
    }

    /**
     * True only when mPageUrl and the detail template both parse to a non-null host and the two
     * hosts are equal; the path and scheme are not compared.
     */
    private boolean isTrustedPage() {
        String pageUrl = mPageUrl;
        String host = Uri.parse(AppInfoManager.getCarDetailUrl()).getHost();
        return pageUrl != null && host != null && host.equals(Uri.parse(pageUrl).getHost());
    }

    private void goBack() {
        // Steps back through pages opened inside the WebView before leaving; on the root page,
        // canFinish picks between finishing the activity and popping the fragment.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (canFinish) {
                getActivity().finish();
            } else {
                toBack(this);
            }
        }
    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // Hands every download URL to an external app through ACTION_VIEW instead of
            // downloading inside the WebView.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps the default result, so links open inside this WebView and become part of its
            // back history.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updating mPageUrl on every navigation makes the bridge's host checks use the page
            // being loaded, not the first detail URL.
            mPageUrl = url;
            mHandler.sendEmptyMessage(2);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mHandler.sendEmptyMessage(1);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the loading overlay on failure as well, so the spinner does not keep covering
            // the page after an error.
            mHandler.sendEmptyMessage(1);
            showToast("加载失败，请稍候再试");
        }
    }

}
