/*
 * RecyclerView adapter for home-page car cards. onCreateViewHolder picks a holder by view type,
 * and onBindViewHolder fills it from the CarItemInfo at that position. It sets the
 * status-dependent corner icon or popularity tag. It also installs a click handler that reports
 * the adapter, view, item and position to an optional MyItemClickListener.
 */
package com.ralvilia.buyers.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.util.Arith;
import com.ralvilia.buyers.util.DateUtil;
import com.ralvilia.buyers.util.ImageUtils;

import java.util.List;

public class HomeChoiceCarAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes that are compared in onCreateViewHolder and onBindViewHolder.
     */
    private final int TYPE_CAR = 0;
    private final int TYPE_BTN = 1;
    private List<CarItemInfo> mData;
    private Context mContext;
    private MyItemClickListener myItemClickListener;

    public HomeChoiceCarAdapter(Context context, List<CarItemInfo> data) {
        this.mContext = context;
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_CAR) {
            // Inflating with the parent and `false` takes the layout params from the RecyclerView
            // without attaching the view. The RecyclerView adds the view itself.
            holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_car, viewGroup, false));
        } else {
            holder = new MoreBtnViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_more_btn, viewGroup, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The item is fetched before the type check, so `mData` must hold an entry at `i`
        // whichever holder type is being bound.
        final CarItemInfo item = mData.get(i);
        int vType = viewHolder.getItemViewType();
        if (vType == TYPE_CAR) {
            final MyViewHolder mVH = (MyViewHolder) viewHolder;
            ImageUtils.loadImage(item.getCover_photo(), mVH.ivCarPhoto);
            mVH.tvCarName.setText(item.getTitle());
            // The price is `one_price` divided by 10000 to two places, with a 万 suffix.
            mVH.tvCarPrice.setText(Arith.div(item.getOne_price(), 10000, 2) + "万");
            // Shows the registration month, the city and the mileage in 万公里, separated by " | ".
            mVH.tvCarDesc.setText(DateUtil.getDateStr(DateUtil.StringToDate(item.getCard_time()), "yyyy年MM月") + " | " + item.getCity_caption() + " | " + Arith.div(item.getKilometer(), 10000, 2) + "万公里");
            mVH.tvCarStatis.setText(item.getBid_user_num() + "人出价" + item.getBid_num() + "次");
            //处理热标，活动车的问题
            mVH.tvCarHot.setVisibility(View.GONE);
            mVH.ivCarCorner.setVisibility(View.GONE);
            if (item.getStatus() == 6) {
                mVH.ivCarCorner.setVisibility(View.VISIBLE);
            } else {
                if (item.is_activity_car == 1) {//活动车
                    mVH.tvCarHot.setVisibility(View.VISIBLE);
                    mVH.tvCarHot.setText("人气 " + item.popularity);
                }
            }
            // A new listener is attached on every bind. It reports the item and the position `i`
            // captured at this bind, and checks the listener for null at click time.
            mVH.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (myItemClickListener != null) {
                        myItemClickListener.onItemClick(HomeChoiceCarAdapter.this, viewHolder.itemView, item, i);
                    }
                }
            });
        } else {
            MoreBtnViewHolder btnVH = (MoreBtnViewHolder) viewHolder;
            btnVH.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (myItemClickListener != null) {
                        myItemClickListener.onItemClick(HomeChoiceCarAdapter.this, viewHolder.itemView, item, i);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null data list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports TYPE_CAR, so each row is created and bound as a car card.
        return TYPE_CAR;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivCarPhoto;
        public TextView tvCarName;
        public TextView tvCarDesc;
        public TextView tvCarPrice;
        public TextView tvCarStatis;
        public TextView tvCarHot;
        public ImageView ivCarCorner;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.ivCarPhoto = (ImageView) itemView.findViewById(R.id.ivCarPhoto);
            this.tvCarName = (TextView) itemView.findViewById(R.id.tvCarName);
            this.tvCarDesc = (TextView) itemView.findViewById(R.id.tvCarDateKm);
            this.tvCarPrice = (TextView) itemView.findViewById(R.id.tvCarPrice);
            this.tvCarStatis = (TextView) itemView.findViewById(R.id.tvvCarBidNum);
            this.tvCarHot = (TextView) itemView.findViewById(R.id.tvCarHot);
            this.ivCarCorner = (ImageView) itemView.findViewById(R.id.ivCarCorner);
        }
    }

    public class MoreBtnViewHolder extends RecyclerView.ViewHolder {

        public MoreBtnViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Can be set or replaced at any time, because the click handlers read the field only when a
     * click happens.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.myItemClickListener = listener;
    }

    public interface MyItemClickListener {
        void onItemClick(RecyclerView.Adapter adapter, View view, CarItemInfo item, int position);
    }
}
