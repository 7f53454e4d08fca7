/*
 * Robolectric tests of the system-message list reached from the message centre. They cover
 * listing, clearing the push counter, routing each message's detail link by its push type, and
 * loading further pages. systemMessages() logs in, opens the message centre from the title bar and
 * then its system row, and returns once the list has rows. detail() then finds a row by its title
 * text and clicks that row's detail link. The messages come from the backend, partly from bids
 * placed through the API before the list is opened.
 */
package com.ralvilia.buyers.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.manager.NewChatMsgWorker;
import com.ralvilia.buyers.ui.MessageFragment;
import com.ralvilia.buyers.ui.OrderListGroupFragment;
import com.ralvilia.buyers.ui.SystemMessageFragment;
import com.ralvilia.buyers.ui.ToPriceListFragment;
import com.ralvilia.buyers.ui.home.WaitSaleActivity;
import com.ralvilia.buyers.widget.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The system messages, from the message centre's system row. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {
    /**
     * Returns only once SystemMessageFragment is on top and its list reports at least one row, so
     * callers can look rows up at once.
     */
    private FragmentActivity systemMessages(String mobile, String password) throws Exception {
        FragmentActivity main = Chat.open(mobile, password);
        main.findViewById(R.id.title_right).performClick();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof MessageFragment && main.findViewById(R.id.sys_msg_container).isShown()));
        main.findViewById(R.id.sys_msg_container).performClick();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof SystemMessageFragment && ((PullToRefreshListView) main.findViewById(R.id.fragment_message_list)).getRefreshableView().getCount() > 0));
        return main;
    }

    /** Taps the detail link of the message with this title, once the list shows it. */
    private static void detail(FragmentActivity main, String title) {
        // A one-slot array lets the waiting lambda hand out the view it found, since a lambda
        // cannot assign a local variable.
        View[] row = new View[1];
        assertTrue(title, Harness.until(() -> (row[0] = Chat.text(main.findViewById(R.id.fragment_message_list), title)) != null));
        // The found view is only the title text. The loop below climbs parents until it reaches
        // the row that holds the detail link.
        View v = row[0];
        while (v.findViewById(R.id.item_message_to_detail_tv) == null) v = (View) v.getParent();
        v.findViewById(R.id.item_message_to_detail_tv).performClick();
        // The half-second pause lets the click's fragment switch or activity start happen before
        // the caller checks where it went.
        Harness.pass(500);
    }

    @Test
    public void systemRowListsMessagesAndResetsPushCount() throws Exception {
        BackendServer server = Harness.backend();
        // A push count of 3 is stored before the screen opens, so the test can see it drop to 0
        // once the system list has been shown.
        AppInfoManager.savePUSH_NUM(3);
        int[] heard = {0};
        // The worker's callback records which kind of push it reported. After the list opens, that
        // kind must be PUSH_SYS.
        new NewChatMsgWorker(RuntimeEnvironment.getApplication(), which -> heard[0] = which).startWork();
        FragmentActivity main = systemMessages("13800138000", "123456");
        assertTrue(Harness.texts(main).containsAll(java.util.Arrays.asList("系统消息", "订单已完成", "您购买的宝马 3系 已完成交车，感谢您的信任。")));
        assertEquals(0, AppInfoManager.getPUSH_NUM());
        assertEquals(NewChatMsgWorker.PUSH_SYS, heard[0]);
    }

    @Test
    public void detailRoutesByPushType() throws Exception {
        BackendServer server = Harness.backend();
        String other = Harness.passport("13600136000", "yg2024");
        // Another buyer's bid on car 101 gives the logged-in user the outbid message that the
        // second detail link below opens.
        Harness.apiAs(other, "POST", "auctionV2/bid", "session_car_id", "101", "price", "130000");
        FragmentActivity main = systemMessages("13800138000", "123456");
        View welcome = Chat.text(main.findViewById(R.id.fragment_message_list), "欢迎使用");
        while (welcome.findViewById(R.id.item_message_to_detail_rlv) == null) welcome = (View) welcome.getParent();
        // The welcome message has no detail target, so its detail area stays hidden.
        assertEquals(View.GONE, welcome.findViewById(R.id.item_message_to_detail_rlv).getVisibility());

        detail(main, "订单已完成");
        assertTrue(Harness.until(() -> Harness.top(main) instanceof OrderListGroupFragment));
        // Going back returns from the order list to the system list, so the second link can be
        // tried.
        main.onBackPressed();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof SystemMessageFragment));
        detail(main, "出价被超越");
        assertTrue(Harness.until(() -> Harness.top(main) instanceof ToPriceListFragment));
    }

    @Test
    public void pagesOfFifteenLoadTheNextAtTheEndAndSaleListOpensWaitingSales() throws Exception {
        BackendServer server = Harness.backend();
        String buyer = Harness.passport("13600136000", "yg2024");
        // Sixteen bids, each 100 above the last (130100 up to 131600), give the seller account 17
        // messages in all. That is more than one page of 15.
        for (int i = 1; i <= 16; i++) Harness.apiAs(buyer, "POST", "auctionV2/bid", "session_car_id", "101", "price", "" + (130000 + i * 100));
        FragmentActivity main = systemMessages("13700137000", "seller88");
        PullToRefreshListView list = main.findViewById(R.id.fragment_message_list);
        ListView rows = list.getRefreshableView();
        // Header and footer views of the pull-to-refresh list are left out, so the count is
        // exactly the first page of 15.
        assertEquals(15, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // Scrolls at most 20 screens and stops once the last row is visible. The pause after each
        // step lets the list lay out again.
        for (int i = 0; i < 20 && rows.getLastVisiblePosition() < rows.getCount() - 1; i++) {
            rows.scrollListBy(rows.getHeight());
            Harness.pass(50);
        }
        // Reaching the bottom in the idle scroll state is what asks for the next page, so that
        // state is delivered by hand after scrolling.
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(Harness.until(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 17));
        // The sale-list message may sit below the visible rows, so the list scrolls until a row
        // with its title exists.
        for (int i = 0; i < 20 && Chat.text(rows, "车辆待完善") == null; i++) {
            rows.scrollListBy(rows.getHeight());
            Harness.pass(50);
        }
        detail(main, "车辆待完善");
        // This message's link starts WaitSaleActivity instead of switching fragments inside the
        // main screen.
        assertEquals(WaitSaleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
