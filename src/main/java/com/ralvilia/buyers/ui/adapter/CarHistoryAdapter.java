/*
 * Binds each car history record to the item_car_history row: the photo, the title, a line joining
 * the plate month, city and mileage with " | ", and the one-shot price. Both figures are divided
 * by 10000 for 万 units, with 2 as Arith.div's last argument rather than the 4 used in the for-sale
 * list.
 */
package com.ralvilia.buyers.ui.adapter;

import android.content.Context;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.util.Arith;
import com.ralvilia.buyers.util.DateUtil;

import java.util.List;

public class CarHistoryAdapter extends CommonAdapter<CarItemInfo> {

    public CarHistoryAdapter(Context context, List<CarItemInfo> list) {
        super(context,list,R.layout.item_car_history);
    }

    @Override
    public void conver(ViewHolder holder, final CarItemInfo item, int position) {

        holder.setImageByURL(R.id.ivCarPhoto,item.getCover_photo()); //车辆封面
        holder.setText(R.id.tvCarTitle,item.getTitle());     //车辆标题
        String cardTime = DateUtil.getDateStr(DateUtil.StringToDate(item.getCard_time()), "yyyy年MM月");
        holder.setText(R.id.tvCarDesc, cardTime + " | " + item.getCity_caption() + " | " + Arith.div(item.getKilometer(), 10000.0,2) + "万公里");    //上牌时间、城市、公里数
        holder.setText(R.id.tvOnePrice, Arith.div(item.getOne_price(), 10000.0,2) + "万");    //一口价
    }
}
