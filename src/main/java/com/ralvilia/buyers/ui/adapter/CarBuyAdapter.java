/*
 * Binds rows of a car-buying list: photo, title, one-price and highest bid, a
 * year/mileage/city/bid-count line, up to three feature tags and status marks. Auction type 2
 * hides the bid-price block. Status 1 may start a countdown when the end time is near, and status
 * 6 shows the deal mark and relabels the price. Each bind resets the views it may change, because
 * rows are recycled.
 */
package com.ralvilia.buyers.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.DateUtil;
import com.ralvilia.buyers.widget.CountDownTextView;

import java.util.List;

public class CarBuyAdapter extends CommonAdapter<CarItemInfo> {
    /**
     * This is the same list reference passed to the super constructor; only clear() uses it.
     */
    private List<CarItemInfo> data;

    private static final int STATUS_SECKILL = 1;
    private static final int STATUS_DEAL = 6;
    private static final int STATUS_BARGAIN = 7;

    public CarBuyAdapter(Context context, List<CarItemInfo> list) {
        super(context, list, R.layout.item_buy_car);
        this.data = list;
    }

    @Override
    public void conver(ViewHolder helper, final CarItemInfo item, int position) {
        helper.setImageByURL(R.id.ivCarPhoto, item.getCover_photo());
        helper.setText(R.id.tvCarTitle, item.getTitle());
        // The label is reset on each bind because status 6 changes it to 成交价 further down.
        helper.setText(R.id.tvBidPrice, "当前价");
        helper.setText(R.id.tvOnePrice, item.getOne_price() == 0 ? "暂无" : CommonUtil.yuanToTenThousand("" + item.getOne_price()) + "万");
        helper.setText(R.id.tvHigherPrice, (item.getMax_bid_price() == 0) ? "暂无" : CommonUtil.yuanToTenThousand("" + item.getMax_bid_price()) + "万");


        // card_time needs at least 8 characters: 2016-03-01 gives 2016- which becomes 2016年, and
        // 03- which becomes 03月, so the line starts with 2016年03月.
        String yearAndKilometer =
                item.getCard_time().substring(0, 5).replace("-", "年") + item.getCard_time().substring(5, 8).replace("-", "月");
        // Mileage goes through the same yuanToTenThousand helper as the prices and is placed into
        // the kilometer string resource.
        yearAndKilometer += "|" + String.format(mContext.getString(R.string.item_car_kilometer), CommonUtil.yuanToTenThousand("" + item.getKilometer()));
        String personAndPrice = "|" + item.getCity_caption() + "|" + String.format(mContext.getResources().getString(R.string.item_car_members_times), item.getBid_num());
        yearAndKilometer += personAndPrice;
        helper.setText(R.id.tvYearAndKilometer, yearAndKilometer);

        CountDownTextView time = (CountDownTextView) helper.getConvertView().findViewById(R.id.tvCountDown);
        // Stops any countdown still running from a recycled row before hiding it; it restarts only
        // for seckill cars whose end is near.
        time.stopCountDown();
        time.setVisibility(View.INVISIBLE);

        // Null or empty tags hide all three tag views.
        if (!TextUtils.isEmpty(item.getFeature_tags())) {
            // The first tag goes to tv_car_prom and the second to tvCarPromKilo. The third and
            // later all write tvCarVeri, so the last non-empty one wins. Empty tags leave their
            // view hidden.
            helper.getView(R.id.tv_car_prom).setVisibility(View.GONE);
            helper.getView(R.id.tvCarPromKilo).setVisibility(View.GONE);
            helper.getView(R.id.tvCarVeri).setVisibility(View.GONE);
            // Splitting A,,B,C sends A to tv_car_prom and skips the empty second tag. It then
            // writes B and afterwards C to tvCarVeri, which ends up showing C.
            String[] tags = item.getFeature_tags().split(",");
            for (int i = 0; i < tags.length; i++) {
                if (i == 0 && !TextUtils.isEmpty(tags[i])) {
                    helper.setText(R.id.tv_car_prom, tags[i]);
                    helper.getView(R.id.tv_car_prom).setVisibility(View.VISIBLE);
                } else if (i == 1 && !TextUtils.isEmpty(tags[i])) {
                    helper.setText(R.id.tvCarPromKilo, tags[i]);
                    helper.getView(R.id.tvCarPromKilo).setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(tags[i])) {
                    helper.setText(R.id.tvCarVeri, tags[i]);
                    helper.getView(R.id.tvCarVeri).setVisibility(View.VISIBLE);
                }
            }
        } else {
            helper.getView(R.id.tv_car_prom).setVisibility(View.GONE);
            helper.getView(R.id.tvCarPromKilo).setVisibility(View.GONE);
            helper.getView(R.id.tvCarVeri).setVisibility(View.GONE);
        }

        ImageView ivDeal = ((ImageView) helper.getView(R.id.ivCarDeal));

        if (item.getAuc_type() == 2) { //一口价车源
            helper.getView(R.id.separator).setVisibility(View.GONE);
            helper.getView(R.id.tvBidPrice).setVisibility(View.GONE);
            helper.getView(R.id.tvHigherPrice).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.separator).setVisibility(View.VISIBLE);
            helper.getView(R.id.tvBidPrice).setVisibility(View.VISIBLE);
            helper.getView(R.id.tvHigherPrice).setVisibility(View.VISIBLE);
        }

        // The mark and seckill label start hidden; only statuses 1 and 6 act in the switch, so any
        // other status leaves both hidden.
        ivDeal.setVisibility(View.GONE);
        helper.getView(R.id.tvSeckillLabel).setVisibility(View.GONE);
        switch (item.getStatus()) {
            /**
             * 秒杀
             */
            case STATUS_SECKILL:
                ivDeal.setVisibility(View.GONE);
                // The countdown starts when the end time is at most one hour (3,600,000 ms) away,
                // including end times already past. An end 30 minutes ahead leaves 1,800,000 ms
                // and starts it.
                if (DateUtil.StringToLong(item.getEnd_time(), "yyyy-MM-dd HH:mm:ss") - System.currentTimeMillis() <= 1 * 60
                    * 60 * 1000) {
                    time.startCountDown(item.getEnd_time());
                    time.setVisibility(View.VISIBLE);
                }
                break;
            /**
             * 已成交
             */
            case STATUS_DEAL:
                ivDeal.setVisibility(View.VISIBLE);
                helper.getView(R.id.tvSeckillLabel).setVisibility(View.VISIBLE);
                helper.setText(R.id.tvBidPrice, "成交价");
                break;
        }

    }

    /**
     * Empties the list given to the constructor without notifying, so the view changes only on a
     * later notifyDataSetChanged.
     */
    public void clear() {
        data.clear();
    }
}
