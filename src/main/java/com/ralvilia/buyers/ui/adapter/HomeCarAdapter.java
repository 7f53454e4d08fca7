/*
 * Fills a car card for each CarItemInfo through CommonAdapter's `conver` hook. It shows the cover,
 * title, registration month with mileage, and bid counts. The mark icon and the price text depend
 * on the car's status.
 */
package com.ralvilia.buyers.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.util.Arith;
import com.ralvilia.buyers.util.BitmapTool;
import com.ralvilia.buyers.util.DateUtil;

import java.util.List;

public class HomeCarAdapter extends CommonAdapter<CarItemInfo> {

    private int width;

    public HomeCarAdapter(Context context, List<CarItemInfo> data) {
        super(context, data, R.layout.item_home_car);
        // Half of the screen width after subtracting 18dp. For example, a 1080 px screen at
        // density 3 gives (1080 − 54) / 2 = 513.
        this.width = (BitmapTool.getScreenWidthPX(mContext) - BitmapTool.dp2px(mContext, 18.0F)) / 2;
    }

    @Override
    public void conver(ViewHolder holder, CarItemInfo item, int position) {

        holder.setImageByURL(R.id.ivCarPhoto, item.getCover_photo());
        holder.setText(R.id.tvCarName, item.getTitle());
        // `card_time` is parsed and shown as year and month. Kilometres are passed to Arith.div
        // with 10000 and 2, so 35000 is shown in units of 万公里.
        holder.setText(R.id.tvCarDateKm, DateUtil.getDateStr(DateUtil.StringToDate(item.getCard_time()), "yyyy年MM月") + "|" + Arith.div(item.getKilometer(), 10000, 2) + "万公里");
        holder.setText(R.id.tvvCarBidNum, item.getBid_user_num() + "人出价" + item.getBid_num() + "次");

        ImageView ivMark = (ImageView) holder.getView(R.id.ivCarMark);

        // Statuses 1 and 7 show a mark and price. Status 6 and any other status hide the mark and
        // clear the price. Status 7 shows "暂无出价" until the first bid.
        switch (item.getStatus()) {
            case 1:
                ivMark.setVisibility(View.VISIBLE);
                ivMark.setImageResource(R.drawable.ic_seckill);

                // The fixed price is likewise divided by 10000 and shown with the 万 suffix.
                holder.setText(R.id.tvCarPrice, Arith.div(item.getOne_price(), 10000, 2) + "万");
                break;
            case 6:
                ivMark.setVisibility(View.GONE);
                holder.setText(R.id.tvCarPrice, "");
                break;
            case 7:
                ivMark.setVisibility(View.VISIBLE);
                ivMark.setImageResource(R.drawable.ic_free);
                holder.setText(R.id.tvCarPrice, item.getBid_num() > 0 ? Arith.div(item.getMax_bid_price(), 10000, 2) + "万" : "暂无出价");
                break;

            default:
                ivMark.setVisibility(View.GONE);
                holder.setText(R.id.tvCarPrice, "");

                break;
        }

    }
}
