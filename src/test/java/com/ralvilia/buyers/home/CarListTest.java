/*
 * Drives the car-list tab under Robolectric against a local backend. Each test starts the app on
 * the home tab through Home, switches to the list, and acts on its widgets. It then waits with
 * Harness.until for the asynchronous reloads before it checks rows, titles and labels. Screens the
 * list opens as separate activities are taken from the application's started-intent queue and
 * built with that intent. Their result intents are handed back by hand, through result or the top
 * fragment's onActivityResult. Reflection reaches the fragment's private poll task and the list's
 * private pull-up.
 */
package com.ralvilia.buyers.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.model.KeyValuePairs;
import com.ralvilia.buyers.ui.CarDetailInfoWebFragment;
import com.ralvilia.buyers.ui.SellingCarsFragment;
import com.ralvilia.buyers.ui.SeniorSearchActivity;
import com.ralvilia.buyers.ui.carlist.entity.BrandEntity;
import com.ralvilia.buyers.ui.carlist.entity.SeriesEntity;
import com.ralvilia.buyers.ui.carlist.province_city.ProvinceCityActivity;
import com.ralvilia.buyers.ui.home.MyCollectionFragment;
import com.ralvilia.buyers.ui.home.SearchCarActivity;
import com.ralvilia.buyers.ui.main.IndexFragment;
import com.ralvilia.buyers.ui.select.SelectCarTypeActivity;
import com.ralvilia.buyers.ui.select.SelectEmissionActivity;
import com.ralvilia.buyers.ui.user.center.WebCommentFragment;
import com.ralvilia.buyers.widget.XCFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.TimerTask;

import backend.BackendServer;

/** The car list tab (SellingCarsFragment) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class CarListTest {

    /** tab_2 shows the first 20 of 22 bidding cars and the total; pull up adds the rest; a row asks for the login, then opens the detail. */
    @Test
    public void browseAndPageTheAuctionList() throws Exception {
        // The counts asserted below are what this backend serves: 22 bidding cars in all, 20 of
        // them on the first page.
        Harness.backend();
        FragmentActivity main = Home.start();
        SellingCarsFragment cars = Home.cars(main);
        assertEquals(20, Harness.rows(Home.list(cars)));
        assertEquals("共22辆车", Home.text(cars, R.id.fragment_selling_cars_all_cars_toast_carnum_tv));
        // The first pull-up asks for page two and appends it: 20 + 2 = 22 rows.
        Home.pullUp(cars);
        assertTrue(Harness.until(() -> Harness.rows(Home.list(cars)) == 22));
        // With nothing left, a second pull-up only shows the toast, and the row count is not
        // checked again.
        Home.pullUp(cars);
        assertTrue(Harness.until(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));
        // Pull-down reloads from page one and replaces the rows, so the list goes back to 20
        // rather than 22 + 20.
        Home.pullDown(cars);
        assertTrue(Harness.until(() -> Harness.rows(Home.list(cars)) == 20));

        // The title is read before the click so the detail page can be matched against the same
        // car.
        String first = Home.titles(cars).get(0);
        // Position 1 is the first car, because the refreshable ListView counts a header before the
        // data rows, as titles also assumes.
        Home.list(cars).getRefreshableView().performItemClick(null, 1, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.no_login_cardetail), shadowOf(ask).getMessage().toString());
        // On this dialog the negative button leads to the password login screen, which loginHere
        // then fills in before waiting for the index.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Home.loginHere(main);
        // The same row again, now logged in: no dialog appears and the detail fragment is pushed
        // on top.
        Home.list(cars).getRefreshableView().performItemClick(null, 1, 0);
        assertTrue(Harness.until(() -> Harness.top(main) instanceof CarDetailInfoWebFragment));
        assertTrue(Harness.until(() -> Harness.texts(main).contains(first)));
    }

    /** The 60-s poll (auctionV2/bid/maxbid) puts a new top bid into its row and the count of newly listed cars on the tab badge. */
    @Test
    public void pollTopBidsAndNewCars() throws Exception {
        // The server handle is kept because this test adds a deposit, an auction approval and a
        // bid to the backend's state.
        BackendServer server = Harness.backend();
        FragmentActivity main = Home.start();
        SellingCarsFragment cars = Home.cars(main);
        Thread.sleep(1100);
        // A seller with a paid deposit lists a new auction and the backend approves it, so the
        // poll has exactly one newly listed car to count.
        server.payDeposit("13700137000");
        String seller = Harness.passport("13700137000", "seller88");
        int id = Harness.apiAs(seller, "POST", "sale/car/auction", "sale_id", "27", "price", "90000", "reserve_price", "0", "auc_minute", "600").getAsJsonObject("data").get("id").getAsInt();
        server.approve(id);
        // The buyer then bids 60000 on the car shown first in the list, which the poll must report
        // as that car's new top bid.
        String buyer = Harness.passport("13800138000", "123456");
        String car = String.valueOf(cars.mCarBuyAdapter.getmData().get(0).getId());
        Harness.apiAs(buyer, "POST", "auctionV2/bid", "session_car_id", car, "price", "60000");

        // The fragment's private timer task is fetched by reflection and run once on the test
        // thread, so the test does not wait for the 60-s period.
        Field task = SellingCarsFragment.class.getDeclaredField("timerReFreshTask");
        task.setAccessible(true);
        ((TimerTask) task.get(cars)).run();
        // The badge lives in the activity's tab bar, not in the list fragment's view.
        TextView badge = (TextView) main.findViewById(R.id.tvIndexNewCarNum);
        assertTrue(Harness.until(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString())));
        // The adapter data is checked first and then the rendered row: 60000 becomes "6万", that is
        // 60000 / 10000 = 6.
        assertEquals(60000, cars.mCarBuyAdapter.getmData().get(0).getMax_bid_price());
        // Row 1 of the wrapped adapter is data item 0 because of the header, and a null
        // convertView makes getView build a fresh row.
        View row = Home.list(cars).getRefreshableView().getAdapter().getView(1, null, Home.list(cars).getRefreshableView());
        assertEquals("6万", ((TextView) row.findViewById(R.id.tvHigherPrice)).getText().toString());
    }

    /** The address label opens the city screen (local tables, no location fix); 广东 深圳 is saved and the list shows the cars of 深圳. */
    @Test
    public void chooseTheCity() throws Exception {
        Harness.backend();
        FragmentActivity main = Home.start();
        SellingCarsFragment cars = Home.cars(main);
        // A tap on the address label starts ProvinceCityActivity, and started builds it from that
        // intent.
        cars.getView().findViewById(R.id.fragment_selling_cars_address_tv).performClick();
        Activity city = started(ProvinceCityActivity.class);
        // The location row is hidden, so the choice depends only on the local province and city
        // tables.
        assertEquals(View.GONE, city.findViewById(R.id.location).getVisibility());
        ListView provinces = (ListView) city.findViewById(R.id.province_list);
        // Province row 1 and then city row 2 are expected to be 广东 and 深圳, so this depends on the
        // order of those tables.
        provinces.performItemClick(null, 1, 1);
        ListView cities = (ListView) city.findViewById(R.id.city_list);
        assertEquals(3, cities.getAdapter().getCount());
        cities.performItemClick(null, 2, 2);
        // The city is written to AppInfoManager by the picker itself, before any result goes back
        // to the list.
        assertEquals("深圳", AppInfoManager.getCity());
        // The picker's result intent only reaches the list when it is passed to the top fragment
        // with request code 103, as done here.
        Harness.top(main).onActivityResult(103, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        // Only two listed cars are in 深圳, and the title check accepts them in either order.
        assertTrue(Harness.until(() -> Harness.rows(Home.list(cars)) == 2));
        for (String t : Home.titles(cars)) assertTrue(t, t.startsWith("丰田 凯美瑞") || t.startsWith("奔驰 C级"));
        assertEquals("深圳", Home.text(cars, R.id.fragment_selling_cars_address_tv));
    }

    /** The brand slot lists all local brands (hot ones on top); 丰田, then (after a pause and resume) its series 凯美瑞, filter the list. */
    @Test
    public void filterByBrandAndSeries() throws Exception {
        Harness.backend();
        // Harness.launch and toIndex are used instead of Home.start so the ActivityController
        // stays available for the pause and resume below.
        ActivityController<? extends Activity> app = Harness.launch(null);
        FragmentActivity main = Harness.toIndex(app);
        SellingCarsFragment cars = Home.cars(main);
        // The brand slot fills the fragment's own drop-down list rather than opening another
        // screen.
        cars.getView().findViewById(R.id.search_bar_layout1).performClick();
        ListView brands = (ListView) cars.getView().findViewById(R.id.search_result_showSelect_list);
        // position returns -1 while the adapter is unset or the name is missing, so "> 0" waits
        // for the brands to load and also requires the match not to be the first row.
        assertTrue(Harness.until(() -> position(brands, BrandEntity.class, "丰田") > 0));
        assertTrue(position(brands, BrandEntity.class, "日产") > 0);
        brands.performItemClick(null, position(brands, BrandEntity.class, "丰田"), 0);
        ListView series = (ListView) cars.getView().findViewById(R.id.search_result_showSelect_list_series);
        assertTrue(Harness.until(() -> position(series, SeriesEntity.class, "凯美瑞") > 0));
        // 丰田 has four rows in its series list.
        assertEquals(4, series.getAdapter().getCount());
        // Pause and resume come between loading the series and choosing one, so the chosen series
        // must still filter after the lifecycle round trip.
        app.pause().resume();
        series.performItemClick(null, position(series, SeriesEntity.class, "凯美瑞"), 0);
        assertTrue(Harness.until(() -> Harness.rows(Home.list(cars)) == 2));
        for (String t : Home.titles(cars)) assertTrue(t, t.startsWith("丰田 凯美瑞"));
        assertEquals("凯美瑞", Home.text(cars, R.id.search_bar_Tv1));
    }

    /** The price slot (10-15万) and the sort slot (价格最低) come from the resource arrays and filter and order the list. */
    @Test
    public void filterByPriceAndSort() throws Exception {
        Harness.backend();
        FragmentActivity main = Home.start();
        SellingCarsFragment cars = Home.cars(main);
        // The price slot and the sort slot share this one option ListView, and each slot click
        // refills it with its own array.
        ListView options = (ListView) cars.getView().findViewById(R.id.search_result_showSelect_list);
        cars.getView().findViewById(R.id.search_bar_layout2).performClick();
        assertEquals("10-15万", ((KeyValuePairs) options.getAdapter().getItem(5)).getStrValue());
        options.performItemClick(null, 5, 5);
        // Four listed cars fall in the 10-15万 band.
        assertTrue(Harness.until(() -> Harness.rows(Home.list(cars)) == 4));
        assertEquals("10-15万", Home.text(cars, R.id.search_bar_Tv2));
        cars.getView().findViewById(R.id.search_bar_layout3).performClick();
        assertEquals("价格最低", ((KeyValuePairs) options.getAdapter().getItem(1)).getStrValue());
        // Sorting by lowest price keeps the four filtered rows and only reorders them: 思域 first
        // and 雅阁 last.
        options.performItemClick(null, 1, 1);
        assertTrue(Harness.until(() -> Harness.rows(Home.list(cars)) == 4 && Home.titles(cars).get(0).startsWith("本田 思域")));
        assertTrue(Home.titles(cars).get(3).startsWith("本田 雅阁"));
    }

    /** The advanced filter: car type SUV, emission 国六 and a city chosen on their screens, cleared once (the city is not stored), the first two chosen again, confirmed; the list shows the matches. */
    @Test
    public void advancedFilter() throws Exception {
        Harness.backend();
        FragmentActivity main = Home.start();
        SellingCarsFragment cars = Home.cars(main);
        cars.getView().findViewById(R.id.search_bar_layout4).performClick();
        // The advanced filter is a separate activity whose condition rows are 0 for the city, 4
        // for the emission and 6 for the car type.
        SeniorSearchActivity senior = (SeniorSearchActivity) started(SeniorSearchActivity.class);
        ListView rows = (ListView) senior.findViewById(R.id.select_codition_list);
        // Round 0 sets type, emission and city and then clears them. Round 1 sets only type and
        // emission, so the confirmed filter carries no city.
        for (int round = 0; round < 2; round++) {
            rows.performItemClick(null, 6, 6);
            Activity type = started(SelectCarTypeActivity.class);
            ((ListView) type.findViewById(R.id.index_select_list)).performItemClick(null, 2, 2);
            type.findViewById(R.id.title_right).performClick();
            // result checks that the picker finished and feeds its result intent to the
            // advanced-filter screen, using the row number as the request code.
            result(senior, 6, type);
            rows.performItemClick(null, 4, 4);
            Activity emission = started(SelectEmissionActivity.class);
            ((ListView) emission.findViewById(R.id.index_select_list)).performItemClick(null, 4, 4);
            result(senior, 4, emission);
            assertEquals("SUV", shown(rows, 6));
            assertEquals("国六", shown(rows, 4));
            if (round == 0) {
                rows.performItemClick(null, 0, 0);
                Activity city = started(ProvinceCityActivity.class);
                ((ListView) city.findViewById(R.id.province_list)).performItemClick(null, 1, 1);
                ((ListView) city.findViewById(R.id.city_list)).performItemClick(null, 2, 2);
                result(senior, 0, city);
                // The city row shows the province and city together, separated by a space.
                assertEquals("广东 深圳", shown(rows, 0));
                // Clear resets the chosen rows to "不限", which is checked here on the type row.
                senior.findViewById(R.id.select_clear_btn).performClick();
                assertEquals("不限", shown(rows, 6));
            }
        }
        senior.findViewById(R.id.select_codition_btn).performClick();
        // The city picked inside the advanced filter was never stored, so AppInfoManager holds no
        // city after confirming.
        assertEquals("", AppInfoManager.getCity());
        // As with the city screen, the confirmed filter reaches the list only when passed to the
        // top fragment, here with request code 102.
        Harness.top(main).onActivityResult(102, Activity.RESULT_OK, shadowOf(senior).getResultIntent());
        // Three listed cars match SUV and 国六.
        assertTrue(Harness.until(() -> Harness.rows(Home.list(cars)) == 3));
        for (String t : Home.titles(cars)) assertTrue(t, t.contains("RAV4") || t.contains("GLC") || t.contains("博越"));
    }

    /** The search screen offers the hot brands and the search history (kept, clearable); a brand button searches, its next page keeps the keyword, a refresh drops it. */
    @Test
    public void searchByKeyword() throws Exception {
        Harness.backend();
        FragmentActivity main = Home.start();
        SellingCarsFragment cars = Home.cars(main);
        cars.getView().findViewById(R.id.llSearch).performClick();
        Activity search = started(SearchCarActivity.class);
        ((EditText) search.findViewById(R.id.edKeyword)).setText("宝马");
        // This first search only writes a history entry, because its result is never passed back
        // to the list.
        search.findViewById(R.id.btnSearch).performClick();

        cars.getView().findViewById(R.id.llSearch).performClick();
        Activity again = started(SearchCarActivity.class);
        // On the second visit the history list is visible and holds that one keyword.
        ListView log = (ListView) again.findViewById(R.id.lvData);
        assertEquals(View.VISIBLE, log.getVisibility());
        assertEquals(1, log.getAdapter().getCount());
        XCFlowLayout hot = (XCFlowLayout) again.findViewById(R.id.flowBrand);
        // The six hot-brand buttons are added asynchronously, so the test waits for them before
        // looking them up by text.
        assertTrue(Harness.until(() -> hot.getChildCount() == 6));
        View toyota = null;
        for (int i = 0; i < hot.getChildCount(); i++) if ("丰田".equals(((TextView) hot.getChildAt(i)).getText().toString())) toyota = hot.getChildAt(i);
        toyota.performClick();
        // The brand button finishes the screen with its keyword, which is handed to the top
        // fragment with request code 258.
        Harness.top(main).onActivityResult(258, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        assertTrue(Harness.until(() -> Harness.rows(Home.list(cars)) == 4));
        for (String t : Home.titles(cars)) assertTrue(t, t.startsWith("丰田"));
        assertEquals("丰田", Home.text(cars, R.id.tv_search));
        // The four 丰田 matches fit on one page, so a pull-up keeps the keyword and adds nothing.
        Home.pullUp(cars);
        // Because the row count does not change, the end of the request is detected by the list no
        // longer refreshing.
        assertTrue(Harness.until(() -> !Home.list(cars).isRefreshing()));
        assertEquals(4, Harness.rows(Home.list(cars)));
        // Pull-down drops the keyword and reloads the full first page of 20 rows.
        Home.pullDown(cars);
        assertTrue(Harness.until(() -> Harness.rows(Home.list(cars)) == 20));

        cars.getView().findViewById(R.id.llSearch).performClick();
        Activity third = started(SearchCarActivity.class);
        // The clear button empties the stored history that loadSearchLog reads.
        third.findViewById(R.id.btnClear).performClick();
        assertEquals(0, ((SearchCarActivity) third).loadSearchLog().size());
    }

    /** A web page's gotoBuyCar filter (province only, price, sort): the list, the address label, the price label and the sort follow it. */
    @Test
    public void webFilterAppliedToTheList() throws Exception {
        Harness.backend();
        FragmentActivity main = Home.start();
        SellingCarsFragment cars = Home.cars(main);
        // Banner page 2 on the home tab opens the WebCommentFragment that hosts the web page.
        main.findViewById(R.id.tab_1).performClick();
        HomeTest.page(main, 2).performClick();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof WebCommentFragment && Harness.top(main).getView() != null));
        WebView web = (WebView) find(Harness.top(main).getView(), WebView.class);
        // The JavaScript bridge registered under "ralvilia" is fetched from the WebView shadow,
        // and its gotoBuyCar is called as the page would, with a URL-encoded JSON string.
        Object bridge = shadowOf(web).getJavascriptInterface("ralvilia");
        Method go = bridge.getClass().getMethod("gotoBuyCar", String.class);
        go.setAccessible(true);
        go.invoke(bridge, java.net.URLEncoder.encode("{\"provinceId\":\"3\",\"provinceName\":\"广东\",\"logoId\":\"\",\"logoName\":\"不限\","
                + "\"priceStr\":\"10-30\",\"priceName\":\"10-30万\",\"sortStr\":\"price_desc\",\"sortName\":\"价格最高\"}", "UTF-8"));
        // The call pops back to the index, shows the list tab and loads the four cars from 广东
        // priced 10-30万.
        assertTrue(Harness.until(() -> Harness.top(main) instanceof IndexFragment && cars.isVisible() && Harness.rows(Home.list(cars)) == 4));
        List<String> titles = Home.titles(cars);
        // price_desc puts the 奔驰 C级 first and the 2017 凯美瑞 last.
        assertTrue(titles.get(0), titles.get(0).startsWith("奔驰 C级"));
        assertTrue(titles.get(3), titles.get(3).startsWith("丰田 凯美瑞 2017款"));
        // With only a province given, the address label shows the province name.
        assertEquals("广东", Home.text(cars, R.id.fragment_selling_cars_address_tv));
        assertEquals("10-30万", Home.text(cars, R.id.search_bar_Tv2));
    }

    /** "我的收藏" asks a logged-out user to log in, and opens my favourites once logged in. */
    @Test
    public void openMyFavourites() throws Exception {
        BackendServer server = Harness.backend();
        // The favourite is stored on the backend before the app starts, so car 104 is in the list
        // once the user is logged in.
        server.favorite("13800138000", 104);
        FragmentActivity main = Home.start();
        SellingCarsFragment cars = Home.cars(main);
        cars.getView().findViewById(R.id.fragment_selling_cars_collection_tv).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录后才能查看您的收藏车辆哦~", shadowOf(ask).getMessage().toString());
        // Home.login opens the password screen directly instead of going through this dialog.
        Home.login(main);
        cars.getView().findViewById(R.id.fragment_selling_cars_collection_tv).performClick();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof MyCollectionFragment && Harness.texts(main).contains("丰田 凯美瑞 2020款 2.5G 豪华版")));
    }

    /** Rules: a failed list request shows the failure placeholder and its message; a tap on it retries. */
    @Test
    public void failedLoadShowsTheFailureAndRetries() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = Home.start();
        SellingCarsFragment cars = Home.cars(main);
        // Stopping the backend makes the next reload fail.
        server.stop();
        Home.pullDown(cars);
        View none = cars.getView().findViewById(R.id.fragment_selling_cars_all_cars_nodata);
        assertTrue(Harness.until(() -> none.getVisibility() == View.VISIBLE));
        // The placeholder shows the failure message, and a toast is raised as well.
        assertTrue(Harness.texts(main).contains(main.getString(R.string.request_loading_fail)));
        assertTrue(ShadowToast.shownToastCount() > 0);
        // A fresh backend is up before the tap, so the retry gets the usual first page of 20 rows
        // and hides the placeholder.
        Harness.backend();
        none.performClick();
        assertTrue(Harness.until(() -> Harness.rows(Home.list(cars)) == 20 && none.getVisibility() == View.GONE));
    }

    /**
     * Reads the text a condition row shows, from the KeyValuePairs item behind that row.
     */
    static String shown(ListView lv, int row) {
        return ((KeyValuePairs) lv.getAdapter().getItem(row)).getStrValue();
    }

    /**
     * Returns the index of the first item of the given type whose name matches, or -1 when there
     * is no adapter or no match.
     */
    static int position(ListView lv, Class<?> type, String name) {
        if (lv.getAdapter() == null) return -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            // isInstance runs before the cast, and callers pass only BrandEntity or SeriesEntity,
            // so the SeriesEntity cast only sees SeriesEntity items.
            if (type.isInstance(o) && name.equals(o instanceof BrandEntity ? ((BrandEntity) o).getName() : ((SeriesEntity) o).getName())) return i;
        }
        return -1;
    }

    /** Builds the activity the app just started (as the system would) and returns it. */
    static Activity started(Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent it returns from the queue, so each call checks
        // the next activity the app started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its views and adapters are
        // ready when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished picker's result back to the screen that started it. */
    static void result(Activity caller, int request, Activity picker) throws Exception {
        assertTrue(picker.isFinishing());
        // onActivityResult is protected on Activity, so it is called through reflection.
        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(caller, request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /**
     * Depth-first search that returns the first view of the type in pre-order, starting with v
     * itself, or null if none is found.
     */
    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }
}
