package com.ralvilia.buyers.home;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.SellingCarsFragment;
import com.ralvilia.buyers.ui.main.IndexFragment;
import com.ralvilia.buyers.ui.user.login.PassWordLoginFragment;
import com.ralvilia.buyers.ui.view.MainFragment;
import com.ralvilia.buyers.widget.library.PullToRefreshBase;
import com.ralvilia.buyers.widget.library.PullToRefreshListView;
import com.ralvilia.ulibrary.fragment.CommonActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the home / car list tests: start the app on the home tab, open the car list, log in. */
final class Home {
    private Home() {
    }

    /** MainAct → splash → index on tab_1 with the home feed loaded. */
    static FragmentActivity start() throws Exception {
        FragmentActivity main = Harness.start();
        assertTrue(Harness.until(() -> home(main) != null && Harness.texts(main).contains("精选好车")));
        return main;
    }

    /** Taps tab_2 and waits for the first page of the car list. */
    static SellingCarsFragment cars(FragmentActivity main) {
        main.findViewById(R.id.tab_2).performClick();
        assertTrue(Harness.until(() -> cars0(main) != null && Harness.rows(list(cars0(main))) > 0));
        return cars0(main);
    }

    static Fragment tab(FragmentActivity a, int id) {
        Fragment index = Harness.top(a);
        if (!(index instanceof IndexFragment) || !index.isAdded()) return null;
        return index.getChildFragmentManager().findFragmentByTag("tab_" + id);
    }

    static MainFragment home(FragmentActivity a) {
        return (MainFragment) tab(a, R.id.tab_1);
    }

    static SellingCarsFragment cars0(FragmentActivity a) {
        return (SellingCarsFragment) tab(a, R.id.tab_2);
    }

    static PullToRefreshListView list(Fragment f) {
        return (PullToRefreshListView) f.getView().findViewById(R.id.fragment_selling_cars_all_cars_prlv);
    }

    /** The titles of the listed cars, in list order. */
    static List<String> titles(Fragment f) {
        ListView lv = list(f).getRefreshableView();
        List<String> out = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getHeaderViewsCount() + Harness.rows(list(f)); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            out.add(((TextView) row.findViewById(R.id.tvCarTitle)).getText().toString());
        }
        return out;
    }

    /** The list's pull-up at its end, as the list does when the user pulls past the last row. */
    static void pullUp(Fragment f) throws Exception {
        assertTrue(Harness.until(() -> !list(f).isRefreshing()));
        Method m = PullToRefreshBase.class.getDeclaredMethod("refreshFromEnd");
        m.setAccessible(true);
        m.invoke(list(f));
    }

    /** The list's pull-down (after any running refresh has ended). */
    static void pullDown(Fragment f) {
        assertTrue(Harness.until(() -> !list(f).isRefreshing()));
        list(f).autoRefresh();
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Logs in as 13800138000 through the app's own password login screen. */
    static void login(FragmentActivity main) {
        ((CommonActivity) main).toFragment(PassWordLoginFragment.getInstance(), true, true);
        loginHere(main);
    }

    /** Logs in as 13800138000 on the password login screen now on top; back on the index. */
    static void loginHere(FragmentActivity main) {
        Harness.logIn(main, "13800138000", "123456");
        assertTrue(Harness.until(() -> Harness.top(main) instanceof IndexFragment));
    }
}
