/*
 * Reaches the order confirm-submit screen by calling the detail page's goSubmit bridge with
 * URL-encoded order JSON, then checks the delivery choice, payment through WeChat, and the two
 * flow links. The pay test chooses logistics and pays, then replays an unpaid answer followed by a
 * paid one. Backend fields are read through OrderDetailTest.order. The flow test checks that each
 * link opens a web page at the URL AppInfoManager gives, and that back returns to the submit
 * screen between the two.
 */
package com.ralvilia.buyers.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.ui.OrderConfirmSubmitFragment;
import com.ralvilia.buyers.ui.OrderDetailWebFragment;
import com.ralvilia.buyers.ui.WebViewFragment;
import com.ralvilia.buyers.ui.main.IndexFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import backend.BackendServer;

/** Confirm the delivery method and pay (a paid order lands on tab_3), and the flow pages. */
@RunWith(RobolectricTestRunner.class)
public class OrderSubmitTest {
    /** The order page's goSubmit with the order's data, as the page sends it (URL-encoded JSON). */
    static FragmentActivity openSubmit() throws Exception {
        FragmentActivity main = Orders.openOrders();
        Orders.openDetail(main);
        // The price 2000 in this JSON is the amount the submit screen is expected to show.
        String json = "{\"order_id\":\"" + Orders.TO_CONFIRM + "\",\"title\":\"大众 途观 2017款 280TSI 两驱舒适版\",\"cover_photo\":\"\","
                + "\"card_time\":\"2017-02-01\",\"kilometer\":\"83000\",\"one_price\":\"138000\",\"price\":2000}";
        // The JSON is URL-encoded as UTF-8 because goSubmit takes it in that form.
        Harness.js(Harness.top(main), "goSubmit", URLEncoder.encode(json, "UTF-8"));
        assertTrue(Harness.until(() -> Harness.top(main) instanceof OrderConfirmSubmitFragment && Harness.texts(main).contains("订单确认")));
        return main;
    }

    @Test
    public void confirmLogisticsPayUnpaidStaysThenPaidLandsOnOrdersTab() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = openSubmit();
        assertTrue(Harness.texts(main).contains("2000"));
        // The visit option starts out selected; clicking logistics turns its icon back to the
        // normal one.
        assertEquals(R.mipmap.icon_order_sure_selected, icon(main, R.id.fragment_order_confirm_visit_tv));
        main.findViewById(R.id.fragment_order_confirm_logistics_tv).performClick();
        assertEquals(R.mipmap.icon_order_sure_normal, icon(main, R.id.fragment_order_confirm_visit_tv));
        main.findViewById(R.id.fragment_order_confirm_pay_btn).performClick();
        // Tapping pay first saves the choice: the backend order reaches status 2 with extract_type
        // 2 for logistics, before the pay intent is looked for.
        assertTrue(Harness.until(() -> OrderDetailTest.order(server, "status") == 2));
        assertEquals(2, OrderDetailTest.order(server, "extract_type"));
        Harness.pass(100);
        Intent pay = Orders.payIntent();

        // An unpaid answer leaves pay_status 2 and keeps the user on the submit screen.
        Orders.answer(pay, null);
        assertTrue(Harness.until(() -> OrderDetailTest.order(server, "pay_status") == 2));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(Harness.top(main) instanceof OrderConfirmSubmitFragment);

        IndexFragment.position = R.id.tab_1; // the paid answer itself must choose the orders tab
        Orders.answer(pay, 0);
        assertTrue(Harness.until(() -> Orders.list(main) != null && Harness.texts(main).contains("已付款")));
        assertEquals(R.id.tab_3, IndexFragment.position);
        assertEquals(1, OrderDetailTest.order(server, "pay_status"));
        // A paid logistics order ends with pay_status 1 and status 3.
        assertEquals(3, OrderDetailTest.order(server, "status"));

        // Opening the order again must still show the detail page after a one-second pause, so
        // nothing leads away from it.
        Orders.openDetail(main);
        Harness.pass(1000);
        assertTrue(Harness.top(main) instanceof OrderDetailWebFragment);
    }

    @Test
    public void flowLinksOpenSelfPickupAndLogisticsPages() throws Exception {
        Harness.backend();
        FragmentActivity main = openSubmit();
        main.findViewById(R.id.fragment_order_confirm_visit_process_tv).performClick();
        assertEquals(AppInfoManager.getSelfFlowUrl(), page(main, "自提流程"));
        // Back must return to the submit screen before the second link is tried.
        main.onBackPressed();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof OrderConfirmSubmitFragment));
        main.findViewById(R.id.fragment_order_confirm_logistics_process_tv).performClick();
        assertEquals(AppInfoManager.getLogisticsFlowUrl(), page(main, "物流流程"));
    }

    /** The resource of the option's check icon (drawn left of its text). */
    private static int icon(FragmentActivity main, int option) {
        // getCompoundDrawables returns left, top, right and bottom, so index 0 is the left icon,
        // and the shadow gives the resource it was created from.
        return shadowOf(((TextView) main.findViewById(option)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static String page(FragmentActivity main, String title) {
        // Waits until a WebViewFragment with the given title is on top, then returns the URL its
        // web view last loaded.
        assertTrue(Harness.until(() -> Harness.top(main) instanceof WebViewFragment && Harness.texts(main).contains(title)));
        return shadowOf((WebView) Harness.top(main).getView().findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
