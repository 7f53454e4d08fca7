/*
 * Builds the body of a bid confirmation dialog for one ToPriceListItem, showing its price in
 * ten-thousands of yuan, the avatar and the nickname. Only the constructor taking the item
 * inflates R.layout.dialog_confirm_bid and fills it; the other three add no child views.
 */
package com.ralvilia.buyers.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.ToPriceListItem;
import com.ralvilia.buyers.util.Arith;
import com.ralvilia.buyers.util.ImageUtils;
import com.ralvilia.buyers.widget.CircleImageView;

public class ConfirmBidView extends LinearLayout {

    private Context mContext;

    private ToPriceListItem mData;

    private TextView tvPrice;
    private CircleImageView ivAvatar;
    private TextView tvCity;

    public ConfirmBidView(Context context) {
        super(context);
    }

    public ConfirmBidView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfirmBidView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ConfirmBidView(Context context, ToPriceListItem data) {
        super(context);
        this.mContext = context;
        this.mData = data;
        LayoutInflater.from(context).inflate(R.layout.dialog_confirm_bid, this);
        init();
    }

    /**
     * Must run after inflation, because it looks up the three views inside the inflated layout.
     */
    public void init() {
        tvPrice = (TextView) findViewById(R.id.tvBidItemPrice);
        ivAvatar = (CircleImageView) findViewById(R.id.ivBidItemAvatar);
        tvCity = (TextView) findViewById(R.id.tvBidItemCity);

        // The price is divided by 10000.0 to two decimals and suffixed 万元, so 156800 shows as
        // 15.68万元.
        tvPrice.setText(Arith.div(mData.getPrice(), 10000.0, 2) + "万元");
        ImageUtils.loadImage(mData.head_photo, ivAvatar);
        // The view named tvCity receives the bidder's nickname.
        tvCity.setText(mData.nickname);
    }
}
