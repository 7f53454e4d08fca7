package com.ralvilia.buyers.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.widget.MyEditView;

/** Steps the account tests share: start the app, reach the login screen, fill fields. */
final class Flow {
    private Flow() {
    }

    /** The app started from the launcher, past the welcome screen, on the home tab. */
    static FragmentActivity start() throws Exception {
        FragmentActivity main = Harness.start();
        assertTrue(Harness.until(() -> Harness.texts(main).contains("精选好车")));
        return main;
    }

    /** 我的 tapped while logged out: the password login screen opens. */
    static FragmentActivity toLogin() throws Exception {
        FragmentActivity main = start();
        main.findViewById(R.id.tab_4).performClick();
        assertTrue(Harness.until(() -> Harness.texts(main).contains("帐号登录")));
        return main;
    }

    static View find(Activity a, int id) {
        return Harness.top(a).getView().findViewById(id);
    }

    static void type(Activity a, int id, String text) {
        ((MyEditView) find(a, id)).getEt_content().setText(text);
    }

    static CharSequence error(Activity a, int id) {
        return ((MyEditView) find(a, id)).getEt_content().getError();
    }

    static void click(Activity a, int id) {
        find(a, id).performClick();
    }

    /** Taps the SMS button inside the input row. */
    static void sms(Activity a, int row) {
        find(a, row).findViewById(R.id.tv_sms).performClick();
    }

    static String label(Activity a, int id) {
        return ((TextView) find(a, id)).getText().toString();
    }
}
