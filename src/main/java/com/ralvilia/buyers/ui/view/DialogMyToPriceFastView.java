/*
 * Fills the body of the quick-price dialog for one car: its title, an intro line, the car's listed
 * one-price and a notice text. Only the constructor taking a CarItemInfo inflates and fills the
 * layout, finding the views before writing to them. The notice is set later, when ConfigUrlManager
 * delivers its entity.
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

public class DialogMyToPriceFastView extends LinearLayout {

    private Context mContext;

    private TextView tvTitle;
    private TextView tvIntro;
    private TextView tvBidPrice;
    private TextView tvProtocol;

    private CarItemInfo baseInfo;

    public DialogMyToPriceFastView(Context context) {
        super(context);
    }

    public DialogMyToPriceFastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogMyToPriceFastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DialogMyToPriceFastView(Context context, CarItemInfo carInfo) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_my_toprice_fast_view, this);

        this.baseInfo = carInfo;

        initView();
        initData();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvCarTitle);
        tvIntro = (TextView) findViewById(R.id.tvCarIntro);
        tvBidPrice = (TextView) findViewById(R.id.tvCarBidPrice);
        tvProtocol = (TextView) findViewById(R.id.tvCarBidProtocol);
    }

    private void initData() {
        tvTitle.setText(baseInfo.getTitle());
        // Only the year of card_time is kept, for example 2016年.
        String car_time = DateUtil.getDateStr(DateUtil.StringToDate(baseInfo.getCard_time()), "yyyy年");
        // Mileage comes first here, then the year and the city, with no emission standard.
        tvIntro.setText(Arith.div(baseInfo.getKilometer(), 10000.0, 2) + "万公里|" + car_time + "|" +
                baseInfo.getCity_caption());
        // The view named tvCarBidPrice shows the car's one-price divided by 10000 to two decimals,
        // so 88000 appears as 8.8万元.
        tvBidPrice.setText(Arith.div(baseInfo.getOne_price(), 10000.0, 2) + "万元");

        ConfigUrlManager.getUrlEntity(mContext, new ConfigUrlManager.SyncUrlCallback() {
            @Override
            public void syncCompleted(ConfigUrlEntity urlEntity) {
                // The text is shown unchanged; U+2028 characters are not removed.
                tvProtocol.setText(urlEntity.text_popup_seckill);
            }
        });
    }
}
