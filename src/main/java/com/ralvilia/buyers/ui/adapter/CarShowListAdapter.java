/*
 * Fills one row of the car list for each CarItemInfo through the CommonAdapter base class, which
 * calls conver for every bound row; conver passes the work to initContent. initContent first sets
 * the default texts and visibilities. The auction type and the status switch then overwrite or
 * hide parts of that result, so the order of these steps matters. Rows are recycled, so each view
 * whose visibility a branch changes is set again on every bind.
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

public class CarShowListAdapter extends CommonAdapter<CarItemInfo> {

	/**
	 * Reassigned on every bind to the countdown view of the row just bound, so between binds it
	 * points only at the most recently bound row.
	 */
	private CountDownTextView countDown;

	public CarShowListAdapter(Context context, List<CarItemInfo> data) {
		super(context, data, R.layout.item_car_show);
	}

	@Override
	public void conver(ViewHolder holder, CarItemInfo item, int position) {
		initContent(holder, item, position);
	}

	public void initContent(ViewHolder holder, CarItemInfo item, int position) {
		holder.setImageByURL(R.id.ivCarPhoto, item.getCover_photo());
		holder.setText(R.id.tvCarTitle, item.getTitle());
		holder.setText(R.id.tvOnePrice,
				CommonUtil.yuanToTenThousand(item.getOne_price() + "") + "万");
		holder.setText(R.id.tvBidPrice, "最高价");
		// A maximum bid of 0 is shown as a placeholder text instead of a converted amount of 0.
		holder.setText(R.id.tvHigherPrice,
				item.getMax_bid_price() == 0 ? "暂无" : CommonUtil.yuanToTenThousand(item.getMax_bid_price() + "") + "万");
		// Slices the card time by position: characters 0 to 5 and 5 to 8 each have their dash
		// replaced, so "2015-03-20" becomes "2015年03月". A string shorter than 8 characters makes
		// substring throw.
		String yearAndKilometer = item.getCard_time().substring(0, 5)
				.replace("-", "年")
				+ item.getCard_time().substring(5, 8).replace("-", "月");
		yearAndKilometer += "|"
				+ String.format(
						mContext.getString(R.string.item_car_kilometer),
						CommonUtil.yuanToTenThousand(item.getKilometer() + ""));
		holder.setText(R.id.tvYearAndKilometer, yearAndKilometer);
		String personAndPrice = "|"
				+ item.getCity_caption()
				+ "|"
				+ String.format(mContext.getResources().getString(
						R.string.item_car_members_times), item.getBid_num());
		holder.setText(R.id.tvPersonAndPrice, personAndPrice);
		countDown = (CountDownTextView) holder.getConvertView().findViewById(R.id.tvCountDown);
		// All three tag views start hidden so a recycled row does not keep the tags of its
		// previous item; only the non-empty tags below make them visible again.
		holder.getView(R.id.tv_car_prom).setVisibility(View.GONE);
		holder.getView(R.id.tvCarPromKilo).setVisibility(View.GONE);
		holder.getView(R.id.tvCarVeri).setVisibility(View.GONE);
		if (!TextUtils.isEmpty(item.getFeature_tags())) {
			String[] tags = item.getFeature_tags().split(",");
			// Indexes 0 and 1 each have their own view, while every later non-empty tag overwrites
			// tvCarVeri, so "a,b,c,d" shows a, b and d.
			for (int i = 0; i < tags.length; i++) {
				if (i == 0 && !TextUtils.isEmpty(tags[i])) {
					holder.setText(R.id.tv_car_prom, tags[i]);
					holder.getView(R.id.tv_car_prom).setVisibility(View.VISIBLE);
				} else if(i == 1 && !TextUtils.isEmpty(tags[i])){
					holder.setText(R.id.tvCarPromKilo, tags[i]);
					holder.getView(R.id.tvCarPromKilo).setVisibility(View.VISIBLE);
				} else if(!TextUtils.isEmpty(tags[i])){
					holder.setText(R.id.tvCarVeri, tags[i]);
					holder.getView(R.id.tvCarVeri).setVisibility(View.VISIBLE);
				}
			}
		}
		ImageView ivDeal = (ImageView)holder.getView(R.id.ivCarDeal);
		// Auction type 2 hides the bid label, the bid amount and the separator; the else branch
		// restores them for recycled rows.
		if(item.getAuc_type() == 2){
			holder.getView(R.id.separator).setVisibility(View.GONE);
			holder.getView(R.id.tvBidPrice).setVisibility(View.GONE);
			holder.getView(R.id.tvHigherPrice).setVisibility(View.GONE);
		} else {
			holder.getView(R.id.separator).setVisibility(View.VISIBLE);
			holder.getView(R.id.tvBidPrice).setVisibility(View.VISIBLE);
			holder.getView(R.id.tvHigherPrice).setVisibility(View.VISIBLE);
		}
		// Statuses 1, 6 and 7 set the countdown and deal views. Any other status hides them and
		// stops the countdown.
		switch (item.getStatus()) {
		case 1:
			// bidding: show the countdown
			ivDeal.setVisibility(View.GONE);
			holder.getView(R.id.tvSeckillLabel).setVisibility(View.GONE);
			countDown.startCountDown(item.getEnd_time());
			countDown.setTextSize(16);
			countDown.setVisibility(View.VISIBLE);
			break;
		// Overwrites the price texts set above: the bid label and amount now show the trade price,
		// and a one price that is not positive clears tvOnePrice.
		case 6:
			// deal closed: show the trade price
			ivDeal.setImageResource(R.drawable.ic_deal);
			ivDeal.setVisibility(View.VISIBLE);
			if(item.getOne_price() > 0){
				holder.getView(R.id.tvSeckillLabel).setVisibility(View.VISIBLE);
				holder.setText(R.id.tvOnePrice, CommonUtil.yuanToTenThousand(item.getOne_price() + "") + "万");
			} else {
				holder.getView(R.id.tvSeckillLabel).setVisibility(View.GONE);
				holder.setText(R.id.tvOnePrice, "");
			}
			holder.setText(R.id.tvBidPrice, "成交价");
			holder.setText(R.id.tvHigherPrice, CommonUtil.yuanToTenThousand(item.getTrade_price() + "") + "万");
			countDown.stopCountDown();
			countDown.setVisibility(View.GONE);
			break;
		// INVISIBLE keeps the countdown's space in the layout, unlike the GONE used by the other
		// branches; the bid texts set above stay as they were.
		case 7:
			// taken down
			ivDeal.setImageResource(R.drawable.xiaj_ic);
			ivDeal.setVisibility(View.VISIBLE);
			holder.getView(R.id.tvSeckillLabel).setVisibility(View.VISIBLE);
			countDown.stopCountDown();
			countDown.setVisibility(View.INVISIBLE);
			break;
		default:
			ivDeal.setVisibility(View.GONE);
			holder.getView(R.id.tvSeckillLabel).setVisibility(View.GONE);
			countDown.stopCountDown();
			countDown.setVisibility(View.GONE);
			break;
		}
		
	}

}
