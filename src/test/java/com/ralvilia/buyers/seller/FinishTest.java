/*
 * Covers the finished-cars tab of the seller screen: relisting, viewing bids, opening the detail
 * page and deleting, each from a row. Results are checked through the intent or fragment an action
 * produces, or by reading the finished list back from the server. Order matters: the bid list and
 * the detail page are each closed with back before the next row is tapped, and delete runs last
 * because it shrinks the list from 3 rows to 2.
 */
package com.ralvilia.buyers.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.CarDetailInfoWebFragment;
import com.ralvilia.buyers.ui.ToPriceListFragment;
import com.ralvilia.buyers.ui.home.FinishFragment;
import com.ralvilia.buyers.ui.publish.PublishBidRuleActivity;
import com.ralvilia.buyers.widget.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Finished cars. */
@RunWith(RobolectricTestRunner.class)
public class FinishTest {
    @Test
    public void finishedCarsRelistViewBidsDetailAndDelete() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity sale = Seller.open(R.id.tv_sale);
        ((ViewGroup) sale.findViewById(R.id.ll_mytab_title)).getChildAt(2).performClick();
        assertEquals("已结束车辆", ((TextView) sale.findViewById(R.id.tvTopTitle)).getText().toString());
        ListView lv = ((PullToRefreshListView) Seller.tab(sale, FinishFragment.class).getView().findViewById(R.id.lvData)).getRefreshableView();
        // Three finished rows on the fresh backend; row 1 is the car with car id 24 and sale
        // session 124.
        assertTrue(Harness.until(() -> Harness.rows(lv) == 3));
        View ended = Seller.row(lv, 1);
        assertEquals("奥迪 A4L 2019款 45TFSI 运动型", ((TextView) ended.findViewById(R.id.tvCarTitle)).getText().toString());

        // relist: the bid rules screen for the car's sale, with its session
        ended.findViewById(R.id.btnSubmit).performClick();
        // getNextStartedActivity also removes the intent from the queue, so later intent checks
        // never see it again.
        Intent rules = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PublishBidRuleActivity.class.getName(), rules.getComponent().getClassName());
        // Car id 24 and session id 124 differ, so these two asserts tell the car apart from its
        // sale.
        assertEquals(24, rules.getIntExtra("carId", 0));
        assertEquals(124, rules.getIntExtra("session_car_id", 0));

        // view the bids: the ended auction lists both bidders, to contact but no longer to deal with
        ended.findViewById(R.id.btnViewBid).performClick();
        assertTrue(Harness.until(() -> Harness.top(sale) instanceof ToPriceListFragment));
        ListView bids = sale.findViewById(R.id.fragment_to_price_listview);
        assertTrue(Harness.until(() -> bids.getAdapter() != null && bids.getAdapter().getCount() == 2));
        // For an ended auction the deal button is GONE, while a car still on sale shows it (see
        // BidsTest).
        assertEquals(View.GONE, Seller.row(bids, 0).findViewById(R.id.deal_with_him).getVisibility());
        sale.onBackPressed();
        // A null top fragment means back closed the bid list, so the finished list underneath can
        // be tapped again.
        assertTrue(Harness.until(() -> Harness.top(sale) == null));

        // a row opens the car's detail
        Seller.row(lv, 1).performClick();
        assertTrue(Harness.until(() -> Harness.top(sale) instanceof CarDetailInfoWebFragment));
        String page = Harness.loadedUrl(Harness.top(sale));
        // The detail page is addressed by the session id 124, not by the car id 24.
        assertTrue(page, page.startsWith(server.url() + "page/detail?id=124&"));
        sale.onBackPressed();
        assertTrue(Harness.until(() -> Harness.top(sale) == null));

        // delete: the row goes, and the car leaves my finished list on the server
        Seller.row(lv, 2).findViewById(R.id.btnDelete).performClick();
        Harness.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Harness.until(() -> Harness.rows(lv) == 2));
        String finished = Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "sale/car/auction", "status_type", "finish", "offset", "0", "limit", "10").toString();
        // Deleting row 2 removes car 123 only, so 124 must still be listed and 123 gone.
        assertTrue(finished, finished.contains("\"id\":124") && !finished.contains("\"id\":123"));
    }
}
