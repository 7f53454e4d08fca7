/*
 * Runs the web version of the personal centre on the live app by pushing WebCenterFragment with
 * the buy-centre URL, then calls its JavaScript bridge methods one by one and checks where each
 * lands. The first test is logged in. It checks the loaded URL, a single reload and the 设置 title
 * button opening settings. Bridge calls then open rule pages, feedback, messages, the share dialog
 * and the customer-service chat, with back between steps. The second test is logged out: 设置 must
 * be absent, and the bridge's login alert must lead to the password login.
 */
package com.ralvilia.buyers.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.ui.MessageFragment;
import com.ralvilia.buyers.ui.SettingFragment;
import com.ralvilia.buyers.ui.chat.ChatSellerActivity;
import com.ralvilia.buyers.ui.user.center.FeedBackFragment;
import com.ralvilia.buyers.ui.user.center.WebCenterFragment;
import com.ralvilia.buyers.ui.user.center.WebCommentFragment;
import com.ralvilia.buyers.ui.user.login.PassWordLoginFragment;
import com.ralvilia.buyers.widget.dialog.ShareMenuDialog;
import com.ralvilia.ulibrary.fragment.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The web personal centre (buy_center_url). No class of the app opens WebCenterFragment (the index's tab_4 is the
 * native centre), so the test puts it on the running app as the tab variant would: getInstance("个人中心", url, false).
 */
@RunWith(RobolectricTestRunner.class)
public class WebCenterTest {
    @Test
    public void pageBridgeOpensTheCentreJobsAndTheTitleOpensSettings() throws Exception {
        Harness.backend();
        FragmentActivity main = Center.open("13800138000", "123456");
        ((CommonActivity) main).toFragment(WebCenterFragment.getInstance("个人中心", AppInfoManager.getBuyCenterUrl(), false), true);
        WebCenterFragment page = Center.await(main, WebCenterFragment.class);
        assertEquals(AppInfoManager.getBuyCenterUrl(), Harness.loadedUrl(page));
        assertTrue(Harness.loadedUrl(page).endsWith("page/buy_center"));
        assertTrue(Harness.shows(main, "设置"));
        // The shadow counts reload() calls on the page's web view; exactly one is expected once
        // the page is shown.
        assertEquals(1, shadowOf((WebView) page.getView().findViewById(R.id.webView)).getReloadInvocations());
        Center.tap(page, R.id.title_right);
        Center.await(main, SettingFragment.class);
        Center.back(main);

        // Each bridge call first awaits the centre again, so it runs only after back has put the
        // page on top.
        Harness.js(Center.await(main, WebCenterFragment.class), "toRuleUrl");
        assertEquals(AppInfoManager.getRuleUrl(), Harness.loadedUrl(Center.await(main, WebCommentFragment.class)));
        Center.back(main);
        Harness.js(Center.await(main, WebCenterFragment.class), "jumpUrl", AppInfoManager.getRuleUrl() + "?from=center");
        // jumpUrl loads the given URL with &appname=buy added after its existing query, so the
        // loaded address is the rule URL plus ?from=center&appname=buy.
        assertEquals(AppInfoManager.getRuleUrl() + "?from=center&appname=buy", Harness.loadedUrl(Center.await(main, WebCommentFragment.class)));
        Center.back(main);
        Harness.js(Center.await(main, WebCenterFragment.class), "feedback");
        Center.await(main, FeedBackFragment.class);
        Center.back(main);
        Harness.js(Center.await(main, WebCenterFragment.class), "toMessagesCenter");
        Center.await(main, MessageFragment.class);
        Center.back(main);

        // toShareDownload gets four strings, the third empty; a ShareMenuDialog must be showing,
        // and it is dismissed before the next step.
        Harness.js(Center.await(main, WebCenterFragment.class), "toShareDownload", "优车", "推荐给朋友", "", AppInfoManager.getBuyCenterUrl());
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareMenuDialog && share.isShowing());
        share.dismiss();

        Harness.js(Center.await(main, WebCenterFragment.class), "toCallService");
        // The started-activity queue is peeked without consuming it until its head is
        // ChatSellerActivity; the next line then takes that intent.
        assertTrue(Harness.until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && ChatSellerActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        // The service chat is opened for the account kefu_01, the same account MessageCentreTest
        // signs in as to play the agent.
        assertEquals("kefu_01", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("userId"));
    }

    @Test
    public void loggedOutCentreHasNoSettingsAndItsLoginAlertLeadsToLogin() throws Exception {
        Harness.backend();
        // Harness.start without logIn leaves the page in its logged-out state.
        FragmentActivity main = Harness.start();
        ((CommonActivity) main).toFragment(WebCenterFragment.getInstance("个人中心", AppInfoManager.getBuyCenterUrl(), false), true);
        WebCenterFragment page = Center.await(main, WebCenterFragment.class);
        assertFalse(Harness.shows(main, "设置"));
        Harness.js(page, "loginAlert", "登录后才能查看");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录后才能查看", shadowOf(alert).getMessage().toString());
        // The negative button of this alert is the one that leads to the login page.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Center.await(main, PassWordLoginFragment.class);
    }
}
