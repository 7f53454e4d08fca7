/*
 * Exercises the on-sale tab of the seller screen: the first page and the next page, the polling
 * service updating a car's top bid, sharing, withdrawing and taking down cars, a refused
 * withdrawal, and a row's detail page. The helpers at the end serve every test: sellingFragment
 * finds the tab's fragment, sellingList waits until the first 10 of 19 rows are shown, and adapter
 * unwraps the CarBiddingAdapter from the HeaderViewListAdapter the pull-to-refresh list installs.
 * Each test starts its own backend before Seller.open, so row positions and car ids always refer
 * to the same data.
 */
package com.ralvilia.buyers.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.service.PollingService;
import com.ralvilia.buyers.ui.adapter.CarBiddingAdapter;
import com.ralvilia.buyers.ui.home.FinishFragment;
import com.ralvilia.buyers.ui.home.SaleCarActivity;
import com.ralvilia.buyers.ui.home.SellingFragment;
import com.ralvilia.buyers.ui.publish.PublishShareActivity;
import com.ralvilia.buyers.ui.publish.WebLoadActivity;
import com.ralvilia.buyers.widget.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** My cars on auction. */
@RunWith(RobolectricTestRunner.class)
public class SellingTest {
    @Test
    public void sellingTabListsMyAuctionCars() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity sale = Seller.open(R.id.tv_sale);
        assertTrue(sale instanceof SaleCarActivity);
        assertEquals("在售车辆", ((TextView) sale.findViewById(R.id.tvTopTitle)).getText().toString());
        ListView lv = sellingList(sale);
        CarBiddingAdapter adapter = adapter(lv);
        // Item 9 is the last row of the first page; its car, id 112, is the one bid on below.
        CarItemInfo last = adapter.getItem(9);
        assertEquals(112, last.getId());

        // the screen started the polling service; the system runs it, a buyer bids meanwhile, the next poll shows the new top bid
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PollingService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PollingService.class, started).create().startCommand(0, 1);
        Seller.buyerBids(112, 200000);
        Harness.pass(5000);
        // The check reads the CarItemInfo fetched before the poll, so it passes only if polling
        // updates list items in place rather than replacing them.
        assertTrue(Harness.until(() -> last.getMax_bid_price() == 200000));
        // A fresh row view renders the new top bid: 200000 / 10000 gives "20万".
        TextView top = adapter.getView(9, null, lv).findViewById(R.id.tvHigherPrice);
        assertEquals("20万", top.getText().toString());
        // Item 8 keeps its top bid of 310000, showing only the bid car changed.
        assertEquals(310000, adapter.getItem(8).getMax_bid_price());

        // Calling the pull-up handler directly loads the next page: 10 + 9 gives all 19 cars.
        sellingFragment(sale).onPullUpToRefresh(null);
        assertTrue(Harness.until(() -> Harness.rows(lv) == 19));
    }

    /** Promote an auction: the share screen gets the car's share text; WeChat shares go to the sharing stand-in, the text to the clipboard. */
    @Test
    public void expandSharesAndCopiesTheCarsShareText() throws Exception {
        Harness.backend();
        ListView lv = sellingList(Seller.open(R.id.tv_sale));
        Seller.row(lv, 1).findViewById(R.id.btnExpand).performClick();
        PublishShareActivity share = Harness.next(PublishShareActivity.class);
        share.findViewById(R.id.btnPublishShareWechat).performClick();
        share.findViewById(R.id.btnPublishShareWechatMoment).performClick();
        ClipboardManager board = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button is tapped inside the polled condition, so the copy repeats until the
        // clipboard text ends with car 122's detail link; String.valueOf turns an empty clipboard
        // into "null" instead of throwing.
        assertTrue(Harness.until(() -> {
            share.findViewById(R.id.btnPublishShareCopy).performClick();
            return String.valueOf(board.getText()).endsWith("page/detail?id=122");
        }));
        assertTrue(String.valueOf(board.getText()).startsWith("本田 雅阁 2021款 260TURBO 精英版 "));
    }

    /** Withdraw a car under review, take a bidding car down: each row goes, the list reloads, the taken-down car is finished. */
    @Test
    public void withdrawAndTakeDownRemoveTheRows() throws Exception {
        Harness.backend();
        FragmentActivity sale = Seller.open(R.id.tv_sale);
        ListView lv = sellingList(sale);
        CarBiddingAdapter adapter = adapter(lv);
        Seller.row(lv, 0).findViewById(R.id.btnRemoveAudit).performClick();
        Harness.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // The row count stays 10 and a new adapter object appears, so the list was reloaded rather
        // than edited, and car 122 is now first.
        assertTrue(Harness.until(() -> Harness.rows(lv) == 10 && adapter(lv) != adapter && adapter(lv).getItem(0).getId() == 122));
        Seller.row(lv, 0).findViewById(R.id.btnSoldOut).performClick();
        Harness.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Taking down car 122 leaves car 121 first, again with 10 rows.
        assertTrue(Harness.until(() -> Harness.rows(lv) == 10 && adapter(lv).getItem(0).getId() == 121));
        sellingFragment(sale).onPullUpToRefresh(null);
        // Two cars left the list, so the second page ends at 19 − 2 = 17 rows.
        assertTrue(Harness.until(() -> Harness.rows(lv) == 17));

        ((ViewGroup) sale.findViewById(R.id.ll_mytab_title)).getChildAt(2).performClick();
        assertEquals("已结束车辆", ((TextView) sale.findViewById(R.id.tvTopTitle)).getText().toString());
        ListView finished = ((PullToRefreshListView) Seller.tab(sale, FinishFragment.class).getView().findViewById(R.id.lvData)).getRefreshableView();
        // Four finished rows: three from the fresh backend plus the car just taken down, shown as
        // row 3.
        assertTrue(Harness.until(() -> Harness.rows(finished) == 4));
        TextView title = Seller.row(finished, 3).findViewById(R.id.tvCarTitle);
        assertEquals("本田 雅阁 2021款 260TURBO 精英版", title.getText().toString());
    }

    /** A withdrawal the server refuses (the car was approved meanwhile) keeps the row and shows the server's reason. */
    @Test
    public void refusedWithdrawKeepsTheRow() throws Exception {
        BackendServer server = Harness.backend();
        ListView lv = sellingList(Seller.open(R.id.tv_sale));
        // Approving car 126 after the list has loaded keeps its withdraw button on screen while
        // the server refuses the withdrawal.
        server.approve(126);
        Seller.row(lv, 0).findViewById(R.id.btnRemoveAudit).performClick();
        Harness.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Harness.until(() -> "竞拍中的车辆不能删除，请先下架".equals(ShadowToast.getTextOfLatestToast())));
        // After the refusal, neither the row count nor the first car changes.
        assertEquals(10, Harness.rows(lv));
        assertEquals(126, adapter(lv).getItem(0).getId());
    }

    /** A row opens my car's detail page. */
    @Test
    public void rowOpensTheCarsDetailPage() throws Exception {
        BackendServer server = Harness.backend();
        ListView lv = sellingList(Seller.open(R.id.tv_sale));
        Seller.row(lv, 1).findViewById(R.id.llCarItemContent).performClick();
        assertTrue(Harness.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        WebLoadActivity page = Harness.next(WebLoadActivity.class);
        assertTrue(Harness.texts(page).contains("车辆详情"));
        // Row 1 opens the detail page of car 122.
        assertEquals(server.url() + "page/detail?id=122", Harness.loadedUrl(page));
    }

    static SellingFragment sellingFragment(FragmentActivity sale) {
        return Seller.tab(sale, SellingFragment.class);
    }

    /** The on-auction list, once its first page (10 of 19) is shown. */
    static ListView sellingList(FragmentActivity sale) {
        ListView lv = ((PullToRefreshListView) sellingFragment(sale).getView().findViewById(R.id.lvData)).getRefreshableView();
        assertTrue(Harness.until(() -> Harness.rows(lv) == 10));
        return lv;
    }

    static CarBiddingAdapter adapter(ListView lv) {
        // The cast only holds while the list's adapter is a HeaderViewListAdapter wrapping a
        // CarBiddingAdapter; anything else throws ClassCastException.
        return (CarBiddingAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }
}
