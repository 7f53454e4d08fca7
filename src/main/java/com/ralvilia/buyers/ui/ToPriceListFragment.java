/*
 * Shows the bid history for one auctioned car and lets a buyer place a bid or buy at the one-shot
 * price. initView reads the car and role flags from the arguments, binds the views, draws the car
 * header and starts a 30-second timer. The timer posts to handler, which re-requests the bid list
 * while the fragment is resumed; initData and pull-down run loadData for the same list. updateView
 * copies the returned status, top price and counts into the shared baseInfo and redraws.
 * Submitting runs getDepositStatus, then either the normal confirm-and-POST path, the one-price
 * path through getCarStateHttp, or the deposit payment page.
 */
package com.ralvilia.buyers.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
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
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.model.response.CarStateResponse;
import com.ralvilia.buyers.model.response.IsDepositResponse;
import com.ralvilia.buyers.model.response.SellerRoomIdResponse;
import com.ralvilia.buyers.model.response.ToPriceListResponse;
import com.ralvilia.buyers.model.response.ToPriceResponse;
import com.ralvilia.buyers.ui.adapter.ToPriceListAdapter;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.chat.ChatSellerActivity;
import com.ralvilia.buyers.ui.user.center.WebCommentFragment;
import com.ralvilia.buyers.ui.user.trade.PayDepositFragment;
import com.ralvilia.buyers.ui.view.DialogMyConfirmPriceView;
import com.ralvilia.buyers.ui.view.DialogMyToPriceFastView;
import com.ralvilia.buyers.util.Arith;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.DateUtil;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.T;
import com.ralvilia.buyers.util.ToastUtil;
import com.ralvilia.buyers.util.Utility;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.CountDownTextView;
import com.ralvilia.buyers.widget.TitleLayoutView;
import com.ralvilia.buyers.widget.library.PullToRefreshBase;
import com.ralvilia.buyers.widget.library.PullToRefreshScrollView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Built only through getInstance, so the car and role flags travel as fragment arguments, which
 * Android restores when it re-creates the fragment.
 */
public class ToPriceListFragment extends BaseFragForBaidu {
    /**
     * Argument keys that getInstance writes and initView reads back; the car goes in with
     * putSerializable.
     */
    public static final String EXTRA_CARITEM = "extra_caritem";
    public static final String ROLE = "role";
    public static final String ISBID = "isBid";
    public static final String CAN_FINISH = "canFinish";

    private LinearLayout mBottomRly;
    private EditText mMypriceTv;
    private Button mCommitBtn;
    private ListView mDataLv;
    private TextView mToastTv;
    private TextView mNoDataTv;
    private TextView mResquestErrorTv;
    private CountDownTextView tvCountDown;
    private PullToRefreshScrollView svBidPrice;
    private TextView carPromTv;
    private TextView carPromKiloTv;
    private TextView carVeriTv;
    private TextView AucTypeTv;

    private ToPriceListAdapter mAdapter;

    /**
     * Cancelled in onDestroy and also in updateView once the server reports status 6.
     */
    private Timer timer = new Timer();
    /**
     * Stays null until startRefreshTimer runs; the null check there keeps the periodic task from
     * being scheduled twice.
     */
    private TimerTask timerTask;
    /**
     * Car passed in the arguments. updateView overwrites its status, top bid and counts, so later
     * header redraws and the one-price check in getDepositStatus use the newest server values.
     */
    private CarItemInfo baseInfo;
    /**
     * Cached seller chat room, filled by the first successful getSellerRoomId call and reused
     * after that.
     */
    private SellerRoomIdResponse roomEntity;
    private TitleLayoutView titleLayoutView;
    private boolean isSeller;
    /**
     * True only between onResume and onPause; timer ticks outside that window send no request.
     */
    private boolean isCanRefresh = false;
    /**
     * When true the title back button finishes the whole activity instead of calling toBack.
     */
    private boolean canFinish = false;
    /**
     * Reset to 1 each time the confirm dialog opens, switched by its toggle, and sent with the bid
     * in toPriceNormal.
     */
    private int bid_notice;//是否接受卖家消息推送0-否 1-是

    /**
     * Shorthand that opens the fragment as a buyer who does not finish the activity on back.
     */
    public static synchronized ToPriceListFragment getInstance(CarItemInfo data) {
        return getInstance(data,false);
    }
    public static synchronized ToPriceListFragment getInstance(CarItemInfo data,boolean isSeller) {
        return getInstance(data,isSeller,false);
    }

    /**
     * Each call builds a new instance; nothing is shared between calls.
     */
    public static synchronized ToPriceListFragment getInstance(CarItemInfo data,boolean isSeller,boolean canFinish) {
        ToPriceListFragment mInstance = new ToPriceListFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CARITEM, data);
        args.putBoolean(ROLE,isSeller);
        args.putBoolean(CAN_FINISH,canFinish);
        mInstance.setArguments(args);
        return mInstance;
    }
    @Override
    protected String getActivityTag() {
        return ToPriceListFragment.class.getSimpleName();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_to_price;
    }

    /**
     * Uses titleLayoutView, mCommitBtn and the other views that initView assigns; if they are
     * still null these calls throw NullPointerException.
     */
    @Override
    public void initListener() {
        titleLayoutView.setData("出价", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (canFinish){
                    ((FragmentActivity) mContext).finish();
                }else {
                    toBack(ToPriceListFragment.this);
                }
            }
        });
        findViewById(R.id.fragment_car_detail_web_cus_svr_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSellerRoomId();
            }
        });
        // 提交
        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a blank field is rejected here; the rest of the bid flow waits for the
                // deposit check's network callback.
                if (TextUtils.isEmpty(mMypriceTv.getText().toString().trim())) {
                    ToastUtil.showToast("价格不能为空", false);
                } else {
                    //是否交了保证金
                    getDepositStatus();
                }
            }

        });

        // Lets the user tap the error text to retry the list request.
        mResquestErrorTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                loadData();
            }
        });

        mMypriceTv.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Keeps at most two digits after the decimal point. For "12.345", posDot is 2 and 6 -
            // 2 - 1 = 3 > 2, so delete(5, 6) removes the last "5". The edit fires this method
            // again with "12.34", where 5 - 2 - 1 = 2 and nothing more is removed.
            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0 && temp.length() == 3) {

                } else {
                    if (posDot >= 0 && temp.length() - posDot - 1 > 2) {
                        edt.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        });

        // Only pull-down does anything: it reloads the list. Pull-up is empty.
        svBidPrice.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        if (isSeller){

        }
     }
    /**
     * Asks the server whether a deposit was paid for this car. The progress dialog opens just
     * before the request is queued, and both callbacks dismiss it.
     */
    public void getDepositStatus(){
        Map<String, String> params = new HashMap<>();
        params.put("session_car_id", baseInfo.getId() + "");
        Request req = HttpRequest.getRequest(
                Request.Method.GET, Api.Action.IS_DEPOSIT, params,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        ProgressDialogUtil.dismissProgressDlg();
                        IsDepositResponse bean = new Gson().fromJson(response, IsDepositResponse.class);
                        // An is_deposit of 1 lets the bid go on; any other value opens the deposit
                        // payment page.
                        if (bean.getIs_deposit() == 1){
                            // The typed price is in ten-thousand units and one_price is compared
                            // after scaling. For example, "8.5" becomes 85000, so with status 1
                            // and a one_price of 85000 the one-price dialog opens instead of the
                            // normal bid.
                            if(baseInfo.getStatus()==1&&
                                    Math.round(Double.parseDouble(mMypriceTv.getText().toString())*10000)>=baseInfo.getOne_price()){
                                T.showShort(mContext,"您的出价已达到秒杀价");
                                loadToPriceFast();
                            }else {
                                loadToPrice();
                            }
                        }else {
                            // Fills the {_passport} and {appname} placeholders of the configured
                            // URL with the session passport and "buy", then opens the payment
                            // page.
                            String url = AppInfoManager.getPAY_DEPOSIT();
                            url = url.replace("{_passport}", UserInfoManager.getPASS_PORT()).replace("{appname}","buy");
                            toFragment(PayDepositFragment.getInstance("支付保证金",url,true),true,true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogUtil.dismissProgressDlg();
                        ToastUtil.showToast(error.getMessage(), false);
                    }
                });
        ProgressDialogUtil.showProgressDlg(mContext,"加载中...");
        addQueue(req);
    }

    /**
     * Passes the trimmed input text to the normal confirm dialog.
     */
    private void loadToPrice(){
        commitMyPrice(mMypriceTv.getText().toString().trim());
    }

    /**
     * Confirm is attached to the negative button and leads to the car state check; the positive
     * button has no listener and only closes the dialog.
     */
    private void loadToPriceFast(){
        DialogMyToPriceFastView dialogView = new DialogMyToPriceFastView(mContext, baseInfo);
        ZAlertDialog.Builder builder = new ZAlertDialog.Builder(mContext);
        builder.setView(dialogView)
               .setNegativeButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getCarStateHttp();
                    }
                })
               .setPositiveButton("取消", null)
               .show();
    }

    /**
     * The first tick fires at once, then every 30000 ms. TimerTask runs on the Timer's own thread,
     * so it only posts message 1 and lets handler make the request on the thread that created the
     * handler.
     */
    private void startRefreshTimer() {
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            timer.schedule(timerTask, 0, 30000);
        }
    }

    /**
     * With no network only a toast is shown and no dialog opens.
     */
    private void commitMyPrice(final String price) {
        if (!CommonUtil.checkNetworkConnection(mContext)) {
            ToastUtil.showToast(getString(R.string.networkerror), true);
        } else {
            // Set before the dialog opens so each dialog starts with notifications on, unless its
            // toggle turns them off.
            bid_notice = 1;
            DialogMyConfirmPriceView dialogView = new DialogMyConfirmPriceView(mContext, baseInfo,price);
            dialogView.setOnDialogCallback(new DialogMyConfirmPriceView.OnDialogCallback() {
                @Override
                public void onNoticeToggle(boolean toggle) {
                    bid_notice = toggle ? 1 : 0;
                }
            });
            ZAlertDialog.Builder builder = new ZAlertDialog.Builder(mContext);
            builder.setView(dialogView)
                   .setNegativeButton("确定出价", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            toPriceNormal(price);
                        }
                    })
                   .setPositiveButton("再考虑一下", null)
                   .show();
        }
    }

    /**
     * Disables the submit button until one of the callbacks turns it back on, so a second tap
     * cannot send the same bid again.
     */
    private void toPriceNormal(final String price){
        mCommitBtn.setEnabled(false);
        ProgressDialogUtil.showProgressDlg(mContext, "正在提交...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("_passport", UserInfoManager.getPASS_PORT());
        params.put("session_car_id", baseInfo.getId() + "");
        params.put("bid_notice", bid_notice + "");// 1是接收监听0是不接受
        // Converts ten-thousand units to the integer sent to the server. For example, "3.5" gives
        // 35000, and any fraction left after multiplying is rounded to the nearest integer.
        params.put("price", ((int) Math.round(Double.parseDouble(price) * 10000)) + "");
        // On success the input is cleared, the list reloads and the finish screen opens. The car
        // id is written into the parsed response first, so the finish screen gets it together with
        // the bid result.
        Request req = HttpRequest.getRequest(Request.Method.POST, Api.Action.TO_PRICE_MY,
                params,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        ProgressDialogUtil.dismissProgressDlg();
                        ToPriceResponse entity = new Gson().fromJson(response, ToPriceResponse.class);
                        entity.setSession_car_id(baseInfo.getId() + "");
                        mMypriceTv.setText("");
                        mCommitBtn.setEnabled(true);
                        T.showShort(mContext,"出价成功");
                        loadData();
                        // 出价完成页：选择是否接收竞价结果通知
                        startActivity(new Intent(mContext, ToPriceFinishActivity.class).putExtra("entity", entity));
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the button is turned back on so the user can try again, and the
                // server's message is shown and logged.
                ProgressDialogUtil.dismissProgressDlg();
                mCommitBtn.setEnabled(true);
                ToastUtil.showToast(error.getMessage(), false);
                LogUtil.e(error.getMessage());
            }
        });
        addQueue(req);
    }

    @Override
    public void initData() {
        // First list load after the views are set up.
        loadData();
    }

    /**
     * A cached room opens the chat right away. Otherwise the room is fetched with the car id and
     * user id. A failed fetch leaves roomEntity null, so the next tap tries again.
     */
    public void getSellerRoomId() {
        if (roomEntity != null){
            chatWithSeller(roomEntity);
        }else {
            ProgressDialogUtil.showProgressDlg(mContext,"");
            Map<String, String> params = new HashMap<>();
            params.put("id", baseInfo.getId() + "");
            params.put("user_id", UserInfoManager.getUSER_ID() + "");
            Request req = HttpRequest.getRequest(
                    Request.Method.POST, Api.Action.SELLER_ROOM, params,
                    new Response.Listener<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {
                            ProgressDialogUtil.dismissProgressDlg();
                            SellerRoomIdResponse entity = new Gson().fromJson(response, SellerRoomIdResponse.class);
                            roomEntity = entity;
                            chatWithSeller(entity);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    ProgressDialogUtil.dismissProgressDlg();
                    ToastUtil.showToastLong(error.getMessage());
                }
            });
            addQueue(req);
        }
    }

    /**
     * Opens the seller chat with the room name as title, the room id as the "userId" extra, the
     * car, and chatType 2.
     */
    public void chatWithSeller(SellerRoomIdResponse entity) {
        Intent it = new Intent(getActivity(), ChatSellerActivity.class);
        it.putExtra("title", entity.getRoom_name());
        it.putExtra("userId", entity.getRoom_id());
        it.putExtra("carInfo",baseInfo);
        it.putExtra("chatType",2);
        startActivity(it);
    }

    /**
     * Every path calls onRefreshComplete so the pull-down indicator stops. With no network the
     * error text replaces both the list and the no-data text.
     */
    private void loadData() {
        if (!CommonUtil.checkNetworkConnection(mContext)) {
            svBidPrice.onRefreshComplete();
            ToastUtil.showToast(getString(R.string.networkerror), true);
            mResquestErrorTv.setText(getString(R.string.networkerror));
            mResquestErrorTv.setVisibility(View.VISIBLE);
            mNoDataTv.setVisibility(View.GONE);
            mDataLv.setVisibility(View.GONE);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("app_name", getString(R.string.app_name_value));
            params.put("_passport", UserInfoManager.getPASS_PORT());
            params.put("session_car_id", baseInfo.getId() + "");
            Request req = HttpRequest.getRequest(
                    Request.Method.GET, Api.Action.TO_PRICE_LIST, params,
                    new Response.Listener<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {
                            svBidPrice.onRefreshComplete();
                            ToPriceListResponse entity = new Gson().fromJson(response, ToPriceListResponse.class);
                            updateView(entity);
                        }
                    }, new Response.ErrorListener() {
                        // A failed request shows the retry text and hides the list; the message is
                        // only logged.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            svBidPrice.onRefreshComplete();
                            mResquestErrorTv.setVisibility(View.VISIBLE);
                            mNoDataTv.setVisibility(View.GONE);
                            mDataLv.setVisibility(View.GONE);
                            LogUtil.e(error.getMessage());
                        }
                    });
            addQueue(req);
        }
    }

    /**
     * Status 6 stops the periodic refresh, shows the finished text and hides the bid bar, and the
     * list is still drawn afterwards. baseInfo and the header change only when the list is not
     * empty.
     */
    private void updateView(ToPriceListResponse entity) {
        if (entity.status == 6) { // 车辆时间过期
            timer.cancel();
            mToastTv.setText(getString(R.string.toprice_finish));
            mBottomRly.setVisibility(View.GONE);
        }
        if (entity.list.size() == 0) { // 无数据
            mResquestErrorTv.setVisibility(View.GONE);
            mNoDataTv.setVisibility(View.VISIBLE);
            // A buyer on a car with auc_type 2 is told only their own bids are visible, so an
            // empty list is not read as no bids at all.
            if (!isSeller && baseInfo.getAuc_type()==2){
                mNoDataTv.setText("卖家设置了不公开竞价，\n您只能看到自己的出价哦~");
            }else {
                mNoDataTv.setText("暂无出价信息 !");
            }
            mDataLv.setVisibility(View.GONE);
        } else {
            mResquestErrorTv.setVisibility(View.GONE);
            mNoDataTv.setVisibility(View.GONE);
            mDataLv.setVisibility(View.VISIBLE);
            if (!isSeller&&baseInfo.getAuc_type()==2){
                AucTypeTv.setVisibility(View.VISIBLE);
            }else {
                AucTypeTv.setVisibility(View.GONE);
            }
            // Sellers never get the bid bar, even when a refresh brings data.
            if (isSeller){
                mBottomRly.setVisibility(View.GONE);
            }
            setImageByURL(R.id.ivBidAvatar,entity.head_photo);
            // Server values go into baseInfo before updateCarInfoView, because the header reads
            // only from baseInfo.
            baseInfo.setStatus(entity.status);
            baseInfo.setMax_bid_price(entity.max_price);
            baseInfo.setBid_user_num(entity.bid_user_num);
            baseInfo.setBid_num(entity.bid_num);
            updateCarInfoView();
            // A new adapter is built on every refresh, and the list height is recalculated after
            // it is set.
            mAdapter = new ToPriceListAdapter(mContext, entity.list,isSeller,baseInfo, ToPriceListFragment.this);
            mDataLv.setAdapter(mAdapter);
            Utility.setListViewHeightBasedOnChildren(mDataLv);
        }
    }

    /**
     * Arguments are read first because isSeller decides the bid bar's visibility and
     * updateCarInfoView reads baseInfo. The header is drawn from the passed car before any network
     * data arrives, and then the refresh timer starts.
     */
    @Override
    public void initView() {
        if (getArguments()!=null){
            baseInfo = (CarItemInfo) getArguments().getSerializable(EXTRA_CARITEM);
            isSeller = getArguments().getBoolean(ROLE);
            canFinish = getArguments().getBoolean(CAN_FINISH);
        }
        titleLayoutView = (TitleLayoutView) findViewById(R.id.fragment_to_price_title_tlv);
        mBottomRly = (LinearLayout) findViewById(R.id.fragment_to_price_bottom_lly);
        mDataLv = (ListView) findViewById(R.id.fragment_to_price_listview);
        mToastTv = (TextView) findViewById(R.id.fragment_to_price_toast_tv);
        mMypriceTv = (EditText) findViewById(R.id.fragment_to_price_myprice_et);
        mCommitBtn = (Button) findViewById(R.id.fragment_to_price_commit);
        mNoDataTv = (TextView) findViewById(R.id.fragment_to_price_nodata_tv);
        mResquestErrorTv = (TextView) findViewById(R.id.fragment_to_price_request_error_tv);
        tvCountDown = (CountDownTextView) findViewById(R.id.tvCountDown);
        svBidPrice = (PullToRefreshScrollView) findViewById(R.id.svBidPrice);
        carPromTv = (TextView) findViewById(R.id.tv_car_prom);
        carPromKiloTv = (TextView) findViewById(R.id.tvCarPromKilo);
        carVeriTv = (TextView) findViewById(R.id.tvCarVeri);
        AucTypeTv = (TextView) findViewById(R.id.tv_auc_type);
        if (isSeller){
            mBottomRly.setVisibility(View.GONE);
        }
        updateCarInfoView();
        startRefreshTimer();
    }

    /**
     * Redraws the car header from baseInfo. Statuses other than 1, 6 and 7 leave the one-price
     * label, deal badge and countdown as they are.
     */
    public void updateCarInfoView() {
        ImageView ivDeal = (ImageView) getView(R.id.ivCarDeal);
        switch (baseInfo.getStatus()){
            case 1:
                ivDeal.setVisibility(View.GONE);
                getView(R.id.tvSeckillLabel).setVisibility(View.VISIBLE);
                // Status 1 shows the one-shot price, taken from Arith.div with 10000 and 2 and
                // followed by "万", and counts down to end_time.
                setText(R.id.tvOnePrice, Arith.div(baseInfo.getOne_price(),10000,2) + "万");
                tvCountDown.startCountDown(baseInfo.getEnd_time());
                tvCountDown.setTextSize(16);
                break;
            case 6:
                ivDeal.setVisibility(View.VISIBLE);
                tvCountDown.stopCountDown();
                break;
            case 7:
                ivDeal.setVisibility(View.GONE);
                getView(R.id.tvSeckillLabel).setVisibility(View.GONE);
                setText(R.id.tvOnePrice,"");
                tvCountDown.setVisibility(View.GONE);
                break;
        }
        // A buyer on a car with auc_type 2 does not see the highest-bid row; in all other cases it
        // is shown.
        if (!isSeller && baseInfo.getAuc_type()==2){//隐藏最高价
            getView(R.id.separator).setVisibility(View.GONE);
            getView(R.id.tvBidPrice).setVisibility(View.GONE);
            getView(R.id.tvHigherPrice).setVisibility(View.GONE);
        }else {
            getView(R.id.separator).setVisibility(View.VISIBLE);
            getView(R.id.tvBidPrice).setVisibility(View.VISIBLE);
            getView(R.id.tvHigherPrice).setVisibility(View.VISIBLE);
        }
        setImageByURL(R.id.ivCarPhoto,baseInfo.getCover_photo());
        setText(R.id.tvCarTitle,baseInfo.getTitle());
        // A top bid of 0 shows the "none yet" text; any other value is converted with
        // CommonUtil.yuanToTenThousand.
        setText(R.id.tvHigherPrice, baseInfo.getMax_bid_price() == 0 ? "暂无" : CommonUtil.yuanToTenThousand(baseInfo.getMax_bid_price() + "") + "万");
        // Shows the registration month formatted as year and month, then the mileage from
        // Arith.div with 10000 and 2 and followed by "万公里".
        setText(R.id.tvYearAndKilometer, DateUtil.getDateStr(DateUtil.StringToDate(baseInfo.getCard_time()), "yyyy年MM月") + "|" + Arith.div(baseInfo.getKilometer(),10000,2) + "万公里");
        setText(R.id.tvPersonAndPrice, "|" + baseInfo.getCity_caption() + "|出价" + baseInfo.getBid_num() + "次");
        // Sellers see no countdown and no feature tags; each tag view is hidden both by id and
        // through its field.
        if (isSeller){
            getView(R.id.tvCountDown).setVisibility(View.GONE);
            getView(R.id.tvCarPromKilo).setVisibility(View.GONE);
            getView(R.id.tvCarVeri).setVisibility(View.GONE);
            getView(R.id.tv_car_prom).setVisibility(View.GONE);
            carPromTv.setVisibility(View.GONE);
            carPromKiloTv.setVisibility(View.GONE);
            carVeriTv.setVisibility(View.GONE);
        }else {
            // Tags are split on commas. The first goes to carPromTv and the second to
            // carPromKiloTv, and the third and later ones all write to carVeriTv, so the last
            // non-empty one wins. For "a,b,c,d", carVeriTv shows "d". Empty entries are skipped,
            // so ",b" leaves carPromTv as it was.
            if (!TextUtils.isEmpty(baseInfo.getFeature_tags())){
                String[] tags = baseInfo.getFeature_tags().split(",");
                for (int i=0;i<tags.length;i++){
                    if (i==0 && !TextUtils.isEmpty(tags[i])){
                        carPromTv.setText(tags[i]);
                        carPromTv.setVisibility(View.VISIBLE);
                    }else if (i==1 && !TextUtils.isEmpty(tags[i])){
                        carPromKiloTv.setText(tags[i]);
                        carPromKiloTv.setVisibility(View.VISIBLE);
                    }else if (!TextUtils.isEmpty(tags[i])){
                        carVeriTv.setText(tags[i]);
                        carVeriTv.setVisibility(View.VISIBLE);
                    }
                }
            }
            getView(R.id.tvCountDown).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restarts the countdown each time the fragment becomes visible; onStop stops it, so it only
     * ticks while the screen is shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        tvCountDown.startCountDown(baseInfo.getEnd_time());
        tvCountDown.setTextSize(16);
    }

    @Override
    public void onStop() {
        super.onStop();
        tvCountDown.stopCountDown();
    }

    /**
     * Opens the window in which the timer's ticks may request the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        isCanRefresh = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isCanRefresh = false;
    }

    /**
     * Message 1 requests the same list as loadData but skips the network check, the pull indicator
     * and the error view. Failures are only logged, so a periodic refresh never replaces the list
     * with an error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (isCanRefresh) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("app_name", getString(R.string.app_name_value));
                        params.put("_passport", UserInfoManager.getPASS_PORT());
                        params.put("session_car_id", baseInfo.getId() + "");
                        Request req = HttpRequest.getRequest(Request.Method.GET,
                                Api.Action.TO_PRICE_LIST,
                                params,
                                new Response.Listener<JsonObject>() {
                                    @Override
                                    public void onResponse(JsonObject response) {
                                        ToPriceListResponse entity = new Gson().fromJson(response, ToPriceListResponse.class);
                                        updateView(entity);
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtil.e(error.getMessage());
                            }
                        });
                        addQueue(req);
                    }
                    break;
            }
        }
    };

    /**
     * Checks the car's current state before buying at the one-shot price. Any status other than 6
     * opens the order confirmation page, with the passport and car id added as query parameters;
     * status 6 shows a toast that the car has already been bought.
     */
    private void getCarStateHttp(){
        ProgressDialogUtil.showProgressDlg(mContext, "正在提交...");
        Map<String, String> params = new HashMap<>();
        params.put("id", baseInfo.getId() + "");
        params.put("_passport", UserInfoManager.getPASS_PORT());
        Request req = HttpRequest.getRequest(Request.Method.GET, Api.Action.CAR_AUCSTATUE,
                params,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        ProgressDialogUtil.dismissProgressDlg();
                        CarStateResponse entity = new Gson().fromJson(response, CarStateResponse.class);

                        if (entity.getStatus() != 6) {
                            StringBuilder url = new StringBuilder(AppInfoManager.getORDER_CONFIRM());
                            url.append("?_passport=").append(UserInfoManager.getPASS_PORT());
                            url.append("&session_car_id=").append(baseInfo.getId());
                            toFragment(WebCommentFragment.getInstance("",url.toString(),true),true,true);
                        } else {
                            ToastUtil.showToast(getString(R.string.car_buyed_fast), true);
                        }
                    }
                }, new Response.ErrorListener() {

            // On failure the dialog is dismissed and the error is logged and shown to the user.
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogUtil.dismissProgressDlg();
                LogUtil.e(error.getMessage());
                ToastUtil.showToast(error.getMessage(), false);
            }
        });
        addQueue(req);
    }

    /**
     * Builds the same one-price dialog as loadToPriceFast, with a different cancel label.
     */
    private void toPriceFast() {
        DialogMyToPriceFastView dialogView = new DialogMyToPriceFastView(mContext, baseInfo);
        ZAlertDialog.Builder builder = new ZAlertDialog.Builder(mContext);
        builder.setView(dialogView)
               .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //路由到结算页
                        getCarStateHttp();
                    }
                })
               .setPositiveButton("我再考虑下", null)
               .show();
    }

    /**
     * Activity results are not handled.
     */
    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Cancels the task and the timer before the base class tears down, so no tick posts to the
     * handler after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer.cancel();
        super.onDestroy();
    }
}
