/*
 * Contact dialog for an order: on setup it asks the server for the order's buyer phone and reveals
 * the buyer button if one comes back, while the other button dials a number from the app's URL
 * configuration. Both buttons end in call, which opens the dialer with the number prefilled.
 * buyerMobile is shared between the network callback that writes it and the click handler that
 * reads it.
 */
package com.ralvilia.buyers.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.manager.ConfigUrlManager;
import com.ralvilia.buyers.model.ConfigUrlEntity;
import com.ralvilia.buyers.model.OrderContactEntity;
import com.ralvilia.buyers.util.ProgressDialogUtil;

import java.util.HashMap;
import java.util.Map;

public class ConsultDialog extends CommonDialog implements View.OnClickListener {
    private String orderId;
    private String buyerMobile;

    public ConsultDialog(Context context, String orderId) {
        super(context, R.layout.dlg_consult, 140, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.orderId = orderId;
    }

    @Override
    public void initDlgView() {
        getView(R.id.btnConsultBuyer).setOnClickListener(this);
        getView(R.id.btnConsultUcd).setOnClickListener(this);
        // The request starts as soon as the views are wired, so the buyer button can appear while
        // the dialog is already open.
        getBuyerContact();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConsultBuyer:
                // buyerMobile is set in the same response branch that makes this button visible.
                call(buyerMobile);
                break;
            case R.id.btnConsultUcd:
                // The number comes from the configuration entity delivered to this callback; a
                // null entity dials nothing.
                ConfigUrlManager.SyncUrlCallback callback = new ConfigUrlManager.SyncUrlCallback() {
                    @Override
                    public void syncCompleted(ConfigUrlEntity urlEntity) {
                        if (null != urlEntity) {
                            call(urlEntity.getTel());
                        }
                    }
                };
                ConfigUrlManager.getUrlEntity(context, callback);

                break;
        }
    }

    public void getBuyerContact() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_name", "sale");
        params.put("order_id", orderId);
        Request request = HttpRequest.getRequest(Request.Method.GET, Api.Action.ORDER_CONTACT, params, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                // The progress dialog shown before enqueueing is dismissed on both success and
                // error.
                ProgressDialogUtil.dismissProgressDlg();
                OrderContactEntity orderContactEntity = new Gson().fromJson(jsonObject, OrderContactEntity.class);
                // An empty or missing buyer number leaves the buyer button and divider as the
                // layout has them.
                if (!TextUtils.isEmpty(orderContactEntity.getBuyer())) {
                    buyerMobile = orderContactEntity.getBuyer();
                    getView(R.id.btnConsultBuyer).setVisibility(View.VISIBLE);
                    getView(R.id.divider).setVisibility(View.VISIBLE);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ProgressDialogUtil.dismissProgressDlg();
            }
        });
        // The tag lets the Volley queue cancel this request by name.
        request.setTag("getBuyerContact");
        // 3000 ms initial timeout and one retry; with Volley's default backoff multiplier of 1,
        // the retry gets 3000 + 3000 × 1 = 6000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ProgressDialogUtil.showProgressDlg(context, "");
        VolleyUtil.getInstance().addToRequestQueue(request);
    }

    public void call(String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        context.startActivity(intent);
    }
}
