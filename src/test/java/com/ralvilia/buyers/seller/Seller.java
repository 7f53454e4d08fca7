package com.ralvilia.buyers.seller;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.ui.home.SaleCarActivity;
import com.ralvilia.buyers.ui.main.IndexFragment;

/** Shared steps of the seller tests: start the app, log in as the seller from a home shortcut, open what the app started. */
final class Seller {
    private Seller() {
    }

    /** MainAct → home → shortcut (tv_sale / tv_wait_for_sale) → login dialog → password login as 13700137000 → shortcut again → the SaleCarActivity it starts. */
    static FragmentActivity open(int shortcut) throws Exception {
        FragmentActivity main = Harness.start();
        assertTrue(Harness.until(() -> main.findViewById(shortcut) != null && main.findViewById(shortcut).isShown()));
        main.findViewById(shortcut).performClick();
        Harness.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        Harness.logIn(main, "13700137000", "seller88");
        assertTrue(Harness.until(() -> Harness.top(main) instanceof IndexFragment && main.findViewById(shortcut) != null && main.findViewById(shortcut).isShown()));
        main.findViewById(shortcut).performClick();
        return Harness.next(SaleCarActivity.class);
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

    /** The buyer 13800138000 bids price on a car, as the buyer app would. */
    static void buyerBids(int carId, int price) throws Exception {
        String passport = Harness.passport("13800138000", "123456");
        String answer = Harness.apiAs(passport, "POST", "auctionV2/bid", "session_car_id", "" + carId, "price", "" + price).toString();
        assertTrue(answer, answer.contains("\"error_code\":\"0\""));
    }
}
