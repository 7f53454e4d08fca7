/*
 * Collects the sale price, an optional reserve price, the auction length and the public or private
 * choice for one car, then publishes it as an auction. Both price fields are multiplied by 10000
 * before use, and their watchers allow at most three integer digits and two decimals. The publish
 * button runs validateParams and may ask about the 6.18 session; getDepositStatus then checks the
 * deposit, and after confirmation submitAuctionRule posts the rule. The evaluation request started
 * in initData fills the indicative range and seeds isJoin618. A DataChangeWorker runs from
 * initData to onDestroy and finishes this screen on its callback.
 */
package com.ralvilia.buyers.ui.publish;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.manager.ActivityManager;
import com.ralvilia.buyers.manager.ConfigUrlManager;
import com.ralvilia.buyers.manager.DataChangeWorker;
import com.ralvilia.buyers.model.ConfigUrlEntity;
import com.ralvilia.buyers.model.response.IndicativePriceResponse;
import com.ralvilia.buyers.model.response.IsDepositResponse;
import com.ralvilia.buyers.ui.user.trade.PayDepositActivity;
import com.ralvilia.buyers.util.Arith;
import com.ralvilia.buyers.util.CarStatusUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.T;
import com.ralvilia.buyers.util.ToastUtil;
import com.ralvilia.buyers.util.Utility;
import com.ralvilia.buyers.util.ViewUtil;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.dialog.PsycPriceTipDialog;
import com.ralvilia.buyers.widget.dialog.PublishAucTipDialog;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：设定价格、时即页面，用于发布拍卖及仅保存功能
 */
public class PublishBidRuleActivity extends BasePublishActivity{

    private TextView tvIndicative;
    private TextView tvDuration;
    private SeekBar sbDuration;
    private EditText edPrice;
    private EditText edReservePrice;
    private boolean publish;
    private boolean isBid;
    private int carId;
    /**
     * This is the entered sale price times 10000, set by validateParams, and it is the value sent
     * as "price".
     */
    private double curPrice;
    /**
     * This is the "price" extra, the car's earlier price. When it is above 0, the new price must
     * be at least 1% lower; when it is 0, the check is skipped.
     */
    private double price;
    /**
     * This becomes 1 when rbPublishAucYes is checked and 2 when rbPublishAucNo is checked; it
     * starts as 2.
     */
    private int auc_type = 2;
    /**
     * The seek bar index selects an entry, and that entry times 60 gives auc_minute.
     */
    private int[] durations = new int[]{ 4, 8, 12, 24, 36, 48, 72};
    private int auc_minute;
    private PsycPriceTipDialog psycPriceTipDialog;
    private PublishAucTipDialog publicAucTipDialog;// 是否公开拍卖页面提示
    /**
     * This stays null until the CAR_EVALUATE response arrives, so the publish button checks it for
     * null first.
     */
    private IndicativePriceResponse indicativeEntity;
    //是否参加618记号
    private int isJoin618 = 0;

    /**
     * This is the reserve price times 10000, or 0 when the field is empty; it is reset on each
     * validateParams call.
     */
    private double reserve_price;
    private DataChangeWorker dataChangeWorker;

    @Override
    protected String getActivityTag() {
        return "PublishBidRuleActivity";
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_publish_bid_rule;
    }

    @Override
    protected void initView() {
        initToBar("设定价格和时间");
        // The top back button goes through onBackPressed, so it gets the same confirm-to-close
        // dialog as the system back key.
        btnTopback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initBottomBar();
        btnButtomSave.setVisibility(View.VISIBLE);
        btnBottomNext.setText("马上发布");
        btnButtomSave.setText("我再想想，先保存");
        tvIndicative = (TextView) getView(R.id.tvBidRuleIndicative);
        edPrice = (EditText) findViewById(R.id.edBidRulePrice);
        edReservePrice = (EditText) getView(R.id.edBidPsycPrice);
        tvDuration = (TextView) getView(R.id.tvAucDuration);
        sbDuration = (SeekBar) getView(R.id.sbAucDuration);
        carId = getIntent().getIntExtra("carId", 0);
        price = getIntent().getDoubleExtra("price", 0);
        publish = getIntent().getBooleanExtra("publish", false);
        isBid = getIntent().getBooleanExtra("bid", false);
        // The save-only button is shown only when the "publish" extra is true.
        if(!publish){
            btnButtomSave.setVisibility(View.GONE);
        }
        edPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This trims the text to two decimals, for example "12.345" to "12.34".
                // Reassigning s lets the later checks see the trimmed text.
                if ( s.toString().contains(".") ){

                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // setText inside onTextChanged fires this watcher again, and that second
                        // pass sees the corrected text.
                        edPrice.setText(s);
                        edPrice.setSelection(s.length());
                    }

                }
                // This matches only when the whole text is ".", which becomes "0." with the cursor
                // after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    edPrice.setText(s);
                    edPrice.setSelection(2);
                }

                // A leading zero may only be followed by ".", so "05" is cut back to "0". The
                // return skips the length check below.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        edPrice.setText(s.subSequence(0, 1));
                        edPrice.setSelection(1);
                        return;
                    }
                }else if (s.toString().length() > 3 ) {
                    if(!( s.toString().indexOf(".") != -1 && s.toString().indexOf(".") <= 3 )){
                        edPrice.setText(s.subSequence(0, 3));
                        edPrice.setSelection(3);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edReservePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This applies the same two-decimal trim as the sale price watcher, for example
                // "1.999" to "1.99".
                if ( s.toString().contains(".") ){

                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        edReservePrice.setText(s);
                        edReservePrice.setSelection(s.length());
                    }

                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    edReservePrice.setText(s);
                    edReservePrice.setSelection(2);
                }

                // Unlike the sale price watcher, this branch does not return after cutting "05" to
                // "0".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        edReservePrice.setText(s.subSequence(0, 1));
                        edReservePrice.setSelection(1);
                    }
                }else if (s.toString().length() > 3 ) {
                    // This applies the same three-digit integer limit as the sale price field:
                    // "1000" becomes "100".
                    if(!( s.toString().indexOf(".") != -1 && s.toString().indexOf(".") <= 3 )){
                        edReservePrice.setText(s.subSequence(0, 3));
                        edReservePrice.setSelection(3);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Max 6 gives one step for each of the seven durations. Progress 3 selects 24, so
        // auc_minute starts at 1440.
        sbDuration.setMax(durations.length - 1);
        sbDuration.setProgress(3);
        // This is computed here so auc_minute has a value before the user moves the bar.
        auc_minute = durations[sbDuration.getProgress()] * 60;
    }

    @Override
    protected void initData() {
        // This uses carId, which initView read from the Intent.
        getIndicativePrice();
        psycPriceTipDialog = new PsycPriceTipDialog(this);
        publicAucTipDialog = new PublishAucTipDialog(this);
        // Any data-change callback simply closes this screen.
        dataChangeWorker = new DataChangeWorker(this, new DataChangeWorker.DataChangeCallback() {
            @Override
            public void refreshData(int which) {
                finish();
            }
        });
        dataChangeWorker.startWork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops the worker started in initData.
        dataChangeWorker.stopWork();
    }

    @Override
    protected void initListener() {
        btnBottomNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideSoftInput(PublishBidRuleActivity.this);
                if( validateParams()) {
                    // The 6.18 question is asked only after the evaluation response has arrived
                    // and flags the car. Either answer sets isJoin618 and then checks the deposit.
                    if(indicativeEntity != null && indicativeEntity.is_activity_car == 1){
                        new ZAlertDialog.Builder(PublishBidRuleActivity.this)
                                .setMessage("是否发布到6.18日系车专场？\n6月18日早8点准时开始，全国热卖。")
                                .setPositiveButton("不", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isJoin618 = 0;
                                        getDepositStatus();
                                    }
                                }).setNegativeButton("发布", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isJoin618 = 1;
                                getDepositStatus();
                            }
                        })
                                .show();
                    } else {
                        getDepositStatus();
                    }
                }
            }
        });
        btnButtomSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideSoftInput(PublishBidRuleActivity.this);
                // Saving sends no request here: it broadcasts a data change and clears the
                // activity stack through ActivityManager.
                DataChangeWorker.sendDataChangeBroadcast(PublishBidRuleActivity.this);
                ActivityManager.getInstance().clearAllActivity(null);
            }
        });
        getView(R.id.tvBidRuleDetail).setOnClickListener(new View.OnClickListener() {// 评估详情
            @Override
            public void onClick(View v) {
                ProgressDialogUtil.showProgressDlg(PublishBidRuleActivity.this,"");
                // The evaluation-detail page URL comes from the config entity's gujia_url with
                // "{sale_id}" replaced by carId. The progress dialog is closed once the URL is
                // available.
                ConfigUrlManager.getUrlEntity(PublishBidRuleActivity.this, new ConfigUrlManager.SyncUrlCallback() {
                    @Override
                    public void syncCompleted(ConfigUrlEntity urlEntity) {
                        ProgressDialogUtil.dismissProgressDlg();
                        Intent it = new Intent(PublishBidRuleActivity.this, WebLoadActivity.class);
                        it.putExtra("title", "估价详情");
                        String url = urlEntity.gujia_url.replace("{sale_id}","" + carId);
                        it.putExtra("url", url);
                        startActivity(it);
                    }
                });

            }
        });
        sbDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress is always between 0 and 6 because of setMax, so the index stays in
                // range. For example, progress 0 gives 4 and auc_minute 240.
                int duration = durations[progress];
                tvDuration.setText(duration + "");
                auc_minute = duration * 60;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ((RadioGroup) getView(R.id.rgPublishAuc)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rbPublishAucYes:
                        auc_type = 1;
                        break;
                    case R.id.rbPublishAucNo:
                        auc_type = 2;
                        break;
                }
            }
        });
        getView(R.id.tvPsycPriceTip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                psycPriceTipDialog.show();
            }
        });
        getView(R.id.tvPublishAucTip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publicAucTipDialog.show();
            }
        });
    }

    /**
     * 检查参数有效性
     */
    public boolean validateParams() {
        boolean vali = false;

        // Checks run in order and stop at the first failure, showing its message; true is returned
        // only when all of them pass.
        if( auc_minute == 0 ) {
            T.showShort(this, "出售时长不能为0");
            return vali;
        }
        if( ViewUtil.checkEditEmpty(edPrice,"请填写售价")) {
            return vali;
        }

        // The field holds the price divided by 10000, so "12.5" becomes 125000. The watcher turns
        // a lone "." into "0.", which parses to 0 and is rejected just below.
        curPrice = Double.parseDouble(edPrice.getText().toString()) * 10000;
        if( curPrice <= 0 ) {
            ViewUtil.showEditError(edPrice,"价格不能为0");
            return vali;
        }

        reserve_price = 0;
        // An empty reserve field leaves reserve_price at 0. A filled one must be above 0 and no
        // higher than curPrice, both compared after the times-10000 scaling.
        if( !TextUtils.isEmpty(edReservePrice.getText().toString() ) ){
            try {
                reserve_price = Double.parseDouble(edReservePrice.getText().toString());
                reserve_price *= 10000;
                if (reserve_price <= 0) {
                    T.showShort(this, "心理价位不能为0");
                    return vali;
                }

                if (reserve_price > curPrice) {
                    T.showShort(this, "心理价位不能高于秒杀价格");
                    return vali;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // The new price must be under 99% of the earlier price. With price 100000, entering 9.95
        // gives 99500, a ratio of 0.995, which is rejected; entering 9.8 gives 0.98, which passes.
        if( price > 0 && Arith.div(curPrice, price) > 0.99 ) {
            ViewUtil.showEditError(edPrice,"降价幅度不足百分之一，需要重新填写");
            return vali;
        }
        vali = true;
        return vali;
    }

    public void getDepositStatus() {
        // This GETs the IS_DEPOSIT status; the "提交中" progress dialog is shown just before the
        // request is queued.
        Request req = HttpRequest.getRequest(Request.Method.GET,
                Api.Action.IS_DEPOSIT, null,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        ProgressDialogUtil.dismissProgressDlg();
                        IsDepositResponse bean = new Gson().fromJson(response,
                                IsDepositResponse.class);
                        // An is_deposit of 1 leads to a confirmation dialog before
                        // submitAuctionRule. Any other value leads to a dialog that can open
                        // PayDepositActivity.
                        if( bean.getIs_deposit() == 1 ) {
                            // 已交保证金
                            if( validateParams()) {
                                // A reserve price above 0 gets a longer confirmation about
                                // automatic deals at or above that price; otherwise a plain
                                // confirmation is shown. Both dialogs publish only through the
                                // negative button.
                                if( reserve_price > 0 ){
                                    new ZAlertDialog.Builder(PublishBidRuleActivity.this)
                                            .setMessage("您已填写心理价位，当买家出价高于或者等于心理价位时，将自动选择与他成交。若想要取消自动成交的订单，您将承担赔付责任。")
                                            .setPositiveButton("取消", null)
                                            .setNegativeButton("马上发布", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    submitAuctionRule();
                                                }
                                            }).show();
                                } else {
                                    new ZAlertDialog.Builder(PublishBidRuleActivity.this)
                                            .setMessage("是否确认发布")
                                            .setPositiveButton("取消", null)
                                            .setNegativeButton("马上发布", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    submitAuctionRule();
                                                }
                                            }).show();
                                }
                            }
                        } else {
                            // 未交
                            ProgressDialogUtil.dismissProgressDlg();
                            new ZAlertDialog.Builder(PublishBidRuleActivity.this)
                                    .setMessage("您个人账户上保证金不足，无法完成当前操作，请先进行充值。")
                                    .setPositiveButton("知道了", null)
                                    .setNegativeButton("立即充值", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppInfoManager.getPAY_DEPOSIT();
                                            startActivity(new Intent(PublishBidRuleActivity.this,PayDepositActivity.class));
                                        }
                                    }).show();

                        }
                }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, the progress dialog is closed and the Volley error message is shown
                // as a toast.
                ProgressDialogUtil.dismissProgressDlg();
                ToastUtil.showToast(error.getMessage(), false);
            }
        });
        ProgressDialogUtil.showProgressDlg(PublishBidRuleActivity.this,
                "提交中");
        addQueue(req);
    }

    public void getIndicativePrice(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", carId + "");
        Request req = HttpRequest.getRequest(Request.Method.GET,
                Api.Action.CAR_EVALUATE, map,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        // isJoin618 starts from the car's activity flag. The 6.18 dialog on the
                        // publish button can later overwrite it.
                        indicativeEntity = new Gson().fromJson(
                                response.toString(),
                                IndicativePriceResponse.class);
                        isJoin618 = indicativeEntity.is_activity_car;
                        // The range is shown when either bound is above 0. Each bound is divided
                        // by 10000 to two places and suffixed with "万"; when both are 0, the whole
                        // llBidIndicative row is hidden.
                        if( indicativeEntity.lowest_dealer_buy_price > 0 || indicativeEntity.highest_dealer_price > 0) {
                            tvIndicative.setText(Arith.div(indicativeEntity.lowest_dealer_buy_price, 10000, 2) +
                                    "万-" + Arith.div(indicativeEntity.highest_dealer_price, 10000, 2) + "万");
                        } else {
                            getView(R.id.llBidIndicative).setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showShort(PublishBidRuleActivity.this,error.getMessage());
            }
        });
        addQueue(req);
    }
    /**
     * 提交拍卖信息
     */
    public void submitAuctionRule() {
        // Grouping is turned off so that a value such as 150000 is sent as "150000" and not as
        // "150,000".
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        Map<String, String> map = new HashMap<>();
        // session_car_id comes straight from the Intent and is 0 when the extra is absent.
        map.put("session_car_id", getIntent().getIntExtra("session_car_id", 0) + "");
        map.put("sale_id", carId + "");
        map.put("auc_type", auc_type + "");// 拍卖方式 1 公开拍卖 2 不公开拍卖
        map.put("price", nf.format(curPrice)+ "");
        map.put("reserve_price", nf.format(reserve_price) + "");
        map.put("auc_minute", auc_minute + "");
        // This is 1 only when the car is flagged, or the user chose to join the 6.18 session.
        map.put("is_activity_car", isJoin618+ "");
        ProgressDialogUtil.showProgressDlg(PublishBidRuleActivity.this,
                "发布中");
        Request req = HttpRequest.getRequest(
                Request.Method.POST, Api.Action.AUCTION_RULE, map, new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        ProgressDialogUtil.dismissProgressDlg();
                        Intent it = new Intent(PublishBidRuleActivity.this,PublishInviteActivity.class);
                        // The response's "id" is passed to PublishInviteActivity as "bidId". The
                        // data-change broadcast and stack clearing then follow, the same as the
                        // save button.
                        it.putExtra("bidId",response.get("id").getAsInt());
                        startActivity(it);
                        DataChangeWorker.sendDataChangeBroadcast(PublishBidRuleActivity.this);
                        ActivityManager.getInstance().clearAllActivity(null);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogUtil.dismissProgressDlg();
                        T.showShort(PublishBidRuleActivity.this,error.getMessage());
                    }
                });
        addQueue(req);
    }

    @Override
    public void onBackPressed() {
        // The dialog is skipped only when the price field is empty and auc_minute is 0 or less;
        // otherwise the user must confirm before back runs.
        if( TextUtils.isEmpty(edPrice.getText().toString()) && auc_minute <= 0 ) {
            back();
        } else {
            new ZAlertDialog.Builder(this)
                    .setMessage("确认关闭？")
                    .setPositiveButton("取消", null)
                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            back();
                        }
                    }).show();
        }
    }

    public void back() {
        // The "bid" extra decides the exit: when it is true the screen just finishes; otherwise
        // CarStatusUtil.modifyCarInfo is called with carId.
        if( isBid ) {
            finish();
        } else {
            CarStatusUtil.modifyCarInfo(PublishBidRuleActivity.this,carId);
        }
    }
}
