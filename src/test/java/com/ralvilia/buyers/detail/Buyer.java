package com.ralvilia.buyers.detail;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.ListView;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.ui.CarDetailInfoWebFragment;
import com.ralvilia.buyers.widget.library.PullToRefreshListView;

import org.robolectric.shadows.ShadowDialog;

/** The buyer's way in for this area's tests: start the app, log in on the login screen, open a car from the car list. */
final class Buyer {
    final FragmentActivity main;

    private Buyer(FragmentActivity main) {
        this.main = main;
    }

    /** Starts the app, waits for the home tab, logs in with the login screen the "我的" tab opens. */
    static Buyer login(String mobile, String password) throws Exception {
        Buyer b = new Buyer(Harness.start());
        b.main.findViewById(R.id.tab_4).performClick();
        Harness.logIn(b.main, mobile, password);
        return b;
    }

    /** The page on top (the fragment in the activity's container). */
    Fragment top() {
        return Harness.top(main);
    }

    /** Opens the "车源" tab and taps the row of the given car; returns the detail page. */
    CarDetailInfoWebFragment openCar(int id) {
        main.findViewById(R.id.tab_2).performClick();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.fragment_selling_cars_all_cars_prlv)).getRefreshableView();
        assertTrue(Harness.until(() -> row(list, id) >= 0));
        int pos = row(list, id);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
        assertTrue(Harness.until(() -> top() instanceof CarDetailInfoWebFragment && top().getView() != null));
        return (CarDetailInfoWebFragment) top();
    }

    private static int row(ListView list, int id) {
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof CarItemInfo && ((CarItemInfo) o).getId() == id) return i;
        }
        return -1;
    }

    /** Waits for a shown dialog with a button of the given text and taps it. */
    static void tapDialog(String text) {
        Button[] button = new Button[1];
        assertTrue("no button " + text, Harness.until(() -> (button[0] = button(text)) != null));
        button[0].performClick();
        Harness.pass(100);
    }

    private static Button button(String text) {
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog) || !ShadowDialog.getLatestDialog().isShowing()) return null;
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            if (d.getButton(which) != null && text.contentEquals(d.getButton(which).getText())) return d.getButton(which);
        }
        return null;
    }
}
