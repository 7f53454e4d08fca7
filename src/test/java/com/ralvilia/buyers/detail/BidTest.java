package com.ralvilia.buyers.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.ToPriceFinishActivity;
import com.ralvilia.buyers.ui.ToPriceListFragment;
import com.ralvilia.buyers.ui.user.center.WebCommentFragment;
import com.ralvilia.buyers.ui.user.trade.PayDepositFragment;
import com.ralvilia.buyers.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import backend.BackendServer;

/** The bid list, bidding, the deposit, buying at the seckill price, the result notice. */
@RunWith(RobolectricTestRunner.class)
public class BidTest {

    /** "我要出价" on the detail opens the bid list with the car's bids; the 30-s poll brings in a new bid of another buyer. */
    @Test
    public void bidListShowsBidsAndPollsNewOnes() throws Exception {
        BackendServer server = Harness.backend();
        Buyer b = Buyer.login("13800138000", "123456");
        ToPriceListFragment f = bidList(b, 110);
        assertTrue(Harness.until(() -> rows(f) == 2));
        assertTrue(Harness.texts(b.main).containsAll(java.util.List.of("出价：21.0万", "出价：20.0万")));
        server.payDeposit("13900139000");
        String other = Harness.passport("13900139000", "abc123");
        assertEquals("0", Harness.apiAs(other, "POST", "auctionV2/bid", "session_car_id", "110", "price", "220000").get("error_code").getAsString());
        poll(f);
        assertTrue(Harness.until(() -> rows(f) == 3));
        assertTrue(Harness.texts(b.main).contains("出价：22.0万"));
    }

    /** A bid with the deposit paid: confirm, auctionV2/bid in units of 10,000, the server keeps it as highest, the list reloads, the bid-finished screen follows. */
    @Test
    public void placeBidReloadsListAndOpensFinishScreen() throws Exception {
        BackendServer server = Harness.backend();
        Buyer b = Buyer.login("13800138000", "123456");
        ToPriceListFragment f = bidList(b, 110);
        bid(f, "22.5");
        Buyer.tapDialog("确定出价");
        assertTrue(Harness.until(() -> rows(f) == 3));
        assertEquals("出价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Harness.texts(b.main).contains("出价：22.5万"));
        assertEquals(225000, Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "auctionV2/bid", "session_car_id", "110")
                .getAsJsonObject("data").get("max_price").getAsInt());
        Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ToPriceFinishActivity.class.getName(), it.getComponent().getClassName());
    }

    /** A four-digit whole price stays as typed; a two-decimal bid of 22.33万 reaches the server as exactly 223300. */
    @Test
    public void twoDecimalBidIsSentExactly() throws Exception {
        Harness.backend();
        Buyer b = Buyer.login("13800138000", "123456");
        ToPriceListFragment f = bidList(b, 110);
        EditText price = f.getView().findViewById(R.id.fragment_to_price_myprice_et);
        price.setText("1234");
        assertEquals("1234", price.getText().toString());
        bid(f, "22.33");
        Buyer.tapDialog("确定出价");
        assertTrue(Harness.until(() -> rows(f) == 3));
        assertEquals(223300, Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "auctionV2/bid", "session_car_id", "110")
                .getAsJsonObject("data").get("max_price").getAsInt());
    }

    /** On the bid-finished screen the buyer declines the result notice: auctionV2/bid/notice stores it and the screen closes. */
    @Test
    public void finishScreenStoresNoNotice() throws Exception {
        BackendServer server = Harness.backend();
        Buyer b = Buyer.login("13800138000", "123456");
        ToPriceListFragment f = bidList(b, 110);
        bid(f, "23");
        Buyer.tapDialog("确定出价");
        Intent[] it = new Intent[1];
        assertTrue(Harness.until(() -> (it[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        Activity finish = Robolectric.buildActivity(ToPriceFinishActivity.class, it[0]).setup().get();
        // the car's auction ends 20 h after the seeding (seed.json), less the test's time so far, counted in whole seconds
        assertTrue(Harness.texts(finish).toString(), Harness.texts(finish).stream().anyMatch(t -> t.matches("本车竞价将在(20小时0|19小时59)分钟后结束.*")));
        assertEquals(1, server.bidNotice("13800138000", 110));
        finish.findViewById(R.id.fragment_toprice_finish_noneed_rb).performClick();
        finish.findViewById(R.id.fragment_toprice_finish_commit_rb).performClick();
        assertTrue(Harness.until(finish::isFinishing));
        assertEquals("出价通知成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.bidNotice("13800138000", 110));
    }

    /** Without a deposit the bid opens the deposit page; its goPayMDeposit pays through WeChat pay, which answers unpaid; PayWatcher hears it and the page closes; still no deposit. */
    @Test
    public void noDepositLeadsToDepositPageWhichStaysUnpaid() throws Exception {
        BackendServer server = Harness.backend();
        Buyer b = Buyer.login("13900139000", "abc123");
        ToPriceListFragment f = bidList(b, 110);
        bid(f, "22");
        assertTrue(Harness.until(() -> b.top() instanceof PayDepositFragment && b.top().getView() != null));
        String url = shadowOf((android.webkit.WebView) b.top().getView().findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(server.url() + "page/deposit?_passport=" + UserInfoManager.getPASS_PORT() + "&appname=buy", url);
        Harness.js(b.top(), "goPayMDeposit", "{\"order_id\":\"M20240001\",\"price\":5000,\"title\":\"竞拍保证金\"}");
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup();
        Harness.pass(600);
        assertTrue(Harness.until(() -> b.top() instanceof ToPriceListFragment));
        assertEquals(0, Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "auction/account/isdeposit")
                .getAsJsonObject("data").get("is_deposit").getAsInt());
    }

    /** "一口价秒杀" on the detail: deposit paid, the seckill dialog, auctionV2/car/aucstatus unsold opens the order confirmation page. */
    @Test
    public void fastBuyOpensOrderConfirmPage() throws Exception {
        BackendServer server = Harness.backend();
        Buyer b = Buyer.login("13800138000", "123456");
        b.openCar(110).getView().findViewById(R.id.fragment_car_detail_web_fast_buy_tv).performClick();
        Buyer.tapDialog("确认");
        assertTrue(Harness.until(() -> b.top() instanceof WebCommentFragment && b.top().getView() != null));
        String url = shadowOf((android.webkit.WebView) b.top().getView().findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "page/order_confirm?_passport=" + UserInfoManager.getPASS_PORT() + "&session_car_id=110"));
    }

    /** Rules: a bid the server refuses shows its message; a bid at the seckill price turns into the fast buy, and a car sold meanwhile shows the toast. */
    @Test
    public void refusedBidAndSeckillPriceOnSoldCar() throws Exception {
        BackendServer server = Harness.backend();
        Buyer b = Buyer.login("13800138000", "123456");
        ToPriceListFragment f = bidList(b, 110);
        bid(f, "21");
        Buyer.tapDialog("确定出价");
        assertTrue(Harness.until(() -> "出价需高于当前最高价21万".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, rows(f));
        server.payDeposit("13900139000");
        String other = Harness.passport("13900139000", "abc123");
        bid(f, "25");
        assertTrue(Harness.until(() -> "您的出价已达到秒杀价".equals(ShadowToast.getTextOfLatestToast())));
        Harness.apiAs(other, "POST", "auctionV2/order/save", "session_car_id", "110");
        Buyer.tapDialog("确认");
        assertTrue(Harness.until(() -> "手慢了，该车已被其他买家抢先购买".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(b.top() instanceof ToPriceListFragment);
    }

    /** Rules: a private auction shows the buyer only his own bids and hides the highest price; status 6 ends the polling and hides the bid bar. */
    @Test
    public void privateAuctionOwnBidsAndPollStopsWhenSold() throws Exception {
        BackendServer server = Harness.backend();
        Buyer b = Buyer.login("13800138000", "123456");
        ToPriceListFragment f = bidList(b, 113);
        assertTrue(Harness.until(() -> rows(f) == 1));
        assertTrue(Harness.texts(b.main).contains("出价：30.0万"));
        assertEquals(View.GONE, f.getView().findViewById(R.id.tvHigherPrice).getVisibility());
        server.payDeposit("13900139000");
        Harness.apiAs(Harness.passport("13900139000", "abc123"), "POST", "auctionV2/order/save", "session_car_id", "113");
        poll(f);
        assertTrue(Harness.until(() -> f.getView().findViewById(R.id.fragment_to_price_bottom_lly).getVisibility() == View.GONE));
        assertEquals("竞价已结束", ((TextView) f.getView().findViewById(R.id.fragment_to_price_toast_tv)).getText().toString());
        Field timer = ToPriceListFragment.class.getDeclaredField("timer");
        timer.setAccessible(true);
        try {
            ((Timer) timer.get(f)).schedule(new TimerTask() {
                public void run() {
                }
            }, 1000);
            throw new AssertionError("polling timer still running");
        } catch (IllegalStateException cancelled) {
            // the timer was cancelled
        }
    }

    private static ToPriceListFragment bidList(Buyer b, int car) {
        b.openCar(car).getView().findViewById(R.id.fragment_car_detail_web_others_price_tv).performClick();
        assertTrue(Harness.until(() -> b.top() instanceof ToPriceListFragment && b.top().isResumed()));
        return (ToPriceListFragment) b.top();
    }

    /** Types the price (in 万) and taps the commit button. */
    private static void bid(ToPriceListFragment f, String price) {
        ((EditText) f.getView().findViewById(R.id.fragment_to_price_myprice_et)).setText(price);
        f.getView().findViewById(R.id.fragment_to_price_commit).performClick();
    }

    private static int rows(ToPriceListFragment f) {
        ListView list = (ListView) f.getView().findViewById(R.id.fragment_to_price_listview);
        return list.getVisibility() != View.VISIBLE || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** One tick of the list's 30-second timer, as the timer thread runs it. */
    private static void poll(ToPriceListFragment f) throws Exception {
        Field task = ToPriceListFragment.class.getDeclaredField("timerTask");
        task.setAccessible(true);
        ((TimerTask) task.get(f)).run();
    }
}
