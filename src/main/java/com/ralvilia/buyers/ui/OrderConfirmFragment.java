/*
 * Shows the order confirmation screen for one car, lets the buyer pick self pickup or logistics
 * delivery, creates the order on the server and starts a WeChat payment for a fee derived from the
 * car price. The car arrives as a fragment argument read in initView. initData then fills the
 * views, computes payFee, registers a local broadcast receiver and asks the server whether
 * logistics is allowed, which sets mDeliveryType. Pressing pay posts the order, stores the
 * response in entity and hands its order id to WxPayHelper. The payment outcome comes back as an
 * ACT_PAY_RESULT broadcast and is reported to the server through notifyPayResult.
 */
package com.ralvilia.buyers.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.model.response.CreateOrderResponse;
import com.ralvilia.buyers.model.response.TransferNeedResponse;
import com.ralvilia.buyers.network.HttpRequest;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.main.IndexFragment;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.ImageUtils;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.ToastUtil;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.TitleLayoutView;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.WxPayHelper;

/**
 * 订单确认
 */
public class OrderConfirmFragment extends BaseFragForBaidu implements View.OnClickListener {
    @Override
    protected String getActivityTag() {
        return "OrderConfirmFragment";
    }

    private TitleLayoutView mTitleLly;

    private ImageView mCarIcon;

    private TextView mCartitleTv;

    private TextView mKilometerTv;

    private TextView mCarTimeTv;

    private TextView mVisitTv;

    private TextView mVisitProcessTv;

    private TextView mLogisticsTv;

    private TextView mLogisticsProcessTv;

    private TextView mWeiXinTv;

    private TextView mWeiXinSafeTv;

    private TextView mBargainMoney;

    private Button mPayBtn;

    // 交付方式（1自提，2物流，3不支持物流）
    private int mDeliveryType = 1; // 默认为自提

    /**
     * Action that the payment result broadcast must carry; the receiver registered in initData
     * reads an int extra named result from it.
     */
    public static String ACT_PAY_RESULT = "com.ralvilia.buyers.ui.OrderConfirmFragment.PayResultReceiver";

    /**
     * Created and registered in initData and unregistered in onDestroyView; the null check there
     * covers the case where initData never ran.
     */
    private PayResultReceiver receiver;

    // 车辆信息
    private CarItemInfo baseInfo;

    /**
     * Set from the create-order response; notifyPayResult reads its order id, so a payment result
     * can only be reported after an order has been created.
     */
    private CreateOrderResponse entity;

    /**
     * Built once in initData with the host activity and reused for every pay attempt.
     */
    private WxPayHelper wxPay;

    //收款金额 （人民币）
    private int payFee = 0;


    /**
     * Argument key under which getInstance stores the car and initView reads it back.
     */
    public static final String EXTRA_ORDER_INFO = "extra_order_info";


    /**
     * WxPayHelper calls this with a message; it shows the message as a toast and then leaves this
     * fragment whatever the message says.
     */
    private IWXCallBack iwxCallBack = new IWXCallBack() {
        @Override
        public void showMsg(String msg) {
            ToastUtil.showToast(msg, true);
            toBack(OrderConfirmFragment.this);
        }
    };

    /**
     * Creates a new fragment on every call; the car travels as a Serializable argument, so it is
     * restored with the fragment's arguments rather than held in a field.
     */
    public synchronized static OrderConfirmFragment getInstance(CarItemInfo info) {

        OrderConfirmFragment mInstance = new OrderConfirmFragment();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ORDER_INFO, info);
        mInstance.setArguments(args);

        return mInstance;
    }


    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_order_confirm;
    }

    @Override
    public void initListener() {

        // Every view here routes to onClick in this class, which dispatches by view id.
        mVisitTv.setOnClickListener(this);
        mVisitProcessTv.setOnClickListener(this);
        mLogisticsTv.setOnClickListener(this);
        mLogisticsProcessTv.setOnClickListener(this);
        mWeiXinTv.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // Resets the shared pay flag, so that only a success or cancel reported through
        // notifyPayResult in this session sets it back to true.
        AppInfoManager.setPayState(false);
        // The title bar's back action asks for confirmation through showDialog instead of closing
        // at once.
        mTitleLly.setData("订单确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });


        wxPay = new WxPayHelper(getActivity());
        // 广播
        receiver = new PayResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACT_PAY_RESULT);
        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // reach the receiver; onDestroyView undoes this.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);


        // 车辆信息
        ImageUtils.loadImage(baseInfo.getCover_photo(), mCarIcon);
        mCartitleTv.setText(baseInfo.getTitle());
        mKilometerTv.setText(String.format(mContext.getString(R.string.item_car_kilometer), CommonUtil.yuanToTenThousand("" + baseInfo.getKilometer())));
        // card_time must have at least seven characters or substring throws; for example
        // 2015-06-12 becomes 2015-06, then 2015年06, and 月 is appended.
        mCarTimeTv.setText(baseInfo.getCard_time().substring(0, 7).replace("-", "年") + "月");

       LogUtil.e(">>>"+(Long.parseLong("" + baseInfo.getOne_price()) / 20000.0f));
        LogUtil.e(">>>"+(Math.ceil(Long.parseLong("" + baseInfo.getOne_price()) / 20000.0f)));
        // Rounds the price up to whole units of 20000 and charges 1000 per unit: a one_price of
        // 45000 gives 2.25, ceil gives 3, so payFee is 3000.
        payFee = (int) (Math.ceil(Long.parseLong("" + baseInfo.getOne_price()) / 20000.0f) * 1000.0);
        mBargainMoney.setText("" +  payFee);
        // The response decides the initial delivery type; until it arrives mDeliveryType keeps its
        // default of 1.
        getTransferType();

    }

    @Override
    public boolean onBackPress() {
        // Returning true consumes the back press, so the screen is left only through the dialog's
        // positive button.
        showDialog();
        return true;
    }

    private void showDialog() {
        // A null listener on the negative button just dismisses the dialog and keeps the user on
        // this screen.
        new ZAlertDialog.Builder(mContext).setMessage("好车不等人，请三思哦")
                .setNegativeButton("我再想想", null)
                .setPositiveButton("去意已决", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        toBack(OrderConfirmFragment.this);
                    }
                }).show();
    }

    @Override
    public void initView() {
        // Without arguments baseInfo stays null and initData would fail when dereferencing it, so
        // the fragment should be created through getInstance.
        if (getArguments() != null) {
            baseInfo = (CarItemInfo) getArguments().getSerializable(EXTRA_ORDER_INFO);
        }
        mTitleLly = (TitleLayoutView) findViewById(R.id.fragment_order_confirm_tittle_tlv);
        mCarIcon = (ImageView) findViewById(R.id.fragment_order_confirm_car_icon_iv);
        mCartitleTv = (TextView) findViewById(R.id.fragment_order_confirm_title_tv);
        mKilometerTv = (TextView) findViewById(R.id.fragment_order_confirm_kilometer_tv);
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
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    /**
     * Enables or disables both delivery options together, so the user can switch between them only
     * when logistics is allowed.
     */
    private void setEnableTransfer(boolean enable) {
        if (enable) {
            mLogisticsTv.setEnabled(true);
            mVisitTv.setEnabled(true);
        } else {
            mLogisticsTv.setEnabled(false);
            mVisitTv.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_order_confirm_visit_tv:
                // Only changes the chosen type locally; the value is sent to the server when the
                // pay button posts the order.
                selectDeliveryType(1);
                break;
            case R.id.fragment_order_confirm_visit_process_tv:
                toFragment(WebViewFragment.getInstance("自提流程", AppInfoManager.getSelfFlowUrl()), true, true);
                break;
            case R.id.fragment_order_confirm_logistics_tv:
                selectDeliveryType(2);
                break;
            case R.id.fragment_order_confirm_logistics_process_tv:
                toFragment(WebViewFragment.getInstance("物流流程", AppInfoManager.getLogisticsFlowUrl()), true, true);
                break;
            case R.id.fragment_order_confirm_pay_btn:
                commitConFirmOrder();
                break;
            default:
                break;
        }
    }

    Drawable img_noraml;
    Drawable img_select;
    Drawable img_unenable;

    private void selectDeliveryType(int type) {
        mDeliveryType = type;
        // The three icons are loaded once and reused; setBounds is required because
        // setCompoundDrawables draws each drawable using its existing bounds.
        if (img_noraml == null) {
            img_noraml = getResources().getDrawable(R.mipmap.icon_order_sure_normal);
            img_noraml.setBounds(0, 0, img_noraml.getMinimumWidth(), img_noraml.getMinimumHeight());
        }
        if (img_select == null) {
            img_select = getResources().getDrawable(R.mipmap.icon_order_sure_selected);
            img_select.setBounds(0, 0, img_select.getMinimumWidth(), img_select.getMinimumHeight());
        }
        if (img_unenable == null) {
            img_unenable = getResources().getDrawable(R.mipmap.icon_order_sure_unenable);
            img_unenable.setBounds(0, 0, img_unenable.getMinimumWidth(), img_unenable.getMinimumHeight());
        }

        if (type == 1) {// 自提
            mVisitTv.setCompoundDrawables(img_select, null, null, null);
            mLogisticsTv.setCompoundDrawables(img_noraml, null, null, null);
        } else if (type == 2) {// 物流
            mVisitTv.setCompoundDrawables(img_noraml, null, null, null);
            mLogisticsTv.setCompoundDrawables(img_select, null, null, null);
        } else if (type == 3) {
            mVisitTv.setCompoundDrawables(img_select, null, null, null);
            mLogisticsTv.setCompoundDrawables(img_unenable, null, null, null);
            mLogisticsTv.setTextColor(getResources().getColor(R.color.app_color_text_gary));
            TextView msg = (TextView) findViewById(R.id.fragment_order_confirm_logistics_process_tv);
            msg.setText("本车不支持物流发车");
            msg.setEnabled(false);
        }

    }

    /**
     * 查询交易方式
     */
    private void getTransferType() {
        // The progress dialog is dismissed in both the success and the error listener.
        ProgressDialogUtil.showProgressDlg(mContext, "正在加载...");

        Map<String, String> params = new HashMap<String, String>();
        params.put("app_name", getString(R.string.app_name_value));
        params.put("_passport", UserInfoManager.getPASS_PORT());
        params.put("id", "" + baseInfo.getCar_sale_id());
        // 日志中不输出登录凭证
        Map<String, String> logParams = new HashMap<String, String>(params);
        logParams.remove("_passport");
        LogUtil.d("", "ws----transfer_need_buyer---params==" + logParams.toString());

        Request req = HttpRequest.getRequest(Request.Method.GET, Api.Action.TRANSFER_TYPE, params, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                ProgressDialogUtil.dismissProgressDlg();
                LogUtil.d("", "ws--transfer_need_buyer--response-->" + response.toString());

                TransferNeedResponse entity = new Gson().fromJson(response, TransferNeedResponse.class);
                // A value of 1 forces type 3 and locks both options; any other value selects
                // logistics and lets the user switch.
                if (entity.getTransfer_need_buyer() == 1) { // 不支持物流到家
                    selectDeliveryType(3);
                    setEnableTransfer(false);
                } else {
                    selectDeliveryType(2);
                    setEnableTransfer(true);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On this path the delivery type keeps its default of 1 and both options stay
                // enabled.
                mPayBtn.setEnabled(true);
                ProgressDialogUtil.dismissProgressDlg();
                LogUtil.d("", "ws--transfer_need_buyer--error-->" + error.toString());
                ToastUtil.showToast(error.getMessage(), true);
                LogUtil.e(error.getMessage());
            }
        });

        addQueue(req);
    }


    private void commitConFirmOrder() {

        // Disabling the button blocks repeat submissions until the success or error listener
        // enables it again.
        mPayBtn.setEnabled(false);
        ProgressDialogUtil.showProgressDlg(mContext, "正在提交...");

        Map<String, String> params = new HashMap<String, String>();
        params.put("app_name", getString(R.string.app_name_value));
        params.put("_passport", UserInfoManager.getPASS_PORT());
        params.put("session_car_id", ""+ baseInfo.getId());
        // Sends whichever type selectDeliveryType last stored: 1, 2 or 3.
        params.put("extract_type", ""+ mDeliveryType);
        params.put("pay_type", "1");
        params.put("is_seckill", "2");

        // 日志中不输出登录凭证
        Map<String, String> logParams = new HashMap<String, String>(params);
        logParams.remove("_passport");
        LogUtil.d("", "ws----请求列表数据---params==" + logParams.toString());

        Request req = HttpRequest.getRequest(Request.Method.POST, Api.Action.ORDER_CREAT, params, new Response.Listener<JsonObject>() {

            @Override
            public void onResponse(JsonObject response) {
                mPayBtn.setEnabled(true);
                ProgressDialogUtil.dismissProgressDlg();
                LogUtil.d("", "ws--LoadOrderIngData--response-->" + response.toString());

                entity = new Gson().fromJson(response, CreateOrderResponse.class);

                // The fee is multiplied by 100 before it is handed to the payment helper; a payFee
                // of 3000 is sent as 300000.
                wxPay.pay(entity.getOrder_id(), payFee * 100,  getResources().getString(R.string.wx_pay_body), iwxCallBack);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mPayBtn.setEnabled(true);
                ProgressDialogUtil.dismissProgressDlg();
                LogUtil.d("", "ws--LoadOrderIngData--error-->" + error.toString());
                ToastUtil.showToast(error.getMessage(), true);
                LogUtil.e(error.getMessage());
            }
        });

        addQueue(req);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent result) {

    }


    /**
     * @param result 支付结果
     * @description 提交支付结果，成功或取消时返回
     */
    public void notifyPayResult(final int result) {
        // result is the server status chosen by PayResultReceiver: 1 for success, 4 for cancel, 2
        // for failure.
        showProgressDialog("正在验证支付结果……");
        Map<String, String> map = new HashMap<String, String>();
        map.put("_passport", UserInfoManager.getPASS_PORT());
        map.put("order_id", entity.getOrder_id());
        map.put("pay_status", "" + result);
        map.put("app_name", "buy");
        Request req = HttpRequest.getRequest(Request.Method.POST, Api.Action.ORDER_PAY_STATUS, map, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                cancelProgressDialog();
                // Only success (1) and cancel (4) leave the screen; a failure (2) keeps it open so
                // the user can press pay again.
                if (result == 1 || result == 4) {
                    AppInfoManager.setPayState(true);
                    // Sets the static tab position that IndexFragment keeps, together with the pay
                    // flag stored in AppInfoManager.
                    IndexFragment.position = R.id.tab_3;
                    toBack(OrderConfirmFragment.this);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgressDialog();
                // Mirrors the success listener, so a failed report still closes the screen after a
                // success or a cancel.
                if (result == 1 || result == 4) {
                    AppInfoManager.setPayState(true);
                    IndexFragment.position = R.id.tab_3;
                    toBack(OrderConfirmFragment.this);
                }
            }
        });
        addQueue(req);
    }

    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Maps the result extra to a server status: 0 becomes 1, -2 becomes 4 and any other
            // value becomes 2; a missing extra defaults to 1, which falls into the failure branch.
            int result = intent.getIntExtra("result", 1);
            if (result == 0) {
                showToast("支付成功");
                notifyPayResult(1);
            } else if (result == -2) {
                showToast("支付取消");
                notifyPayResult(4);
            } else {
                showToast("支付失败");
                notifyPayResult(2);
            }
        }
    }

}
