package com.ralvilia.buyers.seller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.ui.main.IndexFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared steps of the seller tests: start the app, log in as the seller from a home shortcut, open what the app started. */
final class Seller {
    private Seller() {
    }

    /** MainAct → home → shortcut (tv_sale / tv_wait_for_sale) → login dialog → password login as 13700137000 → shortcut again → the activity it starts. */
    static FragmentActivity open(int shortcut) throws Exception {
        FragmentActivity main = Harness.start();
        assertTrue(Harness.until(() -> main.findViewById(shortcut) != null && main.findViewById(shortcut).isShown()));
        main.findViewById(shortcut).performClick();
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        Harness.logIn(main, "13700137000", "seller88");
        assertTrue(Harness.until(() -> Harness.top(main) instanceof IndexFragment && main.findViewById(shortcut) != null && main.findViewById(shortcut).isShown()));
        main.findViewById(shortcut).performClick();
        return (FragmentActivity) next(Activity.class);
    }

    /** Builds the activity the app asked to start last (checked by class) and runs it to resumed. */
    static <A extends Activity> A next(Class<A> type) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(started), started != null);
        try {
            Class<?> c = Class.forName(started.getComponent().getClassName());
            assertTrue(c.getName(), type.isAssignableFrom(c));
            return type.cast(Robolectric.buildActivity(c.asSubclass(Activity.class), started).setup().get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a button of the last alert dialog shown. */
    static void dialogButton(int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d != null && d.isShowing());
        d.getButton(which).performClick();
        Harness.pass(10);
    }

    /** The tab page of the given class in a SaleCarActivity (the pager keeps the neighbouring pages alive too). */
    static <F extends Fragment> F tab(FragmentActivity a, Class<F> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The view the list shows for data row pos (scrolled into view first). */
    static android.view.View row(ListView lv, int pos) {
        int p = pos + lv.getHeaderViewsCount();
        if (p < lv.getFirstVisiblePosition() || p > lv.getLastVisiblePosition()) {
            lv.setSelection(p);
            Harness.pass(10);
        }
        return lv.getChildAt(p - lv.getFirstVisiblePosition());
    }

    /** The address the first web view under root was asked to load (pages don't render here), or null. */
    static String loadedUrl(android.view.View root) {
        if (root instanceof android.webkit.WebView) return shadowOf((android.webkit.WebView) root).getLastLoadedUrl();
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                String url = loadedUrl(((android.view.ViewGroup) root).getChildAt(i));
                if (url != null) return url;
            }
        return null;
    }

    /** The data rows of a pull-to-refresh list (its header/footer rows left out). */
    static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** A request to the backend as another client would send it (query parameters "k","v",...); returns the answer's text. */
    static String call(String method, String path, String... kv) throws Exception {
        return Harness.api(method, path, kv).toString();
    }

    /** The buyer 13800138000 bids price on a car, as the buyer app would. */
    static void buyerBids(int carId, int price) throws Exception {
        String login = call("POST", "user/login", "mobile", "13800138000", "password", "123456");
        String passport = com.google.gson.JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("data").get("passport").getAsString();
        String answer = call("POST", "auctionV2/bid", "_passport", passport, "session_car_id", "" + carId, "price", "" + price);
        assertTrue(answer, answer.contains("\"error_code\":\"0\""));
    }
}
