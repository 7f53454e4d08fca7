package com.ralvilia.buyers.center;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.main.IndexFragment;
import com.ralvilia.buyers.ui.user.center.UserCenterFragment;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Shared steps of the personal-centre tests: reach tab_4 through the login, read the top page, call a page's bridge. */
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

    static boolean shows(FragmentActivity a, String text) {
        List<String> texts = Harness.texts(a);
        return texts.contains(text);
    }

    /** Whether the view or one of its children shows the text. */
    static boolean has(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static String loadedUrl(Fragment page) {
        return shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static HandlerThread bridgeThread;
    private static Object bridgeApp;

    /** Calls the page's "ralvilia" bridge method as the page's script would (on the page's own looper thread), then lets the app react. */
    static Object js(Fragment page, String name, Object... args) throws Exception {
        Object bridge = shadowOf((WebView) page.getView().findViewById(R.id.webView)).getJavascriptInterface("ralvilia");
        if (bridgeThread == null || bridgeApp != RuntimeEnvironment.getApplication() || !bridgeThread.isAlive()) {
            bridgeThread = new HandlerThread("JavaBridge");
            bridgeThread.setDaemon(true);
            bridgeThread.start();
            bridgeApp = RuntimeEnvironment.getApplication();
        }
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true);
                Object[] out = new Object[2];
                CountDownLatch done = new CountDownLatch(1);
                new Handler(bridgeThread.getLooper()).post(() -> {
                    try {
                        out[0] = m.invoke(bridge, args);
                    } catch (Exception e) {
                        out[1] = e;
                    }
                    done.countDown();
                });
                assertTrue(done.await(10, TimeUnit.SECONDS));
                if (out[1] != null) throw (Exception) out[1];
                Harness.pass(500);
                return out[0];
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    /** A field of the backend's state (the store's account of the mobile, or the store itself when mobile is null). */
    static Object state(Object server, String mobile, String field) throws Exception {
        Object store = field(server, "store");
        Object holder = store;
        if (mobile != null) {
            Method m = store.getClass().getDeclaredMethod("userByMobile", String.class);
            m.setAccessible(true);
            holder = m.invoke(store, mobile);
        }
        synchronized (store) {
            return field(holder, field);
        }
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
