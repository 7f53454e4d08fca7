package com.ralvilia.buyers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.ui.main.IndexFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: boots the backend replacement on 127.0.0.1, points the app at it, lets Robolectric create
 * BuyerApplication and launch the launcher activity, runs the main looper until the start-up answers
 * arrive and prints what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Harness.backend();
        FragmentActivity main = (FragmentActivity) Harness.launch(null).get();
        print(main);
        Harness.until(() -> top(main) instanceof IndexFragment && inFlight() == 0);
        print(main);
    }

    private static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frag_content);
    }

    /** Requests still waiting for their answer (counted, none cancelled). */
    private static int inFlight() {
        int[] count = {0};
        VolleyUtil.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                count[0]++;
                return false;
            }
        });
        return count[0];
    }

    private static void print(FragmentActivity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " / " + top(activity).getClass().getSimpleName()
                + " shows: " + Harness.texts(activity));
    }
}
