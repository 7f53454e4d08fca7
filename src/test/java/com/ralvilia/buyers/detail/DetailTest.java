/*
 * Covers the car detail page reached from the car list and what its buttons and page callbacks
 * open. Each test starts its own backend with Harness.backend, logs in through Buyer, and opens a
 * car with Buyer.openCar, which waits until the detail fragment has a view. The page is then
 * driven by view clicks or by Harness.js, which calls one of the page's script-facing methods with
 * the given arguments. Results are read from views, dialogs, the started-activity queue of the
 * application shadow, the local database and the backend's API. next and history are the shared
 * helpers for the activity queue and the database.
 */
package com.ralvilia.buyers.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.db.DBManager;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.ui.CarDetailInfoWebFragment;
import com.ralvilia.buyers.ui.PhotoShowFragment;
import com.ralvilia.buyers.ui.chat.ChatSellerActivity;
import com.ralvilia.buyers.util.ChatUtils;
import com.ralvilia.buyers.widget.dialog.ShareMenuDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/** The car detail page and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /** A car list row opens the detail page: the web page with id and passport, the history, the bidder's bottom bar; the page's bid count shows. */
    @Test
    public void carRowOpensDetailWithBidderBar() throws Exception {
        // Every test calls Harness.backend before logging in; the returned BackendServer is kept
        // only where a test needs its URL or state.
        Harness.backend();
        Buyer b = Buyer.login("13800138000", "123456");
        CarDetailInfoWebFragment d = b.openCar(110);
        View v = d.getView();
        String url = shadowOf((WebView) v.findViewById(R.id.webView)).getLastLoadedUrl();
        // The passport parameter is checked only for presence, not value, while the detail flag
        // must be the last parameter of the URL.
        assertTrue(url, url.contains("id=110") && url.contains("&_passport=") && url.endsWith("&is_detail=true"));
        // With this buyer account the bidding bar shows and the seller bar is hidden;
        // sellerGetsSellerBar asserts the reverse with another account.
        assertEquals(View.VISIBLE, v.findViewById(R.id.fragment_car_detail_web_bottom_lly).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.fragment_car_detail_web_bottom_lly_seller).getVisibility());
        assertTrue(Harness.texts(b.main).containsAll(List.of("咨询客服", "电话", "一口价秒杀")));
        // pass(100) lets the UI work started by the call run before the label is read.
        Harness.js(d, "getPriceCount", "2");
        Harness.pass(100);
        // The label is the count passed to getPriceCount followed by the "次出价" suffix, so "2"
        // gives "2次出价".
        assertEquals("2次出价", ((TextView) v.findViewById(R.id.fragment_car_detail_web_others_price_tv)).getText().toString());
        // Polled, because the car need not be in the local history at the moment the page shows.
        assertTrue(Harness.until(() -> history().contains(110)));
    }

    /** The seller of the car gets the seller bar instead of the bidding bar. */
    @Test
    public void sellerGetsSellerBar() throws Exception {
        Harness.backend();
        Buyer b = Buyer.login("13700137000", "seller88");
        View v = b.openCar(109).getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.fragment_car_detail_web_bottom_lly_seller).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.fragment_car_detail_web_bottom_lly).getVisibility());
    }

    /** The share icon asks sale/car/shareinfo, the share menu opens, a platform share goes to the share SDK, which reports it not done. */
    @Test
    public void shareGoesThroughShareSdk() throws Exception {
        Harness.backend();
        Buyer b = Buyer.login("13800138000", "123456");
        CarDetailInfoWebFragment d = b.openCar(110);
        d.getView().findViewById(R.id.ivShare).performClick();
        // The menu shows only after the shareinfo request returns, so the test polls for it rather
        // than reading the latest dialog at once.
        assertTrue(Harness.until(() -> ShadowDialog.getLatestDialog() instanceof ShareMenuDialog && ShadowDialog.getLatestDialog().isShowing()));
        ShareMenuDialog menu = (ShareMenuDialog) ShadowDialog.getLatestDialog();
        List<String> failed = new ArrayList<>();
        // The listener is swapped in after the menu opens, so the next platform callback lands
        // here. onComplete adds "done" and onError adds the platform name, so the assertion below
        // passes only if the single callback is an error from the Wechat platform.
        menu.listener = new PlatformActionListener() {
            public void onComplete(Platform p, int i, HashMap<String, Object> m) {
                failed.add("done");
            }

            public void onError(Platform p, int i, Throwable t) {
                failed.add(p.getName());
            }

            public void onCancel(Platform p, int i) {
            }
        };
        menu.findViewById(R.id.llShareWechat).performClick();
        assertTrue(Harness.until(() -> !failed.isEmpty()));
        assertEquals(List.of("Wechat"), failed);
    }

    /** The page's showPhotos opens the photo viewer at the given photo. */
    @Test
    public void showPhotosOpensViewerAtPosition() throws Exception {
        BackendServer server = Harness.backend();
        Buyer b = Buyer.login("13800138000", "123456");
        CarDetailInfoWebFragment d = b.openCar(110);
        // Two photo entries whose file_path points at the test server; the index 1 passed to
        // showPhotos selects the second.
        String json = "[{\"file_path\":\"" + server.url() + "img/a.jpg\"},{\"file_path\":\"" + server.url() + "img/b.jpg\"}]";
        Harness.js(d, "showPhotos", json, 1);
        assertTrue(Harness.until(() -> b.top() instanceof PhotoShowFragment && b.top().getView() != null));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) b.top().getView().findViewById(R.id.hackyViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager starts on the item whose index was passed to showPhotos.
        assertEquals(1, pager.getCurrentItem());
    }

    /** "咨询客服" on the detail asks the server for the car's room and opens the group chat of that room. */
    @Test
    public void consultOpensSellerRoom() throws Exception {
        BackendServer server = Harness.backend();
        Buyer b = Buyer.login("13800138000", "123456");
        b.openCar(110).getView().findViewById(R.id.fragment_car_detail_web_cus_svr_tv).performClick();
        // next waits for the ChatSellerActivity intent.
        Intent it = next(ChatSellerActivity.class);
        // The room list is fetched with the logged-in user's passport; the userId extra only has
        // to occur somewhere in its JSON text.
        JsonObject rooms = Harness.apiAs(com.ralvilia.buyers.config.UserInfoManager.getPASS_PORT(), "GET", "auctionV2/message/chat");
        assertTrue(rooms.toString(), rooms.toString().contains(it.getStringExtra("userId")));
        assertEquals(2, it.getIntExtra("chatType", 0));
        assertEquals(110, ((CarItemInfo) it.getSerializableExtra("carInfo")).getId());
        // setup takes the activity built from the captured intent through its start-up, so its
        // title can be read from its views.
        Activity chat = Robolectric.buildActivity(ChatSellerActivity.class, it).setup().get();
        assertTrue(Harness.texts(chat).contains(it.getStringExtra("title")));
    }

    /** "电话" asks, then dials the seller's number; the page's sendSMS and callPhone start the SMS and call intents. */
    @Test
    public void callAndTextSeller() throws Exception {
        Harness.backend();
        Buyer b = Buyer.login("13800138000", "123456");
        CarDetailInfoWebFragment d = b.openCar(110);
        d.getView().findViewById(R.id.fragment_car_detail_web_call_tv).performClick();
        // The call button first shows a confirmation dialog; the dial intent starts only after
        // "确认" is tapped.
        Buyer.tapDialog("确认");
        // getNextStartedActivity consumes the intent, so the later calls see the SMS and then the
        // call intent in order.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13600136000", dial.getDataString());
        Harness.js(d, "sendSMS", "13600136000", "您好");
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13600136000", sms.getDataString());
        assertEquals("您好", sms.getStringExtra("sms_body"));
        Harness.js(d, "callPhone", "13600136000");
        // callPhone starts a direct call intent, unlike the button, which only opens the dialer.
        assertEquals(Intent.ACTION_CALL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    /** The page's showService asks customer/customer/service and opens the service chat; the room title is kept locally. */
    @Test
    public void showServiceOpensServiceChat() throws Exception {
        Harness.backend();
        Buyer b = Buyer.login("13800138000", "123456");
        Harness.js(b.openCar(110), "showService");
        Intent it = next(ChatSellerActivity.class);
        assertEquals("kefu_01", it.getStringExtra("userId"));
        assertNotNull(it.getStringExtra("title"));
        // The title in the intent must equal the one ChatUtils stored locally for room "kefu_01".
        assertEquals(it.getStringExtra("title"), ChatUtils.getRoomTitle(b.main, "kefu_01"));
    }

    /**
     * Each poll takes one intent off the queue, so intents for other activities started before the
     * wanted one are dropped. The first intent whose component is the given class is returned.
     */
    private static Intent next(Class<?> activity) {
        Intent[] it = new Intent[1];
        assertTrue(Harness.until(() -> (it[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && activity.getName().equals(it[0].getComponent().getClassName())));
        return it[0];
    }

    /**
     * Collects the ids of every CarItemInfo row in the app's database; any database error becomes
     * an AssertionError, so callers inside Harness.until need no throws clause.
     */
    private static List<Integer> history() {
        List<Integer> ids = new ArrayList<>();
        try {
            for (CarItemInfo c : DBManager.getInstance(RuntimeEnvironment.getApplication()).getDB().findAll(CarItemInfo.class))
                ids.add(c.getId());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return ids;
    }
}
