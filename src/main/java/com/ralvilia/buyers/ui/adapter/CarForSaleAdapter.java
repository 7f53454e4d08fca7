/*
 * Binds each for-sale car to the item_car_for_sale row: the photo and title, the mileage and price
 * divided by 10000 for 万 units, the plate date reformatted to year and month, and, when
 * auction_status is "2", a red mark with the alert message. Status -1 rows show only the
 * complete-info button and ignore row taps. Other rows show modify and submit, and a row tap
 * fetches the configured URL template and opens the preview page in WebLoadActivity. Modify and
 * complete-info both go through modify, which hands the id to CarStatusUtil. delete posts the id
 * and drops the item only on success.
 */
package com.ralvilia.buyers.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.manager.ConfigUrlManager;
import com.ralvilia.buyers.model.CarForSaleBean;
import com.ralvilia.buyers.model.ConfigUrlEntity;
import com.ralvilia.buyers.ui.publish.PublishBidRuleActivity;
import com.ralvilia.buyers.ui.publish.WebLoadActivity;
import com.ralvilia.buyers.util.Arith;
import com.ralvilia.buyers.util.CarStatusUtil;
import com.ralvilia.buyers.util.DateUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarForSaleAdapter extends CommonAdapter<CarForSaleBean> {

    public CarForSaleAdapter(Context context, List<CarForSaleBean> list) {
        super(context,list,R.layout.item_car_for_sale);
    }

    @Override
    public void conver(ViewHolder holder, final CarForSaleBean item, int position) {
        holder.setImageByURL(R.id.ivForSaleItemPic,item.getCover_photo()); //车辆封面
        holder.setText(R.id.tvForSaleItemTitle,item.getTitle());     //车辆标题
        // 上牌时间转为yyyy年MM月
        String cardTime = DateUtil.getDateStr(DateUtil.StringToDate(item.getCard_time()), "yyyy年MM月");

        // Arith.div is given 4 as its last argument; the list's history view uses 2.
        holder.setText(R.id.tvForSaleItemKmDate, Arith.div(item.getKilometer(), 10000.0,4)+"万公里 "+ cardTime);    //车辆公里数、上牌时间
        holder.setText(R.id.tvForSaleItemPrice, Arith.div(item.getPrice(),10000.0,4) + ""); //价格

        //如果为2显示显示tip以及红色警告标志
        if ("2".equals(item.auction_status)) {
            // The else branch hides both views again because rows are recycled; the tip text
            // itself is not cleared, only hidden.
            holder.getView(R.id.ivForSaleItemMark).setVisibility(View.VISIBLE);
            holder.getView(R.id.llForSaleItemTip).setVisibility(View.VISIBLE);
            holder.setText(R.id.tvForSaleItemTip, item.alert_message);
        } else {
            holder.getView(R.id.ivForSaleItemMark).setVisibility(View.GONE);
            holder.getView(R.id.llForSaleItemTip).setVisibility(View.GONE);
        }



        holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除车辆
                new AlertDialog.Builder(mContext)
                        .setMessage("确定删除？").setPositiveButton("取消", null).setNegativeButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(item);
                    }
                }).show();

            }
        });

        // These ids must be LinearLayouts in the layout, or the casts throw.
        LinearLayout llModify = (LinearLayout) holder.getView(R.id.btnUpdate);
        LinearLayout llSubmit = (LinearLayout) holder.getView(R.id.btnSubmit);
        LinearLayout llPerfect = (LinearLayout) holder.getView(R.id.btnPerfect);
        //待完善(-1)：完善信息
        //其他：修改、提交车辆
        if (item.status == -1) {
            llPerfect.setVisibility(View.VISIBLE);
            llModify.setVisibility(View.GONE);
            llSubmit.setVisibility(View.GONE);
        } else {
            llPerfect.setVisibility(View.GONE);
            llModify.setVisibility(View.VISIBLE);
            llSubmit.setVisibility(View.VISIBLE);
        }

        /**
         * 修改
         */
        llModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify(item.getId());
            }
        });

        /**
         * 提交车辆
         */
        llSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //设置竞价规则页面
                Intent it = new Intent(mContext, PublishBidRuleActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Only the bean's own id is sent as carId; no session_car_id is passed here.
                it.putExtra("carId", item.getId());
                it.putExtra("bid", true);//上架竞价，或者一口价时，设置竞价规则
                mContext.startActivity(it);
            }
        });

        /**
         * 完善信息，待完善(-1)
         */
        llPerfect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same modify path as the modify button; only the label differs by
                // status.
                modify(item.getId());
            }
        });

        /**
         * 非待完善状态点击整个item查看车辆详情
         */
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows in status -1 ignore taps, so their only action is the complete-info button.
                if (item.status != -1){
                    //加载中显示
                    ProgressDialogUtil.showProgressDlg(mContext, "加载中");
                    //获取配置Url
                    ConfigUrlManager.getUrlEntity(mContext, new ConfigUrlManager.SyncUrlCallback() {
                        @Override
                        public void syncCompleted(ConfigUrlEntity urlEntity) {
                            //隐藏加载中
                            ProgressDialogUtil.dismissProgressDlg();
                            // The progress dialog is dismissed before this check, so a null result
                            // just ends the tap with nothing opened.
                            if (urlEntity != null) {
                                Intent it = new Intent(mContext, WebLoadActivity.class);
                                it.putExtra("title", "车辆详情");
                                // String.replace swaps every "{id}" in the template for the car
                                // id; id 42 turns "{id}" into "42".
                                it.putExtra("url", urlEntity.getPreview_detail_url().replace("{id}",item.getId()+""));
                                mContext.startActivity(it);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * This follows the same flow as the finished list's delete, but against CAR_FOR_SALE_DEL. The
     * row is removed and the list refreshed only in the success callback.
     */
    public void delete(final CarForSaleBean item) {
        ProgressDialogUtil.showProgressDlg(mContext, "删除中");
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + item.getId());
        Request req = HttpRequest.getRequest(Request.Method.POST, Api.Action.CAR_FOR_SALE_DEL, map, new Response.Listener<JsonObject>() {

            @Override
            public void onResponse(JsonObject response) {
                ProgressDialogUtil.dismissProgressDlg();
                com.ralvilia.buyers.util.T.showLong(mContext, "删除成功");
                remove(item);
                notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogUtil.dismissProgressDlg();
                com.ralvilia.buyers.util.T.showLong(mContext, error.getMessage());
            }
        });
        VolleyUtil.getInstance().getRequestQueue().add(req);
    }

    /***
     * 修改车辆信息
     */
    public void modify(int carId) {
        // All edit and complete-info taps end here; which screen opens is decided inside
        // CarStatusUtil.
        CarStatusUtil.modifyCarInfo(mContext, carId);
    }
}
