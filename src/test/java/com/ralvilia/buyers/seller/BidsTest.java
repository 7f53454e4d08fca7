/*
 * Drives the seller's bid flow against a fresh backend: a second account bids on a car through the
 * API, then the seller opens the on-sale list, that car's bid list, the chat screen for the bidder
 * and the deal confirmation. The deal is checked twice, by the order page the app opens and by the
 * order list read back from the server with the passport the app holds.
 */
package com.ralvilia.buyers.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.ToPriceListFragment;
import com.ralvilia.buyers.ui.chat.ChatSellerActivity;
import com.ralvilia.buyers.ui.home.SellingFragment;
import com.ralvilia.buyers.ui.user.center.WebCommentFragment;
import com.ralvilia.buyers.widget.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** See the bids on my car, contact a bidder and deal with him. */
@RunWith(RobolectricTestRunner.class)
public class BidsTest {
    @Test
    public void sellerViewsBidsContactsBidderAndDeals() throws Exception {
        BackendServer server = Harness.backend();
        // The bid is placed before the app starts, so the bid list's first load already holds it;
        // 170000 / 10000 gives the "17.0万" price text asserted below.
        Seller.buyerBids(122, 170000);
        FragmentActivity sale = Seller.open(R.id.tv_sale);
        ListView lv = ((PullToRefreshListView) Seller.tab(sale, SellingFragment.class).getView().findViewById(R.id.lvData)).getRefreshableView();
        assertTrue(Harness.until(() -> Harness.rows(lv) == 10));
        // Row 1 is car 122 on the fresh backend, because Seller.row counts data rows after any
        // list headers.
        Seller.row(lv, 1).findViewById(R.id.btnViewBid).performClick();
        assertTrue(Harness.until(() -> Harness.top(sale) instanceof ToPriceListFragment));
        ListView bids = sale.findViewById(R.id.fragment_to_price_listview);
        assertTrue(Harness.until(() -> bids.getAdapter() != null && bids.getAdapter().getCount() == 1));
        assertTrue(Harness.texts(sale).containsAll(java.util.Arrays.asList("老张", "出价：17.0万", "联系买家", "与他成交")));

        // contact the bidder: the car's room with this buyer opens in the chat screen
        Seller.row(bids, 0).findViewById(R.id.contact_buyer).performClick();
        assertTrue(Harness.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        ChatSellerActivity chat = Harness.next(ChatSellerActivity.class);
        assertEquals("group_122_1", chat.getIntent().getStringExtra("userId"));

        // deal with him: confirm, the order is made and the seller's order list page opens
        Seller.row(bids, 0).findViewById(R.id.deal_with_him).performClick();
        // BUTTON_NEGATIVE is the button these seller tests press to confirm a deal, delete or
        // withdrawal.
        Harness.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Harness.until(() -> Harness.top(sale) instanceof WebCommentFragment));
        String page = Harness.loadedUrl(Harness.top(sale));
        assertTrue(page, page.startsWith(server.url() + "page/seller_orders") && page.contains("_passport=" + UserInfoManager.getPASS_PORT()));
        // Only an order created at the bid price makes this list contain a trade_price of 170000.
        String orders = Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "auctionV2/order/list", "app_name", "sale", "stype", "1", "offset", "0", "limit", "10").toString();
        assertTrue(orders, orders.contains("本田 雅阁") && orders.contains("\"trade_price\":\"170000\""));
    }
}
