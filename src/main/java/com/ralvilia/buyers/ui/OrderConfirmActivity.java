/*
 * Shows the order confirmation page for one car by opening PayDepositFragment on a web address.
 * The address joins the configured ORDER_CONFIRM URL, the user's passport and the car id. The
 * progress-dialog hooks do nothing.
 */
package com.ralvilia.buyers.ui;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.ui.baidu.BaseActForBaidu;
import com.ralvilia.buyers.ui.user.trade.PayDepositFragment;

public class OrderConfirmActivity extends BaseActForBaidu {

    private CarItemInfo carInfo;
    @Override
    public String getTAGName() {
        return "OrderConfirmActivity";
    }

    @Override
    public void initFragment() {
        // The caller must put a CarItemInfo under "carInfo"; a missing extra makes carInfo null
        // and the getId call below fails.
        carInfo= (CarItemInfo) getIntent().getSerializableExtra("carInfo");
        StringBuilder url=new StringBuilder(AppInfoManager.getORDER_CONFIRM());
        // Example: passport "abc" and car id 42 give
        // "…?_passport=abc&session_car_id=42&app_name=buy". The values are appended as they are,
        // without encoding.
        url.append("?")
                .append("_passport")
                .append("=").append(UserInfoManager.getPASS_PORT())
                .append("&")
                .append("session_car_id")
                .append("=")
                .append(carInfo.getId())
                        .append("&")
                .append("app_name")
                .append("=")
                .append("buy");
        getSupportFragmentManager().beginTransaction().replace(R.id.frag_content,
                PayDepositFragment.getInstance("订单确认",url.toString(),true))
                .commit();
    }

    @Override
    public boolean isProgressDialogShowing() {
        // No dialog is ever shown here, so this is always false.
        return false;
    }

    @Override
    public void showProgressDialog(String message) {

    }

    @Override
    public void cancelProgressDialog() {

    }
}
