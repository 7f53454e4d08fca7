package com.ralvilia.buyers.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.widget.MyEditView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/** Steps the account tests share: start the app, reach the login screen, fill fields, ask the server. */
final class Flow {
    private Flow() {
    }

    /** The app started from the launcher, past the welcome screen, on the home tab. */
    static FragmentActivity start() throws Exception {
        FragmentActivity main = (FragmentActivity) Harness.launch(null).get();
        Harness.pass(3000);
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

    static boolean shows(Activity a, String text) {
        return Harness.texts(a).contains(text);
    }

    static String label(Activity a, int id) {
        return ((TextView) find(a, id)).getText().toString();
    }

    /** One call to the server as another client would make it; returns the whole envelope (error_code, message, data). */
    static JsonObject api(BackendServer server, String method, String path, String... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            q.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        JsonObject body = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) body.addProperty(kv[i], kv[i + 1]);
        boolean get = method.equals("GET");
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path + (get ? "?" + q : "")).openConnection();
        c.setRequestMethod(method);
        if (!get) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
