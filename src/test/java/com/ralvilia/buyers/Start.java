package com.ralvilia.buyers;

import android.app.Activity;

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
        Activity main = Harness.launch(null).get();
        System.out.println("== " + main.getClass().getSimpleName() + " shows: " + Harness.texts(main));
        Harness.pass(3000);
        Harness.until(() -> false == Harness.texts(main).isEmpty() && Harness.texts(main).size() > 8);
        System.out.println("== then: " + Harness.texts(main));
    }
}
