/*
 * Starts the order-confirm activity directly with a car extra, as a host would, and checks that
 * its web view loads the order-confirm page for that car with the logged-in passport. It then
 * creates the order through the backend API and calls the page's goPayMDeposit bridge with that
 * order. Orders.openOrders runs first so that a logged-in passport exists. A WeChat answer with no
 * errCode must close the activity, while the backend order stays at status 2 and pay_status 0.
 */
package com.ralvilia.buyers.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.ui.OrderConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * Create an order for a car and pay. Nothing in the app opens OrderConfirmFragment or OrderConfirmActivity;
 * the manifest declares the activity, so a host starts it with its extra "carInfo": it shows the order-confirm
 * page, which makes the order (auctionV2/order/save, is_seckill 2) and pays it through goPayMDeposit.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {
    @Test
    public void hostStartedConfirmPagePaysThroughWeChatAndCloses() throws Exception {
        BackendServer server = Harness.backend();
        Orders.openOrders();
        CarItemInfo car = new CarItemInfo();
        car.setId(101);
        // The car id 101 set here reappears as session_car_id=101, both in the expected page URL
        // and in the order/save call below.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtra("carInfo", car);
        Activity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, start).setup().get();
        assertTrue(Harness.texts(confirm).contains("订单确认"));
        String passport = UserInfoManager.getPASS_PORT();
        WebView web = confirm.findViewById(R.id.webView);
        assertEquals(server.url() + "page/order_confirm?_passport=" + passport + "&session_car_id=101&app_name=buy",
                shadowOf(web).getLastLoadedUrl());

        // The order is posted as the page would post it, with the same session_car_id;
        // data.order_id from the reply goes into the JSON passed to goPayMDeposit.
        String orderId = Harness.apiAs(passport, "POST", "auctionV2/order/save", "session_car_id", "101", "extract_type", "2", "pay_type", "1",
                "is_seckill", "2", "app_name", "buy").getAsJsonObject("data").get("order_id").getAsString();
        Harness.js(confirm, "goPayMDeposit", "{\"order_id\":\"" + orderId + "\",\"price\":7000,\"title\":\"订单支付\"}");
        Orders.answer(Orders.payIntent(), null);
        // Checking isFinishing before the wait shows that the closing follows the pay answer and
        // not the startup.
        assertTrue(!confirm.isFinishing() && Harness.until(confirm::isFinishing));
        assertEquals(2, Orders.order(server, orderId, "status"));
        assertEquals(0, Orders.order(server, orderId, "pay_status"));
    }
}
