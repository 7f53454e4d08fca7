/*
 * Checks the home tab against a local backend. Each test starts on the index with Home.start. It
 * reads or taps the feed's rows, banner pages, shortcuts and history. It then waits with
 * Harness.until for the fragment pushed on top or for the car list the tap switches to. Started
 * activities are read from the application's started-intent queue, and the search screen's result
 * is passed to the index fragment by hand. The helpers at the end read adapter counts, wait for
 * RecyclerView cards and bring a banner page into the ViewPager's children so it can be clicked;
 * CarListTest uses page too.
 */
package com.ralvilia.buyers.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.CarDetailInfoWebFragment;
import com.ralvilia.buyers.ui.SellingCarsFragment;
import com.ralvilia.buyers.ui.home.BuyFragment;
import com.ralvilia.buyers.ui.home.DemandListFragment;
import com.ralvilia.buyers.ui.home.SaleCarActivity;
import com.ralvilia.buyers.ui.home.SearchCarActivity;
import com.ralvilia.buyers.ui.main.IndexFragment;
import com.ralvilia.buyers.ui.user.center.WebCommentFragment;
import com.ralvilia.buyers.ui.view.MainFragment;
import com.ralvilia.buyers.ui.wap.ActivitySessionFragment;
import com.ralvilia.buyers.widget.BannerViewPager;
import com.ralvilia.buyers.widget.dialog.ShareMenuDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** The home tab (MainFragment) and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Picks, hot cars, the activity area (has_activity 1), news and banners load; pull to refresh reloads; a car opens its detail page. */
    @Test
    public void browseTheHomeFeed() throws Exception {
        Harness.backend();
        FragmentActivity main = Home.start();
        MainFragment home = Home.home(main);
        RecyclerView picks = (RecyclerView) main.findViewById(R.id.rvHomeChoiceCar);
        // The wait's result is not asserted; the two assertEquals that follow check each count on
        // its own.
        Harness.until(() -> count(main, R.id.rvHomeHotCar) == 8 && count(main, R.id.rvHomeActivityCar) == 3);
        assertEquals(8, count(main, R.id.rvHomeHotCar));
        assertEquals(3, count(main, R.id.rvHomeActivityCar));
        assertEquals(6, picks.getAdapter().getItemCount());
        // The activity area is only visible because the backend reports has_activity 1.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llHomeActivity).getVisibility());
        List<String> texts = Harness.texts(main);
        assertTrue(texts.containsAll(Arrays.asList("周末特卖会", "大众 帕萨特 2018款 330TSI 豪华版")));
        // Either headline may be the one on show, so either one passes.
        assertTrue(Harness.until(() -> Harness.texts(main).contains("保证金规则调整：缴纳一次即可参与全部竞拍")
                || Harness.texts(main).contains("周末特卖会火热进行中，多款准新车一口价")));
        assertEquals(3, ((ViewPager) banner(main).getPagerGuide()).getAdapter().getCount());

        // onRefresh is called directly instead of simulating a swipe.
        home.onRefresh();
        // The reload is over when the SwipeRefreshLayout stops refreshing and the picks are back
        // to six.
        assertTrue(Harness.until(() -> picks.getAdapter().getItemCount() == 6 && !((android.support.v4.widget.SwipeRefreshLayout) main.findViewById(R.id.svHome)).isRefreshing()));
        // The first pick is car 101, and its id reaches the detail fragment as the params_carid
        // argument.
        card(picks, 0).performClick();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof CarDetailInfoWebFragment));
        assertEquals("101", Harness.top(main).getArguments().getString("params_carid"));
    }

    /** The "buycar" banner filters the car list (北京 SUVs); the _type=2 banner opens the activity page, the other a web page; news opens its page. */
    @Test
    public void openBannersAndNews() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = Home.start();
        // Banner page 1 is the "buycar" banner: it switches to the list tab and filters it to 北京,
        // which leaves two rows.
        page(main, 1).performClick();
        assertTrue(Harness.until(() -> Home.cars0(main) != null && Home.cars0(main).isVisible() && Harness.rows(Home.list(Home.cars0(main))) == 2));
        SellingCarsFragment cars = Home.cars0(main);
        for (String t : Home.titles(cars)) assertTrue(t, t.contains("CR-V") || t.contains("Q5"));
        assertEquals("北京", Home.text(cars, R.id.fragment_selling_cars_address_tv));

        // Back to the home tab so the next banner page is part of a visible pager.
        main.findViewById(R.id.tab_1).performClick();
        page(main, 0).performClick();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof ActivitySessionFragment));
        // The _type=2 banner opens ActivitySessionFragment with the activity page URL on the
        // backend.
        assertEquals(server.url() + "page/activity?_type=2", Harness.top(main).getArguments().getString("params_url"));
        // Back returns to the index before the next banner page is tried.
        main.onBackPressed();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof IndexFragment));
        page(main, 2).performClick();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof WebCommentFragment));
        assertEquals(server.url() + "page/guarantee", Harness.top(main).getArguments().getString("params_url"));
        main.onBackPressed();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof IndexFragment));
        main.findViewById(R.id.llHomeNews).performClick();
        // Either fragment kind is accepted for the news page, as long as its URL points under
        // page/ on the backend.
        assertTrue(Harness.until(() -> Harness.top(main) instanceof WebCommentFragment || Harness.top(main) instanceof ActivitySessionFragment));
        assertTrue(Harness.top(main).getArguments().getString("params_url").startsWith(server.url() + "page/"));
    }

    /** "more" of the picks and of the hot cars switch to the car list with list_type info / hot. */
    @Test
    public void morePicksAndHotCarsOpenTheCarList() throws Exception {
        Harness.backend();
        FragmentActivity main = Home.start();
        main.findViewById(R.id.tvMoreChoiceCar).performClick();
        // "More" of the picks shows their six cars in the list, and "more" of the hot cars shows
        // eight.
        assertTrue(Harness.until(() -> Home.cars0(main) != null && Home.cars0(main).isVisible() && Harness.rows(Home.list(Home.cars0(main))) == 6));
        main.findViewById(R.id.tab_1).performClick();
        main.findViewById(R.id.tvMoreHotCar).performClick();
        assertTrue(Harness.until(() -> Home.cars0(main).isVisible() && Harness.rows(Home.list(Home.cars0(main))) == 8));
        // The switch also checks the tab_2 button, not just its fragment.
        assertTrue(((android.widget.Checkable) main.findViewById(R.id.tab_2)).isChecked());
    }

    /** After "more" of the hot cars, the home search returns its keyword (result 257) and the car list shows all the matches. */
    @Test
    public void searchFromHome() throws Exception {
        Harness.backend();
        FragmentActivity main = Home.start();
        // "More" of the hot cars first puts the list into its hot mode, so the search below has to
        // replace that mode.
        main.findViewById(R.id.tvMoreHotCar).performClick();
        assertTrue(Harness.until(() -> Home.cars0(main) != null && Home.cars0(main).isVisible() && Harness.rows(Home.list(Home.cars0(main))) == 8));
        main.findViewById(R.id.tab_1).performClick();
        Home.home(main).getView().findViewById(R.id.llSearch).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchCarActivity.class.getName(), started.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(SearchCarActivity.class, started).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.edKeyword)).setText("丰田");
        search.findViewById(R.id.btnSearch).performClick();
        assertTrue(search.isFinishing());
        Fragment index = Harness.top(main);
        // Result code 257 goes to the index fragment, which passes the keyword on to the list tab.
        index.onActivityResult(257, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // All four 丰田 cars are listed, not only those among the eight hot cars.
        assertTrue(Harness.until(() -> Home.cars0(main).isVisible() && Harness.rows(Home.list(Home.cars0(main))) == 4));
        for (String t : Home.titles(Home.cars0(main))) assertTrue(t, t.startsWith("丰田"));
        assertEquals("丰田", Home.text(Home.cars0(main), R.id.tv_search));
    }

    /** After opening two cars (logged in), the history grid shows them, newest first, and a tap reopens one. */
    @Test
    public void recentlyViewedCars() throws Exception {
        Harness.backend();
        FragmentActivity main = Home.start();
        // The history grid is checked after logging in.
        Home.login(main);
        RecyclerView picks = (RecyclerView) main.findViewById(R.id.rvHomeChoiceCar);
        for (int i = 0; i < 2; i++) {
            final int n = i;
            card(picks, i).performClick();
            assertTrue(Harness.until(() -> Harness.top(main) instanceof CarDetailInfoWebFragment));
            Harness.pass(500);
            main.onBackPressed();
            // After each car the grid must show one more entry (1, then 2) before the loop goes
            // on.
            assertTrue(Harness.until(() -> Harness.top(main) instanceof IndexFragment && grid(main).getAdapter() != null && grid(main).getAdapter().getCount() == n + 1));
        }
        GridView grid = grid(main);
        // Newest first: the second pick opened is the 凯美瑞, car 104, so it heads the grid.
        String newest = ((com.ralvilia.buyers.model.CarItemInfo) grid.getAdapter().getItem(0)).getTitle();
        assertTrue(newest, newest.startsWith("丰田 凯美瑞"));
        grid.performItemClick(null, 0, 0);
        assertTrue(Harness.until(() -> Harness.top(main) instanceof CarDetailInfoWebFragment));
        assertEquals("104", Harness.top(main).getArguments().getString("params_carid"));
    }

    /** The call button asks, then dials the configured service number. */
    @Test
    public void callCustomerService() throws Exception {
        Harness.backend();
        FragmentActivity main = Home.start();
        main.findViewById(R.id.ivCall).performClick();
        assertTrue(Harness.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拨打400-860-2730", shadowOf(ask).getMessage().toString());
        // The negative button of this dialog is the one that dials.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.pass(100);
        // The dial intent carries the same number as the dialog's message, as a tel: URI.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-860-2730", dial.getData().toString());
    }

    /** Logged out a shortcut asks for the login and leads to it; logged in the shortcuts open my bids, sell, wait for sale and my needs. */
    @Test
    public void shortcuts() throws Exception {
        Harness.backend();
        FragmentActivity main = Home.start();
        main.findViewById(R.id.tv_buy).performClick();
        // Logged out, the first shortcut shows the login prompt instead of opening.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.no_login_toprice), shadowOf(ask).getMessage().toString());
        // Here too the negative button opens the login screen that loginHere fills in.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Home.loginHere(main);

        main.findViewById(R.id.tv_buy).performClick();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof BuyFragment));
        main.onBackPressed();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof IndexFragment));
        main.findViewById(R.id.tv_demand).performClick();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof DemandListFragment));
        main.onBackPressed();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof IndexFragment));
        // Both sale shortcuts start SaleCarActivity and differ only in the "index" extra: 0 for
        // sale and 1 for wait for sale.
        for (int id : new int[] {R.id.tv_sale, R.id.tv_wait_for_sale}) {
            main.findViewById(id).performClick();
            // Each loop takes one intent from the queue, so the second pass sees the second
            // shortcut's start.
            Intent sale = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SaleCarActivity.class.getName(), sale.getComponent().getClassName());
            assertEquals(id == R.id.tv_sale ? 0 : 1, sale.getIntExtra("index", -1));
        }
    }

    /** The activity area's "more" opens ActivitySessionFragment with the configured activity_url. */
    @Test
    public void openTheActivityArea() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = Home.start();
        // "More" is only tapped once the activity row has its three cars.
        assertTrue(Harness.until(() -> count(main, R.id.rvHomeActivityCar) == 3));
        main.findViewById(R.id.tvMoreActivityCar).performClick();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof ActivitySessionFragment && Harness.top(main).getView() != null));
        // The activity URL carries more query parameters after _type=2.
        assertTrue(Harness.top(main).getArguments().getString("params_url").startsWith(server.url() + "page/activity?_type=2&"));
        Harness.top(main).getView().findViewById(R.id.ivShare).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // Harness.get reads a field of ShareMenuDialog from the shown dialog, so the share title,
        // text, image and link can be checked.
        assertEquals("周末特卖会", Harness.get(ShareMenuDialog.class, share, "title"));
        assertEquals("多款准新车一口价", Harness.get(ShareMenuDialog.class, share, "content"));
        assertEquals(server.url() + "img/banner1.jpg", Harness.get(ShareMenuDialog.class, share, "imageUrl"));
        assertEquals(server.url() + "page/activity", Harness.get(ShareMenuDialog.class, share, "url"));
    }

    /**
     * Reports 0 while the RecyclerView has no adapter yet.
     */
    static int count(FragmentActivity main, int id) {
        RecyclerView rv = (RecyclerView) main.findViewById(id);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The car card at the position of a home row, once the row has its cards. */
    static View card(RecyclerView rv, int position) {
        // A ViewHolder exists only once the position has been laid out, so the card is returned
        // only after that.
        assertTrue(Harness.until(() -> rv.findViewHolderForAdapterPosition(position) != null));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static GridView grid(FragmentActivity main) {
        return (GridView) main.findViewById(R.id.gvHomeCarHistory);
    }

    static BannerViewPager banner(FragmentActivity main) {
        return (BannerViewPager) main.findViewById(R.id.bannerHome);
    }

    /** The banner page (its picture) at the given position, brought into view as a swipe would. */
    static View page(FragmentActivity main, int position) throws Exception {
        // getPagerGuide returns the ViewPager inside the banner widget.
        ViewPager pager = (ViewPager) banner(main).getPagerGuide();
        assertTrue(Harness.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
        // A jump with no smooth scroll, so the page is laid out without an animation.
        pager.setCurrentItem(position, false);
        // ViewPager.LayoutParams.position is not public, so it is read through reflection. The
        // child for a page is found by that field, because a child's index need not match its page
        // position.
        Field pos = ViewPager.LayoutParams.class.getDeclaredField("position");
        pos.setAccessible(true);
        // A one-slot array lets the lambda hand the matching child out.
        View[] found = new View[1];
        assertTrue(Harness.until(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                try {
                    if ((int) pos.get(pager.getChildAt(i).getLayoutParams()) == position) found[0] = pager.getChildAt(i);
                } catch (IllegalAccessException e) {
                    // The lambda passed to until cannot throw the checked exception, so it is
                    // wrapped in an AssertionError.
                    throw new AssertionError(e);
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }
}
