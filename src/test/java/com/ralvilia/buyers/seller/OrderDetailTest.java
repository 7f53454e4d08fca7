/*
 * Starts the order detail screen directly with an orderId extra once the seller is logged in, then
 * checks the web view's first URL, the page's phone bridge and the consult dialog. The URL must
 * carry both the order id and the seller's passport; the bridge places a call, while the dialog's
 * two buttons only open the dialer, once for the buyer and once for the platform.
 */
package com.ralvilia.buyers.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.wap.OrderDetailActivity;
import com.ralvilia.buyers.widget.dialog.ConsultDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * Follow a sale order. Nothing in the app opens OrderDetailActivity (no caller passes "orderId"; the seller's
 * order pushes and messages lead to the message list or the order list page), so it is started as the host would,
 * by its manifest entry, for the logged-in seller's order.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    @Test
    public void saleOrderPageAndConsultDialsBuyerOrPlatform() throws Exception {
        BackendServer server = Harness.backend();
        // Seller.open is needed only for its login, which puts the passport into UserInfoManager;
        // the activity it returns is not used.
        Seller.open(R.id.tv_sale);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", "D2024051500002");
        OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class, start).setup().get();
        // The web view loads its page asynchronously, so the URL is waited for before being
        // compared.
        assertTrue(Harness.until(() -> shadowOf(order.mWebview).getLastLoadedUrl() != null));
        assertEquals(server.url() + "page/order_sale_detail?order_id=D2024051500002&_passport=" + UserInfoManager.getPASS_PORT(),
                shadowOf(order.mWebview).getLastLoadedUrl());
        assertTrue(Harness.texts(order).contains("交易进展"));
        // the page calls the buyer through the bridge it registered
        Object js = shadowOf(order.mWebview).getJavascriptInterface("ralvilia");
        // Reflection reaches callPhone whatever the bridge's class is, and setAccessible lets the
        // call through even if that class is not public.
        java.lang.reflect.Method callPhone = js.getClass().getMethod("callPhone", String.class);
        callPhone.setAccessible(true);
        callPhone.invoke(js, "13800138000");
        // The bridge starts ACTION_CALL, which places the call, whereas the dialog buttons below
        // start ACTION_DIAL.
        assertEquals(Intent.ACTION_CALL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        order.findViewById(R.id.btnTopRight1).performClick();
        // The dialog is picked by type from all shown dialogs; get() throws if no ConsultDialog
        // was shown.
        Dialog consult = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConsultDialog).findFirst().get();
        assertTrue(consult.isShowing());
        // The buyer button is polled because it is not required to be visible when the dialog
        // first shows.
        assertTrue(Harness.until(() -> consult.findViewById(R.id.btnConsultBuyer).getVisibility() == View.VISIBLE));
        consult.findViewById(R.id.btnConsultBuyer).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());
        consult.findViewById(R.id.btnConsultUcd).performClick();
        assertEquals("tel:400-860-2730", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
