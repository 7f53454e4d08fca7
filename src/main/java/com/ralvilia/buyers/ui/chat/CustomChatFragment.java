/*
 * Chat screen built on EaseUI's EaseChatFragment that adds a car or bid summary card above the
 * conversation and a phone button in the title bar. setUpView chooses from the carInfo argument
 * which card to load: bid details when the current user id equals the car's follow_user_id, car
 * details otherwise, each fetched by a Volley GET whose response fills the card and the mobile
 * number the phone button dials. onClick dispatches the phone button, the car card and the agree
 * button, the last leading through showConfirmDlg to chooseBid, which posts the order. Requests
 * added through addQueue carry TAG and are cancelled in onPause.
 */
package com.ralvilia.buyers.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.utils.L;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.manager.DataChangeWorker;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.model.ToPriceListItem;
import com.ralvilia.buyers.ui.view.CarDetailActivity;
import com.ralvilia.buyers.ui.view.ConfirmBidView;
import com.ralvilia.buyers.util.Arith;
import com.ralvilia.buyers.util.ChatUtils;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.DateUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.T;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 环信聊天界面
 */
public class CustomChatFragment extends EaseChatFragment implements View.OnClickListener{

    /**
     * Serves both as the page name for the StatService start and end pair and as the Volley tag
     * that onPause cancels.
     */
    protected String TAG = CustomChatFragment.class.getSimpleName();
    /**
     * Set in setUpView; requests made while it is null are dropped by addQueue.
     */
    protected RequestQueue mQueue;
    /**
     * Application context, used for statistics, toasts and placing calls; dialogs and activity
     * starts use mActivity instead.
     */
    private Context mContext;
    private Activity mActivity;

    private LinearLayout llCarDetail;//车辆概要
    private LinearLayout llBidDetail;//出价概要
    /**
     * Starts as the fragment argument; getCarInfo replaces it with the server copy, which message
     * attributes and the car card click then use.
     */
    private CarItemInfo carInfo;
    /**
     * Null until updateBidView runs; the agree button checks it before opening the dialog.
     */
    private ToPriceListItem bidInfo;
    /**
     * Dialed by the phone button; filled by updateCarView or updateBidView, so it stays null until
     * one of those responses arrives.
     */
    private String mobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the custom layout that also holds the car and bid panels looked up in
        // setUpView.
        return inflater.inflate(R.layout.fragment_custom_chat, container, false);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // Fetched before the requests below so addQueue has a queue to add them to.
        mQueue = VolleyUtil.getInstance().getRequestQueue();
        mActivity = getActivity();
        mContext = getActivity().getApplicationContext();
        initListener();
        titleBar.setTitle(fragmentArgs.getString("title"));
        titleBar.titleView.setTextColor(getResources().getColor(R.color.v3_text_blue));
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));

        titleBar.setRightLayoutVisibility(View.VISIBLE);
        titleBar.setRightImageResource(R.drawable.dianh_ic);
        // Clicks on the right layout reach onClick under R.id.right_layout.
        titleBar.setRightLayoutClickListener(this);

        llCarDetail = (LinearLayout) getView(R.id.llCarDetail);
        llBidDetail = (LinearLayout) getView(R.id.llBidDetail);
        // Both panels start hidden; only a successful response from the request chosen below makes
        // one visible.
        llCarDetail.setVisibility(View.GONE);
        llBidDetail.setVisibility(View.GONE);

        carInfo = (CarItemInfo) fragmentArgs.getSerializable("carInfo");
        // Without a carInfo argument no request is made, the panels stay hidden and mobile stays
        // null.
        if (carInfo != null) {
            // The card depends on whether the current user is the car's follow user: bid details
            // in that case, otherwise car details with a clickable card.
            if (UserInfoManager.getUSER_ID() == carInfo.follow_user_id) {
                //出价信息
                getBidInfo();
            } else {
                //点击车源详情
                llCarDetail.setOnClickListener(this);
                getCarInfo(carInfo.getId());
            }
        }
    }

    @Override
    protected void registerExtendMenuItem() {
        // Only the first two entries of the inherited item arrays are registered, so each needs at
        // least two elements.
        for (int i = 0; i < 2 ; i++) {
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], extendMenuItemClickListener);
        }
    }

    public void initListener() {
        // Only onSetMessageAttributes does work; the other callbacks are empty or return false or
        // null.
        setChatFragmentListener(new EaseChatFragmentListener() {

            @Override
            public void onSetMessageAttributes(EMMessage message) {
                // Nickname and avatar go on every outgoing message, whether or not a car is
                // attached.
                message.setAttribute(ChatUtils.KEY_NICK_NAME, UserInfoManager.getEASE_NICKNAME());
                message.setAttribute(ChatUtils.KEY_AVATAR_URL, UserInfoManager.getAVATAR());
                // Copies the car's fields onto each message so it carries the car summary; once
                // getCarInfo succeeds these come from the server copy.
                if (carInfo != null) {
                    message.setAttribute("id", carInfo.getId());
                    message.setAttribute("title", carInfo.getTitle());
                    message.setAttribute("cover_photo", carInfo.getCover_photo());
                    message.setAttribute("one_price", carInfo.getOne_price());
                    message.setAttribute("card_time", carInfo.getCard_time());
                    message.setAttribute("kilometer", carInfo.getKilometer());
                    // Prefixing with "" turns the caption into a string, and a null caption into
                    // the text null.
                    message.setAttribute("province_caption", ""+carInfo.getProvince_caption());
                    message.setAttribute("city_caption", ""+carInfo.getCity_caption());
                    message.setAttribute("max_bid_price", carInfo.getMax_bid_price());
                    message.setAttribute("car_sale_id", carInfo.getCar_sale_id());
                    message.setAttribute("status", carInfo.getStatus());
                    message.setAttribute("end_time", carInfo.getEnd_time());
                    // getTime is converted with String.valueOf so the attribute is stored as text.
                    message.setAttribute("time", String.valueOf(carInfo.getTime()));
                    message.setAttribute("my_max_price", carInfo.getMy_max_price());
                    message.setAttribute("emission_standards_caption", ""+carInfo.emission_standards_caption);
                    message.setAttribute("follow_user_id", carInfo.follow_user_id);

                }
            }

            @Override
            public void onEnterToChatDetails() {

            }

            @Override
            public void onAvatarClick(String username) {

            }

            @Override
            public boolean onMessageBubbleClick(EMMessage message) {
                return false;
            }

            @Override
            public void onMessageBubbleLongClick(EMMessage message) {

            }

            @Override
            public boolean onExtendMenuItemClick(int itemId, View view) {
                return false;
            }

            @Override
            public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
                return null;
            }
        });
    }


    /**
     * 添加网络请求到请求队列
     *
     * @param queue
     */
    public void addQueue(Request queue) {
        // The tag is set even when mQueue is null, in which case the request is not sent and no
        // error is raised.
        queue.setTag(TAG);
        if (mQueue != null)
            mQueue.add(queue);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the statistics page opened in onResume under the same TAG.
        StatService.onPageEnd(mContext, TAG);
        if (mQueue != null) {
            // Cancels pending car and bid requests so their listeners do not update views after
            // the fragment is paused.
            mQueue.cancelAll(TAG);
        }
        closeWindowSoftInputMode();

    }

    public void closeWindowSoftInputMode() {
        // The focused view's window token is what the input manager hides the keyboard for; with
        // nothing focused the call is skipped.
        if (getActivity().getCurrentFocus() != null) {
            ((InputMethodManager) (getActivity())
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(mContext, TAG);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //拨打电话
            case R.id.right_layout:
                // Without a number from either response the user only gets a toast.
                if (!TextUtils.isEmpty(mobile)) {
                    // The 取消 button is passed as positive with no listener; only the 确认 button,
                    // passed as negative, places the call.
                    new ZAlertDialog.Builder(mActivity)
                            .setMessage("是否拨打对方电话 " + mobile + " ?")
                            .setPositiveButton("取消", null)
                            .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    CommonUtil.call(mContext, mobile);
                                }
                            }).show();
                }else {
                    T.showShort(mContext,"未获取手机号");
                }
                break;

                //车源详情
            case R.id.llCarDetail:
                // This listener is only set on the car-details path, and passes the current
                // carInfo, the server copy once loaded.
                startActivity(new Intent(mActivity, CarDetailActivity.class).putExtra("carInfo", carInfo));
                break;

                //同意出价
            case R.id.deal_with_him:
                // Guards against a click before updateBidView has stored bidInfo.
                if(bidInfo != null){
                    showConfirmDlg(bidInfo);
                }
                break;
        }
    }


    /**
     * 车辆详情
     */
    public void getCarInfo(int carId) {
        // The car id goes as text in the id parameter.
        Map<String, String> map = new HashMap<>();
        map.put("id", carId+"");

        Request req = HttpRequest.getRequest(Request.Method.GET, Api.Action.CAR_BID_INFO, map,
                new Response.Listener<JsonObject>() {

                    @Override
                    public void onResponse(JsonObject response) {
                        // The whole response is parsed as CarItemInfo and replaces carInfo, so
                        // later message attributes use it too.
                        carInfo = new Gson().fromJson(response.toString(), CarItemInfo.class);
                        updateCarView(carInfo);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged; the car panel stays hidden and mobile unset.
                        L.e(TAG, error.getMessage());
                    }
                });
        addQueue(req);
    }

    /**
     * 更新车辆信息
     */
    public void updateCarView(CarItemInfo info){
        // On this path the phone button dials the car's follow user.
        mobile = info.follow_user_mobile;
        llCarDetail.setVisibility(View.VISIBLE);

        ImageView ivDeal = (ImageView) getView(R.id.ivCarDeal);
        View llCarShowBottom = getView(R.id.llCarShowBottom);
        // The bottom row of the car card is always hidden here.
        llCarShowBottom.setVisibility(View.GONE);

        // Only statuses 1, 6 and 7 are handled; any other value leaves the deal badge, the seckill
        // label and the price as laid out.
        switch (info.getStatus()) {
            case 1://正常
                ivDeal.setVisibility(View.GONE);
                getView(R.id.tvSeckillLabel).setVisibility(View.VISIBLE);
                // The price goes to Arith.div with 10000.0 and scale 2 and is shown with the 万
                // suffix, the same format the other amounts below use.
                setText(R.id.tvOnePrice, Arith.div(info.getOne_price(), 10000.0, 2) + "万");
                break;
            case 6://已成交
                // The deal badge appears only for status 6.
                ivDeal.setVisibility(View.VISIBLE);
                break;
            case 7://已关闭
                ivDeal.setVisibility(View.GONE);
                getView(R.id.tvSeckillLabel).setVisibility(View.GONE);
                setText(R.id.tvOnePrice, "");
                break;
        }


        setImageByURL(R.id.ivCarPhoto, info.getCover_photo());
        setText(R.id.tvCarTitle, info.getTitle());
        // Runs after the switch, and skips status 7 so the price cleared there stays empty.
        if (info.getOne_price() != 0 && info.getStatus() != 7) {
            setText(R.id.tvOnePrice, Arith.div(info.getOne_price(), 10000.0, 2) + "万");
        }
        // With no bids the highest-price field shows 暂无 instead of max_bid_price.
        setText(R.id.tvHigherPrice,info.getBid_num() > 0 ? Arith.div(info.getMax_bid_price(),10000, 2) + "万" : "暂无");
        // card_time is parsed into a date, reformatted as year and month, and joined by a bar to
        // the mileage shown in 万公里.
        setText(R.id.tvYearAndKilometer, DateUtil.getDateStr(DateUtil.StringToDate(info.getCard_time()),"yyyy年MM月") + "|" + Arith.div(info.getKilometer(),10000, 2) + "万公里");
        // Shows the city and the bid count, each set off by a bar.
        setText(R.id.tvPersonAndPrice,"|" + info.getCity_caption() + "|出价" + info.getBid_num() + "次");
    }


    /**
     * 出价详情
     */
    public void getBidInfo() {
        Map<String, String> map = new HashMap<>();
        // The chat partner's username from the base fragment is sent as the room id.
        map.put("room_id", toChatUsername);

        Request req = HttpRequest.getRequest(Request.Method.GET, Api.Action.USER_BID_INFO, map,
                new Response.Listener<JsonObject>() {

                    @Override
                    public void onResponse(JsonObject response) {
                        // The whole response is parsed as ToPriceListItem and handed to
                        // updateBidView.
                        ToPriceListItem entity = new Gson().fromJson(response.toString(), ToPriceListItem.class);
                        updateBidView(entity);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged, leaving the bid panel hidden and bidInfo null.
                        L.e(TAG, error.getMessage());
                    }
                });
        addQueue(req);
    }

    /**
     * 更新出价详情
     * @param entity
     */
    public void updateBidView(ToPriceListItem entity){
        // Stored first so the agree button, wired at the end, finds it in onClick.
        bidInfo = entity;
        // On this path the phone button dials the bidder's number.
        mobile = entity.buyer_mobile;
        llBidDetail.setVisibility(View.VISIBLE);
        setImageByURL(R.id.ivBidAvatar, entity.head_photo);
        setText(R.id.tvBidUsername, entity.nickname);
        TextView tvBidPrice = (TextView) llBidDetail.findViewById(R.id.tvBidPrice);
        tvBidPrice.setText("出价：" + Arith.div(entity.getPrice(), 10000.0, 2) + "万");
        // created_at must match yyyy-MM-dd HH:mm:ss to become a long before DateUtil.getDateText
        // formats it.
        setText(R.id.tvBidTime, DateUtil.getDateText(DateUtil.StringToLong(entity.getCreated_at(), "yyyy-MM-dd HH:mm:ss")));

        // Shows the seller-side actions and hides the contact-buyer button.
        getView(R.id.ll_seller_show).setVisibility(View.VISIBLE);
        getView(R.id.contact_buyer).setVisibility(View.GONE);

        //1:状态正常 6：已成交 7：已关闭
        if(entity.car_status != 1){
            // Any status other than 1 hides the agree button, and only status 1 gets a click
            // listener, so only open cars reach showConfirmDlg.
            getView(R.id.deal_with_him).setVisibility(View.GONE);// 隐藏同意出价
        }else {
            getView(R.id.deal_with_him).setOnClickListener(this); //同意
        }
    }

    /**
     * 确认选择出价者
     */
    public void showConfirmDlg(final ToPriceListItem item) {
        // A null item shows no dialog.
        if(item != null){
            // ConfirmBidView renders the chosen bid inside the dialog.
            ConfirmBidView dialogView = new ConfirmBidView(mActivity, item);
            ZAlertDialog.Builder builder = new ZAlertDialog.Builder(mActivity);
            // As in the call dialog, 确认 is the negative button and the only one with an action,
            // calling chooseBid with the same item.
            builder
                    .setView(dialogView)
                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            chooseBid(item);
                        }
                    })
                    .setPositiveButton("取消", null)
                    .show();
        }
    }


    /**
     * 选择出价者
     */
    public void chooseBid(ToPriceListItem item) {
        // The progress dialog is shown before the request and dismissed in both callbacks.
        ProgressDialogUtil.showProgressDlg(mActivity, "提交中");
        Map<String, String> map = new HashMap<>();
        // Needs a non-null carInfo; on this path it comes from the arguments, since getBidInfo
        // only runs when carInfo was given.
        map.put("session_car_id", ""+carInfo.getId());
        map.put("bid_id", item.getId());
        map.put("is_seckill", "1");

        Request req = HttpRequest.getRequest(Request.Method.POST, Api.Action.ORDER_CREAT, map,
                new Response.Listener<JsonObject>() {

                    @Override
                    public void onResponse(JsonObject response) {
                        ProgressDialogUtil.dismissProgressDlg();
                        // On success a data-change broadcast goes out through DataChangeWorker
                        // before the long toast.
                        DataChangeWorker.sendDataChangeBroadcast(mActivity);
                        T.showLong(mActivity, "成交成功,请到我的卖车订单中查看");
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogUtil.dismissProgressDlg();
                        // The Volley error message is shown as a short toast.
                        T.showShort(mActivity, error.getMessage());
                    }
                });
        // Added directly rather than through addQueue, so this method does not tag it with TAG.
        if (mQueue != null)
            mQueue.add(req);
    }
}
