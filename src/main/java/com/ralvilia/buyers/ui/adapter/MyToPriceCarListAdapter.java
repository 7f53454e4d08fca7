/*
 * Shows the buyer's bid cars in item_my_toprice_car_view rows and lets the buyer answer a seller's
 * deal offer from the row. getView caches row views in a ViewHolder, fills in car details, feature
 * tags and price rows, and then sets badges and the countdown by status. The agree/decline bar
 * appears only when the car's bid id is above zero. Agree asks for confirmation and opens
 * PayDepositFragment with an order-confirm URL. Decline asks for confirmation and posts a refusal;
 * on success the bid id is zeroed and the list redrawn, so the bar disappears. Click handlers read
 * mData by the row's position at click time.
 */
package com.ralvilia.buyers.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.PostRequest;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.ui.user.trade.PayDepositFragment;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.ImageUtils;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.CountDownTextView;
import com.ralvilia.ulibrary.fragment.CommonActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyToPriceCarListAdapter extends UCDAdapter<CarItemInfo> {

    private static final int STATUS_SECKILL = 1;    //正在秒杀
    private static final int STATUS_DEAL    = 6;// 成交
    private static final int STATUS_BARGAIN = 7;    //可议
    /**
     * Car of the row being bound, overwritten on each getView call. For this reason the click
     * handlers use mData.get(position) instead.
     */
    private CarItemInfo baseInfo;
    /**
     * Used to build the dialogs. It must be a CommonActivity, because confirming an agreement
     * casts it to open a fragment.
     */
    private Context context;
    private List<CarItemInfo> data;

    public MyToPriceCarListAdapter(Context context, List<CarItemInfo> data) {
        super(context, data);
        this.context = context;
        this.data = data;
    }

    public class ViewHolder {
        ImageView carImgIv;
        TextView carTitleTv;
        TextView kilometerTv;
        TextView bidPriceTv;
        TextView carOwnerPriceTv;
        TextView highestPriceTv;
        TextView personAndPriceTv;
        TextView declineTv;
        TextView agreeTv;
        TextView carVeriTv,carPromKiloTv,CarPromTv;//特色验证提示
        ImageView carDealTv;
        LinearLayout agreeButtonLinear;       //是否显示同意拒绝按钮
        TextView seckillLabelTv;
        LinearLayout view_car_line;
        CountDownTextView countDownTextView;                    //倒计时文本
        View separatorTv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_toprice_car_view, null);
            viewHolder.carImgIv = (ImageView) convertView.findViewById(R.id.ivCarPhoto);
            viewHolder.carTitleTv = (TextView) convertView.findViewById(R.id.tvCarTitle);
            viewHolder.kilometerTv = (TextView) convertView.findViewById(R.id.tvYearAndKilometer);
            viewHolder.bidPriceTv = (TextView) convertView.findViewById(R.id.tvBidPrice);
            viewHolder.carOwnerPriceTv = (TextView) convertView.findViewById(R.id.tvOnePrice);
            viewHolder.highestPriceTv = (TextView) convertView.findViewById(R.id.tvHigherPrice);
            viewHolder.personAndPriceTv = (TextView) convertView.findViewById(R.id.tvPersonAndPrice);
            viewHolder.declineTv = (TextView) convertView.findViewById(R.id.decline);
            viewHolder.agreeTv = (TextView) convertView.findViewById(R.id.agree);
            viewHolder.view_car_line = (LinearLayout) convertView.findViewById(R.id.ll_end);
            viewHolder.agreeButtonLinear = (LinearLayout) convertView.findViewById(R.id.ll_agree_or_not);
            viewHolder.carPromKiloTv = (TextView) convertView.findViewById(R.id.tvCarPromKilo);
            viewHolder.carVeriTv= (TextView) convertView.findViewById(R.id.tvCarVeri);
            viewHolder.CarPromTv= (TextView) convertView.findViewById(R.id.tv_car_prom);
            viewHolder.carDealTv=(ImageView)convertView.findViewById(R.id.ivCarDeal);
            viewHolder.seckillLabelTv=(TextView)convertView.findViewById(R.id.tvSeckillLabel);
            viewHolder.countDownTextView=(CountDownTextView)convertView.findViewById(R.id.tvCountDown);
            viewHolder.separatorTv=convertView.findViewById(R.id.separator);
            // Keeps the layout's original label text as the tag, so each bind can restore it after
            // the deal branch has replaced it with 成交价.
            viewHolder.bidPriceTv.setTag(viewHolder.bidPriceTv.getText());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        baseInfo = mData.get(position);
        ImageUtils.loadImage(baseInfo.getCover_photo(),viewHolder.carImgIv);
        viewHolder.carTitleTv.setText(baseInfo.getTitle());
        // Holds the registration month and then the mileage. card_time needs at least 8
        // characters; for example, 2015-06-01 becomes 2015年06月.
        String BidTimeAndCity=(baseInfo.getCard_time().substring(0, 5).replace("-", "年")+ baseInfo.getCard_time().substring(5, 8).replace("-", "月"));
        BidTimeAndCity=BidTimeAndCity+"|"+String.format(mContext.getString(R.string.item_car_kilometer), CommonUtil.yuanToTenThousand(baseInfo.getKilometer() + ""));
        // One line joins date, mileage, city and bid count with bars.
        viewHolder.kilometerTv.setText(BidTimeAndCity+"|"+baseInfo.getCity_caption()+"|"+
                String.format(mContext.getResources().getString(R.string.item_car_members_times), baseInfo.getBid_num()));
        viewHolder.carOwnerPriceTv.setText(CommonUtil.yuanToTenThousand(baseInfo.getOne_price() + "") + "万");
        viewHolder.highestPriceTv.setText(baseInfo.getMax_bid_price() == 0 ? "暂无" : (CommonUtil.yuanToTenThousand(baseInfo.getMax_bid_price() + "") + "万"));
        // The bar shows only while the bid id is above zero. A successful decline sets it to 0,
        // which hides the bar on the next redraw.
        viewHolder.agreeButtonLinear.setVisibility(baseInfo.getBidId()>0? View.VISIBLE:View.GONE);

        //验证显示
        viewHolder.CarPromTv.setVisibility(View.GONE);
        viewHolder.carPromKiloTv.setVisibility(View.GONE);
        viewHolder.carVeriTv.setVisibility(View.GONE);
        // Tags fill the views by index. With a,b,c, a goes to tv_car_prom, b to tvCarPromKilo and
        // c to tvCarVeri. Any later entries also overwrite tvCarVeri, and empty entries stay
        // hidden.
        if (!TextUtils.isEmpty(baseInfo.getFeature_tags())) {
            String[] features = baseInfo.getFeature_tags().split(",");
            for (int j = 0; j < features.length; j++) {
                if (j == 0 && !TextUtils.isEmpty(features[j])) {
                    viewHolder.CarPromTv.setText(features[j]);
                    viewHolder.CarPromTv.setVisibility(View.VISIBLE);
                } else if (j == 1 && !TextUtils.isEmpty(features[j])) {
                    viewHolder.carPromKiloTv.setText(features[j]);
                    viewHolder.carPromKiloTv.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(features[j])) {
                    viewHolder.carVeriTv.setText(features[j]);
                    viewHolder.carVeriTv.setVisibility(View.VISIBLE);
                }
            }
        }
        // When auc_type is 2, the separator, bid label and highest price are hidden; any other
        // value shows them.
        if(baseInfo.getAuc_type() == 2){
            viewHolder.separatorTv.setVisibility(View.GONE);
            viewHolder.bidPriceTv.setVisibility(View.GONE);
            viewHolder.highestPriceTv.setVisibility(View.GONE);
        }else{
            viewHolder.separatorTv.setVisibility(View.VISIBLE);
            viewHolder.bidPriceTv.setVisibility(View.VISIBLE);
            viewHolder.highestPriceTv.setVisibility(View.VISIBLE);
        }
        // Restores the default label and stops any running timer before the switch, so a reused
        // row starts from a neutral state whatever status it showed before.
        viewHolder.bidPriceTv.setText((CharSequence) viewHolder.bidPriceTv.getTag());
        viewHolder.countDownTextView.stopCountDown();
        viewHolder.countDownTextView.setVisibility(View.GONE);
        // Only STATUS_SECKILL restarts the countdown. STATUS_BARGAIN keeps it invisible but
        // holding its space, and the other statuses leave it gone from the reset above.
        switch (baseInfo.getStatus()) {
            case STATUS_SECKILL:// 倒计时
                viewHolder.carDealTv.setVisibility(View.GONE);
                viewHolder.seckillLabelTv.setVisibility(View.VISIBLE);
                viewHolder.countDownTextView.startCountDown(baseInfo.getEnd_time());
                viewHolder.countDownTextView.setTextSize(16);
                viewHolder.countDownTextView.setVisibility(View.VISIBLE);
                break;

            case STATUS_DEAL:// DEAL
                viewHolder.carDealTv.setImageResource(R.drawable.ic_deal);
                viewHolder.carDealTv.setVisibility(View.VISIBLE);
                // A one price above zero shows the label and the price; zero or less hides the
                // label and blanks the price.
                if (baseInfo.getOne_price() > 0) {
                    convertView.findViewById(R.id.tvSeckillLabel).setVisibility(View.VISIBLE);
                    viewHolder.carOwnerPriceTv.setText(CommonUtil.yuanToTenThousand(baseInfo.getOne_price() + "") + "万");
                } else {
                    convertView.findViewById(R.id.tvSeckillLabel).setVisibility(View.GONE);
                    viewHolder.carOwnerPriceTv.setText("");
                }
                viewHolder.bidPriceTv.setText("成交价");
                viewHolder.highestPriceTv.setText(CommonUtil.yuanToTenThousand(baseInfo.getTrade_price() + "") + "万");
                viewHolder.countDownTextView.stopCountDown();
                viewHolder.countDownTextView.setVisibility(View.GONE);
                break;

            case STATUS_BARGAIN:
                viewHolder.carDealTv.setVisibility(View.VISIBLE);
                viewHolder.carDealTv.setImageResource(R.drawable.xiaj_ic);
                viewHolder.seckillLabelTv.setVisibility(View.VISIBLE);
                viewHolder.countDownTextView.setVisibility(View.INVISIBLE);
                break;

            default:
                viewHolder.carDealTv.setVisibility(View.GONE);
                viewHolder.seckillLabelTv.setVisibility(View.GONE);
                break;
        }

        // Only the last row shows ll_end; for example, with 5 items only position 4 shows it.
        if(mData.size() == position + 1 && mData.size() != 0) {
            viewHolder.view_car_line.setVisibility(View.VISIBLE);
        } else {
            viewHolder.view_car_line.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind, so the captured position matches the row's
        // current item.
        viewHolder.agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ZAlertDialog.Builder(context)
                        .setMessage("哇~卖家选择以"+CommonUtil.yuanToTenThousand(mData.get(position).getMy_max_price() + "") + "万" +"元与您成交啦！同意请确认！")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The query carries the passport, car id, seckill flag and bid id.
                                // The finished string is the URL handed to PayDepositFragment, and
                                // the context cast requires a CommonActivity.
                                StringBuilder stringBuilder=new StringBuilder(AppInfoManager.getORDER_CONFIRM());
                                stringBuilder.append("?_passport=").append(UserInfoManager.getPASS_PORT());
                                stringBuilder.append("&session_car_id=").append(mData.get(position).getId());
                                // 1 only when status is STATUS_BARGAIN, otherwise 0.
                                stringBuilder.append("&is_seckill=").append(mData.get(position).getStatus() == STATUS_BARGAIN?1:0);
                                stringBuilder.append("&bid_id=").append(mData.get(position).getBidId());
                                ((CommonActivity)context).toFragment(PayDepositFragment.getInstance("订单确认",stringBuilder.toString(),true),true);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
        // The decline flow posts the refusal only after the user confirms in the dialog;
        // cancelling leaves everything unchanged.
        viewHolder.declineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ZAlertDialog.Builder(context)
                        .setMessage("您确定拒绝卖家以"+CommonUtil.yuanToTenThousand(mData.get(position).getMy_max_price() + "") + "万" +"元和您成交的邀请吗？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //拒绝卖家的成交邀请
                                RequestQueue requestQueue = VolleyUtil.getInstance().getRequestQueue();
                                // Posts passport and bid id to CAR_BID_REFUSE on the app's shared
                                // Volley queue.
                                Map map = new HashMap();
                                map.put("_passport", UserInfoManager.getPASS_PORT());
                                map.put("bid_id", mData.get(position).getBidId());
                                // The request goes to Api.Net.HOST plus CAR_BID_REFUSE, and both
                                // callbacks dismiss the progress dialog.
                                PostRequest postRequest=new PostRequest(map, Api.Net.HOST + Api.Action.CAR_BID_REFUSE, new Response.Listener<JsonObject>() {
                                    @Override
                                    public void onResponse(JsonObject response) {
                                        ProgressDialogUtil.dismissProgressDlg();
                                        // Zeroing the bid id and notifying redraws the row with
                                        // the agree/decline bar hidden, through the check made
                                        // during binding.
                                        mData.get(position).setBidId(0);
                                        notifyDataSetChanged();
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        ProgressDialogUtil.dismissProgressDlg();
                                        // On error the bid id is left unchanged, so the bar stays
                                        // visible; the Volley message is passed to T.showShort
                                        // with mContext.
                                        com.ralvilia.buyers.util.T.showShort(mContext, volleyError.getMessage());
                                    }
                                });
                                ProgressDialogUtil.dismissProgressDlg();
                                // Adding to the queue sends the request asynchronously, so mData
                                // and the adapter change only later, inside the callbacks.
                                requestQueue.add(postRequest);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
        return convertView;
    }

}
