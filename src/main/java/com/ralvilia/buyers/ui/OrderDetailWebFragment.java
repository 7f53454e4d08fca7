/*
 * Shows one order's detail page in a WebView and links it to native features: phone calls, SMS,
 * alerts, moving to other fragments, and WeChat payment. onResume builds the page URL from the
 * order passed to getInstance, loads it and fetches the seller's phone number for the call menu.
 * The page reaches native code through the JSClient bridge; calls that change screens or start a
 * payment are posted to a Handler, which then acts on the shared fields submitInfo, mOrderId and
 * mPriceLimit. Payment outcomes come back as a local broadcast to PayResultReceiver, which reports
 * them to the server through notifyPayResult.
 */
package com.ralvilia.buyers.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.inf.IWXCallBack;
import com.ralvilia.buyers.model.CarOrderItemInfo;
import com.ralvilia.buyers.model.SubmitInfo;
import com.ralvilia.buyers.network.HttpRequest;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.user.center.WebCommentFragment;
import com.ralvilia.buyers.util.JsonUtils;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ToastUtil;
import com.ralvilia.buyers.util.ViewUtil;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.TitleLayoutView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import net.sourceforge.WxPayHelper;

public class OrderDetailWebFragment extends BaseFragForBaidu implements View.OnClickListener {

    /**
     * Set as the WebView's user agent string in initView, so every page request carries this
     * value.
     */
    private static final String UA = "ucd_android_buy";
    private static final String PARAMS_CAR_INFO = "params_carinfo";

    /**
     * Action that PayResultReceiver is registered for in initData; a sender must broadcast it
     * through LocalBroadcastManager with an int "result" extra.
     */
    public static String ACT_PAY_RESULT = "com.ralvilia.buyers.ui.OrderDetailWebFragment.PayResultReceiver";

    private CarOrderItemInfo info;
    private SubmitInfo submitInfo;
    /**
     * Holds the raw template only until onResume replaces it with the resolved URL; handler case 0
     * reloads whatever value it holds then.
     */
    private String url = AppInfoManager.getOrderDetailUrl();

    private WebView webView;
    private WxPayHelper wxPay;
    private TitleLayoutView mTitleLayout;

    private ImageView mloadingIv;
    private LinearLayout mLayout;
    // 下单后订单ID
    private String mOrderId;
    /**
     * Set by JSClient.goPay as a decimal string; handler case 0 parses it and multiplies it by
     * 100, so "25" becomes 2500.
     */
    private String mPriceLimit;


    /**
     * Stores the order in the arguments Bundle instead of a field, so onResume can read it back
     * each time the fragment resumes.
     */
    public static synchronized OrderDetailWebFragment getInstance(CarOrderItemInfo info) {
        OrderDetailWebFragment mInstance = new OrderDetailWebFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAMS_CAR_INFO, info);
        mInstance.setArguments(args);
        return mInstance;
    }

    @Override
    protected String getActivityTag() {
        return "OrderDetailWebFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_order_web_view;
    }

    @Override
    public void initListener() {
        findViewById(R.id.rl_call_menu).setOnClickListener(this);
        mTitleLayout.setBackListener(this);
    }

    @Override
    public void initData() {
        // The null check keeps a single payment helper across repeated initData calls.
        if (wxPay == null) {
            wxPay = new WxPayHelper(getActivity());
        }

        // Registered here and unregistered in onDestroyView; the two calls must stay paired so the
        // receiver does not outlive the view.
        receiver = new PayResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACT_PAY_RESULT);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }


    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void initView() {
        mTitleLayout = (TitleLayoutView) findViewById(R.id.title_tlv);
        mloadingIv = (ImageView) findViewById(R.id.web_loading_iv);
        mLayout = (LinearLayout) findViewById(R.id.web_loading_ly);
        webView = (WebView) findViewById(R.id.webView);

        webView.getSettings().setUserAgentString(UA);
        // Bypasses the HTTP cache, so each load, including every onResume reload, fetches the
        // order page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes JSClient to page scripts as the global object "ralvilia"; its
        // @JavascriptInterface methods are the only ones scripts can call.
        webView.addJavascriptInterface(new JSClient(mContext), "ralvilia");

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);

        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.requestFocus();//触摸焦点起作用
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());


        // The spinner starts rotating once here; mHandler only toggles its visibility as pages
        // start and finish.
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        mloadingIv.startAnimation(operatingAnim);
    }

    // 1：隐藏加载动画；2：显示加载动画
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment is detached, so they are dropped when there
            // is no activity.
            if (getActivity() != null) {
                if (msg.what == 1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLayout.setVisibility(View.GONE);
                            mloadingIv.setVisibility(View.GONE);
                        }
                    });
                } else if (msg.what == 2) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLayout.setVisibility(View.VISIBLE);
                            mloadingIv.setVisibility(View.VISIBLE);
                        }
                    });
                }
                super.handleMessage(msg);
            }
        }
    };

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Compares the link's host with the order-detail host, ignoring case. If they differ,
            // the link opens in an outside app and true stops the WebView from loading it. If the
            // configured host is null, every link loads in place.
            String host = Uri.parse(AppInfoManager.getOrderDetailUrl()).getHost();
            if (host != null && !host.equalsIgnoreCase(Uri.parse(url).getHost())) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // A missing handler app is only logged; the method still returns true, so the
                    // link does not open at all.
                    e.printStackTrace();
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Message 2 shows the loading overlay; onPageFinished and onReceivedError both send 1
            // to hide it.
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
            mHandler.sendEmptyMessage(1);
            showToast("加载失败，请稍候再试");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null) {
            info = (CarOrderItemInfo) getArguments().getSerializable(PARAMS_CAR_INFO);
            mTitleLayout.setTitle(info.getTitle());
            // Replaces the {order_id} placeholder with the order's id. The passport is appended
            // with "&", so the template must already contain a query string, e.g.
            // "...?id={order_id}" becomes "...?id=42&_passport=abc".
            url = AppInfoManager.getOrderDetailUrl().replace("{order_id}", info.getOrder_id());
            if (UserInfoManager.getSTATE()) {
                url += String.format("&_passport=%s",UserInfoManager.getPASS_PORT());
            }
            webView.loadUrl(url);
            requestCarPhone();
        } else {
            showToast("数据错误！");
            toBack(OrderDetailWebFragment.this);
        }

        // A pay flag set elsewhere makes this page close on its next resume; it is cleared first
        // so the close happens only once.
        if (AppInfoManager.getPayState()){
            AppInfoManager.setPayState(false);
            toBack(OrderDetailWebFragment.this);
        }
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                toBack(OrderDetailWebFragment.this);
                break;
            case R.id.tv_call_1:
                if(TextUtils.isEmpty(mCallPhone)){
                    showToast("车主未填写联系电话！");
                }else {
                    callPhone(mCallPhone);
                }
                cancelPop();
                break;
            case R.id.tv_call_2:
                callPhone(AppInfoManager.getCONFIG_PHONE());
                cancelPop();
                break;
            // Toggles the call menu: a tap while it is showing dismisses it, otherwise a new popup
            // is built and dropped below the button, 10dp to the right.
            case R.id.rl_call_menu:
                if(popupwindow != null && popupwindow.isShowing()){
                    popupwindow.dismiss();
                }else {
                    initPopupWindowView();
                    int off = ViewUtil.Dip2Px(getActivity(),10);
                    popupwindow.showAsDropDown(v, off, -5);
                    LogUtil.d("","popupwindow.showAsDropDown");
                }
                break;
        }
    }

    /**
     * 打电话
     *
     * @param phoneNum
     */
    public void callPhone(String phoneNum) {
        // Dials straight away with ACTION_CALL; if the CALL_PHONE permission is missing, the
        // SecurityException falls back to ACTION_DIAL, which only fills in the dialer.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
        try {
            getActivity().startActivity(intent);
        } catch (SecurityException e) {
            getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
        }
    }

    private PopupWindow popupwindow;
    private PayResultReceiver receiver;

    public void initPopupWindowView() {
        // A showing popup is dismissed before a new one is built; cancelPop leaves a hidden popup
        // in the field, and the assignment below replaces it.
        if (popupwindow != null)
            cancelPop();

        View customView = getActivity().getLayoutInflater().inflate(R.layout.popview_item,
                null, false);
        int width = ViewUtil.Dip2Px(getActivity(),150);
        // The height follows the rows shown: 110dp when the seller's number is known, 60dp when
        // only the second call option remains.
        int height = 0;
        if(!TextUtils.isEmpty(mCallPhone)){
            customView.findViewById(R.id.popview_phone_lly).setVisibility(View.VISIBLE);
            height = ViewUtil.Dip2Px(getActivity(),110);
        }else {
            customView.findViewById(R.id.popview_phone_lly).setVisibility(View.GONE);
            height = ViewUtil.Dip2Px(getActivity(),60);
        }
        LogUtil.d("initPopupWindowView","width>>>"+ width+";height>>>"+height);
        popupwindow = new PopupWindow(customView, width, height, true);
        popupwindow.setAnimationStyle(R.style.anim_slide_top);
        popupwindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupwindow.setBackgroundDrawable(dw);

        // Any touch on the popup content that reaches this listener dismisses it; returning false
        // leaves the event unconsumed.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cancelPop();
                return false;
            }
        });

        customView.findViewById(R.id.tv_call_1).setOnClickListener(this);
        customView.findViewById(R.id.tv_call_2).setOnClickListener(this);
    }

    private void cancelPop() {
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
            // Nulled only when it was showing, so a later call-menu tap builds a fresh popup.
            popupwindow = null;
        }
    }

    @Override
    public void onDestroyView() {
        if(receiver!=null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        cancelPop();
        super.onDestroyView();
    }

    /**
     * What the JS bridge's goSubmit sends to handler; goPay sends 0, so these two codes must stay
     * distinct.
     */
    private static final int RESULT_RREFRUSH = 1;

    /**
     * WebView runs these methods on a background thread, not the UI thread, which is why goSubmit
     * and goPay hand their work to handler instead of changing screens directly.
     */
    class JSClient {
        private Context mContext;

        public JSClient(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public String getIMEI() {
            TelephonyManager tm = (TelephonyManager) mContext.getApplicationContext().
                    getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        }

        @JavascriptInterface
        public String getIMSI() {
            TelephonyManager tm = (TelephonyManager) mContext.getApplicationContext().
                    getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSubscriberId();
        }

        @JavascriptInterface
        public void sendSMS(String phoneNum, String content) {
            // Opens the messaging app with the number and body filled in; the message is not sent
            // without user action.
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
                    .create().show();
        }

        @JavascriptInterface
        public void callPhone(String phoneNum) {
            // Unlike the fragment's callPhone, this version has no ACTION_DIAL fallback when the
            // call permission is denied.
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
        public void goSubmit(String json) {
            LogUtil.d("goSubmit","=======================\n"+json);
            // If decoding fails, s stays empty and is parsed as is.
            String s = "";
            try {
                // The page sends URL-encoded JSON, e.g. "%7B%22a%22%3A1%7D" decodes to {"a":1},
                // which is then parsed into SubmitInfo.
                s = URLDecoder.decode(json, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            submitInfo = JsonUtils.objectFromJson(s, SubmitInfo.class);
            handler.sendEmptyMessage(RESULT_RREFRUSH);
        }

        @JavascriptInterface
        public void goPay(String orderId,String priceLimit) {
            LogUtil.d("ws--js-->", "orderId>>>" + orderId + "   priceLimit>>" + priceLimit);
            // The fields are written on the bridge thread and read in handler case 0 after the
            // message arrives.
            mOrderId = orderId;
            mPriceLimit = priceLimit;
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void gotoSubmitOrder(String url, int orderId) {
            toFragment(WebCommentFragment.getInstance("", url), true);
        }
    }

    /**
     * Runs bridge requests on the thread that created the fragment: RESULT_RREFRUSH opens the
     * order confirmation screen, 0 starts a WeChat payment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RESULT_RREFRUSH:
                    LogUtil.d("handler","======================toFragment");
                    // A failed parse leaves submitInfo null, so nothing opens and the page stays
                    // as it is.
                    if (submitInfo != null){
                        LogUtil.d("handler","======================\n"+submitInfo.toString());
                        toFragment(OrderConfirmSubmitFragment.getInstance(submitInfo), true, true);
                    }
                    break;
                case 0:
                    // If either value is empty, the user gets a toast and the page is reloaded
                    // instead of paying.
                    if (TextUtils.isEmpty(mOrderId) || TextUtils.isEmpty(mPriceLimit)) {
                        showToast("订单信息错误，请重新操作！");
                        webView.loadUrl(url);
                    } else {
                        // parseInt needs an integer string; a value such as "25.5" throws
                        // NumberFormatException here.
                        wxPay.pay(mOrderId, Integer.parseInt(mPriceLimit) * 100,
                                getResources().getString(R.string.wx_pay_body), iwxCallBack);
                    }
                    break;
            }
        }
    };

    /**
     * Shows the payment helper's messages as toasts; the final outcome comes through
     * PayResultReceiver.
     */
    private IWXCallBack iwxCallBack = new IWXCallBack() {
        @Override
        public void showMsg(String msg) {
                showToast(msg);
        }
    };

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Downloads are passed to an outside app as a VIEW intent instead of being saved by
            // the WebView.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Filled in by requestCarPhone; it stays null if that request fails, and the call menu then
     * hides the seller row.
     */
    private String mCallPhone;

    /**
     * Posts the payment status for mOrderId. Success and network error are handled the same way:
     * the progress dialog closes, and only result 1 also closes the page, so a failed report after
     * a successful payment still leaves.
     */
    public void notifyPayResult(final int result) {
        showProgressDialog("正在验证支付结果……");
        Map<String, String> map = new HashMap<>();
        map.put("_passport", UserInfoManager.getPASS_PORT());
        map.put("order_id", mOrderId);
        map.put("pay_status", result + "");
        map.put("app_name", "buy");
        Request req = HttpRequest.getRequest(Request.Method.POST, Api.Action.ORDER_PAY_STATUS, map,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        cancelProgressDialog();
                        if(result == 1 ){
                            toBack(OrderDetailWebFragment.this);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgressDialog();
                        if(result == 1 ){
                            toBack(OrderDetailWebFragment.this);
                        }
                    }
                });
        addQueue(req);
    }

    /**
     * 获取车主联系电话
     */
    public void requestCarPhone() {
        Map<String, String> map = new HashMap<>();
        map.put("_passport", UserInfoManager.getPASS_PORT());
        map.put("order_id", info.getOrder_id());
        map.put("app_name", "buy");
        Request req = HttpRequest.getRequest(Request.Method.GET, Api.Action.ORDER_CONTACT, map,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        // Reads the "seller" field as a string; the call menu uses it to decide
                        // whether to show the first call option.
                        mCallPhone = response.get("seller").getAsString();
                        LogUtil.d("ws--->",mCallPhone);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        addQueue(req);
    }

    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 1 and so counts as a failure. Mapping: 0 sends status 1
            // (success), -2 sends 4 (cancelled), any other value sends 2, e.g. 1 leads to
            // notifyPayResult(2).
            int result = intent.getIntExtra("result",1);
            if(result == 0){
                ToastUtil.showToast("支付成功",true);
                notifyPayResult(1);
            }else if( result == -2){
                ToastUtil.showToast("支付取消",true);
                notifyPayResult(4);
            }else{
                ToastUtil.showToast("支付失败",true);
                notifyPayResult(2);
            }
        }
    }

}
