/*
 * Checks the orders tab after login. It covers the in-progress list holding one finished entry,
 * the switch to the finished list through a radio button, and a finished row opening the car
 * detail. It also covers the customer-service button, which starts a chat with the service
 * account. Both tests go through Orders.openOrders, which leaves the app logged in on tab_3.
 */
package com.ralvilia.buyers.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.CarDetailInfoWebFragment;
import com.ralvilia.buyers.ui.chat.ChatSellerActivity;
import com.ralvilia.buyers.widget.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** My orders on tab_3 (stype chooses the list), and asking customer service from there. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    @Test
    public void ordersTabListsInProgressAndFinishedAndRowOpensCar() throws Exception {
        Harness.backend();
        FragmentActivity main = Orders.openOrders();
        List<String> ing = Harness.texts(main);
        assertTrue(ing.contains("我的订单") && ing.contains("大众 途观 2017款 280TSI 两驱舒适版"));
        // The first list holds exactly one 已完成; after the switch two are expected and no 待确认
        // remains, which shows that the shown list really changed.
        assertEquals(1, Collections.frequency(ing, "已完成"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.fragment_order_list_group_title).findViewById(R.id.title_back).getVisibility());

        main.findViewById(R.id.fragment_selling_cars_browsed_cars_rb).performClick();
        assertTrue(Harness.until(() -> Collections.frequency(Harness.texts(main), "已完成") == 2));
        assertFalse(Harness.texts(main).contains("待确认"));

        // Item positions in the pull-to-refresh list count its header views, so the first data row
        // sits at getHeaderViewsCount().
        ListView lv = ((PullToRefreshListView) main.findViewById(R.id.fragment_orderlist_finish_list)).getRefreshableView();
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        assertTrue(Harness.until(() -> Harness.top(main) instanceof CarDetailInfoWebFragment));
    }

    @Test
    public void customerServiceOpensChatWithServiceAccount() throws Exception {
        Harness.backend();
        FragmentActivity main = Orders.openOrders();
        main.findViewById(R.id.btnCusSvr).performClick();
        Intent[] chat = new Intent[1];
        // Other activities may be started first, so the wait keeps taking started intents until
        // one targets ChatSellerActivity; a one-element array holds it because the lambda can't
        // assign a local.
        assertTrue(Harness.until(() -> (chat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && chat[0].getComponent().getClassName().equals(ChatSellerActivity.class.getName())));
        assertEquals("kefu_01", chat[0].getStringExtra("userId"));
        assertEquals("order_list", chat[0].getStringExtra("opType"));
        // Robolectric does not launch started activities by itself, so the captured intent is used
        // to build the chat screen.
        Activity room = Robolectric.buildActivity(ChatSellerActivity.class, chat[0]).setup().get();
        assertTrue(Harness.until(() -> Harness.texts(room).contains("在线客服")));
    }
}
