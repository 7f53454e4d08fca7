/*
 * Fills item_buy_car rows for a list of CarItemInfo through the CommonAdapter base, whose conver
 * callback receives a holder for each row. Each bind writes the photo, title, prices, registration
 * month with mileage, city and bid count, and up to three feature tags. It then sets the row's
 * badges, price labels and countdown according to the car's status. Tag views, price rows and the
 * countdown are reset or set again on each bind because rows are reused for other cars.
 */
package com.ralvilia.buyers.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.widget.CountDownTextView;

import java.util.List;

public class MyCollectionAdapter extends CommonAdapter<CarItemInfo> {

    private static final int STATUS_SECKILL = 1;    //正在秒杀
    private static final int STATUS_DEAL    = 6;// 成交
    private static final int STATUS_BARGAIN = 7;    //可议

    /**
     * The same list object passed to the base constructor; clear() empties it in place.
     */
    private List<CarItemInfo> data;
    /**
     * Countdown view of the row most recently bound; conver reassigns it before each use.
     */
    private CountDownTextView countDown;
    public MyCollectionAdapter(Context context, List data) {
        super(context, data, R.layout.item_buy_car);
        this.data = data;
    }

    /**
     * Only empties the list and sends no change notification, so callers must refresh the view
     * themselves.
     */
    public void clear() {
        data.clear();
    }

    @Override
    public void conver(ViewHolder holder, CarItemInfo item, int position) {
        holder.setImageByURL(R.id.ivCarPhoto, item.getCover_photo());
        holder.setText(R.id.tvCarTitle, item.getTitle());
        holder.setText(R.id.tvBidPrice, "当前价");
        holder.setText(R.id.tvOnePrice, CommonUtil.yuanToTenThousand(item.getOne_price() + "") + "万");
        holder.setText(R.id.tvHigherPrice, item.getMax_bid_price() == 0 ? "暂无" : (CommonUtil.yuanToTenThousand(item.getMax_bid_price() + "") + "万"));
        // card_time needs at least 8 characters. For 2015-06-01 the first part gives 2015年 and the
        // second gives 06月, so the text starts 2015年06月.
        String YearAndKiloStr = (item.getCard_time().substring(0, 5).replace("-", "年")+ item.getCard_time().substring(5, 8).replace("-", "月"));
        YearAndKiloStr=YearAndKiloStr+"|"+String.format(mContext.getString(R.string.item_car_kilometer), CommonUtil.yuanToTenThousand(item.getKilometer() + ""));
        holder.setText(R.id.tvYearAndKilometer,   YearAndKiloStr);
        String BidTimeAndCity="|"+item.getCity_caption()+"|"+ String.format(mContext.getResources().getString(R.string.item_car_members_times), item.getBid_num());
        holder.setText(R.id.tvPersonAndPrice,BidTimeAndCity);
        countDown = (CountDownTextView) holder.getConvertView().findViewById(R.id.tvCountDown);

        // 验证
        holder.getView(R.id.tv_car_prom).setVisibility(View.GONE);
        holder.getView(R.id.tvCarPromKilo).setVisibility(View.GONE);
        holder.getView(R.id.tvCarVeri).setVisibility(View.GONE);
        // All three tag views were hidden just above, so a reused row keeps none of the previous
        // car's tags.
        if (!TextUtils.isEmpty(item.getFeature_tags())) {
            String features[] = item.getFeature_tags().split(",");
            // Tags fill the views by index. With a,b,c,d, a goes to tv_car_prom and b to
            // tvCarPromKilo; c and then d both go to tvCarVeri, so d is what shows. Empty entries
            // leave their view hidden.
            for (int i = 0; i < features.length; i++) {
                if (i == 0 && !TextUtils.isEmpty(features[i])) {
                    holder.setText(R.id.tv_car_prom, features[i]);
                    holder.getView(R.id.tv_car_prom).setVisibility(View.VISIBLE);
                } else if (i == 1 && !TextUtils.isEmpty(features[i])) {
                    holder.setText(R.id.tvCarPromKilo, features[i]);
                    holder.getView(R.id.tvCarPromKilo).setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(features[i])) {
                    holder.setText(R.id.tvCarVeri, features[i]);
                    holder.getView(R.id.tvCarVeri).setVisibility(View.VISIBLE);
                }
            }
        }

        // SetViewByStatus
        ImageView ivMark = (ImageView) holder.getView(R.id.ivCarMark);
        ImageView ivDeal = (ImageView) holder.getView(R.id.ivCarDeal);

        // When auc_type is 2, the separator, bid price label and highest price are hidden; any
        // other value shows them again.
        if(item.getAuc_type() == 2){
            holder.getView(R.id.separator).setVisibility(View.GONE);
            holder.getView(R.id.tvBidPrice).setVisibility(View.GONE);
            holder.getView(R.id.tvHigherPrice).setVisibility(View.GONE);
        }else{
            holder.getView(R.id.separator).setVisibility(View.VISIBLE);
            holder.getView(R.id.tvBidPrice).setVisibility(View.VISIBLE);
            holder.getView(R.id.tvHigherPrice).setVisibility(View.VISIBLE);
        }
        // Only STATUS_SECKILL starts the timer. Every other branch stops it, so a reused row does
        // not keep ticking for the previous car.
        switch (item.getStatus()) {
            case STATUS_SECKILL:// SECKILL
                countDown.startCountDown(item.getEnd_time());
                countDown.setTextSize(16);
                countDown.setVisibility(View.VISIBLE);
                ivDeal.setVisibility(View.GONE);
                ivMark.setVisibility(View.VISIBLE);
                holder.getView(R.id.tvSeckillLabel).setVisibility(View.VISIBLE);

                break;

            case STATUS_DEAL:// DEAL
                ivDeal.setImageResource(R.drawable.ic_deal);
                ivDeal.setVisibility(View.VISIBLE);
                ivMark.setVisibility(View.GONE);
                // A one price above zero shows the label and the price again; zero or less blanks
                // the price written earlier in this bind.
                if (item.getOne_price() > 0) {
                    holder.getView(R.id.tvSeckillLabel).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tvOnePrice, CommonUtil.yuanToTenThousand(item.getOne_price() + "") + "万");
                } else {
                    holder.getView(R.id.tvSeckillLabel).setVisibility(View.GONE);
                    holder.setText(R.id.tvOnePrice, "");
                }
                // tvBidPrice was set to 当前价 at the top of conver, so this 成交价 label and the trade
                // price do not carry over to rows with other statuses.
                holder.setText(R.id.tvBidPrice, "成交价");
                holder.setText(R.id.tvHigherPrice, CommonUtil.yuanToTenThousand(item.getTrade_price() + "") + "万");
                countDown.stopCountDown();
                countDown.setVisibility(View.GONE);
                break;

            case STATUS_BARGAIN:
                ivDeal.setImageResource(R.drawable.xiaj_ic);
                ivDeal.setVisibility(View.VISIBLE);
                holder.getView(R.id.tvSeckillLabel).setVisibility(View.VISIBLE);
                countDown.stopCountDown();
                // INVISIBLE keeps the countdown's space in the layout, unlike GONE in the other
                // branches.
                countDown.setVisibility(View.INVISIBLE);

                break;

            // Other statuses hide the deal views and stop and hide the countdown.
            default:
                ivDeal.setVisibility(View.GONE);
                holder.getView(R.id.tvSeckillLabel).setVisibility(View.GONE);
                countDown.stopCountDown();
                countDown.setVisibility(View.GONE);
                break;
        }
    }

}
