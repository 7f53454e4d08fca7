package com.ralvilia.buyers.center;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.main.IndexFragment;
import com.ralvilia.buyers.ui.user.center.UserCenterFragment;

import java.lang.reflect.Method;

/** Shared steps of the personal-centre tests: reach tab_4 through the login, read the top page, read what only the backend's state holds. */
final class Center {
    private Center() {
    }

    /** MainAct → index → tab_4 (asks for the login) → password login → the personal centre. */
    static FragmentActivity open(String mobile, String password) throws Exception {
        FragmentActivity main = Harness.start();
        main.findViewById(R.id.tab_4).performClick();
        Harness.logIn(main, mobile, password);
        assertTrue(Harness.until(() -> centre(main) != null && centre(main).isVisible()));
        return main;
    }

    /** The page on top, once it is of the given class and shows its view. */
    static <T extends Fragment> T await(FragmentActivity a, Class<T> type) {
        assertTrue(type.getSimpleName(), Harness.until(() -> type.isInstance(Harness.top(a)) && Harness.top(a).getView() != null));
        return type.cast(Harness.top(a));
    }

    static UserCenterFragment centre(FragmentActivity a) {
        Fragment index = Harness.top(a);
        if (!(index instanceof IndexFragment) || !index.isAdded()) return null;
        Fragment tab = index.getChildFragmentManager().findFragmentByTag("tab_" + R.id.tab_4);
        return tab instanceof UserCenterFragment ? (UserCenterFragment) tab : null;
    }

    /** Taps a view of the given page. */
    static void tap(Fragment page, int id) {
        View v = page.getView().findViewById(id);
        assertTrue(v.isShown() && (v.isClickable() || v.hasOnClickListeners()));
        v.performClick();
        Harness.pass(500);
    }

    static void back(FragmentActivity a) {
        a.onBackPressed();
        Harness.pass(500);
    }

    /** Whether the view or one of its children shows the text. */
    static boolean has(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * A field of the backend's state (the store's account of the mobile, or the store itself when mobile is null), for what
     * no hook or path of the backend answers (push_status, feedback).
     */
    static Object state(Object server, String mobile, String field) throws Exception {
        Object store = Harness.get(server.getClass(), server, "store");
        Object holder = store;
        if (mobile != null) {
            Method m = store.getClass().getDeclaredMethod("userByMobile", String.class);
            m.setAccessible(true);
            holder = m.invoke(store, mobile);
        }
        synchronized (store) {
            return Harness.get(holder.getClass(), holder, field);
        }
    }
}
