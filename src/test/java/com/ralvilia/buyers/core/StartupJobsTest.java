/*
 * Robolectric tests of what the app does on launch and when opened from outside. They cover
 * version-update dialogs and the package download, push notifications and deep links routed to
 * screens, a pending logout sent at start, and login-conflict handling. Each test starts the local
 * backend, may publish a release or log in through Core.login, then launches the app through
 * Harness. It inspects the dialogs, the started intents and the top fragment. dialogTitled() waits
 * for a dialog with a given title, car() fetches a car's JSON to use as a payload, and openPush()
 * delivers a notification-opened broadcast to the app's receiver.
 */
package com.ralvilia.buyers.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.android.volley.Request;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.receiver.JPushReceiver;
import com.ralvilia.buyers.ui.CarDetailInfoWebFragment;
import com.ralvilia.buyers.ui.MainAct;
import com.ralvilia.buyers.ui.SystemMessageFragment;
import com.ralvilia.buyers.ui.ToPriceListFragment;
import com.ralvilia.buyers.ui.home.BuyFragment;
import com.ralvilia.buyers.ui.main.IndexFragment;
import com.ralvilia.buyers.ui.user.login.PassWordLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

/** The start-up jobs, from the launcher (the start itself is ui.LaunchTest). */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {
    private static final String ME = "13800138000";
    /**
     * The Robolectric application, whose shadow records activities started outside any one
     * activity, such as the install intent and MainAct from the push receiver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Waits for the latest alert dialog to carry this title. The wait's result is not checked, so
     * the assert below is what fails, showing the actual title.
     */
    private static AlertDialog dialogTitled(String title) {
        Harness.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(d).getTitle().toString());
        return d;
    }

    private JsonObject car(int id) {
        Core.Answer a = new Core.Answer();
        // Fetches the car's bid info without a passport (isLogin false); the data object becomes
        // the push or link payload.
        return a.send(HttpRequest.getRequest(Request.Method.GET, Api.Action.CAR_BID_INFO, new java.util.HashMap<>(Collections.singletonMap("id", id + "")), a, a, false)).data;
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        BackendServer server = Harness.backend();
        // Publishes build 2 as version 1.1.0 for the buy app. The last argument is 0 here and 1 in
        // the forced-update test.
        server.release("buy", 2, "1.1.0", 0);
        Harness.launch(null);
        AlertDialog offer = dialogTitled("版本更新");
        String message = shadowOf(offer).getMessage().toString();
        // The message names the installed V1.0.0 and the offered V1.1.0, and ends with the
        // question whether to update.
        assertTrue(message, message.contains("当前版本号：V1.0.0\n最新版本：V1.1.0") && message.endsWith("是否更新?"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog download = dialogTitled("正在下载新版本");
        assertEquals("取消", download.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The download dialog closes by itself once the file is complete, and only then is the
        // install intent started.
        assertTrue(Harness.until(() -> !download.isShowing()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over by content URI with read permission granted, and reading it
        // must yield at least one byte.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(app.getContentResolver().openInputStream(install.getData()).read() != -1);
    }

    @Test
    public void forcedUpdateDownloadsEvenWhenDeclined() throws Exception {
        BackendServer server = Harness.backend();
        server.release("buy", 3, "2.0.0", 1);
        Harness.launch(null);
        AlertDialog offer = dialogTitled("版本更新");
        assertTrue(shadowOf(offer).getMessage().toString().endsWith("此版本必须更新!"));
        // Declining a forced update still starts the download.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog download = dialogTitled("正在下载新版本");
        // The forced download dialog cannot be dismissed and shows no cancel button.
        assertFalse(shadowOf(download).isCancelable());
        assertFalse(download.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
    }

    /** The user taps a push notification: the app's receiver starts MainAct with the push payload. */
    private Activity openPush(String type, JsonObject car) throws Exception {
        JsonObject push = new JsonObject();
        push.addProperty("type", type);
        // The payload key follows the type: car and sale_bid have keys of their own, and every
        // other type uses bid.
        push.add("car".equals(type) ? "car" : "sale_bid".equals(type) ? "sale_bid" : "bid", car);
        // setPackage limits the broadcast to this app, so it reaches the app's own receiver.
        app.sendBroadcast(new Intent(JPushReceiver.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, push.toString()));
        Harness.pass(100);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), started.getComponent().getClassName());
        // The receiver only starts MainAct. The test launches that intent itself to see which
        // screen it routes to.
        Activity main = Harness.launch(started).get();
        Harness.pass(500);
        return main;
    }

    @Test
    public void pushOpensTheScreenOfItsType() throws Exception {
        Harness.backend();
        JsonObject car = car(101);
        // logged out: the index, nothing else
        assertTrue(Harness.top(openPush("car", car)) instanceof IndexFragment);
        Core.login(ME, "123456");
        Activity main = openPush("car", car);
        assertTrue(Harness.top(main) instanceof CarDetailInfoWebFragment);
        assertTrue(Harness.texts(main).contains(car.get("title").getAsString()));
        Fragment bid = Harness.top(openPush("bid", car));
        // bid and sale_bid both open the price list; the ROLE argument is false for bid and true
        // for sale_bid.
        assertTrue(bid instanceof ToPriceListFragment && !bid.getArguments().getBoolean(ToPriceListFragment.ROLE));
        Fragment saleBid = Harness.top(openPush("sale_bid", car));
        assertTrue(saleBid instanceof ToPriceListFragment && saleBid.getArguments().getBoolean(ToPriceListFragment.ROLE));
        for (String type : new String[]{"system", "order"}) {
            assertTrue(type, Harness.top(openPush(type, car)) instanceof SystemMessageFragment);
        }
        // Routing a system or order push also leaves the index on its third tab.
        assertEquals(R.id.tab_3, IndexFragment.position);
        assertTrue(Harness.top(openPush("order_confirm", car)) instanceof BuyFragment);
        assertTrue(Harness.top(openPush("logout", car)) instanceof IndexFragment);
        // A logout push clears the login state as well as showing the index.
        assertFalse(UserInfoManager.getSTATE());
    }

    @Test
    public void linkOpensTheCar() throws Exception {
        Harness.backend();
        JsonObject car = car(104);
        // The car JSON is URI-encoded into the json parameter of a cardetail link, and the
        // manifest resolves that link to MainAct.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ralvilia://cardetail?json=" + Uri.encode(car.toString())));
        assertEquals(MainAct.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity main = Harness.launch(link).get();
        Harness.pass(500);
        Fragment top = Harness.top(main);
        assertTrue(top instanceof CarDetailInfoWebFragment);
        // The detail screen's title is the brand, the first space-separated word of the car title.
        String brand = car.get("title").getAsString().split(" ")[0];
        assertEquals(brand, top.getArguments().getString(CarDetailInfoWebFragment.PARAMS_TITLE));
        assertTrue(Harness.texts(main).contains(brand));
    }

    @Test
    public void pendingLogoutIsSentOnceAtStart() throws Exception {
        Harness.backend();
        String passport = Core.login(ME, "123456");
        // Marks a logout as pending, as if an earlier one had not reached the server.
        UserInfoManager.saveLOING_OUT_STATE(true);
        Activity main = Harness.launch(null).get();
        // Launching sends the pending logout: the flag clears and the local login is dropped.
        assertTrue(Harness.until(() -> !UserInfoManager.getLOING_OUT_STATE()));
        assertFalse(UserInfoManager.getSTATE());
        // the server dropped the passport
        Core.Answer a = new Core.Answer();
        a.send(HttpRequest.getRequest(Request.Method.GET, Api.Action.USER_INFO,
                new java.util.HashMap<>(Collections.singletonMap("_passport", passport)), a, a, false));
        assertEquals("请先登录", a.error.getMessage());
        // and the welcome screen has left by itself
        Harness.pass(3000);
        assertTrue(Harness.top(main) instanceof IndexFragment);
        // The index is reached with an empty back stack, so no welcome screen stays underneath it.
        assertEquals(0, ((FragmentActivity) main).getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void loginConflictSendsTheUserToLogin() throws Exception {
        BackendServer server = Harness.backend();
        Core.login(ME, "123456");
        ActivityController<? extends Activity> controller = Harness.launch(null);
        FragmentActivity main = Harness.toIndex(controller);
        // Waits for the index content, so the takeover hits a fully started screen.
        assertTrue(Harness.until(() -> Harness.texts(main).contains("精选好车")));
        server.takeOver(ME);
        // After the takeover, the request made by tapping the third tab is answered with the
        // conflict, which raises the notice.
        controller.get().findViewById(R.id.tab_3).performClick();
        AlertDialog notice = dialogTitled("下线通知");
        assertEquals("您的账号已在其他设备登录，请重新登录", shadowOf(notice).getMessage().toString());
        assertFalse(UserInfoManager.getSTATE());
        // Confirming the notice leads to the password login screen.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.pass(500);
        assertTrue(Harness.top(controller.get()) instanceof PassWordLoginFragment);
        // logged in again: a re-creation (e.g. rotation) keeps the login and shows no login screen
        Harness.logIn(main, ME, "123456");
        controller.recreate();
        Harness.pass(3500);
        assertTrue(UserInfoManager.getSTATE());
        assertFalse(Harness.top(controller.get()) instanceof PassWordLoginFragment);
        // taken over again (a request answers 999999), recreated while logged out by it: it opens the login screen
        server.takeOver(ME);
        Core.Answer a = new Core.Answer();
        a.send(HttpRequest.getRequest(Request.Method.GET, Api.Action.USER_INFO,
                new java.util.HashMap<>(Collections.singletonMap("_passport", UserInfoManager.getPASS_PORT())), a, a, false));
        // A new dialog instance must appear, so the notice from the first takeover cannot satisfy
        // the wait.
        assertTrue(Harness.until(() -> ShadowAlertDialog.getLatestAlertDialog() != notice));
        dialogTitled("下线通知");
        // Recreated while the conflict has logged the user out, the activity must come back on the
        // login screen.
        controller.recreate();
        Harness.pass(500);
        assertTrue(Harness.top(controller.get()) instanceof PassWordLoginFragment);
    }
}
