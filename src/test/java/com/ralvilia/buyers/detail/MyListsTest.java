/*
 * Covers the buyer's own lists: bids and deal offers, favourites, cars matching purchase needs,
 * and the editor for those needs. Each test starts a backend, logs in through Buyer, and reaches a
 * list with home or favourites, which tap tabs and wait until the screen and its adapter are
 * ready. Rows are found by CarItemInfo id with index, then built or rebound straight through the
 * adapter, which is how the reused-row tests check that a recycled view drops the previous car's
 * status. Server state is checked with Harness.apiAs under the logged-in passport. The needs
 * editor uses action sheets, reached through tapSheet, and picker activities, which must be
 * started with picker before result hands their answer back.
 */
package com.ralvilia.buyers.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.ui.CarDetailInfoWebFragment;
import com.ralvilia.buyers.ui.carlist.entity.BrandEntity;
import com.ralvilia.buyers.ui.carlist.fragment.FragmentBrandHot;
import com.ralvilia.buyers.ui.home.BuyFragment;
import com.ralvilia.buyers.ui.home.DemandListFragment;
import com.ralvilia.buyers.ui.home.MyCollectionFragment;
import com.ralvilia.buyers.ui.user.requirement.FragmentCarType;
import com.ralvilia.buyers.ui.user.requirement.RequirementFragment;
import com.ralvilia.buyers.ui.user.trade.PayDepositFragment;
import com.ralvilia.buyers.widget.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The buyer's own lists (my bids, deal offers, favourites, cars for my needs, my needs). */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    /** "我要买车" on the home tab lists the cars I bid on, with my bid and the countdown; a row opens the car's detail. */
    @Test
    public void myBidsListOpensDetail() throws Exception {
        Harness.backend();
        Buyer b = Buyer.login("13800138000", "123456");
        ListView list = home(b, R.id.tv_buy, BuyFragment.class, R.id.browns_list);
        // The adapter count includes header and footer views, so they are subtracted to get the
        // six car rows.
        assertEquals(6, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        tapRow(list, 110);
        assertTrue(Harness.until(() -> b.top() instanceof CarDetailInfoWebFragment));
        assertTrue(shadowOf((WebView) b.top().getView().findViewById(R.id.webView)).getLastLoadedUrl().contains("id=110"));
    }

    /** The seller's deal offer on an ended auction: accept opens the order confirmation page; refuse posts auctionV2/bid/refuse and hides the buttons. */
    @Test
    public void dealOfferAcceptAndRefuse() throws Exception {
        BackendServer server = Harness.backend();
        Buyer b = Buyer.login("13800138000", "123456");
        ListView list = home(b, R.id.tv_buy, BuyFragment.class, R.id.browns_list);
        // row builds a fresh view through the adapter rather than using the one on screen, so its
        // buttons are bound to car 124's data.
        View row = row(list, 124);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_agree_or_not).getVisibility());
        row.findViewById(R.id.agree).performClick();
        Buyer.tapDialog("确认");
        assertTrue(Harness.until(() -> b.top() instanceof PayDepositFragment && b.top().getView() != null));
        String url = shadowOf((WebView) b.top().getView().findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL must end with these parameters in this order, including bid 11 of car 124's
        // offer.
        assertTrue(url, url.endsWith("&session_car_id=124&is_seckill=1&bid_id=11"));
        b.main.onBackPressed();
        assertTrue(Harness.until(() -> b.top() instanceof BuyFragment && b.top().getView() != null));
        // The list is looked up again from the current fragment's view instead of reusing list,
        // since going back shows the BuyFragment again.
        ListView again = ((PullToRefreshListView) b.top().getView().findViewById(R.id.browns_list)).getRefreshableView();
        assertTrue(Harness.until(() -> index(again, 124) >= 0));
        row(again, 124).findViewById(R.id.decline).performClick();
        Buyer.tapDialog("确认");
        // Each poll binds a new row, so the check follows the item data after the refusal rather
        // than a view bound before it.
        assertTrue(Harness.until(() -> row(again, 124).findViewById(R.id.ll_agree_or_not).getVisibility() == View.GONE));
        // The server's bid list must now report bid_id 0 for car 124; car throws if the car is not
        // listed.
        assertEquals(0, car(Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "auctionV2/car/bidcarlist", "offset", "0", "limit", "15"), 124).get("bid_id").getAsInt());
    }

    /** "收藏" on the car list shows my favourites; a row opens the detail as a favourite (no seller bar). */
    @Test
    public void favouritesOpenDetail() throws Exception {
        BackendServer server = Harness.backend();
        // The favourite is seeded on the server before login, so the first favourites load already
        // holds car 107.
        server.favorite("13800138000", 107);
        Buyer b = Buyer.login("13800138000", "123456");
        ListView list = favourites(b);
        assertTrue(Harness.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // The id argument is passed as 0 here, unlike tapRow, which uses the adapter's item id.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(Harness.until(() -> b.top() instanceof CarDetailInfoWebFragment));
        // isCollectCar marks a detail page opened from favourites.
        assertTrue(((CarDetailInfoWebFragment) b.top()).isCollectCar);
        assertTrue(shadowOf((WebView) b.top().getView().findViewById(R.id.webView)).getLastLoadedUrl().contains("id=107"));
    }

    /** A failed favourites load shows the failure text; a retry tap that fails again closes its progress dialog. */
    @Test
    public void failedFavouritesLoadShowsFailureAndClosesProgress() throws Exception {
        BackendServer server = Harness.backend();
        Buyer b = Buyer.login("13800138000", "123456");
        // The car list tab is opened and awaited first so the collection entry exists; the server
        // is stopped only then, which makes the favourites load fail.
        b.main.findViewById(R.id.tab_2).performClick();
        assertTrue(Harness.until(() -> b.main.findViewById(R.id.fragment_selling_cars_collection_tv) != null));
        server.stop();
        ListView list = favourites(b);
        View noData = b.top().getView().findViewById(R.id.my_collection_no_data_tv);
        String fail = b.main.getString(R.string.request_loading_fail);
        assertTrue(Harness.until(() -> Harness.texts(b.main).contains(fail)));
        // Tapping the no-data text retries the load. The progress dialog is read at once, without
        // polling, so it must be shown during the click itself.
        noData.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog && progress.isShowing());
        assertTrue(Harness.until(() -> !progress.isShowing()));
        // After the failed retry the list stays hidden.
        assertEquals(View.GONE, list.getVisibility());
    }

    /** "我的采购" on the home tab lists the cars matching my purchase needs (all on sale while none are saved); a row opens the detail. */
    @Test
    public void demandCarsOpenDetail() throws Exception {
        Harness.backend();
        Buyer b = Buyer.login("13800138000", "123456");
        ListView list = home(b, R.id.tv_demand, DemandListFragment.class, R.id.lvData);
        // With no saved needs every car on sale is listed: 22 rows once headers and footers are
        // subtracted.
        assertEquals(22, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        tapRow(list, 104);
        assertTrue(Harness.until(() -> b.top() instanceof CarDetailInfoWebFragment));
        assertTrue(shadowOf((WebView) b.top().getView().findViewById(R.id.webView)).getLastLoadedUrl().contains("id=104"));
    }

    /** A reused row shows its own car's status: a deal after a taken-down car gets the deal mark back, and a bidding car after a deal the top-bid caption without the one-price label. */
    @Test
    public void reusedRowsShowTheirOwnStatus() throws Exception {
        BackendServer server = Harness.backend();
        server.favorite("13800138000", 124);
        server.favorite("13800138000", 123);
        Buyer b = Buyer.login("13800138000", "123456");
        ListView favourites = favourites(b);
        assertTrue(Harness.until(() -> index(favourites, 123) >= 0 && index(favourites, 124) >= 0));
        // The row bound for 124 is reused for 123 and must show the ic_deal image.
        assertEquals(R.drawable.ic_deal, dealMarkAfter(favourites, 124, 123));
        // Going back leaves the favourites screen before the home tab is opened.
        b.main.onBackPressed();
        ListView bids = home(b, R.id.tv_buy, BuyFragment.class, R.id.browns_list);
        assertEquals(R.drawable.ic_deal, dealMarkAfter(bids, 124, 123));
        b.main.onBackPressed();

        ListView demand = home(b, R.id.tv_demand, DemandListFragment.class, R.id.lvData);
        ((CarItemInfo) demand.getAdapter().getItem(index(demand, 101))).setStatus(7);
        CarItemInfo deal = (CarItemInfo) demand.getAdapter().getItem(index(demand, 102));
        deal.setStatus(6);
        deal.setOne_price(100000);
        assertEquals(R.drawable.ic_deal, dealMarkAfter(demand, 101, 102));
        View row = demand.getAdapter().getView(index(demand, 102), null, demand);
        // The row first bound for 102, which has a one price, is reused for 103, left as the
        // server sent it; it must show the "最高价" caption and hide the seckill label.
        demand.getAdapter().getView(index(demand, 103), row, demand);
        assertEquals("最高价", ((TextView) row.findViewById(R.id.tvBidPrice)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tvSeckillLabel).getVisibility());
    }

    /** Edit my needs from "我的采购": emission sheet, car type and brand pickers, save with users/demand/save; the list then holds only matching cars. */
    @Test
    public void editPurchaseNeedsAndSave() throws Exception {
        BackendServer server = Harness.backend();
        Buyer b = Buyer.login("13800138000", "123456");
        home(b, R.id.tv_demand, DemandListFragment.class, R.id.lvData);
        b.top().getView().findViewById(R.id.tv_my_demand).performClick();
        // The brand caption "不限品牌" shows that the editor has loaded; pass(500) gives it more time
        // before the first tap.
        assertTrue(Harness.until(() -> b.top() instanceof RequirementFragment && "不限品牌".equals(text(b, R.id.car_brand_click))));
        Harness.pass(500);
        b.top().getView().findViewById(R.id.emission_standards_container).performClick();
        // tapSheet taps the sheet item by its text in the latest dialog.
        tapSheet("国五以上");
        assertEquals("国五以上", text(b, R.id.emission_standards_click));

        b.top().getView().findViewById(R.id.car_type_container).performClick();
        Activity type = picker(b, FragmentCarType.class);
        // The two taps, then the confirm button, produce the caption "SUV,MPV" checked below.
        type.findViewById(R.id.age0_container).performClick();
        type.findViewById(R.id.age3_container).performClick();
        type.findViewById(R.id.title_right).performClick();
        // result hands the finished picker's answer back to the editor before its caption is read.
        result(b, type);
        assertEquals("SUV,MPV", text(b, R.id.car_type_click));

        b.top().getView().findViewById(R.id.car_brand_container).performClick();
        Activity brand = picker(b, FragmentBrandHot.class);
        ListView brands = brand.findViewById(R.id.car_brand);
        // The brand row is matched by name, bound through the adapter and clicked as a view, not
        // through performItemClick.
        for (int i = 0; i < brands.getAdapter().getCount(); i++)
            if ("别克".equals(((BrandEntity) brands.getAdapter().getItem(i)).getName())) brands.getAdapter().getView(i, null, brands).performClick();
        brand.findViewById(R.id.title_right).performClick();
        result(b, brand);
        assertEquals("别克", text(b, R.id.car_brand_click));

        b.top().getView().findViewById(R.id.btn_commit).performClick();
        assertTrue(Harness.until(() -> b.top() instanceof DemandListFragment));
        // The saved needs are read back from the server: 5 is stored for the sheet's "国五以上".
        JsonObject demand = Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "users/demand/get").getAsJsonObject("data");
        assertEquals(5, demand.get("emission_standards").getAsInt());
        assertEquals("SUV,MPV", demand.get("car_types_caption").getAsString());
        assertEquals("别克", demand.get("car_brands_caption").getAsString());
        // the MPV (别克 GL8, car 117) is the one match
        ListView list = ((PullToRefreshListView) b.top().getView().findViewById(R.id.lvData)).getRefreshableView();
        // Only one car row should remain once the saved needs filter the list.
        assertTrue(Harness.until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1));
        assertTrue(index(list, 117) >= 0);
    }

    /** The rules: clearing the needs and going back asks to save; "否" leaves without saving. */
    @Test
    public void backAfterChangeAsksToSave() throws Exception {
        BackendServer server = Harness.backend();
        Buyer b = Buyer.login("13800138000", "123456");
        home(b, R.id.tv_demand, DemandListFragment.class, R.id.lvData);
        b.top().getView().findViewById(R.id.tv_my_demand).performClick();
        assertTrue(Harness.until(() -> b.top() instanceof RequirementFragment && "不限品牌".equals(text(b, R.id.car_brand_click))));
        Harness.pass(500);
        b.top().getView().findViewById(R.id.emission_standards_container).performClick();
        tapSheet("国四以上");
        b.top().getView().findViewById(R.id.title_back).performClick();
        // "否" leaves without saving, so the editor closes and no needs reach the server.
        Buyer.tapDialog("否");
        assertTrue(Harness.until(() -> b.top() instanceof DemandListFragment));
        // A response without "data" means no needs were saved.
        assertFalse(Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "users/demand/get").has("data"));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps a home-tab entry and waits for its list screen. */
    private static ListView home(Buyer b, int entry, Class<?> screen, int listId) {
        // The home tab must be visible before its entry is tapped; isShown also requires its
        // parents to be visible.
        b.main.findViewById(R.id.tab_1).performClick();
        assertTrue(Harness.until(() -> b.main.findViewById(entry) != null && b.main.findViewById(entry).isShown()));
        b.main.findViewById(entry).performClick();
        assertTrue(Harness.until(() -> screen.isInstance(b.top()) && b.top().getView() != null));
        ListView list = ((PullToRefreshListView) b.top().getView().findViewById(listId)).getRefreshableView();
        // Waits until the list holds at least one car row beyond headers and footers, so callers
        // can index it at once.
        assertTrue(Harness.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        return list;
    }

    /**
     * Unlike home, this returns the plain collection list without waiting for its data; callers
     * poll for the rows they need.
     */
    private static ListView favourites(Buyer b) {
        b.main.findViewById(R.id.tab_2).performClick();
        assertTrue(Harness.until(() -> b.main.findViewById(R.id.fragment_selling_cars_collection_tv) != null));
        b.main.findViewById(R.id.fragment_selling_cars_collection_tv).performClick();
        assertTrue(Harness.until(() -> b.top() instanceof MyCollectionFragment && b.top().getView() != null));
        return (ListView) b.top().getView().findViewById(R.id.lv_my_collection);
    }

    private static int index(ListView list, int car) {
        // The adapter is re-checked on every pass; -1 means no adapter or no CarItemInfo with that
        // id.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof CarItemInfo && ((CarItemInfo) o).getId() == car) return i;
        }
        return -1;
    }

    /** Binds the first car's row, reuses it for the second and returns the resource of its deal mark. */
    private static int dealMarkAfter(ListView list, int first, int then) {
        // getView with the first car's row as convertView reuses it for the second car.
        // getCreatedFromResId then gives the resource the deal image was loaded from.
        View row = row(list, first);
        list.getAdapter().getView(index(list, then), row, list);
        return shadowOf(((ImageView) row.findViewById(R.id.ivCarDeal)).getDrawable()).getCreatedFromResId();
    }

    private static View row(ListView list, int car) {
        // Callers pass only cars already in the list; the view is built with no convertView.
        int i = index(list, car);
        return list.getAdapter().getView(i, null, list);
    }

    private static void tapRow(ListView list, int car) {
        int i = index(list, car);
        // The click carries a freshly bound row, its position and the adapter's item id.
        list.performItemClick(row(list, car), i, list.getAdapter().getItemId(i));
    }

    private static String text(Buyer b, int id) {
        return ((TextView) b.top().getView().findViewById(id)).getText().toString();
    }

    private static JsonObject car(JsonObject envelope, int id) {
        // Searches data.list of the response envelope for the car; an AssertionError naming the id
        // is thrown if it is absent.
        for (JsonElement e : envelope.getAsJsonObject("data").getAsJsonArray("list"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        throw new AssertionError("no car " + id);
    }

    /** Taps the item of the action sheet on top. */
    private static void tapSheet(String item) {
        // The sheet is taken to be the latest dialog; its decor view is searched for the item.
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), item);
        v.performClick();
        Harness.pass(100);
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * given text, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Starts the picker activity the editor asked for. */
    private static Activity picker(Buyer b, Class<? extends Activity> type) {
        // peek leaves the for-result intent queued, so result can take the same intent off later.
        Intent it = shadowOf(b.main).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(type, it).setup().get();
    }

    /** Hands the finished picker's result back to the screen that started it. */
    private static void result(Buyer b, Activity picker) {
        // The picker must have finished itself, which its confirm button does.
        assertTrue(picker.isFinishing());
        // This takes the intent that picker peeked; receiveResult matches it to the original
        // request.
        Intent started = shadowOf(b.main).getNextStartedActivityForResult().intent;
        // The picker's result code and data are delivered to the main activity, then pass(100)
        // lets the editor update its captions.
        shadowOf(b.main).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Harness.pass(100);
    }
}
