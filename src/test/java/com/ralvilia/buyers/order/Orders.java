package com.ralvilia.buyers.order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.OrderDetailWebFragment;
import com.ralvilia.buyers.ui.OrderListGroupFragment;
import com.ralvilia.buyers.ui.main.IndexFragment;
import com.ralvilia.buyers.wxapi.WXPayEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.BackendServer;

/** Shared steps of the order tests: start the app, log in from the orders tab, open an order, answer as WeChat. */
final class Orders {
    static final String TO_CONFIRM = "D2024051500002";
    /** The launched MainAct (to pause and resume it as the system would). */
    static ActivityController<? extends Activity> controller;

    private Orders() {
    }

    /** MainAct → index → tab_3 (asks for the login) → password login as 13800138000 → back on the order list. */
    static FragmentActivity openOrders() throws Exception {
        controller = Harness.launch(null);
        FragmentActivity main = Harness.toIndex(controller);
        main.findViewById(R.id.tab_3).performClick();
        Harness.logIn(main, "13800138000", "123456");
        assertTrue(Harness.until(() -> list(main) != null && Harness.texts(main).contains("待确认")));
        return main;
    }

    /** The order list row's detail link of the order to confirm. */
    static OrderDetailWebFragment openDetail(FragmentActivity main) {
        main.findViewById(R.id.item_order_to_cardetail_tv).performClick();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof OrderDetailWebFragment && main.findViewById(R.id.webView) != null));
        return (OrderDetailWebFragment) Harness.top(main);
    }

    static OrderListGroupFragment list(FragmentActivity a) {
        Fragment index = Harness.top(a);
        if (!(index instanceof IndexFragment) || index.getView() == null) return null;
        Fragment tab = index.getChildFragmentManager().findFragmentByTag("tab_" + R.id.tab_3);
        return tab instanceof OrderListGroupFragment && tab.isVisible() ? (OrderListGroupFragment) tab : null;
    }

    /** The WXPayEntryActivity intent WxPayHelper starts once the app has the server's answer (other started activities are skipped). */
    static Intent payIntent() {
        Intent[] pay = new Intent[1];
        assertTrue("WxPayHelper started no WXPayEntryActivity", Harness.until(() -> {
            Intent it;
            while ((it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (it.getComponent() != null && it.getComponent().getClassName().equals(WXPayEntryActivity.class.getName())) pay[0] = it;
            }
            return pay[0] != null;
        }));
        return pay[0];
    }

    /** WeChat's answer: the pay-result activity built with the started intent, errCode replaced when given (0 = paid, as WeChat after a real payment). */
    static void answer(Intent started, Integer errCode) {
        Intent intent = new Intent(started);
        if (errCode != null) intent.putExtra(WXPayEntryActivity.EXTRA_ERR_CODE, (int) errCode);
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get().isFinishing());
    }

    /**
     * A field of the backend's order (status, extract_type, pay_status), as the order list answers it to the buyer logged in
     * in the app; pay_status, which no hook or path gives, from the backend's state.
     */
    static int order(BackendServer server, String id, String field) throws Exception {
        if (field.equals("pay_status")) {
            Object store = Harness.get(BackendServer.class, server, "store");
            for (Object o : (List<?>) Harness.get(store.getClass(), store, "orders"))
                if (id.equals(Harness.get(o.getClass(), o, "order_id"))) return (Integer) Harness.get(o.getClass(), o, field);
            throw new AssertionError("no order " + id);
        }
        for (String stype : new String[]{"1", "2"}) {
            JsonObject data = Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "auctionV2/order/list", "stype", stype, "offset", "0", "limit", "100")
                    .getAsJsonObject("data");
            for (JsonElement o : data.getAsJsonArray("list")) {
                if (id.equals(o.getAsJsonObject().get("order_id").getAsString())) return o.getAsJsonObject().get(field).getAsInt();
            }
        }
        throw new AssertionError("no order " + id);
    }
}
