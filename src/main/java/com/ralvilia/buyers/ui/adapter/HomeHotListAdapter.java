/*
 * Fills an auction car card for each CarItemInfo through CommonAdapter's `conver` hook. It shows
 * prices in 万, the registration month and mileage, the city and bid count, and up to three feature
 * tags. The car's status then chooses between a running countdown, a deal icon with the trade
 * price, or neither.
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

public class HomeHotListAdapter extends CommonAdapter<CarItemInfo> {

    public HomeHotListAdapter(Context context, List<CarItemInfo> data) {
        super(context, data, R.layout.item_car_show);
    }

    @Override
    public void conver(ViewHolder holder, CarItemInfo item, int position) {
        holder.setImageByURL(R.id.ivCarPhoto, item.getCover_photo());
        holder.setText(R.id.tvCarTitle, item.getTitle());
        //一口价
        holder.setText(R.id.tvOnePrice, CommonUtil.yuanToTenThousand(item.getOne_price() + "") + "万");
        //当前价格
        holder.setText(R.id.tvHigherPrice, item.getMax_bid_price() == 0 ? "暂无" : CommonUtil.yuanToTenThousand(item.getMax_bid_price() + "") + "万");
        //上牌时间 + 行驶里程
        String yearAndKilometer = item.getCard_time().substring(0, 5).replace("-", "年") + item.getCard_time().substring(5, 8).replace("-", "月");
        yearAndKilometer += "|" + String.format(mContext.getString(R.string.item_car_kilometer), CommonUtil.yuanToTenThousand(item.getKilometer() + ""));
        holder.setText(R.id.tvYearAndKilometer, yearAndKilometer);
        //城市 + 出价次数
        String personAndPrice = "|" + item.getCity_caption() + "|" + String.format(mContext.getResources().getString(R.string.item_car_members_times), item.getBid_num());
        holder.setText(R.id.tvPersonAndPrice, personAndPrice);
        //竞拍倒计时
        CountDownTextView countDown = (CountDownTextView) holder.getConvertView().findViewById(R.id.tvCountDown);
        //设置提示
        String tags[] = item.getFeature_tags().split(",");
        holder.getView(R.id.tv_car_prom).setVisibility(View.GONE);
        holder.getView(R.id.tvCarPromKilo).setVisibility(View.GONE);
        holder.getView(R.id.tvCarVeri).setVisibility(View.GONE);
        for (int i = 0; i < tags.length; i++) {
            if (i == 0 && !TextUtils.isEmpty(tags[i])) {
                holder.setText(R.id.tv_car_prom, tags[i]);
                holder.getView(R.id.tv_car_prom).setVisibility(View.VISIBLE);
            } else if (i == 1 && !TextUtils.isEmpty(tags[i])) {
                holder.setText(R.id.tvCarPromKilo, tags[i]);
                holder.getView(R.id.tvCarPromKilo).setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(tags[i])) {
                holder.setText(R.id.tvCarVeri, tags[i]);
                holder.getView(R.id.tvCarVeri).setVisibility(View.VISIBLE);
            }
        }
        ImageView ivMark = (ImageView) holder.getView(R.id.ivCarMark);
        ImageView ivDeal = (ImageView) holder.getView(R.id.ivCarDeal);
        // Status 1 starts the countdown to `end_time`. Status 6 shows the deal icon, and the trade
        // price replaces the highest-price text set above. Every other status hides the countdown
        // and the deal icon.
        switch (item.getStatus()) {
            case 1:
                ivDeal.setVisibility(View.GONE);
                ivMark.setVisibility(View.VISIBLE);
                holder.getView(R.id.tvSeckillLabel).setVisibility(View.VISIBLE);
                countDown.startCountDown(item.getEnd_time());
                countDown.setTextSize(16);
                countDown.setVisibility(View.VISIBLE);
                break;
            case 6:
                ivDeal.setVisibility(View.VISIBLE);
                ivMark.setVisibility(View.GONE);
                // A positive fixed price keeps the label and re-sets the price text. Otherwise
                // both are cleared.
                if (item.getOne_price() > 0) {
                    holder.getView(R.id.tvSeckillLabel).setVisibility(View.VISIBLE);
                    //一口价
                    holder.setText(R.id.tvOnePrice, CommonUtil.yuanToTenThousand(item.getOne_price() + "") + "万");
                } else {
                    holder.getView(R.id.tvSeckillLabel).setVisibility(View.GONE);
                    holder.setText(R.id.tvOnePrice, "");
                }
                holder.setText(R.id.tvHigherPrice, CommonUtil.yuanToTenThousand(item.getTrade_price() + "") + "万");
                countDown.stopCountDown();
                countDown.setVisibility(View.GONE);
                break;
            default:
                ivDeal.setVisibility(View.GONE);
                holder.getView(R.id.tvSeckillLabel).setVisibility(View.GONE);
                // The countdown is stopped and hidden for non-auction statuses.
                countDown.stopCountDown();
                countDown.setVisibility(View.GONE);
                break;
        }
    }
}
