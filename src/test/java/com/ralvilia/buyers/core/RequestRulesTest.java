/*
 * Tests of the request layer below the screens, run against the local backend through two request
 * builders: the one in the http package and the one in the network package. get() and post() build
 * the same user-info calls with either builder and wait for them through Core.Answer. The tests
 * check five things: that token and passport are attached, and that an error envelope becomes a
 * VolleyError holding the server's message. They also check that a login taken over elsewhere
 * clears the login and sends a broadcast, that an expired token gets renewed, and that start-up
 * config and dictionary answer later callers with the same object.
 */
package com.ralvilia.buyers.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.application.BuyerApplication;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.manager.ConfigUrlManager;
import com.ralvilia.buyers.manager.DictionaryManager;
import com.ralvilia.buyers.model.ConfigUrlEntity;
import com.ralvilia.buyers.model.response.ConfigDictResponse;
import com.ralvilia.buyers.receiver.LoginConflictWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import backend.BackendServer;

/** The rules of the layer under the screens: request parameters, the answer envelope, token refresh, start-up config. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
    private static final String ME = "13800138000";

    /**
     * true selects the network package's builder and false the http package's. isLogin decides
     * whether the passport goes out, which the test sees through the login error when it is false.
     */
    private static Core.Answer get(boolean network, Map<String, String> params, boolean isLogin) {
        Core.Answer a = new Core.Answer();
        return a.send(network ? com.ralvilia.buyers.network.HttpRequest.getRequest(Request.Method.GET, Api.Action.USER_INFO, params, a, a, isLogin)
                : HttpRequest.getRequest(Request.Method.GET, Api.Action.USER_INFO, params, a, a, isLogin));
    }

    private static Core.Answer post(boolean network, String company) {
        Core.Answer a = new Core.Answer();
        // The singleton map is copied into a HashMap so the builder receives a map it can change.
        Map<String, String> params = new java.util.HashMap<>(Collections.singletonMap("company_name", company));
        return a.send(network ? com.ralvilia.buyers.network.HttpRequest.getRequest(Request.Method.POST, Api.Action.USER_INFO, params, a, a)
                : HttpRequest.getRequest(Request.Method.POST, Api.Action.USER_INFO, params, a, a));
    }

    @Test
    public void getAndPostCarryTokenAndPassport() {
        Harness.backend();
        Core.login(ME, "123456");
        // The token arrives asynchronously, so no request is made until it is non-empty.
        AppInfoManager.syncToken();
        assertTrue(Harness.until(() -> !AppInfoManager.getToken().isEmpty()));
        for (boolean network : new boolean[]{false, true}) {
            String company = network ? "宁波顺达车行" : "北京恒信车行";
            // The POST stores a different company name for each builder, and the GET that follows
            // must read it back for the same user.
            assertNull(post(network, company).error);
            Core.Answer info = get(network, null, true);
            assertEquals("张伟", info.data.get("name").getAsString());
            assertEquals(company, info.data.get("company_name").getAsString());
            // without _passport the server does not know the user; the envelope's message is the error
            assertEquals("请先登录", get(network, null, false).error.getMessage());
        }
        // A token the server rejects makes both GET and POST of the http builder fail with the
        // expired-credential message.
        AppInfoManager.saveToken("0badc0de");
        assertEquals("登录凭证已过期，请重试", get(false, null, true).error.getMessage());
        assertEquals("登录凭证已过期，请重试", post(false, "x").error.getMessage());
    }

    @Test
    public void conflictClearsLoginAndBroadcasts() {
        BackendServer server = Harness.backend();
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(BuyerApplication.getAppContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getIntExtra(LoginConflictWatcher.PARAMS_TYPE, 0) + intent.getStringExtra(LoginConflictWatcher.PARAMS_MSG));
            }
        }, new IntentFilter(LoginConflictWatcher.ACT_LOGIN_CONFLICT));
        // Each call is tried with each builder, four cases in all, with a fresh login and a
        // takeover before every one.
        List<BiFunction<Boolean, String, Core.Answer>> calls = List.of((net, x) -> get(net, null, true), RequestRulesTest::post);
        for (boolean network : new boolean[]{false, true}) {
            for (BiFunction<Boolean, String, Core.Answer> call : calls) {
                Core.login(ME, "123456");
                // After takeOver the server treats this account as logged in elsewhere, so the
                // next request is answered with the conflict.
                server.takeOver(ME);
                heard.clear();
                assertEquals("您的账号已在其他设备登录，请重新登录", call.apply(network, "x").error.getMessage());
                // The pause lets the local broadcast arrive before the login state and the
                // receiver's list are checked.
                Harness.pass(100);
                assertFalse(UserInfoManager.getSTATE());
                // The receiver joins the type extra and the message text, so type 1 with the
                // conflict text is expected exactly once.
                assertEquals(List.of("1您的账号已在其他设备登录，请重新登录"), heard);
            }
        }
    }

    @Test
    public void expiredTokenIsRefreshedOnPost() {
        Harness.backend();
        Core.login(ME, "123456");
        // With the network builder, a rejected token fails this POST but triggers a token refresh.
        // The test then waits for a new token, checks the network-failure toast, and finally sees
        // a second POST succeed.
        AppInfoManager.saveToken("0badc0de");
        assertEquals("登录凭证已过期，请重试", post(true, "x").error.getMessage());
        assertTrue(Harness.until(() -> !AppInfoManager.getToken().equals("0badc0de")));
        assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertNotEquals("", AppInfoManager.getToken());
        assertNull(post(true, "北京恒信车行").error);
    }

    @Test
    public void startUpConfigAndDictionaryAreStored() throws Exception {
        BackendServer server = Harness.backend();
        ConfigUrlEntity[] url = new ConfigUrlEntity[2];
        // Each one-slot entry keeps the entity one call delivered, so the two calls' results can
        // be compared.
        ConfigUrlManager.getUrlEntity(null, e -> url[0] = e);
        assertTrue(Harness.until(() -> url[0] != null));
        assertTrue(url[0].getDetail_url().startsWith(server.url() + "page/"));
        assertEquals(url[0].getDetail_url(), AppInfoManager.getCarDetailUrl());
        assertEquals("400-860-2730", AppInfoManager.getCONFIG_PHONE());
        assertTrue(AppInfoManager.getORDER_CONFIRM().startsWith(server.url()));
        assertTrue(AppInfoManager.getBUY_REG_URL().startsWith(server.url()));
        ConfigUrlManager.getUrlEntity(null, e -> url[1] = e);
        // The second call hands over the very same instance the first call received.
        assertTrue(url[1] == url[0]);

        List<ConfigDictResponse.CarDict> dict = new ArrayList<>();
        DictionaryManager.getDictInfo(null, dict::add);
        assertTrue(Harness.until(() -> !dict.isEmpty()));
        assertFalse(dict.get(0).emission_standards.isEmpty());
        assertFalse(dict.get(0).car_type.isEmpty());
        // The second dictionary call also answers, at once, with the identical object, so the list
        // holds exactly two entries.
        DictionaryManager.getDictInfo(null, dict::add);
        assertEquals(2, dict.size());
        assertTrue(dict.get(1) == dict.get(0));
    }
}
