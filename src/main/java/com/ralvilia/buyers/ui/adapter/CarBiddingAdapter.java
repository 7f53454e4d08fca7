/*
 * Binds each of the buyer's bidding-car rows and connects the row buttons to screens and server
 * calls. For each item, conver uses the check status and sale status to pick which action buttons
 * appear. It then attaches click listeners that capture that item and calls initContent to fill in
 * prices, mileage and the deal mark. The remove-audit and sold-out actions go through a confirm
 * dialog, then delete or soldOut posts the car id. On success the row is dropped from the
 * adapter's data list, the list redraws and a data-change broadcast is sent; refreshBiddingCar
 * updates highest bids in place from a newer bid list.
 */
package com.ralvilia.buyers.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.ralvilia.buyers.model.NewBidEntity;
import com.ralvilia.buyers.ui.ToPriceListFragment;
import com.ralvilia.buyers.ui.publish.PublishShareActivity;
import com.ralvilia.buyers.ui.publish.WebLoadActivity;
import com.ralvilia.buyers.ui.user.login.PassWordLoginFragment;
import com.ralvilia.buyers.util.Arith;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.DateUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.T;
import com.ralvilia.buyers.widget.CountDownTextView;
import com.ralvilia.ulibrary.fragment.FragmentMrg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarBiddingAdapter extends CommonAdapter<CarItemInfo> {

    private String[] checkStatusValues;

    public CarBiddingAdapter(Context context, List<CarItemInfo> list, long difTime) {
        super(context, list, R.layout.item_car_bidding);
        // mContext is usable here because the super constructor has already run; the check-status
        // labels are read from a string-array resource.
        checkStatusValues = mContext.getResources().getStringArray(R.array.check_status_values);
    }

    @Override
    public void conver(ViewHolder helper, final CarItemInfo item, int position) {
        LinearLayout btnExpande = (LinearLayout) helper.getView(R.id.btnExpand);
        LinearLayout btnViewBid = (LinearLayout) helper.getView(R.id.btnViewBid);
        LinearLayout btnRemoveAudit = (LinearLayout) helper.getView(R.id.btnRemoveAudit);
        LinearLayout btnSoldOut = (LinearLayout) helper.getView(R.id.btnSoldOut);

        // Check status 0 shows the car mark and only the remove-audit button. Any other value
        // shows view-bid and expand, and shows sold-out only when status is 1. Both branches set
        // all four buttons, so a recycled row keeps no stale visibility.
        if (item.getCheck_status() == 0) {
            helper.getView(R.id.ivCarMark).setVisibility(View.VISIBLE);
            btnViewBid.setVisibility(View.GONE);
            btnSoldOut.setVisibility(View.GONE);
            btnExpande.setVisibility(View.GONE);
            btnRemoveAudit.setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.ivCarMark).setVisibility(View.GONE);
            btnViewBid.setVisibility(View.VISIBLE);
            btnRemoveAudit.setVisibility(View.GONE);
            btnExpande.setVisibility(View.VISIBLE);
            btnSoldOut.setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.GONE);
        }

        // Listeners are attached again on every bind so each one captures this row's item rather
        // than the item the recycled view showed before.
        btnExpande.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itPromote = new Intent(mContext, PublishShareActivity.class);
                itPromote.putExtra("bidId", item.getId());
                mContext.startActivity(itPromote);
            }
        });

        btnViewBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users get the price list for this car; others are sent to the password
                // login fragment first, both pushed with back navigation and animation.
                if (UserInfoManager.getSTATE()){
                    toFragment(ToPriceListFragment.getInstance(item, true), true, true);
                }else
                    toFragment(PassWordLoginFragment.getInstance(),true,true);

            }
        });

        btnRemoveAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirming action sits on the negative button; the positive 取消 button has no
                // listener and only closes the dialog. The sold-out dialog below uses the same
                // layout.
                new AlertDialog.Builder(mContext)
                    .setMessage("确定撤销审核？")
                    .setPositiveButton("取消", null)
                    .setNegativeButton("撤销审核", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delete(item);
                        }
                    })
                    .show();
            }
        });

        btnSoldOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                    .setMessage("确定要下架？")
                    .setPositiveButton("取消", null)
                    .setNegativeButton("下架", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            soldOut(item);
                        }
                    })
                    .show();
            }
        });



        helper.getView(R.id.llCarItemContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog stays up until the URL config callback returns, and it is
                // dismissed even when no entity comes back, in which case nothing opens.
                ProgressDialogUtil.showProgressDlg(mContext, "加载中");
                ConfigUrlManager.getUrlEntity(mContext, new ConfigUrlManager.SyncUrlCallback() {
                    @Override
                    public void syncCompleted(ConfigUrlEntity urlEntity) {
                        ProgressDialogUtil.dismissProgressDlg();
                        if (urlEntity != null) {
                            Intent it = new Intent(mContext, WebLoadActivity.class);
                            // The {id} placeholder in the detail URL template is replaced by the
                            // car id, so a template ending in detail/{id} with id 42 becomes
                            // detail/42.
                            it.putExtra("url", urlEntity.getDetail_url().replace("{id}", "" + item.getId()));
                            it.putExtra("title", "车辆详情");
                            it.putExtra("showBtn", true);
                            it.putExtra("carId", "" + item.getId());
                            it.putExtra("data", item);
                            // click is false only for status 6 and true for every other status.
                            it.putExtra("click", item.getStatus() == 6 ? false : true);
                            mContext.startActivity(it);
                        }
                    }
                });
            }
        });
        // Content is filled after the listeners are set, and initContent may overwrite tvOnePrice
        // again for deal rows.
        initContent(helper, item, position);
    }

    public void initContent(ViewHolder helper, CarItemInfo item, int postion) {
        helper.setText(R.id.tvOnePrice, CommonUtil.yuanToTenThousand("" + item.getOne_price()) + "万");
        // A highest bid of 0 shows 暂无 instead of a converted amount.
        helper.setText(R.id.tvHigherPrice, item.getMax_bid_price() == 0 ? "暂无" : CommonUtil.yuanToTenThousand("" + item.getMax_bid_price()) + "万");
        // The text starts with a separator so it reads as a continuation of the row; the string
        // resource formats the bid count into it.
        String personAndPrice = "|" + item.getCity_caption() + "|" + String.format(mContext.getResources().getString(R.string.item_car_members_times), item.getBid_num());
        helper.setText(R.id.tvPersonAndPrice, personAndPrice);
        helper.setImageByURL(R.id.ivCarPhoto, item.getCover_photo());
        helper.setText(R.id.tvCarTitle, item.getTitle());
        // Card time is parsed and reformatted as year and month. Kilometers are divided by 10000
        // at scale 2 through Arith.div, so 85000 km gives 8.5 before being joined with 万公里.
        helper.setText(R.id.tvYearAndKilometer,
            DateUtil.getDateStr(DateUtil.StringToDate(item.getCard_time()), "yyyy年MM月") + "|" + Arith.div(item.getKilometer(), 10000.0, 2) + "万公里");

        CountDownTextView time = (CountDownTextView) helper.getConvertView().findViewById(R.id.tvCountDown);
        // The countdown view is always hidden in this list.
        time.setVisibility(View.GONE);
        // The iv_618 marker shows only when is_activity_car is exactly 1.
        helper.getView(R.id.iv_618).setVisibility(item.is_activity_car == 1 ? View.VISIBLE : View.GONE);

        ImageView ivDeal = ((ImageView) helper.getView(R.id.ivCarDeal));


        // Status 6 shows the deal mark. With a positive one-price the seckill label and price are
        // shown; otherwise the price text is cleared. Other statuses hide the mark and the label.
        switch (item.getStatus()) {
            /**
             * 已成交
             */
            case 6:
                ivDeal.setVisibility(View.VISIBLE);
                if (item.getOne_price() > 0) {
                    helper.getView(R.id.tvSeckillLabel).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tvOnePrice, CommonUtil.yuanToTenThousand("" + item.getOne_price()) + "万");
                } else {
                    helper.getView(R.id.tvSeckillLabel).setVisibility(View.GONE);
                    helper.setText(R.id.tvOnePrice, "");
                }
                break;
            default:
                ivDeal.setVisibility(View.GONE);
                helper.getView(R.id.tvSeckillLabel).setVisibility(View.GONE);
                break;
        }



    }

    /**
     * Posts the car id to the bid-end-delete action behind a blank progress dialog, which is
     * dismissed in both callbacks. On success the item leaves the adapter data, the list redraws
     * and other screens get a data-change broadcast. On failure only the error message is shown
     * and the row stays.
     */
    public void delete(final CarItemInfo item) {
        ProgressDialogUtil.showProgressDlg(mContext, "");
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + item.getId());

        Request req = HttpRequest.getRequest(Request.Method.POST, Api.Action.CAR_BID_END_DEL, map, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showLong(mContext, "成功");
                remove(item);
                notifyDataSetChanged();
                DataChangeWorker.sendDataChangeBroadcast(mContext);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showLong(mContext, error.getMessage());
            }
        });

        // Nothing is sent until the request is added to the shared Volley queue; Volley then runs
        // the listeners on the main thread, which is why they touch views directly.
        VolleyUtil.getInstance().getRequestQueue().add(req);
    }

    /**
     * Same flow as delete but against the sold-out action, so a successful take-down also drops
     * the row from this list.
     */
    public void soldOut(final CarItemInfo item) {
        ProgressDialogUtil.showProgressDlg(mContext, "");
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + item.getId());

        Request req = HttpRequest.getRequest(Request.Method.POST, Api.Action.CAR_BID_SOLD_OUT, map, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showLong(mContext, "成功");
                remove(item);
                notifyDataSetChanged();
                DataChangeWorker.sendDataChangeBroadcast(mContext);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showLong(mContext, error.getMessage());
            }
        });

        VolleyUtil.getInstance().getRequestQueue().add(req);
    }

    public List<CarItemInfo> getBiddingCarList() {
        // Returns the adapter's own list rather than a copy, so changes made by the caller show up
        // on the next redraw.
        return mData;
    }

    /**
     * 刷新已出价车辆最高出价
     *
     * @param list 最新出价列表
     */
    public void refreshBiddingCar(List<NewBidEntity> list) {
        // Null or empty input changes nothing and skips the redraw. Each row takes the max price
        // of the first entity with the same id, narrowed to int; rows without a match keep their
        // old price. Example: with rows for ids 5 and 9 and an input holding id 9 at 30000, row 5
        // is left alone and row 9's highest bid becomes 30000.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < getCount(); i++) {
                for (NewBidEntity authEntity : list) {
                    if (authEntity.getId() == mData.get(i).getId()) {
                        mData.get(i).setMax_bid_price((int) authEntity.getMax_price());
                        break;
                    }
                }
            }
            // A single redraw runs after all rows are updated rather than one per match.
            notifyDataSetChanged();
        }
    }

    public void toFragment(Fragment fragment, boolean canBack, boolean anim) {
        // mContext must be a FragmentActivity, or this cast throws.
        FragmentMrg.toFragment((FragmentActivity) mContext, fragment, canBack, anim);
    }
}
