/*
 * Binds each finished-deal car to the item_car_finish row: the cover photo, the title, the
 * one-shot and highest bid prices, the plate month with mileage, the city with bid count, up to
 * three feature tags and a seckill label. The row's buttons open the bid-rule screen or confirm
 * and run delete. The bid-list button and the row itself open the bid list or detail fragment when
 * the user is logged in, and the password login fragment when not. delete removes the item from
 * the adapter only after the server reports success, and toFragment needs mContext to be a
 * FragmentActivity.
 */
package com.ralvilia.buyers.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.ui.CarDetailInfoWebFragment;
import com.ralvilia.buyers.ui.ToPriceListFragment;
import com.ralvilia.buyers.ui.publish.PublishBidRuleActivity;
import com.ralvilia.buyers.ui.user.login.PassWordLoginFragment;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.ulibrary.fragment.FragmentMrg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已成交车源Adapter
 */
public class CarFinishAdapter extends CommonAdapter<CarItemInfo> {

    public CarFinishAdapter(Context context, List<CarItemInfo> list) {
        super(context,list,R.layout.item_car_finish);
    }

    @Override
    public void conver(ViewHolder holder, final CarItemInfo item, int position) {
        holder.setImageByURL(R.id.ivCarPhoto,item.getCover_photo()); //车辆封面
        holder.setText(R.id.tvCarTitle,item.getTitle());     //车辆标题
        holder.setText(R.id.tvOnePrice, CommonUtil.yuanToTenThousand(item.getOne_price() + "") + "万");    //一口价
        //最高出价
        holder.setText(R.id.tvHigherPrice,item.getMax_bid_price() == 0 ? "暂无" : CommonUtil.yuanToTenThousand(item.getMax_bid_price()+"")+"万");

        // card_time must have at least 8 characters, or substring throws; for example,
        // "2018-05-20" gives "2018-" → "2018年" plus "05-" → "05月", which makes "2018年05月".
        String yearAndKilometer = item.getCard_time().substring(0,5).replace("-", "年") + item.getCard_time().substring(5,8).replace("-","月");
        // Mileage goes through the same yuanToTenThousand helper as the prices, then into the
        // item_car_kilometer format string.
        yearAndKilometer = yearAndKilometer + "|" + String.format(mContext.getString(R.string.item_car_kilometer), CommonUtil.yuanToTenThousand(item.getKilometer() + ""));
        holder.setText(R.id.tvYearAndKilometer,yearAndKilometer); //上牌日期和车辆里程
        String personAndPrice = "|" + item.getCity_caption() +
                "|" + String.format(mContext.getResources().getString(R.string.item_car_members_times), item.getBid_num());
        holder.setText(R.id.tvPersonAndPrice,personAndPrice); //城市和出价次数

        // Rows are recycled, so all three tag views are hidden first; otherwise a reused row would
        // keep the tags of its earlier item.
        holder.getView(R.id.tv_car_prom).setVisibility(View.GONE);
        holder.getView(R.id.tvCarPromKilo).setVisibility(View.GONE);
        holder.getView(R.id.tvCarVeri).setVisibility(View.GONE);
        if(!TextUtils.isEmpty(item.getFeature_tags())){
            // Tags are split on commas: index 0 fills tv_car_prom, index 1 fills tvCarPromKilo,
            // and every later non-empty tag overwrites tvCarVeri. For "A,,C,D" this shows A,
            // leaves the second view hidden, and shows D.
            String[] tags = item.getFeature_tags().split(",");
            for (int i = 0 ; i < tags.length ; i++) {
                if(i == 0 && !TextUtils.isEmpty(tags[i])){
                    holder.setText(R.id.tv_car_prom,tags[i]);
                    holder.getView(R.id.tv_car_prom).setVisibility(View.VISIBLE);
                }else if (i == 1 && !TextUtils.isEmpty(tags[i])){
                    holder.setText(R.id.tvCarPromKilo,tags[i]);
                    holder.getView(R.id.tvCarPromKilo).setVisibility(View.VISIBLE);
                }else if(!TextUtils.isEmpty(tags[i])){
                    holder.setText(R.id.tvCarVeri,tags[i]);
                    holder.getView(R.id.tvCarVeri).setVisibility(View.VISIBLE);
                }
            }
        }

        // This overwrites the tvOnePrice text set above; a one_price of 0 or less clears it and
        // hides the seckill label.
        if (item.getOne_price() > 0) {
            holder.getView(R.id.tvSeckillLabel).setVisibility(View.VISIBLE); //秒杀标志
            holder.setText(R.id.tvOnePrice, CommonUtil.yuanToTenThousand(item.getOne_price()+"")+"万"); //秒成交价
        } else {
            holder.getView(R.id.tvSeckillLabel).setVisibility(View.GONE); //秒杀标志
            holder.setText(R.id.tvOnePrice, "");
        }

        // The bottom bar stays hidden on every row of this list.
        holder.getView(R.id.llCarShowBottom).setVisibility(View.GONE);

        holder.getView(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置竞价规则页面
                Intent it = new Intent(mContext, PublishBidRuleActivity.class);
                // NEW_TASK lets startActivity work even when mContext is not an Activity context.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Here carId is the car_sale_id and the row's own id goes in session_car_id,
                // unlike the for-sale list, which sends its own id as carId.
                it.putExtra("carId", item.getCar_sale_id());
                it.putExtra("session_car_id", item.getId());
                it.putExtra("bid", true);//上架竞价，或者一口价时，设置竞价规则
                mContext.startActivity(it);
            }
        });
        holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button is labelled cancel and does nothing; only the negative "删除"
                // button calls delete.
                new AlertDialog.Builder(mContext)
                        .setMessage("确定删除？").setPositiveButton("取消", null).setNegativeButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(item);
                    }
                }).show();
            }
        });
        holder.getView(R.id.btnViewBid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is read when the button is tapped, not when the row is bound.
                if (UserInfoManager.getSTATE()) {
                    toFragment(ToPriceListFragment.getInstance(item,true),true,true);
                } else {
                    //未登录
                    toFragment(PassWordLoginFragment.getInstance(), true, true);
                }

            }
        });
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManager.getSTATE()) {
                    // The detail fragment gets the id as a string, and false as its last flag,
                    // where the bid list gets true.
                    toFragment(CarDetailInfoWebFragment.getInstance(item.getTitle(), "" + item.getId(), item, false), true, true);
                } else {
                    //未登录
                    toFragment(PassWordLoginFragment.getInstance(), true, true);
                }
            }
        });
    }

    /**
     * Shows a progress dialog and posts the item id to CAR_BID_END_DEL. Both callbacks dismiss the
     * dialog, and only the success callback changes the list.
     */
    public void delete(final CarItemInfo item) {
        ProgressDialogUtil.showProgressDlg(mContext, "删除中");
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", "" + item.getId());
        Request req = HttpRequest.getRequest(Request.Method.POST, Api.Action.CAR_BID_END_DEL, map, new Response.Listener<JsonObject>() {

            @Override
            public void onResponse(JsonObject response) {
                ProgressDialogUtil.dismissProgressDlg();
                com.ralvilia.buyers.util.T.showLong(mContext, "删除成功");
                // The item is removed before notifyDataSetChanged so that the refresh no longer
                // shows the row.
                remove(item);
                notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogUtil.dismissProgressDlg();
                // On failure the list is left unchanged and the Volley error message is shown as a
                // toast.
                com.ralvilia.buyers.util.T.showLong(mContext, error.getMessage());
            }
        });
        VolleyUtil.getInstance().getRequestQueue().add(req);
    }


    /**
     * 切换下一界面
     */
    public void toFragment(Fragment f, boolean addToBackStack,
                     boolean isAnim) {
        // The cast requires the adapter to have been built with a FragmentActivity context; any
        // other context throws ClassCastException on tap.
        FragmentMrg.toFragment((FragmentActivity) mContext, f, addToBackStack, isAnim);
    }

}
