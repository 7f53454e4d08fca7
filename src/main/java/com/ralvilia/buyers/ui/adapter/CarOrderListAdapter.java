/*
 * Displays bid orders with a hand-written ViewHolder. A new row inflates item_order_view and keeps
 * its views in a holder stored as the view's tag, while a recycled row takes its holder back from
 * the tag. Each bind fills in the photo, title, mileage with plate month, trade price, the
 * province, city and extract-type caption, and the status caption from the CarOrderItemInfo at
 * that position. The detail link passes that item to the IOrderBack callback given at
 * construction.
 */
package com.ralvilia.buyers.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.CarOrderItemInfo;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.ImageUtils;

import java.util.List;

/**
 * 竞价车辆适配器
 * 
 */
public class CarOrderListAdapter extends UCDAdapter<CarOrderItemInfo> {

	/**
	 * Set only by the three-argument constructor; the one-argument constructor leaves it null.
	 */
	private IOrderBack orderBack;

	public interface IOrderBack {
		public void clickBack(CarOrderItemInfo item);
	}

	public CarOrderListAdapter(Context context, List<CarOrderItemInfo> mLists,
			IOrderBack orderBack) {
		super(context, mLists);
		this.orderBack = orderBack;
	}

	public CarOrderListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_order_view, null);
			viewHolder.carImgIv = (ImageView) convertView
					.findViewById(R.id.item_order_img_iv);
			viewHolder.carTitleTv = (TextView) convertView
					.findViewById(R.id.item_order_title_type_tv);
			viewHolder.kilometerCardTimeTv = (TextView) convertView
					.findViewById(R.id.item_order_title_kilomieter_cardtime_tv);
			viewHolder.successPriceTv = (TextView) convertView
					.findViewById(R.id.item_order_success_price_tv);
			viewHolder.orderStateTv = (TextView) convertView
					.findViewById(R.id.item_order_state_tv);
			viewHolder.addressTv = (TextView) convertView
					.findViewById(R.id.item_order_address_tv);
			viewHolder.toCarDetailTv = (TextView) convertView
					.findViewById(R.id.item_order_to_cardetail_tv);

			// The holder is stored as the tag so later binds of this recycled view skip the
			// findViewById calls.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The position indexes the list held by UCDAdapter.
		final CarOrderItemInfo baseInfo = mData.get(position);

		ImageUtils
				.loadImage(baseInfo.getCover_photo(), viewHolder.carImgIv);
		viewHolder.carTitleTv.setText(baseInfo.getTitle());
		// card_time needs at least 7 characters; "2018-05-20" gives "2018-05" → "2018年05" + "月" =
		// "2018年05月".
		viewHolder.kilometerCardTimeTv.setText(String.format(
				mContext.getString(
				R.string.item_car_kilometer),
				CommonUtil.yuanToTenThousand(baseInfo.getKilometer() + "")) + "  " + baseInfo.getCard_time().substring(0,7).replace("-","年")+"月"); // 单位万
		// The trade price is passed straight to yuanToTenThousand, without the +"" used for
		// mileage.
		viewHolder.successPriceTv.setText(CommonUtil
				.yuanToTenThousand(baseInfo.getTrade_price())); // 单位万
		viewHolder.addressTv.setText(baseInfo.getProvince_caption() + ""
				+ "  " + baseInfo.getCity_caption()+" "+baseInfo.getExtract_type_caption());
		viewHolder.orderStateTv.setText(baseInfo.getStatus_caption()); // 订单状态

		// The listener is replaced on every bind and captures this position's item, so a recycled
		// row reports its current order, not an earlier one.
		viewHolder.toCarDetailTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderBack.clickBack(baseInfo);
			}
		});
		return convertView;
	}

	/**
	 * The holder caches the seven views found once per inflated row.
	 */
	public class ViewHolder {
		ImageView carImgIv;
		TextView carTitleTv;
		TextView kilometerCardTimeTv;
		TextView successPriceTv;
		TextView orderStateTv;
		TextView addressTv;
		TextView toCarDetailTv;
	}

}
