/*
 * Fills the body of a dialog that confirms a user's bid on a car. The constructor taking a
 * CarItemInfo and bid text inflates the layout, finds the views in initView, then fills them in
 * initData; that order matters because initData writes to the fields initView sets. Car details
 * and the listed price come from CarItemInfo, the bid is shown as given, and the notice text
 * arrives later from ConfigUrlManager. The other constructors inflate nothing.
 */
package com.ralvilia.buyers.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.ConfigUrlManager;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.model.ConfigUrlEntity;
import com.ralvilia.buyers.util.Arith;
import com.ralvilia.buyers.util.DateUtil;

public class DialogMyConfirmPriceView extends LinearLayout {

    private Context mContext;

    private TextView tvTitle;
    private TextView tvIntro;
    private TextView tvOnePrice;
    private TextView tvBidPrice;
    private TextView tvProtocol;

    private CarItemInfo baseInfo;
    private String mBidPrice;

    private OnDialogCallback callback;

    public DialogMyConfirmPriceView(Context context) {
        super(context);
    }

    public DialogMyConfirmPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogMyConfirmPriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DialogMyConfirmPriceView(Context context, CarItemInfo carInfo, String bidPrice) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_my_confirm_price_view, this);

        this.baseInfo = carInfo;
        this.mBidPrice = bidPrice;

        initView();
        initData();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvCarTitle);
        tvIntro = (TextView) findViewById(R.id.tvCarIntro);
        tvOnePrice = (TextView) findViewById(R.id.tvCarOnePrice);
        tvBidPrice = (TextView) findViewById(R.id.tvCarBidPrice);
        tvProtocol = (TextView) findViewById(R.id.tvCarBidProtocol);
    }

    private void initData() {
        tvTitle.setText(baseInfo.getTitle());
        // card_time is parsed to a date and printed again as year and month, for example 2016年03月.
        String car_time = DateUtil.getDateStr(DateUtil.StringToDate(baseInfo.getCard_time()), "yyyy年MM月");
        // Mileage is divided by 10000 to two decimals, so 45000 km appears as 4.5万公里; it sits
        // between the date and the emission standard, with the city last.
        tvIntro.setText(car_time + "|" + Arith.div(baseInfo.getKilometer(), 10000.0, 2) + "万公里|" +
                baseInfo.emission_standards_caption + "|" + baseInfo.getCity_caption());
        tvOnePrice.setText(Arith.div(baseInfo.getOne_price(), 10000.0, 2) + "万元");
        // No scaling here: the caller must pass the bid already in units of ten thousand yuan.
        tvBidPrice.setText(mBidPrice + "万元");

        ConfigUrlManager.getUrlEntity(mContext, new ConfigUrlManager.SyncUrlCallback() {
            @Override
            public void syncCompleted(ConfigUrlEntity urlEntity) {
                // 去掉行分隔符
                String msg = urlEntity.text_popup_seckill_bid.replace("\u2028", "");
                tvProtocol.setText(msg);
            }
        });
    }

    public void setOnDialogCallback(OnDialogCallback callback) {
        this.callback = callback;
    }

    public interface OnDialogCallback {
        void onNoticeToggle(boolean isChecked);
    }
}
