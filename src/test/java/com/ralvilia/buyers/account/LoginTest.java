/*
 * Each test starts a fresh backend with Harness.backend before Flow.toLogin starts the app, then
 * drives one login screen and polls with Harness.until for the screen or toast that step should
 * produce. Success is judged three ways: UserInfoManager holds the login, EMChatManager has the
 * chat user, and a direct Harness.api call with the stored passport gets error_code 0 from the
 * server. Wrong input is judged by the server's text in the latest toast and by
 * UserInfoManager.getSTATE staying false.
 */
package com.ralvilia.buyers.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.easemob.chat.EMChatManager;
import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.user.center.WebCommentFragment;
import com.ralvilia.buyers.ui.user.login.SmsLoginFragment;
import com.ralvilia.buyers.ui.user.login.YeguanLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The three ways to log in, from 我的 while logged out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Phone + password; a wrong password shows the server's message, the right one stores the login and logs into chat. */
    @Test
    public void passwordLoginFromMyTab() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = Flow.toLogin();
        // The first attempt uses a wrong password for the same number the second call logs in
        // with, so the server's refusal arrives as a toast and nothing is stored.
        Harness.submitLogin(main, "13900139000", "wrong1");
        assertTrue(Harness.until(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserInfoManager.getSTATE());

        Harness.submitLogin(main, "13900139000", "abc123");
        // The stored values are read only once 个人中心 shows, so the checks wait until the login
        // answer has been handled.
        assertTrue(Harness.until(() -> Harness.shows(main, "个人中心")));
        assertTrue(UserInfoManager.getSTATE());
        assertEquals(2, UserInfoManager.getUSER_ID());
        assertEquals("李娜", UserInfoManager.getUSERNAME());
        assertEquals("u2", UserInfoManager.getEASE_USERNAME());
        // The chat user must equal the stored EASE_USERNAME, u2, so the chat login used the name
        // from the login answer.
        assertEquals("u2", EMChatManager.getInstance().getCurrentUser());
        assertTrue(UserInfoManager.getEASESTATE());
        // the stored passport is the one the server now accepts
        assertEquals("0", Harness.api("GET", "user/info", "_passport", UserInfoManager.getPASS_PORT()).get("error_code").getAsString());
    }

    /** SMS code login: code requested (60 s countdown), code typed, login stored with the user id. */
    @Test
    public void smsLoginFromLoginScreen() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = Flow.toLogin();
        // The screen is switched and awaited before typing, because Flow.find looks only inside
        // the top fragment.
        Flow.click(main, R.id.btn_sms_login);
        assertTrue(Harness.until(() -> Harness.top(main) instanceof SmsLoginFragment));
        Flow.type(main, R.id.mev_user_phone, "13800138000");
        Flow.sms(main, R.id.mev_user_phone);
        // Once the code request is sent, the button label turns to 倒计时(…) and the button is
        // disabled, so it can't be pressed again during the countdown.
        assertTrue(Harness.until(() -> Flow.label(main, R.id.btn_request_sms).startsWith("倒计时(")));
        assertFalse(Flow.find(main, R.id.btn_request_sms).isEnabled());
        // The code is read back from the backend, so the test types exactly what the server
        // issued.
        String code = server.smsCode("13800138000");

        Flow.type(main, R.id.mev_valid_code, code);
        Flow.click(main, R.id.btn_login);
        assertTrue(Harness.until(() -> Harness.shows(main, "个人中心")));
        assertEquals(1, UserInfoManager.getUSER_ID());
        assertEquals("u1", EMChatManager.getInstance().getCurrentUser());
        assertEquals("0", Harness.api("GET", "user/info", "_passport", UserInfoManager.getPASS_PORT()).get("error_code").getAsString());
    }

    /** 273 back-office account: username + password, the role stored. */
    @Test
    public void yeguanLogin() throws Exception {
        Harness.backend();
        FragmentActivity main = Flow.toLogin();
        // This screen takes a username instead of a phone number; Harness.submitLogin is reused
        // with yg_zhaomin.
        Flow.click(main, R.id.btn_yeguan_login);
        assertTrue(Harness.until(() -> Harness.top(main) instanceof YeguanLoginFragment));
        Harness.submitLogin(main, "yg_zhaomin", "yg2024");
        assertTrue(Harness.until(() -> Harness.shows(main, "个人中心")));
        // Role 2 and user id 4 are what the backend holds for this account.
        assertEquals(2, UserInfoManager.getUSER_ROLE());
        assertEquals(4, UserInfoManager.getUSER_ID());
        assertEquals("u4", EMChatManager.getInstance().getCurrentUser());
    }

    /** An empty or malformed phone number is refused on the field before any request; a wrong code shows the server's message. */
    @Test
    public void phoneCheckedBeforeRequestAndWrongCodeRefused() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = Flow.toLogin();
        // 1380013800 has ten digits, so the password screen refuses it on the phone field with
        // phone_is_error.
        Harness.submitLogin(main, "1380013800", "123456");
        assertEquals(main.getString(R.string.phone_is_error), Flow.error(main, R.id.mev_user_phone));
        Flow.click(main, R.id.btn_sms_login);
        assertTrue(Harness.until(() -> Harness.top(main) instanceof SmsLoginFragment));
        // An empty number and 12800138000 are both tried; each tap must be stopped on the field.
        Flow.type(main, R.id.mev_user_phone, "");
        Flow.sms(main, R.id.mev_user_phone);
        Flow.type(main, R.id.mev_user_phone, "12800138000");
        Flow.sms(main, R.id.mev_user_phone);
        // 500 ms lets any request that had gone out be answered before the toast count is checked.
        Harness.pass(500);
        assertEquals(main.getString(R.string.phone_is_error), Flow.error(main, R.id.mev_user_phone));
        // no request went out: the server would have answered 请输入正确的手机号
        assertEquals(0, ShadowToast.shownToastCount());
        // The code row stays hidden, since no code was requested.
        assertFalse(Flow.find(main, R.id.rl_valid_code).isShown());

        Flow.type(main, R.id.mev_user_phone, "13800138000");
        Flow.sms(main, R.id.mev_user_phone);
        // A valid number makes the server issue a code and shows the code row; the test waits for
        // both.
        assertTrue(Harness.until(() -> server.smsCode("13800138000") != null && Flow.find(main, R.id.rl_valid_code).isShown()));
        // Types a code sure to differ from the issued one: if the server issued 000000 it types
        // 111111, otherwise 000000.
        Flow.type(main, R.id.mev_valid_code, "000000".equals(server.smsCode("13800138000")) ? "111111" : "000000");
        Flow.click(main, R.id.btn_login);
        assertTrue(Harness.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserInfoManager.getSTATE());
    }

    /** The agreement link on the login screen opens agreement_url from the config. */
    @Test
    public void agreementFromLoginScreen() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = Flow.toLogin();
        // tv_goto_web opens the agreement in WebCommentFragment, titled with the link's own
        // string.
        Flow.click(main, R.id.tv_goto_web);
        assertTrue(Harness.until(() -> Harness.top(main) instanceof WebCommentFragment));
        assertTrue(Harness.shows(main, main.getString(R.string.tv_goto_web)));
        WebView page = (WebView) Flow.find(main, R.id.webView);
        // The loaded URL is the backend address plus page/agreement, which is the agreement_url
        // the config delivered.
        assertEquals(server.url() + "page/agreement", shadowOf(page).getLastLoadedUrl());
    }
}
