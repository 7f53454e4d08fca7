/*
 * Drives an order's detail page reached from the orders tab. It covers the page URL built from the
 * order id and passport, and the call menu that dials the seller's number or the platform's. It
 * also covers payment started by the page's goPay bridge call, with WeChat's answer replayed
 * through Orders.answer. Each test starts a fresh backend and logs in through Orders.openOrders.
 * It then reads the backend order's status and pay_status through the order helper to see what the
 * app reported.
 */
package com.ralvilia.buyers.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.OrderDetailWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** An order's detail page with the call menu, pay from the order page, and the pay result codes. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    @Test
    public void detailLoadsPageOnceWithPassportAndDialsSellerOrPlatform() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = Orders.openOrders();
        OrderDetailWebFragment detail = Orders.openDetail(main);
        WebView web = main.findViewById(R.id.webView);
        String url = server.url() + "page/order_detail?order_id=" + Orders.TO_CONFIRM + "&_passport=" + UserInfoManager.getPASS_PORT();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(Harness.texts(main).contains("大众 途观 2017款 280TSI 两驱舒适版"));
        // Pausing and resuming the activity must not load another page, so the last loaded URL
        // stays the same.
        Orders.controller.pause().resume();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The menu is usable only once the fragment's private mCallPhone field is set; it is read
        // by reflection, and a failed read counts as not yet set so the wait keeps polling.
        assertTrue(Harness.until(() -> {
            try {
                return Harness.get(detail.getClass(), detail, "mCallPhone") != null;
            } catch (Exception e) {
                return false;
            }
        }));
        // The first menu item dials the number from the order's data, and the second dials the
        // platform phone from AppInfoManager.
        assertEquals("tel:13700137000", dial(main, R.id.tv_call_1));
        assertEquals("tel:" + AppInfoManager.getCONFIG_PHONE(), dial(main, R.id.tv_call_2));
    }

    /** Opens the call menu and taps one of its items; returns the number dialled. */
    private static String dial(FragmentActivity main, int item) {
        // The popup is taken as the latest one the application shadow recorded, so the click that
        // shows it must come first.
        main.findViewById(R.id.rl_call_menu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.popview_phone_lly).getVisibility());
        menu.getContentView().findViewById(item).performClick();
        // Only an ACTION_CALL intent is accepted, and its data string, a tel: URI, is the value
        // returned.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getDataString();
    }

    @Test
    public void goPayReportsUnpaidThenPaidAndLeaves() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = Orders.openOrders();
        // Confirms the order through the API before the detail page opens, with extract_type 1 and
        // pay_type 1, as the buyer's own confirm would.
        Harness.apiAs(UserInfoManager.getPASS_PORT(), "POST", "auctionV2/order/confirm", "order_id", Orders.TO_CONFIRM, "extract_type", "1", "pay_type", "1");
        Orders.openDetail(main);
        Harness.js(Harness.top(main), "goPay", Orders.TO_CONFIRM, "5000");
        // The short pause gives the app time to get the server's answer, so that payIntent can
        // find the started WXPayEntryActivity.
        Harness.pass(100);
        Intent pay = Orders.payIntent();
        // With no errCode the started intent's extras are left as they are; the app reports 支付失败,
        // the backend pay_status becomes 2, and the detail page stays on top.
        Orders.answer(pay, null);
        assertTrue(Harness.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Harness.until(() -> order(server, "pay_status") == 2));
        assertTrue(Harness.top(main) instanceof OrderDetailWebFragment);
        assertEquals(2, order(server, "status"));

        // Replaying the same intent with errCode 0 is the paid case: the app returns to the orders
        // tab showing 已付款, and pay_status turns 1.
        Orders.answer(pay, 0);
        assertTrue(Harness.until(() -> Orders.list(main) != null && Harness.texts(main).contains("已付款")));
        assertEquals(1, order(server, "pay_status"));
    }

    @Test
    public void cancelledPayReportsFourAndStays() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = Orders.openOrders();
        Orders.openDetail(main);
        Harness.js(Harness.top(main), "goPay", Orders.TO_CONFIRM, "5000");
        Harness.pass(100);
        // errCode -2 is WeChat's user-cancel result; the backend records pay_status 4 and the
        // toast reads 支付取消.
        Orders.answer(Orders.payIntent(), -2);
        assertTrue(Harness.until(() -> order(server, "pay_status") == 4));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // The pause gives any delayed navigation time to happen before the test checks that the
        // detail page is still on top.
        Harness.pass(500);
        assertTrue(Harness.top(main) instanceof OrderDetailWebFragment);
    }

    /**
     * Reads a field of the fixed TO_CONFIRM order; the checked exception of Orders.order becomes
     * an AssertionError, so the method can be called inside the lambdas given to Harness.until.
     */
    static int order(BackendServer server, String field) {
        try {
            return Orders.order(server, Orders.TO_CONFIRM, field);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
