/*
 * Binds one bid row per ToPriceListItem, showing the bidder's avatar, name, price in units of 万
 * and bid time, and gives a seller two actions on each row. Contacting the bidder posts the car id
 * and bidder id to get a chat room, then opens ChatSellerActivity on that room. Accepting a bid
 * runs showConfirmDlg and then chooseBid, which creates the order, broadcasts a data change,
 * fetches the config URLs and makes the owning fragment navigate to the seller order list page.
 * Both requests go through the shared Volley queue taken in the constructor, and both report
 * failures as a short toast.
 */
package com.ralvilia.buyers.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.manager.ConfigUrlManager;
import com.ralvilia.buyers.manager.DataChangeWorker;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.model.ConfigUrlEntity;
import com.ralvilia.buyers.model.GetRoomEntity;
import com.ralvilia.buyers.model.ToPriceListItem;
import com.ralvilia.buyers.ui.ToPriceListFragment;
import com.ralvilia.buyers.ui.chat.ChatSellerActivity;
import com.ralvilia.buyers.ui.user.center.WebCommentFragment;
import com.ralvilia.buyers.ui.view.ConfirmBidView;
import com.ralvilia.buyers.util.Arith;
import com.ralvilia.buyers.util.DateUtil;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.T;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToPriceListAdapter extends CommonAdapter<ToPriceListItem> {
    private Context context;
    private RequestQueue mQueue;
    private boolean isSeller;
    /**
     * Car being bid on; its id is sent with both requests, and its status decides whether the
     * accept button shows.
     */
    private CarItemInfo baseInfo;
    /**
     * Fragment hosting the list; chooseBid uses it to navigate once the order exists.
     */
    private ToPriceListFragment frag;

    public ToPriceListAdapter(Context context, List<ToPriceListItem> data, boolean isSeller, CarItemInfo baseInfo, ToPriceListFragment frag) {
        super(context, data, R.layout.item_toprice_view);
        this.context = context;
        this.isSeller = isSeller;
        this.baseInfo = baseInfo;
        this.frag = frag;
        mQueue = VolleyUtil.getInstance().getRequestQueue();
    }

    @Override
    public void conver(ViewHolder holder, final ToPriceListItem item, int position) {
        holder.setImageByURL(R.id.ivBidAvatar, item.head_photo);
        holder.setText(R.id.tvBidUsername, item.nickname);
        // The raw price is divided by 10000.0 with 2 passed as the scale, so a price of 125000
        // shows as 出价：12.5万.
        holder.setText(R.id.tvBidPrice, "出价：" + Arith.div(item.getPrice(), 10000.0, 2) + "万");
        holder.setText(R.id.tvBidTime, DateUtil.getDateText(DateUtil.StringToLong(item.getCreated_at(), "yyyy-MM-dd HH:mm:ss")));
        // A seller sees the contact and accept controls, but when the car's status is 7 the accept
        // button is removed and only contact remains. A buyer gets the block as INVISIBLE, which
        // keeps its layout space so rows stay the same height.
        if (isSeller && 7 == baseInfo.getStatus()) {
            holder.getConvertView().findViewById(R.id.ll_seller_show).setVisibility(View.VISIBLE);
            holder.getConvertView().findViewById(R.id.deal_with_him).setVisibility(View.GONE);
        } else if (isSeller) {
            holder.getConvertView().findViewById(R.id.ll_seller_show).setVisibility(View.VISIBLE);
        } else {
            holder.getConvertView().findViewById(R.id.ll_seller_show).setVisibility(View.INVISIBLE);
        }

        holder.getConvertView().findViewById(R.id.contact_buyer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                // Ids go into the form as strings, hence the "" + concatenation.
                map.put("id", "" + baseInfo.getId());
                map.put("user_id", "" + item.getUser_id());

                Request req = HttpRequest.getRequest(Request.Method.POST, Api.Action.GETROOM, map, new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        LogUtil.e(response);
                        // The room id goes out under the "userId" extra, with chatType 2 and the
                        // car attached; ChatRecordAdapter uses the same extras to open a group
                        // chat.
                        GetRoomEntity getRoomEntity = new Gson().fromJson(response.toString(), GetRoomEntity.class);
                        Intent intent = new Intent();
                        intent.putExtra("userId", getRoomEntity.getRoom_id());
                        intent.putExtra("title", getRoomEntity.getRoom_name());
                        intent.putExtra("chatType", 2);
                        intent.putExtra("carInfo", baseInfo);
                        intent.setClass(context, ChatSellerActivity.class);
                        context.startActivity(intent);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogUtil.dismissProgressDlg();
                        T.showShort(context, error.getMessage());
                    }
                });
                mQueue.add(req);
            }
        });

        holder.getConvertView().findViewById(R.id.deal_with_him).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDlg(item);
            }
        });
    }

    /**
     * A null item shows nothing. The "确认" label sits on the negative button, and that button alone
     * calls chooseBid; the positive "取消" button has no listener and just closes the dialog.
     */
    public void showConfirmDlg(final ToPriceListItem item) {
        if (item != null) {
            ConfirmBidView dialogView = new ConfirmBidView(mContext, item);
            ZAlertDialog.Builder builder = new ZAlertDialog.Builder(mContext);
            builder.setView(dialogView)
                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            chooseBid(item);
                        }
                    })
                    .setPositiveButton("取消", null)
                    .show();
        }
    }

    public void chooseBid(final ToPriceListItem item) {
        // The progress dialog stays up until the order request returns, whether it succeeds or
        // fails.
        ProgressDialogUtil.showProgressDlg(mContext, "提交中");
        Map<String, String> map = new HashMap<>();
        map.put("session_car_id", "" + baseInfo.getId());
        map.put("bid_id", item.getId());
        // From this screen, is_seckill is always sent as "1".
        map.put("is_seckill", "1");

        Request req = HttpRequest.getRequest(Request.Method.POST, Api.Action.ORDER_CREAT, map, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                ProgressDialogUtil.dismissProgressDlg();
                // The data-change broadcast goes out as soon as the order exists, before the
                // config URLs are fetched.
                DataChangeWorker.sendDataChangeBroadcast(mContext);
                ConfigUrlManager.getUrlEntity(mContext, new ConfigUrlManager.SyncUrlCallback() {
                    @Override
                    public void syncCompleted(ConfigUrlEntity urlEntity) {
                        ProgressDialogUtil.dismissProgressDlg();
                        // The current passport is appended as the _passport query parameter,
                        // giving the base order list URL plus "?_passport=" plus the token. The
                        // fragment then swaps to a WebCommentFragment built with an empty first
                        // argument, and false is passed to toFragment.
                        String url = urlEntity.seller_order_list_url + "?_passport=" + UserInfoManager.getPASS_PORT();
                        frag.toFragment(WebCommentFragment.getInstance("", url), false);
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showShort(context, error.getMessage());
            }
        });
        mQueue.add(req);
    }
}
