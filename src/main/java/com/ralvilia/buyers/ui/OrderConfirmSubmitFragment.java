/*
 * Shows an order's car summary, lets the buyer choose self pickup or logistics delivery, and
 * drives WeChat payment for the order. initView reads the SubmitInfo argument and binds the views,
 * initData fills them and registers a local receiver for pay results, and onClick routes taps.
 * Paying first posts the order confirmation with the chosen delivery type, and its response
 * supplies the order id handed to WxPayHelper. The outcome then arrives as a local broadcast,
 * which PayResultReceiver maps to a status code that notifyPayResult reports to the server,
 * leaving the screen after a success.
 */
package com.ralvilia.buyers.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.inf.IWXCallBack;
import com.ralvilia.buyers.model.SubmitInfo;
import com.ralvilia.buyers.model.response.CreateOrderResponse;
import com.ralvilia.buyers.network.HttpRequest;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.main.IndexFragment;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.ImageUtils;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.ToastUtil;
import com.ralvilia.buyers.widget.TitleLayoutView;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.WxPayHelper;

/**
 * 订单确认Fragment
 *
 */
public class OrderConfirmSubmitFragment extends BaseFragForBaidu implements View.OnClickListener {

    /**
     * Bundle key under which getInstance stores the SubmitInfo and initView reads it back.
     */
    public static final String EXTRA_ORDER_INFO = "extra_submit_info";
    private WxPayHelper wxPay;
    private PayResultReceiver receiver;
    private SubmitInfo baseInfo;
    /**
     * Action the receiver filters on; a pay result must be sent through LocalBroadcastManager with
     * this action and an int extra named "result" to reach this fragment.
     */
    public static String ACT_PAY_RESULT = "com.ralvilia.buyers.ui.OrderConfirmFragment.PayResultReceiver";

    /**
     * Each call builds a new fragment, so the synchronized modifier does not make it a singleton;
     * the info travels in the arguments so that initView can read it back.
     */
    public static synchronized OrderConfirmSubmitFragment getInstance(SubmitInfo info) {
        OrderConfirmSubmitFragment mInstance = new OrderConfirmSubmitFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ORDER_INFO, info);
        mInstance.setArguments(args);
        return mInstance;
    }

    @Override
    protected String getActivityTag() {
        return "OrderConfirmFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_order_confirm;
    }

    private Drawable img_noraml, img_select;
    private TextView mVisitTv, mVisitProcessTv, mLogisticsTv, mLogisticsProcessTv, mWeiXinSafeTv, mWeiXinTv;

    private Button mPayBtn;


    @Override
    public void initListener() {
        mVisitTv.setOnClickListener(this);
        mVisitProcessTv.setOnClickListener(this);
        mLogisticsTv.setOnClickListener(this);
        mLogisticsProcessTv.setOnClickListener(this);
        mWeiXinTv.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //设置支付状态为false
        AppInfoManager.setPayState(false);
        mTitleLly.setData("订单确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toBack(OrderConfirmSubmitFragment.this);
            }
        });
        // The receiver is registered with the activity's LocalBroadcastManager here and
        // unregistered in onDestroyView, so results are only delivered while the view exists.
        wxPay = new WxPayHelper(getActivity());
        receiver = new PayResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACT_PAY_RESULT);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);

        //车辆ICON
        ImageUtils.loadImage(baseInfo.getCover_photo(), mCarIcon);
        //标题
        mCartitleTv.setText(baseInfo.getTitle());
        //公里数
        mKilometerTv.setText(String.format(mContext.getString(R.string.item_car_kilometer),
                CommonUtil.yuanToTenThousand(baseInfo.getKilometer() + "")));
        //车辆时间
        mCarTimeTv.setText(baseInfo.getCard_time().substring(0, 7).replace("-", "年") + "月");
        mBargainMoney.setText(baseInfo.getPrice() + "");
    }

    private TitleLayoutView mTitleLly;
    private ImageView mCarIcon;
    private TextView mCartitleTv;
    private TextView mKilometerTv;
    private TextView mCarTimeTv;
    private TextView mBargainMoney;


    @Override
    public void initView() {
        // With no arguments baseInfo stays null, and initData and the pay calls would then fail on
        // it.
        if (getArguments() != null)
            baseInfo = (SubmitInfo) getArguments().getSerializable(EXTRA_ORDER_INFO);
        mTitleLly = (TitleLayoutView) findViewById(R.id.fragment_order_confirm_tittle_tlv);
        //车辆ICON
        mCarIcon = (ImageView) findViewById(R.id.fragment_order_confirm_car_icon_iv);
        //标题
        mCartitleTv = (TextView) findViewById(R.id.fragment_order_confirm_title_tv);
        //公里数
        mKilometerTv = (TextView) findViewById(R.id.fragment_order_confirm_kilometer_tv);
        //车辆时间
        mCarTimeTv = (TextView) findViewById(R.id.fragment_order_confirm_car_time_tv);
        mVisitTv = (TextView) findViewById(R.id.fragment_order_confirm_visit_tv);
        mVisitProcessTv = (TextView) findViewById(R.id.fragment_order_confirm_visit_process_tv);
        mLogisticsTv = (TextView) findViewById(R.id.fragment_order_confirm_logistics_tv);
        mLogisticsProcessTv = (TextView) findViewById(R.id.fragment_order_confirm_logistics_process_tv);
        mWeiXinTv = (TextView) findViewById(R.id.fragment_order_confirm_weixin_tv);
        mWeiXinSafeTv = (TextView) findViewById(R.id.fragment_order_confirm_weixin_safe_tv);
        mBargainMoney = (TextView) findViewById(R.id.fragment_order_confirm_bargain_money_tv);
        mPayBtn = (Button) findViewById(R.id.fragment_order_confirm_pay_btn);
    }

    @Override
    public void onDestroyView() {
        // Guards against the case where initData never ran, so no receiver was ever registered.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_order_confirm_visit_tv:  //自提
                selectDeliveryType(1);
                break;
            case R.id.fragment_order_confirm_visit_process_tv://自提流程
                toFragment(WebViewFragment.getInstance("自提流程", AppInfoManager.getSelfFlowUrl()), true, true);
                break;
            case R.id.fragment_order_confirm_logistics_tv://物流
                selectDeliveryType(2);
                break;
            case R.id.fragment_order_confirm_logistics_process_tv://物流流程
                toFragment(WebViewFragment.getInstance("物流流程", AppInfoManager.getLogisticsFlowUrl()), true, true);
                break;

            case R.id.fragment_order_confirm_pay_btn://支付订单
                commitConFirmOrder();

                break;
        }
    }

    /**
     * Invoked by WxPayHelper with a message to show, after which the screen is popped.
     */
    private IWXCallBack iwxCallBack = new IWXCallBack() {
        @Override
        public void showMsg(String msg) {
            showToast(msg);
            toBack(OrderConfirmSubmitFragment.this);
        }
    };

    /**
     * Defaults to 1, self pickup, even before any option is tapped, and is sent as extract_type
     * when paying.
     */
    private int mDeliveryType = 1;

    /**
     * 选择提车方式
     */
    private void selectDeliveryType(int type) {
        mDeliveryType = type;
        if (img_noraml == null) {
            img_noraml = getResources().getDrawable(R.mipmap.icon_order_sure_normal);
            img_noraml.setBounds(0, 0, img_noraml.getMinimumWidth(), img_noraml.getMinimumHeight());
        }
        if (img_select == null) {
            img_select = getResources().getDrawable(R.mipmap.icon_order_sure_selected);
            img_select.setBounds(0, 0, img_select.getMinimumWidth(), img_select.getMinimumHeight());
        }

        if (type == 1) {//上门自提
            mVisitTv.setCompoundDrawables(img_select, null, null, null);
            mLogisticsTv.setCompoundDrawables(img_noraml, null, null, null);
        } else if (type == 2) {
            mVisitTv.setCompoundDrawables(img_noraml, null, null, null);
            mLogisticsTv.setCompoundDrawables(img_select, null, null, null);
        }


    }


    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    private void commitConFirmOrder() {
        // Disabled until either listener re-enables it, so repeated taps cannot send several
        // confirmations at once.
        mPayBtn.setEnabled(false);
        ProgressDialogUtil.showProgressDlg(mContext, "正在验证订单...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_name", getString(R.string.app_name_value));
        params.put("_passport", UserInfoManager.getPASS_PORT());
        params.put("order_id", baseInfo.getOrder_id());
        // Sends 1 for self pickup or 2 for logistics, whichever was tapped last.
        params.put("extract_type", "" + mDeliveryType);//提车方式
        params.put("pay_type", "" + 1);//微信支付
        LogUtil.d("", "zxz----请求列表数据---order_id==" + baseInfo.getOrder_id() + ", extract_type==" + mDeliveryType);
        Request req = HttpRequest.getRequest(Request.Method.POST, Api.Action.ORDER_CONFIRM, params, new Response.Listener<JsonObject>() {

            @Override
            public void onResponse(JsonObject response) {
                mPayBtn.setEnabled(true);
                ProgressDialogUtil.dismissProgressDlg();
                LogUtil.d("", "zxz--LoadOrderIngData--response-->" + response.toString());
                // The parsed response is kept in entity; its order id, not the one in baseInfo, is
                // the one passed to the payment.
                entity = new Gson().fromJson(response, CreateOrderResponse.class);
                // The amount passed is the price times 100, so a price of 35 is sent as 3500.
                wxPay.pay(entity.getOrder_id(), baseInfo.getPrice() * 100, getResources().getString(R.string.wx_pay_body), iwxCallBack);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mPayBtn.setEnabled(true);
                ProgressDialogUtil.dismissProgressDlg();
                LogUtil.d("", "zxz--LoadOrderIngData--error-->" + error.toString());
                ToastUtil.showToast(error.getMessage(), true);
                LogUtil.e(error.getMessage());
            }
        });

        addQueue(req);
    }

    private CreateOrderResponse entity;

    /**
     * Reports the pay outcome for baseInfo's order using the codes 1, 2 or 4. Only result 1
     * changes anything locally: whether the request succeeds or fails, it sets the pay state,
     * selects the third main tab and pops this screen. For 2 or 4 the user stays here and can pay
     * again.
     */
    public void notifyPayResult(final int result) {
        showProgressDialog("正在验证支付结果……");
        Map<String, String> map = new HashMap<>();
        map.put("_passport", UserInfoManager.getPASS_PORT());
        map.put("order_id", baseInfo.getOrder_id());
        map.put("pay_status", "" + result);//1：成功、2：失败、4：取消
        map.put("app_name", "buy");
        Request req = HttpRequest.getRequest(Request.Method.POST, Api.Action.ORDER_PAY_STATUS, map, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                cancelProgressDialog();
                if (result == 1) {
                    AppInfoManager.setPayState(true);
                    //设置当前点击的position
                    IndexFragment.position = R.id.tab_3;
                    toBack(OrderConfirmSubmitFragment.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgressDialog();
                // The same steps run on error as on success, so a successful payment leaves the
                // screen even if the status report cannot be delivered.
                if (result == 1) {
                    AppInfoManager.setPayState(true);
                    //设置当前点击的position

                    IndexFragment.position = R.id.tab_3;
                    toBack(OrderConfirmSubmitFragment.this);
                }
            }
        });
        addQueue(req);
    }

    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 1, which falls into the failure branch.
            int result = intent.getIntExtra("result", 1);
            // Maps result 0 to status 1 and -2 to status 4; any other value, including the
            // default, maps to status 2.
            if (result == 0) {//支付成功
                showToast("支付成功");
                notifyPayResult(1);
            } else if (result == -2) {//支付取消
                showToast("支付取消");
                notifyPayResult(4);
            } else {//支付失败
                showToast("支付失败");
                notifyPayResult(2);
            }
        }
    }
}
